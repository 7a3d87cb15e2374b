package app.ui.assistant;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import analytics.AnalyticsTracker;

import app.activities.BluetoothActivity;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;

import com.welvibex.lanrotec.ui.interfaces.ToolbarTitleInterface;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.views.PowerRestorationHelpPopup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HelpPowerRestorationFragment extends PowerRestorationHelpFragment implements HasViews, OnViewChangedListener {

    public View rootView;
    public final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    /**
     * Binds the click listeners once the views are available and sets up analytics and the title.
     */
    @Override
    public void onViewChanged(HasViews viewFinder) {
        // Any of these ids may be missing from the layout, so each lookup can be null and is
        // checked before use.
        View offChargedOk = (View) viewFinder.internalFindViewById(ViewIds.off_charged_ok);
        View offChargedNotOk = (View) viewFinder.internalFindViewById(ViewIds.off_charged_not_ok);
        View offDischarged = (View) viewFinder.internalFindViewById(ViewIds.off_discharged);
        View onDischarged = (View) viewFinder.internalFindViewById(ViewIds.on_discharged);
        View onChargedNok = (View) viewFinder.internalFindViewById(ViewIds.on_charged_nok);
        View noneOfThese = (View) viewFinder.internalFindViewById(ViewIds.none_of_these);
        if (offChargedOk != null) {
            // The three "off" answers open the trip check after the click; the two "on" answers below open the
            // recommendation instead.
            offChargedOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    HelpPowerRestorationFragment.this.highlightBorder(view);
                    HelpPowerRestorationFragment.this.openSecondHelp();
                }
            });
        }
        if (offChargedNotOk != null) {
            offChargedNotOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    HelpPowerRestorationFragment.this.highlightBorder(view);
                    HelpPowerRestorationFragment.this.openSecondHelp();
                }
            });
        }
        if (offDischarged != null) {
            offDischarged.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    HelpPowerRestorationFragment.this.highlightBorder(view);
                    HelpPowerRestorationFragment.this.openSecondHelp();
                }
            });
        }
        if (onDischarged != null) {
            onDischarged.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    HelpPowerRestorationFragment.this.highlightBorder(view);
                    HelpPowerRestorationFragment.this.openFirstHelp();
                }
            });
        }
        if (onChargedNok != null) {
            onChargedNok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    HelpPowerRestorationFragment.this.highlightBorder(view);
                    HelpPowerRestorationFragment.this.openFirstHelp();
                }
            });
        }
        // The popup is stored in currentPopup so the fragment keeps a reference to the one being
        // shown.
        if (noneOfThese != null) {
            noneOfThese.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    HelpPowerRestorationFragment fragment = HelpPowerRestorationFragment.this;
                    String title = fragment.getString(StringRes.help);
                    (fragment.helpContent = new PowerRestorationHelpPopup(fragment.getActivity(), fragment.getView(), "", title, true)).show();
                }
            });

        }
        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "HelpPowerRestoration");
        AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());
        // ToolbarTitleInterface is checked first, so a host that is both kinds gets the toolbar
        // title.
        if (getActivity() instanceof ToolbarTitleInterface) {
            ((ToolbarTitleInterface) getActivity()).setTitle2(ToolbarTitleInterface.Mode.ASSISTANT, getActivity().getString(StringRes.power_restoration_title));
        } else if (getActivity() instanceof BluetoothActivity) {
            ((BluetoothActivity) getActivity()).showTripBehaviorTitle(getString(StringRes.power_restoration_title));
        }
    }

    /*
     * Registers this fragment for view change notifications while it is being created.
     */
    @Override
    public void onCreate(Bundle savedBundle) {
        // super.onCreate must stay between the two replaceNotifier calls. The second call passes back the value
        // the first one returned.
        OnViewChangedNotifier previousFinder = OnViewChangedNotifier.replaceNotifier(this.viewBinder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedBundle);
        OnViewChangedNotifier.replaceNotifier(previousFinder);
    }

    /*
     * Notifies the registered listeners that the views are available.
     */
    @Override
    public void onViewCreated(View rootView, Bundle savedBundle) {
        super.onViewCreated(rootView, savedBundle);
        // Kept after super.onViewCreated so the parent finishes its setup first.
        this.viewBinder.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With rootView cleared, internalFindViewById returns null once the view is gone.
        this.rootView = null;
    }

    /*
     * Inflates the layout when the parent does not provide a view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        this.rootView = super.onCreateView(inflater, container, bundle);
        // A view from the parent takes priority; the layout is inflated only when the parent
        // returns null.
        if (this.rootView == null) {
            // With attachToRoot false, the container only supplies layout parameters. The view is
            // returned unattached.
            this.rootView = inflater.inflate(LayoutRes.fragment_help_power_restoration, container,
                    false);
        }
        return this.rootView;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null both before onCreateView has set a view and after onDestroyView has cleared it.
        if (this.rootView == null) {
            return null;
        }
        // The cast is unchecked, so T must match the real view type or the caller fails with a
        // ClassCastException.
        return (T) this.rootView.findViewById(id);
    }
}
