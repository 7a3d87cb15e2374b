/*
 * Chooses an assets properties file from the environment type saved in private shared preferences,
 * then loads it through the shared PropertiesLoader cache. Callers normally pass the result of
 * getPropertiesFileName to loadConfig.
 */
package com.welvibex.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvibex.communication.bean.EnvironmentType;

import java.util.Properties;

/**
 * Loads lanrotec_configfiles
 */
public class ConfigLoader {

    public static String getPropertiesFileName(Context context){

        final SharedPreferences sharedPrefs = context.getSharedPreferences("NovaBuddyPrefsEmailId", Context.MODE_PRIVATE);
        // If no environment type has been saved, the production value is used, which falls through
        // to the global file below.
        final EnvironmentType type = EnvironmentType.fromValue(
                sharedPrefs.getString("environment_type",EnvironmentType.PRODUCTION.getEnvironmentType()));

        switch (type) {
            case CHINA: return "lanrotec_config_chinese.properties";
            case PRIVATE: return "lanrotec_config_priv.properties";
            case PRE_PRODUCTION: return "lanrotec_config_ppr.properties";
            case AUTOMATION: return "lanrotec_config_automation.properties";
            // PRODUCTION, and any type not listed above, maps to the global file.
            default:
                return "lanrotec_config_global.properties";
        }
    }

    /**
     * Loads configuration file
     * @return Properties
     */
    public static Properties  loadConfig (Context context,String propertiesFileName){
        try {
            return PropertiesLoader.getInstance(context).loadProperties(propertiesFileName);
        } catch (Exception ioe) {
            // Any failure in lookup or loading is rethrown unchecked, and the original cause is
            // not attached.
            throw new IllegalStateException("Could not load " + propertiesFileName);
        }
    }
}
