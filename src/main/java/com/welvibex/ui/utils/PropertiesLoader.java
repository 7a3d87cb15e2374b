/*
 * Loads .properties files from app assets and caches them by file name in one process-wide
 * instance. Repeated loads of a name return the same Properties object without reopening the
 * asset. A load failure is logged and rethrown as NovaIoBusinessException; nothing is cached then,
 * so the next call tries again.
 */
package com.welvibex.ui.utils;

import android.content.Context;
import android.util.Log;

import com.welvibex.communication.utils.exceptions.NovaIoBusinessException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

/**
 * Loads property files
 */
public class PropertiesLoader {

    private static final String logTag = PropertiesLoader.class.getName();

    private static PropertiesLoader instance;

    /**
     * Keyed by asset file name. Cached objects are shared, so changes made by one caller are seen
     * by later callers.
     */
    private final HashMap<String, Properties> propertiesCache = new HashMap<>();

    private final Context appContext;

    private PropertiesLoader(Context context) {
        // Keeps the application context rather than the caller's, so the instance does not hold on
        // to an activity.
        appContext = context.getApplicationContext();
    }


    /**
     * Only the first caller's context is used. Later calls ignore their context argument.
     */
    public static synchronized PropertiesLoader getInstance(Context context) {
        if (PropertiesLoader.instance == null) {
            PropertiesLoader.instance = new PropertiesLoader(context);
        }
        return PropertiesLoader.instance;
    }


    public Properties loadProperties(String propFileName) throws NovaIoBusinessException {
        Properties cachedProperties = propertiesCache.get(propFileName);
        if (cachedProperties == null) {
            Properties props = new Properties();
            try (InputStream in = appContext.getAssets().open(propFileName)) {
                props.load(in);
            } catch (IOException ioe) {
                Log.e(logTag, "file load error", ioe);
                throw new NovaIoBusinessException("Property file load error");
            }
            propertiesCache.put(propFileName, props);
            cachedProperties = props;
        }

        return cachedProperties;
    }
}
