/*
 * Tests TrackingService and its database. The first test points BASE_URL at a MockWebServer that
 * answers 401 each time. It follows a stored asset through repeated publish jobs and counts token
 * refresh requests made through the session provider. The second test writes a version 6 database
 * by hand, then checks that DatabaseHelper upgrades it and that a stored asset reads back with its
 * level. Queued service work runs through the JobQueue shadow.
 */
package com.welvibex.assettracking.services;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welvibex.assettracking.model.Asset;
import com.welvibex.assettracking.persistence.DatabaseHelper;
import com.welvibex.communication.bean.AppState;
import com.welvibex.communication.bean.SessionProvider;
import com.welvibex.ui.utils.PropertiesLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Date;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobQueue.class, instrumentedPackages = "androidx.core.app")
public class TrackingServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    /**
     * Counts refreshToken calls made through the session provider.
     */
    private int refreshes;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void refusedAssetAsksForANewTokenAndIsDroppedAfterMaxErrorNumberRetries() throws Exception {
        // MockWebServer answers queued responses in order. The five 401s match the five requests
        // the test expects in all.
        for (int i = 0; i < 5; i++) server.enqueue(new MockResponse().setResponseCode(401));
        server.start();
        PropertiesLoader.getInstance(context).loadProperties("assettracking_global.properties").setProperty("BASE_URL", server.url("/").toString());
        AppState.getInstance().setProvider(new SessionProvider() {
            public String getToken() { return "expired"; }
            public String getTokenId() { return "device-1"; }
            public String getEndpoint() { return null; }
            public void clear() { }
            public void refreshToken() { refreshes++; }
        });
        Asset asset = new Asset();
        asset.setSerialNumber("SN-3");
        asset.setDate(new Date());
        // The first refused send leaves the asset stored: count 1 after the job runs.
        TrackingService.enqueueStore(context, asset, "expired", "device-1");
        JobQueue.runAll();
        assertEquals(1, TrackingService.getStoredAssetCount(context));

        // MAX_ERROR_NUMBER is 3: three more refusals keep it, the fourth drops it
        for (int publish = 1; publish <= 4; publish++) {
            // Each round queues one publish job and runs it. The expected count is 1 after rounds
            // 1 to 3 and 0 after round 4, since publish < 4 picks 1 and 4 picks 0.
            TrackingService.enqueueWork(context, TrackingService.createPublishIntent(context, "expired", "device-1"));
            JobQueue.runAll();
            assertEquals(publish < 4 ? 1 : 0, TrackingService.getStoredAssetCount(context));
        }
        assertEquals(3, refreshes);
        assertEquals(5, server.getRequestCount());
    }

    /** A version 6 database, made before the maintenance columns, is upgraded in place and stores assets again. */
    @Test
    public void version6DatabaseIsUpgradedAndStoresAssets() throws Exception {
        // Same file name the helper opens, so the helper finds this existing database instead of
        // creating a new one.
        File file = context.getDatabasePath("schneider-breaker-state.db");
        // openOrCreateDatabase fails if the databases directory does not exist yet.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The table has no level column, so reading back Level 2 below shows the upgrade added
        // one.
        old.execSQL("CREATE TABLE state (id INTEGER PRIMARY KEY AUTOINCREMENT, serialNumber VARCHAR, firmwareVersion VARCHAR,"
                + " uniqueDigitalId VARCHAR, publisherCode VARCHAR, loggedInUserId VARCHAR, userEmail VARCHAR, userFirstName VARCHAR,"
                + " userLastName VARCHAR, latitude DOUBLE PRECISION, longitude DOUBLE PRECISION, date VARCHAR,"
                + " productReference VARCHAR, productReferencePublisher VARCHAR, sendErrorNumber INTEGER)");
        // Stored as the database's user_version, which the helper reads on open to decide on an
        // upgrade.
        old.setVersion(6);
        // Closed so the helper opens the file on its own.
        old.close();

        Asset asset = new Asset();
        asset.setSerialNumber("SN-6");
        asset.setLevel("Level 2");
        DatabaseHelper helper = new DatabaseHelper(context);
        helper.createOrUpdateAsset(asset);
        helper.close();

        assertEquals("Level 2", TrackingService.getAllAssets(context).get(0).getLevel());
    }
}
