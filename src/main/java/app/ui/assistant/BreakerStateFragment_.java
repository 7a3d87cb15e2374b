/*
 * Binds the five breaker-state views of the layout, reports the screen to analytics, sets the
 * toolbar title and gives every state view one shared BreakerStateFragment.BreakerClickListener.
 * onCreate registers this object with its own OnViewChangedNotifier. onCreateView keeps the
 * superclass view or inflates fragment_state_breaker. onViewCreated then notifies, which calls
 * onViewChanged, whose lookups go through internalFindViewById on rootView. onDestroyView drops
 * rootView and the view fields, so the next view creation binds fresh ones.
 */
package app.ui.assistant;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.activities.BluetoothActivity;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;

import analytics.AnalyticsTracker;

import com.welvibex.lanrotec.ui.interfaces.ToolbarTitleInterface;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BreakerStateFragment_ extends BreakerStateFragment implements HasViews, OnViewChangedListener {
  
  public final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();
  public View rootView;
  
  @Override
  public void onViewChanged(HasViews viewFinder) {
    // A lookup returns null when its id is absent, and the setOnClickListener calls below would
    // then throw, so the layout must contain all five ids.
    openDischargedView = viewFinder.internalFindViewById(ViewIds.open_discharged_layout);
    openChargedReadyView = viewFinder.internalFindViewById(ViewIds.open_charged_ready_layout);
    closeChargedView = viewFinder.internalFindViewById(ViewIds.close_discharged_layout);
    closeDischargedView = viewFinder.internalFindViewById(ViewIds.open_charged_not_ready_layout);
    closeChargedNotReadyView = viewFinder.internalFindViewById(ViewIds.close_charged_layout);
    //Firebase
    AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "StateOfBreaker");
    AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());
    //Set the tool bar title
    if (getActivity() instanceof ToolbarTitleInterface) {
      ((ToolbarTitleInterface) getActivity()).setTitle2(ToolbarTitleInterface.Mode.ASSISTANT,getActivity().getString(StringRes.title_moa));
    } else if (getActivity() instanceof BluetoothActivity) {
      ((BluetoothActivity) getActivity()).showTripBehaviorTitle(getString(StringRes.title_moa));
    }
    // One listener instance serves all five views.
    BreakerStateFragment.BreakerClickListener clickListener = new BreakerStateFragment.BreakerClickListener();
    openDischargedView.setOnClickListener(clickListener);
    openChargedReadyView.setOnClickListener(clickListener);
    closeChargedView.setOnClickListener(clickListener);
    closeDischargedView.setOnClickListener(clickListener);
    closeChargedNotReadyView.setOnClickListener(clickListener);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The fragment's own notifier is swapped in only while registering and during super.onCreate,
    // and the previous one is restored afterwards, so the registration lands on lifecycleHelper
    // alone.
    OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(old);
  }
  public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
    // A view from the superclass takes precedence; the layout is inflated only when that returns
    // null, with attachToRoot false because the fragment manager attaches it.
    rootView = super.onCreateView(inflater, viewGroup, savedInstanceState);
    if (rootView == null) {
      rootView = inflater.inflate(LayoutRes.fragment_state_breaker, viewGroup, false);
    }
    return rootView;
  }
  
  public void onDestroyView() {
    super.onDestroyView();
    rootView = null;
    this.openChargedReadyView = null;
    this.openDischargedView = null;
    this.closeDischargedView = null;
    this.closeChargedView = null;
    this.closeChargedNotReadyView = null;
  }
  
  /**
   * Returns null before onCreateView and after onDestroyView; the cast is unchecked, so the
   * caller's target type must match the actual view.
   */
  public <T extends View> T internalFindViewById(int targetId) {
    return (rootView == null)?null:(T) rootView.findViewById(targetId);
  }
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs after super so that rootView is already set when onViewChanged looks up views.
    lifecycleHelper.notifyViewChanged(this);
  }
}
