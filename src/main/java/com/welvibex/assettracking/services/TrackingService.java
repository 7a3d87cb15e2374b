/*
 * Sends tracked assets to a REST endpoint and keeps those that could not be sent in the local
 * database for a later retry. Each job first loads the environment's properties and builds a fresh
 * RestPublisher, then either sends one asset (STORE) or resends every stored asset (PUBLISH). A
 * successful single send triggers a resend of the whole backlog, and a failed one stores the asset
 * with its protections. During a backlog resend, each result deletes or keeps the stored row
 * according to the asset's error counter and MAX_ERROR_NUMBER.
 */
package com.welvibex.assettracking.services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.welvibex.assettracking.model.Asset;
import com.welvibex.assettracking.model.dto.AssetDto;
import com.welvibex.assettracking.persistence.DatabaseHelper;
import com.welvibex.assettracking.services.rest.Publisher;
import com.welvibex.assettracking.services.rest.RestPublisher;
import com.welvibex.communication.bean.AppState;
import com.welvibex.communication.bean.EnvironmentType;
import com.welvibex.ui.utils.ConfigLoader;
import asset.crypto.AesDecryptor;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * <p>
 * A persisting task facilitating to send all stored {@link Asset} objects to the configured URL
 */
public class TrackingService extends JobIntentService {
    private Publisher    assetSender;

    private String baseUrl           = "";
    private String authCode          = "";
    private String encodedAuthCode   = "";
    /**
     * The value -1 means not configured: loadConfiguration throws if it is still -1 after parsing.
     */
    private int    maxErrorNumber    = -1;
    private AesDecryptor cipher = new AesDecryptor();

    /**
     * Opens a short-lived helper, counts rows by loading all assets and closes the helper in
     * finally. A database error yields 0, so callers such as the connection receiver simply skip
     * publishing.
     */
    public static int getStoredAssetCount(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        int result = 0;
        try {
            List<Asset> assetList = helper.getStateDao().queryForAll();
            if (assetList != null) {
                result = assetList.size();
            }
        } catch (SQLException e) {
            Log.e("TrackingService",
                  e.getMessage(),
                  e);
        } finally {
            helper.close();
        }
        return result;
    }

    /**
     * Uses job id 1 for every intent; JobIntentService expects one fixed id per service class.
     */
    public static void enqueueWork(Context context, Intent intent) {
        JobIntentService.enqueueWork(context,
          TrackingService.class,
          1,
          intent);
    }

    public static Intent createPublishIntent(Context context, String token, String tokenId) {
        Intent intent = new Intent(context, TrackingService.class);
        intent.setAction("com.welvibex.pocktracking.poctracking.services.action.PUBLISH");
        intent.putExtra("com.welvibex.pocktracking.poctracking.services.extra.TOKEN", token);
        intent.putExtra("com.welvibex.pocktracking.poctracking.services.extra.TOKEN_ID", tokenId);
        return intent;
    }

    /**
     * Returns the stored backlog, or an empty list when the query fails, so the error path never
     * yields null.
     */
    public static List<Asset> getAllAssets(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            return helper.getStateDao().queryForAll();
        } catch (SQLException e) {
            Log.e("TrackingService",
                  e.getMessage(),
                  e);
            return Collections.emptyList();
        }
    }

    /**
     * Resends every stored asset using one shared helper. On success the row is deleted. On
     * failure the error counter is incremented. With MAX_ERROR_NUMBER 3, failures one to three
     * save the higher count back, and on the fourth the count is 4 > 3, so the asset is dropped. A
     * 401 within the limit first asks the provider to refresh its token, and then the row is saved
     * for another try.
     */
    private void publishAllAssets(final String token, final String tokenId) {
        final DatabaseHelper helper = new DatabaseHelper(this);
        Log.i("ConnectionReceiver", "Handle publish data");

        try {
            List<Asset> assetList = helper.getStateDao().queryForAll();
            Log.i("ConnectionReceiver", assetList.size() + " found!");
            for (final Asset storedAsset : assetList) {
                sendAsset(storedAsset, token, tokenId, new PublishCallback() {
                    @Override
                    public void onSuccess() {
                        saveOrDelete(helper, storedAsset, false);
                    }

                    @Override
                    public void onError(int code) {
                        storedAsset.setSendErrorNumber(storedAsset.getSendErrorNumber() + 1);
                        if (storedAsset.getSendErrorNumber() > maxErrorNumber) {
                            saveOrDelete(helper, storedAsset, false);
                        } else {
                            if (code == 401) {
                                if (AppState.getInstance().getProvider() != null) {
                                    AppState.getInstance().getProvider().refreshToken();
                                }
                            }
                            saveOrDelete(helper, storedAsset, true);
                        }
                    }
                });
            }

        } catch (SQLException e) {
            Log.e("TrackingService",
                  e.getMessage(),
                  e);
        }
    }

    /**
     * Tries the new asset first. If that send succeeds, the whole backlog is resent with the same
     * credentials. If it fails, the asset and its protections are stored via createOrUpdateAsset
     * for the next publish; the error code is not looked at and the counter is unchanged.
     */
    private void sendAndStoreAsset(final Asset asset,
                                   final String token,
                                   final String tokenId) {
        final DatabaseHelper helper = new DatabaseHelper(this);
        sendAsset(asset, token, tokenId, new PublishCallback() {
            @Override
            public void onSuccess() {
                publishAllAssets(token, tokenId);
            }

            @Override
            public void onError(int code) {
                try {
                    helper.createOrUpdateAsset(asset);
                } catch (SQLException e) {
                    Log.e("TrackingService",
                          e.getMessage(),
                          e);
                }
            }
        });
    }

    /**
     * Picks the properties file from the environment type saved in shared preferences, with
     * production as the stored default; PRODUCTION and any unlisted enum value use the global
     * file. It then fills baseUrl, maxErrorNumber and the decrypted auth code.
     */
    private void loadConfiguration(Context context) {
        SharedPreferences sp = context.getSharedPreferences("NovaBuddyPrefsEmailId",
                                                            0);
        final EnvironmentType envType = EnvironmentType.fromValue(sp.getString("environment_type",
                                                                               EnvironmentType.PRODUCTION.getEnvironmentType()));
        String propertyFile;
        switch (envType) {
            case PRIVATE:
                propertyFile = "assettracking_priv.properties";
                break;

            case PRE_PRODUCTION:
                propertyFile = "assettracking_ppr.properties";
                break;

            case CHINA:
                propertyFile = "assettracking_chinese.properties";
                break;

            case PRODUCTION:
            default:
                propertyFile = "assettracking_global.properties";
                break;
        }
        Properties properties = ConfigLoader.loadConfig(context.getApplicationContext(),
                                                        propertyFile);
        baseUrl = properties.getProperty("BASE_URL",
                                         "").trim();
        // An empty or whitespace-only BASE_URL aborts the job with IllegalArgumentException,
        // because nothing could be sent.
        if (baseUrl.isEmpty()) {
            throw new IllegalArgumentException("BASE_URL needs to be set in " + propertyFile);
        }

        try {
            // A missing or non-numeric value makes parseInt throw NumberFormatException, a
            // subclass of IllegalArgumentException. It is only logged here, so the -1 check below
            // reports the missing setting.
            maxErrorNumber = Integer.parseInt(properties.getProperty("MAX_ERROR_NUMBER",
                                                                     ""));
        } catch (IllegalArgumentException e) {
            Log.e("TrackingService",
                  "IllegalArgumentException",
                  e);
        }

        if (maxErrorNumber == -1) {
            throw new IllegalArgumentException("MAX_ERROR_NUMBER needs to be set in " + propertyFile);
        }

        authCode = properties.getProperty("AUTH_CODE",
                                          "");
        // onHandleWork passes this decrypted value to the publisher, not the raw property.
        encodedAuthCode = cipher.decrypt(TrackingService.class.getName()
                                               , authCode);
    }

    /**
     * When instead is true, the asset is kept for another try by inserting or updating its row;
     * when false, the row is removed. Errors are only logged, so a failed delete leaves the asset
     * in the backlog.
     */
    private void saveOrDelete(final DatabaseHelper helper,
                              final Asset asset,
                              final boolean instead) {
        try {
            if (instead) {
                helper.getStateDao().createOrUpdate(asset);
            } else {
                helper.getStateDao().delete(asset);
            }
        } catch (SQLException e) {
            Log.e("TrackingService",
                  e.getMessage(),
                  e);
        }
    }

    /**
     * Wraps the asset in an AssetDto tagged with tokenId and publishes it with the token; the
     * result arrives only through the callback.
     */
    private void sendAsset(final Asset asset,
                           final String token,
                           final String tokenId,
                           final PublishCallback callback) {
        assetSender.publish(new AssetDto(asset, tokenId), token, callback);
    }

    /**
     * Packs the asset and the credentials into a STORE intent. The asset travels as a Serializable
     * extra, and onHandleWork casts it back.
     */
    public static void enqueueStore(Context context,
                                    Asset asset,
                                    String token, String tokenId) {
        Intent intent = new Intent(context, TrackingService.class);
        intent.setAction("com.welvibex.pocktracking.poctracking.services.action.STORE");
        intent.putExtra("com.welvibex.pocktracking.poctracking.services.extra.ASSET", asset);
        intent.putExtra("com.welvibex.pocktracking.poctracking.services.extra.TOKEN", token);
        intent.putExtra("com.welvibex.pocktracking.poctracking.services.extra.TOKEN_ID", tokenId);
        enqueueWork(context, intent);
    }

    /**
     * The configuration and the publisher are rebuilt for every job, so an environment switch
     * applies to the next intent. A configuration error thrown here ends the job before any action
     * runs, and intents with other actions are ignored.
     */
    @Override
    protected void onHandleWork(Intent intent) {
        loadConfiguration(this);
        assetSender = new RestPublisher();
        assetSender.initialize(this,
                               baseUrl,
                               encodedAuthCode);
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.welvibex.pocktracking.poctracking.services.action.PUBLISH".equals(action)) {
                final String token = intent.getStringExtra("com.welvibex.pocktracking.poctracking.services.extra.TOKEN");
                final String tokenId = intent.getStringExtra("com.welvibex.pocktracking.poctracking.services.extra.TOKEN_ID");
                publishAllAssets(token, tokenId);
            } else if ("com.welvibex.pocktracking.poctracking.services.action.STORE".equals(action)) {
                final Asset asset = (Asset) intent.getSerializableExtra("com.welvibex.pocktracking.poctracking.services.extra.ASSET");
                final String token = intent.getStringExtra("com.welvibex.pocktracking.poctracking.services.extra.TOKEN");
                final String tokenId = intent.getStringExtra("com.welvibex.pocktracking.poctracking.services.extra.TOKEN_ID");

                sendAndStoreAsset(asset, token, tokenId);
            }
        }
    }

    /**
     * Reports the result of one publish attempt. onError gets a status code, which
     * publishAllAssets compares with 401 to decide whether to refresh the token.
     */
    public interface PublishCallback {
        void onSuccess();
        void onError(int code);
    }
}
