package app.ui.assistant;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvibex.lanrotec.ui.activities.NfcDashboardActivity;
import com.welvibex.lanrotec.ui.interfaces.ToolbarTitleInterface;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;

import analytics.AnalyticsTracker;

import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates the trip mechanical indicator layout and wires its views once they exist.
 */
public final class TripMechanicalIndicatorFragment_ extends TripMechanicalIndicatorFragment implements HasViews, OnViewChangedListener {
  /**
   * Notifies the registered listeners when the view has been created.
   */
  public final OnViewChangedNotifier observerHub = new OnViewChangedNotifier();
  /**
   * The root view.
   */
  public View rootView;
  /**
   * onCreate.
   * @param savedInstanceState the saved instance
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The value replaceNotifier returns here is handed back to replaceNotifier after super.onCreate, so these calls
    // bracket the superclass setup. Keep super.onCreate between them.
    final OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(this.observerHub);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previous);
  }
  /**
   * onCreateView.
   * @param inflater the inflater
   * @param container the container
   * @param savedInstanceState the saved instance
   * @return the root view
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A view from the superclass wins. The layout is inflated only when that returns null, with
    // attachToRoot false because the fragment manager adds the view to the container itself.
    this.rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (this.rootView == null) {
      this.rootView = inflater.inflate(LayoutRes.fragment_check_trip_mechanical, container, false);
    }
    return this.rootView;
  }
  /**
   * onDestroyView.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // This is cleared after super so that internalFindViewById returns null once the view is gone, instead of
    // searching a destroyed layout.
    this.rootView = null;
  }
  /**
   * Finds the view.
   * @param id the ID of the view to find
   * @return the view, or null when there is no root view
   */
  @Override
  public <T extends View> T internalFindViewById(int id) {
    // The cast is unchecked. If T does not match the view with that id, the ClassCastException
    // surfaces at the caller's assignment.
    return this.rootView == null ? null : (T) this.rootView.findViewById(id);
  }
  /**
   * Calls the fragment's onViewCreated and notifies the listeners.
   * @param view the fragment's view
   * @param savedInstanceState the saved instance
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // This runs only after the superclass has finished with the view.
    this.observerHub.notifyViewChanged(this);
  }
  /**
   * Binds the views.
   * @param finder the view finder instance to use
   */
  @Override
  public void onViewChanged(HasViews finder) {
    // Either button may be absent from the layout. A missing one is simply left without a
    // listener.
    View button_out = finder.internalFindViewById(ViewIds.button_out);
    View button_in = finder.internalFindViewById(ViewIds.button_in);
    if (button_out != null) {
      button_out.setOnClickListener(new IndicatorOutClickListener());
    }
    if (button_in != null) {
      button_in.setOnClickListener(new IndicatorInClickListener());
    }
    AnalyticsTracker.getInstance2().setCurrentScreen(TripMechanicalIndicatorFragment_.this.getActivity(), "TripMechanicalIndicator");
    AnalyticsTracker.getInstance2().setUserProperty("Channel", ChannelUtils.getConnectionMode());
    // Hosts that do not implement ToolbarTitleInterface keep their current title.
    if (TripMechanicalIndicatorFragment_.this.getActivity() instanceof ToolbarTitleInterface) {
      ((ToolbarTitleInterface) TripMechanicalIndicatorFragment_.this.getActivity()).setTitle2(ToolbarTitleInterface.Mode.ASSISTANT, TripMechanicalIndicatorFragment_.this.getActivity().getString(StringRes.power_restoration_title));
    }
  }
  /**
   * The two listeners differ only in the "trip status" value they pass on.
   */
  class IndicatorOutClickListener implements View.OnClickListener {
    /**
     * onClick.
     * @param view the view
     */
    @Override
    public void onClick(View view) {
      // Clicks while getActivity() is null are ignored. Otherwise it must be a NfcDashboardActivity, or the
      // cast throws ClassCastException.
      if (TripMechanicalIndicatorFragment_.this.getActivity() != null) {
        Bundle bundle = new Bundle();
        // Both listeners use the same key, and only the value tells out from in.
        bundle.putSerializable("trip status", "indicator out");
        ((NfcDashboardActivity) TripMechanicalIndicatorFragment_.this.getActivity()).showCheckTripCause(bundle);
      }
    }
  }
  class IndicatorInClickListener implements View.OnClickListener {
    /**
     * onClick.
     * @param view the view
     */
    @Override
    public void onClick(View view) {
      if (TripMechanicalIndicatorFragment_.this.getActivity() != null) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("trip status", "indicator in");
        ((NfcDashboardActivity) TripMechanicalIndicatorFragment_.this.getActivity()).showCheckTripCause(bundle);
      }
    }
  }
}
