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
import com.welvibex.lanrotec.ui.utils.ConnectionModeHelper;
import com.welvibex.lanrotec.ui.views.PowerRestorationHelpPopup;

import h.a.a.d.a_2;
import h.a.a.d.b_2;
import h.a.a.d.c_2;

public final class HelpPowerRestorationFragment extends PowerRestorationHelpFragment implements a_2, b_2 {

    public View rootView;
    public final c_2 viewBinder = new c_2();

    /**
     * Binds the click listeners once the views are available and sets up analytics and the title.
     */
    @Override
    public void D(a_2 viewFinder) {
        // Any of these ids may be missing from the layout, so each lookup can be null and is
        // checked before use.
        View offChargedOk = (View) viewFinder.q(ViewIds.off_charged_ok);
        View offChargedNotOk = (View) viewFinder.q(ViewIds.off_charged_not_ok);
        View offDischarged = (View) viewFinder.q(ViewIds.off_discharged);
        View onDischarged = (View) viewFinder.q(ViewIds.on_discharged);
        View onChargedNok = (View) viewFinder.q(ViewIds.on_charged_nok);
        View noneOfThese = (View) viewFinder.q(ViewIds.none_of_these);
        if (offChargedOk != null) {
            // The three "off" answers go back after the click; the two "on" answers below open the
            // recommendation instead.
            offChargedOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    HelpPowerRestorationFragment.this.onButtonClick(view);
                    HelpPowerRestorationFragment.this.onBackPressed();
                }
            });
        }
        if (offChargedNotOk != null) {
            offChargedNotOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    HelpPowerRestorationFragment.this.onButtonClick(view);
                    HelpPowerRestorationFragment.this.onBackPressed();
                }
            });
        }
        if (offDischarged != null) {
            offDischarged.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    HelpPowerRestorationFragment.this.onButtonClick(view);
                    HelpPowerRestorationFragment.this.onBackPressed();
                }
            });
        }
        if (onDischarged != null) {
            onDischarged.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    HelpPowerRestorationFragment.this.onButtonClick(view);
                    HelpPowerRestorationFragment.this.openRecommendation();
                }
            });
        }
        if (onChargedNok != null) {
            onChargedNok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    HelpPowerRestorationFragment.this.onButtonClick(view);
                    HelpPowerRestorationFragment.this.openRecommendation();
                }
            });
        }
        // The popup is stored in currentPopup so the fragment keeps a reference to the one being
        // shown.
        if (noneOfThese != null) {
            noneOfThese.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    HelpPowerRestorationFragment fragment = HelpPowerRestorationFragment.this;
                    String title = fragment.B0(StringRes.help);
                    (fragment.currentPopup = new PowerRestorationHelpPopup(fragment.a0(), fragment.F0(), "", title, true)).show();
                }
            });

        }
        AnalyticsTracker.getInstance().setCurrentScreen(a0(), "HelpPowerRestoration");
        AnalyticsTracker.getInstance().setUserProperty("Channel", ConnectionModeHelper.getConnectionMode());
        // ToolbarTitleInterface is checked first, so a host that is both kinds gets the toolbar
        // title.
        if (a0() instanceof ToolbarTitleInterface) {
            ((ToolbarTitleInterface) a0()).setTitle(ToolbarTitleInterface.Mode.ASSISTANT, a0().getString(StringRes.power_restoration_title));
        } else if (a0() instanceof BluetoothActivity) {
            ((BluetoothActivity) a0()).showTripBehaviorTitle(B0(StringRes.power_restoration_title));
        }
    }

    /*
     * Registers this fragment for view change notifications while it is being created.
     */
    @Override
    public void Z0(Bundle savedBundle) {
        // super.Z0 must stay between the two c_2.c calls. The second call passes back the value
        // the first one returned.
        c_2 previousFinder = c_2.c(this.viewBinder);
        c_2.b(this);
        super.Z0(savedBundle);
        c_2.c(previousFinder);
    }

    /*
     * Notifies the registered listeners that the views are available.
     */
    @Override
    public void y1(View rootView, Bundle savedBundle) {
        super.y1(rootView, savedBundle);
        // Kept after super.y1 so the parent finishes its setup first.
        this.viewBinder.a(this);
    }

    @Override
    public void g1() {
        super.g1();
        // With rootView cleared, q returns null once the view is gone.
        this.rootView = null;
    }

    /*
     * Inflates the layout when the parent does not provide a view.
     */
    @Override
    public View d1(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        this.rootView = super.d1(inflater, container, bundle);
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
    public <T extends View> T q(int id) {
        // Returns null both before d1 has set a view and after g1 has cleared it.
        if (this.rootView == null) {
            return null;
        }
        // The cast is unchecked, so T must match the real view type or the caller fails with a
        // ClassCastException.
        return (T) this.rootView.findViewById(id);
    }
}
