/*
 * Drives the operate-breaker help on the Bluetooth host. open() builds a fresh host, caches the
 * breaker position and four ENS states, shows the help and returns its fragment. One test checks
 * which guidance each unmet condition selects. The other steps through the confirm and password
 * dialogs and answers with a protected-session broadcast. Because each open() rebuilds the host
 * and so clears the cache, each screen sees only the five nodes cached in that call.
 */
package app.ui.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothGatt;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welvibex.lanrotec.ui.activities.BluetoothActivity_;
import com.welvibex.pdm.cdc.common.tCdcOrigin;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.ens.tCdcEnsCbChaInd;
import com.welvibex.pdm.cdc.ens.tCdcEnsCbClsCap;
import com.welvibex.pdm.cdc.ens.tCdcEnsCtlAuto;
import com.welvibex.pdm.cdc.ens.tCdcEnsCtlRem;
import com.welvibex.pdm.cdc.tCdcDpc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.breaker.data.refs.BreakerDataRefs;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.fragments.OpenCloseFragment;

/**
 * The breaker operation assistant over Bluetooth, in demo mode, with the breaker's nodes cached as
 * the trip unit reports them.
 */
@RunWith(RobolectricTestRunner.class)
public class BleOperationAssistantTest {

    /**
     * Reassigned on each open(), so text() always reads from the most recently built host.
     */
    private BluetoothActivity_ activity;

    /** An open breaker (position 1) with the given charge, readiness and control modes. */
    private OperateBreakerHelpFragment open(int charged, int ready, int auto, int remote) {
        // A fresh host per call also clears the cache, so repeated open() calls in one test don't
        // share breaker state.
        activity = AssistantHosts.bluetooth();
        // The nodes are cached after the host is built; caching them earlier would be wiped by the
        // host's startAnalytics.
        AssistantHosts.cache(
                new tCdcDpc(BreakerDataRefs.xcbrPos, BreakerDataRefs.xcbrPos, 1, new tCdcTime(0L), new tCdcOrigin(0, ""), 0, false),
                new tCdcEnsCbChaInd(BreakerDataRefs.xcbrCbChaInd, charged),
                new tCdcEnsCbClsCap(BreakerDataRefs.xcbrCbClsCap, ready),
                new tCdcEnsCtlAuto(BreakerDataRefs.cswiCtlAuto, auto),
                new tCdcEnsCtlRem(BreakerDataRefs.cswiCtlRem, remote));
        // The help is shown only after every node is cached.
        activity.showHelpOperateBreaker();
        AssistantHosts.idle();
        // The cast throws ClassCastException if the activity shows some other screen.
        return (OperateBreakerHelpFragment) activity.currentFragment;
    }

    /**
     * Casts the view with the given id to a TextView, so the id must belong to a TextView on the
     * current screen.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Ready to close, in local manual control: operate from the smartphone with the password. */
    @Test
    public void readyBreakerIsOperatedFromTheSmartphoneAfterThePassword() {
        // open(1, 1, 0, 0) means charged, ready, auto 0 and remote 0, so none of the four checks
        // stops it and the operate title shows.
        OperateBreakerHelpFragment screen = open(1, 1, 0, 0);
        assertEquals(activity.getString(StringRes.title_operate), text(ViewIds.title_action));
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.question).getVisibility());

        // Yes raises the confirm dialog; its positive button then leads to the password popup once
        // the looper idles.
        activity.findViewById(ViewIds.button_yes).performClick();
        screen.confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AssistantHosts.idle();
        assertTrue(screen.passwordDialog.isPopupShowing());
        screen.passwordDialog.inputField.setText("1234");
        // After the password is submitted, the screen waits for the result of the protected
        // session.
        screen.passwordDialog.yesButton.performClick();

        // Stands in for the communication service's answer, with BluetoothGatt.GATT_SUCCESS as the
        // session result.
        Intent result = new Intent("schneider.android.nova.ble.PROTECTED_OPEN_SESSION_ACTION")
                .putExtra("schneider.android.nova.ble.PROTECTED_SESSION_RESULT", BluetoothGatt.GATT_SUCCESS);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(result);
        // LocalBroadcastManager delivers through the main looper, so the receiver runs, and the
        // screen changes, only on this idle.
        AssistantHosts.idle();
        assertTrue(activity.currentFragment instanceof OpenCloseFragment);
    }

    /** The checks come in order: automatic mode, then remote control, then charge, then readiness. */
    @Test
    public void firstUnmetConditionDecidesTheGuidance() {
        // All four values are 1, so the first check, automatic mode, already fails and its layout
        // shows.
        open(1, 1, 1, 1);
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.auto_layout).getVisibility());
        // Auto 0 passes the first check and remote 1 fails the second, so the local-control layout
        // shows.
        open(1, 1, 0, 1);
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.local_layout).getVisibility());
        // Local manual control, but charged 0, so the title asks for the charge action.
        open(0, 1, 0, 0);
        assertEquals(activity.getString(StringRes.title_charge_action), text(ViewIds.title_action));
        // Charged, but ready 0, so the title lists the closing conditions.
        open(1, 0, 0, 0);
        assertEquals(activity.getString(StringRes.title_closing_conditions), text(ViewIds.title_action));
    }
}
