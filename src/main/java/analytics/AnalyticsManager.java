/*
 * Collects analytics parameters into per-category Bundles held by one process-wide instance and
 * hands them to AnalyticsTracker as named events. Callers fill the connect, digital-module,
 * diagnostic and maintenance bundles and the alarm map over time, and sendAllBundles logs them
 * later. The open/close, share and assistant bundles are instead logged on every put, and they
 * keep their keys between calls. addSerialNumber writes the stored serial number into a bundle
 * just before it is logged, so setSerialNumber must run first for the number to appear.
 * AnalyticsTracker must be initialized before any logging method runs, because getInstance2 throws
 * otherwise.
 */
package analytics;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AnalyticsManager {
    /**
     * Event names under which sendAllBundles logs each stored bundle; the alarm name is reused
     * once per stored alarm.
     */
    public static final String SEND_CONNECT_BUNDLE = "connect";
    public static final String SEND_DIAGNOSTIC_BUNDLE = "diagnostic_data";
    public static final String SEND_DIGITAL_MODULES_STATUS_BUNDLE = "digital_modules_status";
    public static final String SEND_ACTIVE_ALARM_BUNDLE = "active_alarm";
    public static final String SEND_MAINTENANCE_BUNDLE = "maintenance";

    /**
     * Shared by addSerialNumber and sendSerialNumber, so both kinds of event carry the serial
     * number under the same key.
     */
    private static final String SERIAL_NUMBER_KEY = "SerialNumber";

    /**
     * Created lazily by getInstance; reset clears it so that the next call builds a manager with
     * empty bundles.
     */
    private static AnalyticsManager instance;

    private Bundle connectBundle;
    private Bundle digitalModulesBundle;
    private Bundle diagnosticBundle;
    /**
     * Alarm bundles keyed by alarm ID. A repeated ID replaces the earlier bundle, so each ID is
     * logged at most once per sendAllBundles.
     */
    private HashMap<String, Bundle> activeAlarms;
    private Bundle maintenanceBundle;
    private Bundle shareBundle;
    private Bundle assistantBundle;
    private Bundle openCloseBundle;
    private String serialNumber;

    private AnalyticsManager() {
        connectBundle = new Bundle();
        digitalModulesBundle = new Bundle();
        diagnosticBundle = new Bundle();
        activeAlarms = new HashMap<>();
        maintenanceBundle = new Bundle();
        shareBundle = new Bundle();
        assistantBundle = new Bundle();
        openCloseBundle = new Bundle();
    }

    /**
     * Adds the serial number only when the bundle already has at least one entry and a serial
     * number is set, so an empty bundle stays empty. The same object is changed in place and
     * returned, which lets callers nest this call inside logEvent. For example, a bundle with one
     * key and a set serial number ends up with two keys.
     */
    private Bundle addSerialNumber(Bundle bundle) {
        if (bundle != null && bundle.size() > 0 && !TextUtils.isEmpty(getSerialNumber())) {
            bundle.putString(SERIAL_NUMBER_KEY, getSerialNumber());
        }
        return bundle;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    /**
     * Drops only the static reference. Anyone still holding the old object keeps its bundles, and
     * the next getInstance creates a fresh manager.
     */
    public void reset(){
        instance = null;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * The serial number is added when the alarm is stored, because sendAllBundles logs alarm
     * bundles without calling addSerialNumber. A serial number set later does not reach this
     * alarm. A null bundle is ignored, and HashMap accepts a null ID.
     */
    public void addActiveAlarm(String alarmID, Bundle alarmBundle) {
        if (alarmBundle != null) {
            addSerialNumber(alarmBundle);
            activeAlarms.put(alarmID, alarmBundle);
        }
    }

    /**
     * Replaces the whole connect bundle with the caller's object instead of merging keys into it.
     */
    public void setConnectBundle(Bundle connectBundle) {
        this.connectBundle = connectBundle;
    }

    /**
     * Empty or null keys are ignored; a repeated key overwrites the earlier value.
     */
    public void putDiagnosticFloat(String key, float value) {
        if(!TextUtils.isEmpty(key))
            diagnosticBundle.putFloat(key, value);
    }

    public void putDiagnosticInt(String key, int value) {
        if(!TextUtils.isEmpty(key))
            diagnosticBundle.putInt(key, value);
    }

    /**
     * Empty keys or values are skipped. A key longer than 40 characters is cut to its first 39
     * before the replacements run, so the final key can be shorter still. The replacements run in
     * order. For example, "Temp - Sensor" becomes "Temp_-_Sensor", then "Temp__Sensor", then
     * "Temp_Sensor". Because slashes are replaced after the "__" pass, "a / b" ends as "a___b".
     */
    public void putDigitalModuleString(String key, String value) {
        if(TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
            return;

        if(key.length()>40){
            key = key.substring(0, 39);
        }
        key = key.replace(" ", "_").replace("-", "").
                replace("__", "_").replace(".", "").replace("/", "_");
        digitalModulesBundle.putString(key, value);
    }

    /**
     * The value is unboxed to a primitive long for putLong, so a null value throws
     * NullPointerException.
     */
    public void putMaintenanceLong(String key, Long value) {
        if(!TextUtils.isEmpty(key))
            maintenanceBundle.putLong(key, value);
    }

    public void putMaintenanceString(String key, String value) {
        if(TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
            return;
        maintenanceBundle.putString(key, value);
    }

    /**
     * The bundle is kept between calls, so each open_close event repeats every earlier key/value
     * pair along with the new one and the serial number.
     */
    public void logOpenClose(String key, String value){
        if(TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
            return;

        openCloseBundle.putString(key, value);
        AnalyticsTracker.getInstance2().logEvent("open_close", addSerialNumber(openCloseBundle));
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * Follows the same accumulate-then-log pattern as logOpenClose, under the share_data event.
     */
    public void logShareData(String key, String value){
        if(TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
            return;

        shareBundle.putString(key, value);
        AnalyticsTracker.getInstance2().logEvent("share_data", addSerialNumber(shareBundle));


    }
    /**
     * Sends a one-parameter event holding only the serial number, even when it is still null.
     */
    public void sendSerialNumber(String eventName){
        AnalyticsTracker.getInstance2().logEventWithParam(eventName, SERIAL_NUMBER_KEY, getSerialNumber());
    }
    /**
     * Follows the same accumulate-then-log pattern as logOpenClose, under the use_assistant event.
     */
    public void logUseAssistant(String key, String value){
        if(TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
            return;

        assistantBundle.putString(key, value);
        AnalyticsTracker.getInstance2().logEvent("use_assistant", addSerialNumber(assistantBundle));
    }

    /**
     * Logs the four stored bundles in a fixed order, then one event per stored alarm. Nothing is
     * cleared afterwards, so a second call sends the same data again.
     */
    public void sendAllBundles() {

        AnalyticsTracker tracker = AnalyticsTracker.getInstance2();

        tracker.logEvent(SEND_CONNECT_BUNDLE, addSerialNumber(connectBundle));
        tracker.logEvent(SEND_DIGITAL_MODULES_STATUS_BUNDLE, addSerialNumber(digitalModulesBundle));
        tracker.logEvent(SEND_DIAGNOSTIC_BUNDLE, addSerialNumber(diagnosticBundle));
        tracker.logEvent(SEND_MAINTENANCE_BUNDLE, addSerialNumber(maintenanceBundle));

        // HashMap iteration order is unspecified, so alarms may be logged in any order.
        Iterator it = activeAlarms.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            AnalyticsTracker.getInstance2().logEvent(SEND_ACTIVE_ALARM_BUNDLE, (Bundle) pair.getValue());
        }

    }

}
