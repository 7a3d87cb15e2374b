package app.ui.assistant;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;

import app.res.LayoutRes;
import app.res.ViewIds;

import h.a.a.d.a_2;
import h.a.a.d.b_2;
import h.a.a.d.c_2;

/**
 * Binds the close-breaker model layout into fields inherited from ChargedIndicationFragment and
 * clears them when the view is destroyed.
 */
public final class CloseBreakerModelFragment2 extends ChargedIndicationFragment implements a_2, b_2 {
  public View rootView;

  public final c_2 viewInjector = new c_2();

  @Override
  public void Z0(Bundle savedInstanceState) {
    c_2 childInjector = c_2.c(viewInjector);
    c_2.b(this);
    super.Z0(savedInstanceState);
    c_2.c(childInjector);
  }

  @Override
  public View d1(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = super.d1(inflater, container, savedInstanceState);
    // The layout is inflated only when the superclass provides no view.
    if (rootView == null) {
      rootView = inflater.inflate(LayoutRes.fragment_close_breaker_model1, container, false);
    }
    return rootView;
  }

  @Override
  public void g1() {
    super.g1();
    // The view references are cleared so the destroyed view is not retained; q then returns null.
    rootView = null;
    titleText = null;
    helpText = null;
    secondaryHelpText = null;
    helpImage = null;
    choice1View = null;
    choice2View = null;
    chargeActionView = null;
    breakerOnView = null;
    powerLayout = null;
    breakerOnImage = null;
    chargedNotOkImage = null;
    fab = null;
    scrollView = null;
  }

  @Override
  public <T extends android.view.View> T q(final int id) {
    return rootView == null ? null : (T) rootView.findViewById(id);
  }

  @Override
  public void y1(View view, Bundle savedInstanceState) {
    super.y1(view, savedInstanceState);
    viewInjector.a(this);
  }

  @Override
  public void D(a_2 finder) {
    titleText = (TextView) finder.q(ViewIds.intro_step);
    helpText = (TextView) finder.q(ViewIds.intro_step_n);
    secondaryHelpText = (TextView) finder.q(ViewIds.intro_step_n_second_str);
    helpImage = (ImageView) finder.q(ViewIds.help_img);
    choice1View = finder.q(ViewIds.choice1);
    choice2View = finder.q(ViewIds.choice2);
    chargeActionView = finder.q(ViewIds.new_state_layout);
    breakerOnView = finder.q(ViewIds.last_state);
    powerLayout = (LinearLayout) finder.q(ViewIds.img1_state);
    breakerOnImage = (ImageView) finder.q(ViewIds.img1_state_left);
    chargedNotOkImage = (ImageView) finder.q(ViewIds.img1_state_right);
    fab =  (FloatingActionButton) finder.q(ViewIds.floating_button_more);
    scrollView = (ScrollView) finder.q(ViewIds.scroll_view_model1);

    if (fab != null) {
      // Hide the button and jump to the bottom of the content
      fab.setOnClickListener (new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // fab is a field that g1 sets to null, so it is checked again at click time.
          if (fab != null) {
            fab.setVisibility(View.GONE);
          }
          scrollView.fullScroll(View.FOCUS_DOWN);
        }
      });
    }
    setupView();
  }
}
