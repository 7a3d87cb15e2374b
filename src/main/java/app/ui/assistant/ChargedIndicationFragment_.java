/*
 * View binding follows the fragment lifecycle in a fixed order. onCreate registers this fragment
 * with its own notifier, and onCreateView stores the root view. onViewCreated then fires that
 * notifier, which calls onViewChanged. onViewChanged resolves each field through
 * internalFindViewById against the stored root, wires the floating button and hands over to
 * setupView. onDestroyView undoes the binding by clearing the root and every bound field.
 */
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

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the close-breaker model layout into fields inherited from ChargedIndicationFragment and
 * clears them when the view is destroyed.
 */
public final class ChargedIndicationFragment_ extends ChargedIndicationFragment implements HasViews, OnViewChangedListener {
  public View rootView;

  public final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The fragment's notifier is current only while it registers itself and runs super.onCreate.
    // The previous notifier is put back afterwards.
    OnViewChangedNotifier childInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(childInjector);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // rootView must be set here, because internalFindViewById reads it when onViewChanged resolves
    // the fields.
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    // The layout is inflated only when the superclass provides no view.
    if (rootView == null) {
      rootView = inflater.inflate(LayoutRes.fragment_close_breaker_model1, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The view references are cleared so the destroyed view is not retained; internalFindViewById then returns null.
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
  public <T extends android.view.View> T internalFindViewById(final int id) {
    return rootView == null ? null : (T) rootView.findViewById(id);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Binding is triggered only after the parent's onViewCreated, when rootView already holds the
    // inflated view.
    viewInjector.notifyViewChanged(this);
  }

  @Override
  public void onViewChanged(HasViews finder) {
    // Each cast throws ClassCastException if its id resolves to a view of another type. An id that
    // is absent from the layout yields null.
    titleText = (TextView) finder.internalFindViewById(ViewIds.intro_step);
    helpText = (TextView) finder.internalFindViewById(ViewIds.intro_step_n);
    secondaryHelpText = (TextView) finder.internalFindViewById(ViewIds.intro_step_n_second_str);
    helpImage = (ImageView) finder.internalFindViewById(ViewIds.help_img);
    choice1View = finder.internalFindViewById(ViewIds.choice1);
    choice2View = finder.internalFindViewById(ViewIds.choice2);
    chargeActionView = finder.internalFindViewById(ViewIds.new_state_layout);
    breakerOnView = finder.internalFindViewById(ViewIds.last_state);
    powerLayout = (LinearLayout) finder.internalFindViewById(ViewIds.img1_state);
    breakerOnImage = (ImageView) finder.internalFindViewById(ViewIds.img1_state_left);
    chargedNotOkImage = (ImageView) finder.internalFindViewById(ViewIds.img1_state_right);
    fab =  (FloatingActionButton) finder.internalFindViewById(ViewIds.floating_button_more);
    scrollView = (ScrollView) finder.internalFindViewById(ViewIds.scroll_view_model1);

    if (fab != null) {
      // Hide the button and jump to the bottom of the content
      fab.setOnClickListener (new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // fab is a field that onDestroyView sets to null, so it is checked again at click time.
          if (fab != null) {
            fab.setVisibility(View.GONE);
          }
          // scrollView is read from the field when the click happens, not when the listener is
          // created.
          scrollView.fullScroll(View.FOCUS_DOWN);
        }
      });
    }
    // setupView runs last, so it sees every field bound above and the button's listener already
    // installed.
    setupView();
  }
}
