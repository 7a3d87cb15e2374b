/*
 * Exercises the demo communication stack. bindDemo creates NovaDemoService_ and
 * BluetoothMockService_ and registers their binders so that binding to either class returns them.
 * It then binds through ServiceBinder and keeps the CommunicationLayer passed to onConnected.
 * Tests add data filters, connect to a fixed address, and read values the layer publishes as local
 * broadcasts, which listen collects. The three tests cover the rating value, alarm counts across
 * two connects, and listing and downloading a waveform capture.
 */
package com.welvibex.communication.bluetoothle.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welvibex.communication.bean.AppState;
import com.welvibex.communication.bluetoothle.core.BluetoothMockService_;
import com.welvibex.communication.data.CommonCache;
import com.welvibex.communication.data.filter.CdcFilter;
import com.welvibex.communication.data.filter.RefFilter;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcIns;
import com.welvibex.toli.tfs.ble.common.WaveformCapture;

import app.breaker.data.refs.BreakerDataRefs;
import app.filecache.FileCache;
import app.filecache.FileCacheSingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class NovaDemoServiceTest {

    /**
     * Set from the anonymous listener, which cannot assign a local variable.
     */
    private CommunicationLayer layer;

    /**
     * Binding an intent for that class then yields this binder under that component name.
     */
    private static void offerBinding(Application app, Class<?> service, android.os.IBinder binder) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, service), new ComponentName(app, service), binder);
    }

    /**
     * The receiver stays registered for the rest of the test and only appends; callers clear the
     * list themselves when they need a fresh start.
     */
    private static List<Intent> listen(Context context, String action) {
        List<Intent> received = new CopyOnWriteArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(action));
        return received;
    }

    /**
     * Up to 300 rounds of a 50 ms sleep and then an idle, about 15 seconds. Sleeping first lets
     * background threads post their work before the idle runs it. A timeout does not fail here;
     * callers check what arrived.
     */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Binds the demo service the way the screens do, with demo mode on, and returns its layer. */
    private CommunicationLayer bindDemo(Application app) {
        // USB ready is set before binding.
        AppState.getInstance().setUsbReady(true);
        NovaDemoService_ demo = Robolectric.buildService(NovaDemoService_.class).create().get();
        offerBinding(app, NovaDemoService_.class, demo.onBind(new Intent(app, NovaDemoService_.class)));
        BluetoothMockService_ device = Robolectric.buildService(BluetoothMockService_.class).create().get();
        offerBinding(app, BluetoothMockService_.class, device.onBind(new Intent(app, BluetoothMockService_.class)));
        ServiceBinder.bindNovaService(ServiceBinder.createConnection(app, new ServiceBinder.ConnectionListener() {
            @Override
            public void onConnected(CommunicationLayer service) {
                layer = service;
            }

            @Override
            public void onDisconnected() {
            }

            @Override
            public void onConnectionRejected() {
            }
        }), app);
        // Delivers onConnected; if the binding never reached the demo service, layer stays null
        // and the assert fails.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(layer);
        return layer;
    }

    /** Connects the demo layer with a subscription to the rating and returns the rating it delivers. */
    private static tCdcAsg connectAndReadRating(Context context, CommunicationLayer layer) throws InterruptedException {
        // Listening starts before connecting because local broadcasts are not replayed to later
        // receivers.
        List<Intent> received = listen(context, "schneider.android.nova.ble.ASG_READ");
        layer.addDataListener(new CdcFilter(ePdmType.tCdcAsg, new RefFilter(null, "", "LPHD", 1, "ARtg"), null));
        layer.setAddress("00:00:00:00:00:01");
        assertTrue(layer.connect("00:00:00:00:00:01"));
        await(() -> rating(received) != null);
        return rating(received);
    }

    /**
     * Returns the first value whose source is the LPHD rating, or null if none has arrived yet.
     */
    private static tCdcAsg rating(List<Intent> intents) {
        for (Intent intent : intents) {
            tCdcAsg asg = (tCdcAsg) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
            if (asg.getSrc().equals(BreakerDataRefs.lphdARtg)) {
                return asg;
            }
        }
        return null;
    }

    /**
     * In demo mode the screens' binding reaches the demo service, which connects to the simulated
     * device, starts the stack and replays the demo values to a subscriber.
     */
    @Test
    public void demoServiceBoundAsTheScreensBindItDeliversTheDemoValues() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CommunicationLayer layer = bindDemo(app);
        tCdcAsg rating = connectAndReadRating(app, layer);

        assertNotNull(rating);
        // The demo rating is expected to be 630, within 0.001.
        assertEquals(630f, rating.getFloatSetMag(), 0.001f);
        assertTrue(CommonCache.getInstance().get(BreakerDataRefs.lphdARtg) instanceof tCdcAsg);
        assertTrue(layer.isConnected());
    }

    /**
     * The screens connect again each time the service reports itself initialized; every demo
     * session then replays the whole alarm file, so each alarm count published is the demo's: 1 high
     * and 2 medium, never 0.
     */
    @Test
    public void demoConnectedTwicePublishesTheDemoAlarmCountsEveryTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CommunicationLayer layer = bindDemo(app);
        // As with the rating, listening and filtering are set up before any connect.
        List<Intent> counts = listen(app, "schneider.android.nova.ble.INS_READ");
        layer.addDataListener(new CdcFilter(ePdmType.tCdcIns, new RefFilter(null, "", "CALH", 1, "AlmHighCnt"), null));
        layer.addDataListener(new CdcFilter(ePdmType.tCdcIns, new RefFilter(null, "", "CALH", 1, "AlmMedCnt"), null));
        layer.setAddress("00:00:00:00:00:01");
        layer.connect("00:00:00:00:00:01");
        // The second connect follows at once, without waiting for the first.
        layer.connect("00:00:00:00:00:01");
        // Waits for six counts or until polling ends; the assert below requires only two.
        await(() -> counts.size() >= 6);

        assertTrue(counts.size() >= 2);
        for (Intent intent : counts) {
            tCdcIns count = (tCdcIns) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
            // A count from the high-alarm source must be 1; any other, the medium count, must be
            // 2.
            assertEquals(count.getSrc().equals(BreakerDataRefs.calhAlmHighCnt) ? 1 : 2, count.getStVal());
        }
    }

    /** The demo waveform device's capture is listed, downloaded and its curves loaded. */
    @Test
    public void demoCaptureIsListedDownloadedAndParsed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> captures = listen(app, "schneider.android.nova.ble.NEW_WFC");
        List<Intent> allDone = listen(app, "schneider.android.nova.ble.ALL_WFC_DOWNLOADED");
        // The phone's shared Documents folder and the app's external cache, where captures are kept
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).mkdirs();
        FileCache store = FileCacheSingleton.getInstance(app);
        store.initDirectories();
        // Creates the parent directory of the cache file for the demo capture before anything is
        // downloaded.
        store.getCacheFile("ct_wfc1.dat").getParentFile().mkdirs();
        CommunicationLayer layer = bindDemo(app);
        // Connects and confirms the rating first, so the stack is running before reset.
        assertNotNull(connectAndReadRating(app, layer));

        // The capture is announced only after the reset. The test waits for an announcement whose
        // status is ReadyToDownload.
        layer.reset();
        await(() -> ready(captures) != null);
        WaveformCapture listed = ready(captures);
        assertNotNull(listed);
        assertEquals("/MP/WfcTrip/ct_wfc1", listed.getName());
        assertEquals(4, listed.getDataInformations().getNbAnalogicData());

        // Cleared so that only a completion after this download request counts.
        allDone.clear();
        layer.onWaveformCaptured(listed);
        await(() -> !allDone.isEmpty());
        // The layer's first waveform must now be downloaded, held by the layer, and parsed into
        // six curves.
        WaveformCapture downloaded = layer.getWaveforms().get(0);
        assertEquals(WaveformCapture.Status.Downloaded, downloaded.getStatus());
        assertTrue(layer.hasWaveform(downloaded));
        assertEquals(6, downloaded.getWaveformCaptureCurveList().length);
    }

    /**
     * Skips intents without a capture, and returns the first capture ready to download, or null.
     */
    private static WaveformCapture ready(List<Intent> intents) {
        for (Intent intent : intents) {
            WaveformCapture capture = (WaveformCapture) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
            if (capture != null && capture.getStatus() == WaveformCapture.Status.ReadyToDownload) {
                return capture;
            }
        }
        return null;
    }
}
