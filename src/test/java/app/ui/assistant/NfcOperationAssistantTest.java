package app.ui.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.welvibex.lanrotec.ui.activities.NfcDashboardActivity;
import com.welvibex.lanrotec.ui.models.BreakerState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.res.ViewIds;
import app.ui.fragments.DashboardTabsFragment;

/**
 * The breaker operation assistant on the NFC dashboard: the state picker, then one screen per
 * step, each carrying the BreakerState on.
 */
@RunWith(RobolectricTestRunner.class)
public class NfcOperationAssistantTest {

    private NfcDashboardActivity activity;

    private void click(int id) {
        activity.findViewById(id).performClick();
        AssistantHosts.idle();
    }

    private NfcDashboardActivity stateOfBreaker() {
        activity = AssistantHosts.nfcDashboard();
        activity.showStateOfBreaker();
        AssistantHosts.idle();
        return activity;
    }

    /** Open, charged and ready: the close screen warns first, and closing returns to the dashboard. */
    @Test
    public void readyBreakerIsClosedAfterTheWarning() {
        stateOfBreaker();
        click(ViewIds.open_charged_ready_layout);
        CloseBreakerModelFragment close = (CloseBreakerModelFragment) activity.currentFragment;
        assertEquals(2, close.breakerState.step);
        assertTrue(close.breakerState.isReadyToClose());
        assertTrue(close.confirmDialog.isShowing());
        close.confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AssistantHosts.idle();

        // The host pops back to its dashboard; the screen hands over without waiting for that.
        activity.findViewById(ViewIds.choice1).performClick();
        assertEquals(1, close.breakerState.getStatus());
        assertFalse(close.breakerState.isCharged());
        assertTrue(activity.currentFragment instanceof DashboardTabsFragment);
    }

    /** Discharged, then charged but not ready: tripped? yes, reset, still not ready, then close. */
    @Test
    public void dischargedBreakerGoesThroughChargeTripAndResetSteps() {
        stateOfBreaker();
        click(ViewIds.open_discharged_layout);
        assertTrue(activity.currentFragment instanceof ChargedIndicationFragment_);
        click(ViewIds.choice2);
        CloseBreakerHelpFragment tripped = (CloseBreakerHelpFragment) activity.currentFragment;
        assertTrue(tripped.breakerState.isCharged());
        assertFalse(tripped.breakerState.isReadyToClose());
        click(ViewIds.button_yes);
        assertTrue(activity.currentFragment instanceof BreakerCloseFragment);
        click(ViewIds.choice2);
        NotReadyToCloseFragment_ notReady = (NotReadyToCloseFragment_) activity.currentFragment;
        BreakerState state = notReady.breakerState;
        assertFalse(state.isTripped());
        assertEquals(5, state.step);
        click(ViewIds.last_state);
        assertTrue(activity.currentFragment instanceof CloseBreakerModelFragment);
        assertEquals(6, ((CloseBreakerModelFragment) activity.currentFragment).breakerState.step);
    }

    /** A closed breaker goes to the open screen, whose warning can be cancelled back to the picker. */
    @Test
    public void closedBreakerOpenWarningCanBeCancelled() {
        stateOfBreaker();
        click(ViewIds.close_discharged_layout);
        OpenBreakerFragment_ open = (OpenBreakerFragment_) activity.currentFragment;
        assertTrue(open.dialogBuilder.isShowing());
        open.dialogBuilder.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AssistantHosts.idle();
        assertTrue(activity.currentFragment instanceof BreakerStateFragment_);
    }
}
