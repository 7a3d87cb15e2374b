/*
 * Bridges JavaScript calls from a Cordova web view to the singleton AnalyticsManager and the
 * AgentLogger objects it holds by key. execute maps each action name to a private handler and runs
 * it on the Cordova thread pool or on the UI thread. It returns at once, so the outcome reaches
 * JavaScript only through the callback. Each handler reads positional arguments from the JSON
 * array, fetches the manager through getModule and reports success, while any exception becomes an
 * error message through handleError. "initialize" must come first, because every other handler
 * needs the manager instance.
 */
package com.se.plugin.seanalytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.se.module.semodulemanager.model.mode.SEModuleMode;

import app.analytics.AnalyticsManager;
import app.analytics.agent.AgentLogger;
import analytics.api.FirebaseAnalyticsService;

import java.util.Iterator;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SEAnalyticsPlugin extends CordovaPlugin {
    /**
     * Expects args as [eventCode, paramsObject]; the object is turned into a Bundle first, so a
     * missing or non-object second element or an unsupported value type fails before anything is
     * logged.
     */
    private void logEventWithParams(JSONArray args, CallbackContext cbContext) throws JSONException {
        String code = args.getString(0);
        JSONObject paramsObj = args.getJSONObject(1);
        Bundle params = toBundle(paramsObj);
        getModule().logEvent(code, params);
        cbContext.success();
    }

    /**
     * Runs on the UI thread (see execute) and hands the current Cordova activity to the manager
     * together with the screen name from args[0].
     */
    private void logScreenChange(JSONArray args, CallbackContext cbContext) throws JSONException {
        String name = args.getString(0);
        Activity activity = cordova.getActivity();
        getModule().logScreen(activity, name);
        cbContext.success();
    }

    private void setUserId(JSONArray args, CallbackContext cbContext) throws JSONException {
        String id;
        // JSONArray.isNull is true both for an explicit JSON null and for a missing index, so
        // either case forwards a null id instead of throwing.
        if (args.isNull(0)) {
            id = null;
        } else {
            id = args.getString(0);
        }
        getModule().setUserId(id);
        cbContext.success();
    }

    private void setUserProperty(JSONArray args, CallbackContext cbContext) throws JSONException {
        String key = args.getString(0);
        String value;
        // A null or absent second argument forwards a null value, but the key at index 0 is still
        // required and getString throws if it is missing.
        if (args.isNull(1)) {
            value = null;
        } else {
            value = args.getString(1);
        }
        getModule().setUserProperty(key, value);
        cbContext.success();
    }

    private void setMode(JSONArray args, CallbackContext cbContext) throws JSONException {
        String modeStr = args.getString(0);
        // Only the exact, case-sensitive string "DEMO" selects demo mode; any other string, such
        // as "demo", activates STANDARD.
        SEModuleMode mode = modeStr.equals("DEMO") ? SEModuleMode.DEMO : SEModuleMode.STANDARD;
        getModule().activate(mode);
        cbContext.success();
    }

    private void activateAgent(JSONArray args, CallbackContext cbContext) throws JSONException {
        String agentKey = args.getString(0);
        getAgent(agentKey).activate();
        cbContext.success();
    }

    private void deactivateAgent(JSONArray args, CallbackContext cbContext) throws JSONException {
        String agentKey = args.getString(0);
        String screenName = args.getString(1);
        getAgent(agentKey).deactivate(screenName);
        cbContext.success();
    }

    /**
     * Unlike the other handlers, this one returns a value: the agent's activation flag is sent as
     * a boolean OK result rather than an empty success.
     */
    private void isAgentActivated(JSONArray args, CallbackContext cbContext) throws JSONException {
        String agentKey = args.getString(0);
        boolean result = getAgent(agentKey).isActivated();
        cbContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, result));
    }

    /**
     * Expects args as [agentKey, eventCode, paramsObject]; an unknown agent key throws before the
     * params are used.
     */
    private void logAgentEvent(JSONArray args, CallbackContext cbContext) throws JSONException {
        String agentKey = args.getString(0);
        String code = args.getString(1);
        JSONObject paramsObj = args.getJSONObject(2);
        Bundle params = toBundle(paramsObj);
        getAgent(agentKey).logEvent(code, params);
        cbContext.success();
    }

    private void createAgent(JSONArray args, CallbackContext cbContext) throws JSONException {
        String agentKey = args.getString(0);
        Context context = cordova.getActivity().getApplicationContext();
        // Fails if the module has not been initialized yet
        getModule();
        // The new logger is not stored by this plugin; later agent actions look agents up only
        // through the manager's agents map by key.
        new AgentLogger(context, agentKey);
        cbContext.success();
    }

    private void deactivateModule(JSONArray args, CallbackContext cbContext) throws JSONException {
        String screenName = args.getString(0);
        getModule().deactivate(screenName);
        cbContext.success();
    }

    /**
     * Takes no arguments and fails like every other handler when no manager instance exists.
     */
    private void destroyModule(CallbackContext cbContext) {
        getModule().clearInstance();
        cbContext.success();
    }

    /**
     * Copies each top-level key into the Bundle by runtime type. Strings, ints and longs keep
     * their types, while Double and Float both become double. Booleans, nested objects or arrays
     * and JSON null (JSONObject.NULL) throw IllegalArgumentException, so the event is never
     * logged. An empty object gives an empty Bundle.
     */
    private Bundle toBundle(JSONObject object) throws JSONException {
        Bundle bundle = new Bundle();
        Iterator<String> it = object.keys();
        while(it.hasNext()) {
            String key = it.next();
            Object value = object.get(key);
            // Parsed JSON numbers arrive as Integer when they fit in an int, as Long when they are
            // larger and as Double when they have a fraction. For example, {"count": 3, "ts":
            // 5000000000, "ratio": 0.5} leads to putInt, putLong and putDouble.
            if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, ((Integer) value).intValue());
            } else if (value instanceof Long) {
                bundle.putLong(key, ((Long) value).longValue());
            } else if (value instanceof Double) {
                bundle.putDouble(key, ((Double) value).doubleValue());
            } else if (value instanceof Float) {
                bundle.putDouble(key, ((Float) value).doubleValue());
            } else {
                throw new IllegalArgumentException("Value for key '" + key + "' is not one of (String, Integer, Long, Double)");
            }
        }

        return bundle;
    }

    /**
     * Shared by all agent actions; a key that the manager does not hold is reported as an
     * IllegalArgumentException naming the key.
     */
    private AgentLogger getAgent(String agentKey) {
        // The map value is cast to AgentLogger, and a null result from the lookup means the key is
        // unknown.
        AgentLogger agent = (AgentLogger) getModule().getAgents().get(agentKey);
        if (agent == null) {
            throw new IllegalArgumentException("Agent '" + agentKey + "' does not exist");
        }
        return agent;
    }

    /**
     * Every handler except initializeModule goes through here, so all of them fail with this
     * IllegalStateException until initialize has stored an instance.
     */
    private AnalyticsManager getModule() {
        AnalyticsManager module = AnalyticsManager.Companion.getInstance();
        if (module == null) {
            throw new IllegalStateException("Module not found. Make sure it was initialized");
        }
        return module;
    }

    /**
     * Falls back to toString when the exception has no message; for example, a
     * NullPointerException without a message is reported as "java.lang.NullPointerException".
     */
    private void handleError(Exception e, CallbackContext cbContext) {
        String message = e.getMessage();
        if (message == null || message.isEmpty()) {
            message = e.toString();
        }
        cbContext.error(message);
    }

    /**
     * Runs on a pool thread. The manager is given the application context, while the analytics
     * service is built from cordova.getContext(); success is reported once initialize returns.
     */
    private void initializeModule(CallbackContext cbContext) {
        Context context = cordova.getActivity().getApplicationContext();
        Context debugContext = this.cordova.getContext();
        FirebaseAnalyticsService analyticsService = new FirebaseAnalyticsService(debugContext);
        AnalyticsManager.Companion.initialize(context, analyticsService);
        cbContext.success();
    }

    /**
     * Always answers through the callback: each recognised action is queued and the method returns
     * true, and the queued handler later reports success or error. JSONException from argument
     * parsing is thrown inside the queued task and goes to handleError, not out of execute.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean result = false;
        switch (action) {
            case "initialize":
                // Actions that do not touch the activity or its views run on the Cordova thread
                // pool so the web view's bridge thread is not blocked.
                cordova.getThreadPool().execute(() -> {
                    try {
                        initializeModule(callbackContext);
                    } catch (Exception e) {
                        handleError(e, callbackContext);
                    }
                });
                return true;
            case "activate":
                // activate, deactivate, destroy and logScreenChangeEvent run on the UI thread
                // instead, so their manager calls happen on the main thread.
                cordova.getActivity().runOnUiThread(() -> {
                    try {
                        setMode(args, callbackContext);
                    } catch (Exception e) {
                        handleError(e, callbackContext);
                    }
                });
                return true;
            case "deactivate":
                cordova.getActivity().runOnUiThread(() -> {
                    try {
                        deactivateModule(args, callbackContext);
                    } catch (Exception e) {
                        handleError(e, callbackContext);
                    }
                });
                return true;
            case "destroy":
                cordova.getActivity().runOnUiThread(() -> {
                    try {
                        destroyModule(callbackContext);
                    } catch (Exception e) {
                        handleError(e, callbackContext);
                    }
                });
                return true;
            case "logEvent":
                cordova.getThreadPool().execute(() -> {
                    try {
                        logEventWithParams(args, callbackContext);
                    } catch (Exception e) {
                        handleError(e, callbackContext);
                    }
                });
                return true;
            case "logScreenChangeEvent":
                cordova.getActivity().runOnUiThread(() -> {
                    try {
                        logScreenChange(args, callbackContext);
                    } catch (Exception e) {
                        handleError(e, callbackContext);
                    }
                });
                return true;
            case "setUserId":
                cordova.getThreadPool().execute(() -> {
                    try {
                        setUserId(args, callbackContext);
                    } catch (Exception e) {
                        handleError(e, callbackContext);
                    }
                });
                return true;
            case "setUserProperty":
                cordova.getThreadPool().execute(() -> {
                    try {
                        setUserProperty(args, callbackContext);
                    } catch (Exception e) {
                        handleError(e, callbackContext);
                    }
                });
                return true;
            case "createAgent":
                cordova.getThreadPool().execute(() -> {
                    try {
                        createAgent(args, callbackContext);
                    } catch (Exception e) {
                        handleError(e, callbackContext);
                    }
                });
                return true;
            case "agentActivate":
                cordova.getThreadPool().execute(() -> {
                    try {
                        activateAgent(args, callbackContext);
                    } catch (Exception e) {
                        handleError(e, callbackContext);
                    }
                });
                return true;
            case "agentDeactivate":
                cordova.getThreadPool().execute(() -> {
                    try {
                        deactivateAgent(args, callbackContext);
                    } catch (Exception e) {
                        handleError(e, callbackContext);
                    }
                });
                return true;
            case "agentIsActivated":
                cordova.getThreadPool().execute(() -> {
                    try {
                        isAgentActivated(args, callbackContext);
                    } catch (Exception e) {
                        handleError(e, callbackContext);
                    }
                });
                return true;
            case "agentLogEvent":
                cordova.getThreadPool().execute(() -> {
                    try {
                        logAgentEvent(args, callbackContext);
                    } catch (Exception e) {
                        handleError(e, callbackContext);
                    }
                });
                return true;
            // An unrecognised action is rejected at once with an error, and execute returns false.
            default:
                callbackContext.error("Invalid action");
                break;
        }
        return result;
    }
}
