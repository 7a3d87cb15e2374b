/*
 * Drives the waveform capture screens end to end under Robolectric. A configuration and data file
 * pair is placed in the app's file cache before the dashboard opens. The test then goes from the
 * alarm count to the capture list, feeds module reports in as local broadcasts, and deletes,
 * downloads, opens, filters and mails one capture in that order. Each step waits through
 * DemoHost.await until the screen shows its new state before the next click. reportModule and
 * report build and send the broadcasts, and checkBox finds a labelled checkbox in a popup's view
 * tree.
 */
package app.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.activities.DemoHost;
import app.filecache.FileCache;
import app.filecache.FileCacheSingleton;
import app.res.ViewIds;
import app.waveform.curve.WaveformCaptureCurveFragment;

import com.welvibex.lanrotec.ui.activities.BluetoothActivity_;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.ens.tCdcEnsModBeh;
import com.welvibex.pdm.cdc.tCdcDpl;
import com.welvibex.toli.tfs.ble.common.WaveformCapture;
import com.welvibex.ui.utils.dialog.ButtonDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WaveformsFragmentTest {

    /**
     * From the alarm list's capture link, with a capture that the user keeps on the phone: the list
     * stays blocked until the breaker reports the waveform module; then the kept capture is listed
     * and named at its file's trip time, 12:27:14.020000 (the 12 o'clock hour, a microsecond
     * fraction), and its deletion removes its files, the breaker listing its own capture of that
     * name to download. That one is downloaded and opens with its curves read from its file (first
     * sample: IB -772 A, VAB 283 V), and is shared by mail with its two files.
     */
    @Test
    public void captureFromTheAlarmListOpensIsSharedAndDeleted() throws Exception {
        // Robolectric's application: the permission grants, the file cache and the dashboard all
        // work from this one instance.
        Application app = RuntimeEnvironment.getApplication();
        // The user has allowed the app to store captures; as on a phone, Documents is in the external storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Makes the public external-storage directories resolve under the shadow's external
        // storage directory, so the cache's folders can be created and written during the test.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Kept where the app keeps the demo breaker's captures: the demo's files, dated 2 June 2024 12:27:14.020.
        FileCache store = FileCacheSingleton.getInstance(app);
        store.initDirectories();
        // Nested folders: the base directory, then a DEMO0001 device folder, its ComTrade folder,
        // then a folder for this capture; the list later finds the kept files here.
        File kept = store.getOrCreateSubdir(store.getComTradeDir(store.getOrCreateSubdir(store.getBaseDir(), "DEMO0001")), "MP_WfcTrip_ct_wfc1");
        // The configuration is read as UTF-8 text so its timestamp line can be rewritten; the data
        // file is copied byte for byte because it is binary.
        String cfg = new String(getClass().getResourceAsStream("/waveform/ct_wfc1.cfg").readAllBytes(), StandardCharsets.UTF_8);
        // The rewritten trip timestamp is the one the listed name is checked against further down;
        // the name keeps hours, minutes and seconds and drops the fraction.
        Files.write(new File(kept, "ct_wfc1.cfg").toPath(), cfg.replace("12/03/2024,08:15:42.000000", "02/06/2024,12:27:14.020000").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(kept, "ct_wfc1.dat").toPath(), getClass().getResourceAsStream("/waveform/ct_wfc1.dat").readAllBytes());

        // The alarm count is awaited before it is clicked, so that the click reaches a dashboard
        // that has finished loading its three alarms.
        BluetoothActivity_ activity = DemoHost.openDashboard(app);
        DemoHost.await(() -> activity.alarmCount == 3);
        activity.alarmCountView.performClick();
        // Both conditions are needed: a fragment can be shown before its view exists, and
        // findViewById on a missing view would fail.
        DemoHost.await(() -> DemoHost.shown(activity) instanceof AlarmsFragment_ && DemoHost.shown(activity).getView() != null);
        DemoHost.shown(activity).getView().findViewById(ViewIds.tv_go_to_wave).performClick();
        DemoHost.await(() -> DemoHost.shown(activity) instanceof WaveformCaptureFragment && DemoHost.shown(activity).getView() != null);
        WaveformCaptureFragment captures = (WaveformCaptureFragment) DemoHost.shown(activity);
        // The empty view shows even though a capture file is already on disk, because no module
        // report has arrived yet.
        assertEquals(View.VISIBLE, captures.noWaveformsView.getVisibility());

        // Module at LFWM instance 3; until this report arrives, the list stays blocked.
        reportModule(app, 3, "LV850003");
        RecyclerView list = captures.waveformList;
        // Waits for the adapter, a first item, exactly one laid-out row and the Downloaded status,
        // which the kept file on disk gives the item.
        DemoHost.await(() -> captures.adapter != null && !captures.adapter.items.isEmpty() && list.getChildCount() == 1
                && captures.adapter.items.get(0).getStatus() == WaveformCapture.Status.Downloaded);
        assertEquals("ct_wfc1_02-06-2024_12-27-14", ((TextView) list.getChildAt(0).findViewById(ViewIds.wfc_name)).getText().toString());
        WaveformCapture capture = captures.adapter.items.get(0).capture;
        // The row's more button opens a popup whose content is a ListView; position 1 is the entry
        // that leads to the delete confirmation handled next.
        list.getChildAt(0).findViewById(ViewIds.img_wave_more).performClick();
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, 1, 1);
        // Runs the pending transaction that adds the confirmation dialog, so that the lookup on
        // the next line can find it.
        activity.getFragmentManager().executePendingTransactions();
        ButtonDialogFragment confirm = (ButtonDialogFragment) activity.getFragmentManager().findFragmentByTag("");
        // Deletion happens within the click: both files are checked straight after it, with no
        // await.
        confirm.getDialog().findViewById(ViewIds.button_yes).performClick();
        assertFalse(new File(capture.getDatFileInformation().getFilePath()).exists());
        assertFalse(new File(capture.getCfgFileInformation().getFilePath()).exists());
        // After deletion the list still has one item under the same name, now offered by the
        // breaker as ReadyToDownload.
        DemoHost.await(() -> captures.adapter.items.size() == 1 && list.getChildCount() == 1
                && captures.adapter.items.get(0).getStatus() == WaveformCapture.Status.ReadyToDownload);

        // The show-data button is awaited together with the Downloaded status, because it is
        // clicked next.
        list.getChildAt(0).findViewById(ViewIds.download).performClick();
        DemoHost.await(() -> captures.adapter.items.get(0).getStatus() == WaveformCapture.Status.Downloaded
                && list.getChildAt(0).findViewById(ViewIds.showData).isShown());
        // Kept for the mail step, where its file name selects the checkbox.
        WaveformCapture downloaded = captures.adapter.items.get(0).capture;

        list.getChildAt(0).findViewById(ViewIds.showData).performClick();
        DemoHost.await(() -> DemoHost.shown(activity) instanceof WaveformCaptureCurveFragment && DemoHost.shown(activity).getView() != null);
        WaveformCaptureCurveFragment curves = (WaveformCaptureCurveFragment) DemoHost.shown(activity);
        // The overview child fragment gets its view after the curve fragment does, so its station
        // name is only read once that view exists.
        DemoHost.await(() -> curves.overviewFragment.getView() != null);
        // Three analog curves; index 1 is IB and voltage index 0 is VAB, each checked on its first
        // sample within 0.01.
        assertEquals(3, curves.analogCurves.size());
        assertEquals(-772f, curves.analogCurves.get(1).getCurve().getData()[0].getValue(), 0.01f);
        assertEquals(283f, curves.voltageCurves.get(0).getCurve().getData()[0].getValue(), 0.01f);
        assertEquals("Demo trip unit", curves.overviewFragment.stationNameView.valueView.getText().toString());
        // The voltage tab's filter offers its one voltage curve, not the digital ones.
        curves.viewPager.setCurrentItem(2);
        activity.toolbar.getMenu().performIdentifierAction(ViewIds.action_search, 0);
        View filter = shadowOf(app).getLatestPopupWindow().getContentView();
        // checkBox matches by label prefix, so a box starting with VAB must exist and none
        // starting with Trip.
        assertTrue(checkBox(filter, "VAB") != null && checkBox(filter, "Trip") == null);
        curves.filterDialog.dismissPopup();

        activity.onBackPressed();
        // Back must return to the very same capture fragment instance, which the identity
        // comparison checks.
        DemoHost.await(() -> DemoHost.shown(activity) == captures && captures.getView() != null && list.getChildCount() == 1);
        activity.toolbar.getMenu().performIdentifierAction(ViewIds.send_mail, 0);
        View selection = shadowOf(app).getLatestPopupWindow().getContentView();
        // Only the part after the last slash labels the checkbox: a name a/b/x gives x, and a name
        // with no slash stays whole, because lastIndexOf returns -1 and substring(0) is the full
        // name.
        checkBox(selection, downloaded.getName().substring(downloaded.getName().lastIndexOf('/') + 1)).setChecked(true);
        selection.findViewById(ViewIds.popup_checkable_yes).performClick();
        // The started intent carries the mail intent under EXTRA_INTENT; the attachments are read
        // from that inner intent.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        List<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Two attachments for the one checked capture, the configuration file first and then the
        // data file.
        assertEquals(2, files.size());
        assertTrue(files.get(0).getPath().endsWith(".cfg") && files.get(1).getPath().endsWith(".dat"));
    }

    /** The breaker reports the digital module of this product code, at this LFWM instance, as active. */
    static void reportModule(Application app, int instance, String code) {
        // Two records are sent in order: a description with the product code, then a behaviour
        // record with the value 2. Both name the same /BREAKER LFWM object at the given instance,
        // one under FwNam and the other under Beh.
        tCdcDpl.Builder module = tCdcDpl.newBuilder();
        module.setSrc(new tCdcORef("/BREAKER", "", "LFWM", instance, "FwNam"));
        module.setProductCode(code);
        report(app, "schneider.android.nova.ble.DPL_READ", module.build());
        report(app, "schneider.android.nova.ble.ENS_READ", new tCdcEnsModBeh(new tCdcORef("/BREAKER", "", "LFWM", instance, "Beh"), 2));
    }

    /**
     * Sends the record, serialized, under the CHARAC extra, then idles the main looper so the
     * registered receivers have run before this returns; callers can check state straight after
     * it.
     */
    private static void report(Application app, String action, Object record) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent(action).putExtra("schneider.android.nova.ble.CHARAC", (java.io.Serializable) record));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search that returns the first CheckBox whose text starts with the prefix, or
     * null if none does. For example, the prefix VAB matches a box whose label begins VAB and goes
     * on.
     */
    private static CheckBox checkBox(View view, String startingWith) {
        if (view instanceof CheckBox && ((TextView) view).getText().toString().startsWith(startingWith)) {
            return (CheckBox) view;
        }
        // The instanceof test in the loop condition ends the loop at once for views that are not
        // groups, so their children are never read.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CheckBox found = checkBox(((ViewGroup) view).getChildAt(i), startingWith);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
