/*
 * Follows an asset from a local broadcast to the asset server. setUp starts a local AssetServer,
 * points BASE_URL at it, supplies a session provider, and registers AssetReceiver for three
 * actions on LocalBroadcastManager. Work the code enqueues on JobIntentService is kept by the
 * JobQueue shadow and runs only when JobQueue.runAll is called. The tests then read what the
 * server received and how many assets TrackingService still stores. androidx.core.app is
 * instrumented so that the shadow applies to JobIntentService.
 */
package com.welvibex.assettracking.receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;

import com.welvibex.assettracking.model.Asset;
import com.welvibex.assettracking.services.JobQueue;
import com.welvibex.assettracking.services.TrackingService;
import com.welvibex.communication.bean.AppState;
import com.welvibex.communication.bean.SessionProvider;
import com.welvibex.communication.data.CommonCache;
import com.welvibex.partner.pdm2json.helper.CdcJsonHelper;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.ui.utils.PropertiesLoader;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.List;

import app.resources3.AlarmResources;
import asset.crypto.AssetBuilder;
import standin.server.AssetServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobQueue.class, instrumentedPackages = "androidx.core.app")
public class AssetReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The offline test closes this server and opens a new one on the same port.
     */
    private AssetServer server;

    @Before
    public void setUp() throws Exception {
        server = new AssetServer(0);
        pointAt(server.url());
        // The token and token id given here are checked on the request: tokenId in the body and
        // the token in the authentication header.
        AppState.getInstance().setProvider(new SessionProvider() {
            public String getToken() { return "access-token"; }
            public String getTokenId() { return "device-1"; }
            public String getEndpoint() { return null; }
            public void clear() { }
            public void refreshToken() { }
        });
        AssetReceiver receiver = new AssetReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_START_WITHOUT_ACTION");
        filter.addAction("ACTION_START_WITH_ACTION");
        filter.addAction("ACTION_SET_ASSET");
        // Only broadcasts sent through LocalBroadcastManager reach this receiver.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /**
     * Overrides BASE_URL in the loaded assettracking_global.properties.
     */
    private void pointAt(String url) throws Exception {
        PropertiesLoader.getInstance(context).loadProperties("assettracking_global.properties").setProperty("BASE_URL", url);
    }

    /**
     * Sends an asset carrying only a serial and the current date, as the asset_data extra.
     */
    private void broadcastAsset(String serial) {
        Asset asset = new Asset();
        asset.setSerialNumber(serial);
        asset.setDate(new Date());
        Intent intent = new Intent("ACTION_START_WITH_ACTION").putExtra("asset_data", asset);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        // LocalBroadcastManager delivers through a main-looper handler, so the receiver runs only
        // when the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void assetBuiltFromDemoDataReachesTheAssetServer() throws Exception {
        // Fills CommonCache from the raw demo values, so that buildAsset, given only the context,
        // has data. The serial DEMO0001 and reference TU50X checked below come from it.
        for (tCdcCommon common : CdcJsonHelper.json2CdcList(context.getResources().openRawResource(AlarmResources.values))) {
            CommonCache.getInstance().put(common, 0);
        }
        AssetBuilder.broadcastAsset(context, AssetBuilder.buildAsset(null, null, context), "ACTION_START_WITH_ACTION");
        shadowOf(Looper.getMainLooper()).idle();
        // Runs the work queued while the broadcast was handled, including any work that work
        // queues.
        JobQueue.runAll();

        List<AssetServer.Received> got = server.assets();
        assertEquals(1, got.size());
        JSONObject details = got.get(0).asset.getJSONObject("assetDetails");
        assertEquals("DEMO0001", details.getString("serialNumber"));
        assertEquals("TU50X", details.getJSONObject("productDetails").getString("productReference"));
        assertEquals("device-1", got.get(0).asset.getString("tokenId"));
        assertEquals("access-token", got.get(0).headers.get("authentication"));
        // A sent asset is not kept in the store.
        assertEquals(0, TrackingService.getStoredAssetCount(context));
    }

    @Test
    public void assetStoredWhileOfflineIsSentWhenTheNetworkComesBack() throws Exception {
        // The port is kept so a new server can answer at the URL that setUp already configured.
        int port = server.getPort();
        server.close();
        broadcastAsset("SN-2");
        JobQueue.runAll();
        // With the server closed, sending fails and the asset stays stored: count 1.
        assertEquals(1, TrackingService.getStoredAssetCount(context));

        server = new AssetServer(port);
        // A connectivity change is simulated by calling onReceive directly; runAll then runs the
        // work it queued.
        new ConnectionReceiver().onReceive(context, new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        JobQueue.runAll();

        assertEquals(1, server.assets().size());
        assertEquals(0, TrackingService.getStoredAssetCount(context));
    }
}
