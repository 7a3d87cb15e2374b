/*
 * Bridges the Cordova JavaScript side to Android intents. It launches other apps with or without
 * waiting for a result, reports whether a target is installed, shares data, sends broadcasts,
 * relays received broadcasts back as JavaScript events, and hands over the activity's current
 * intent. execute dispatches on the action name, builds intents through a builder from
 * IntentBuilderHolder, and answers the CallbackContext with either {"status": "true"} or a
 * {"code", "description"} error. Results that arrive later come back through onActivityResult:
 * request code 1 answers the stored pendingCallback, and request code 2, used for email sharing,
 * deletes the temporary share folder. Receivers registered for broadcasts are collected so
 * onDestroy can unregister them.
 */
package com.wellenia.mobility.sdk.plugin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InteropServices extends CordovaPlugin {

	private final String logTag = InteropServices.class.getSimpleName();

	/**
	 * Replaced by a new builder on every launch, share or broadcast call, so it only holds the
	 * most recent one.
	 */
	private IntentBuilder intentBuilder;
	/**
	 * Set by execute before a launch-for-result and answered in onActivityResult. A second launch
	 * overwrites it, so only the latest caller gets the result.
	 */
	private CallbackContext pendingCallback;
	/**
	 * Kept open with keepCallback so more results can reach the same JavaScript callback; each
	 * getData call replaces it.
	 */
	private CallbackContext listenerCallback = null;
	/**
	 * Holds only the latest receiver; the receivers list holds all of them for onDestroy.
	 */
	private BroadcastReceiver receiver = null;
	private final List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();

	private boolean canLaunch(JSONObject args, CallbackContext callbackContext) throws JSONException {
		return validateIntent(args, callbackContext, this);
	}

	/**
	 * Indicates whether a given intent has a valid receiver on this device or not.
	 *
	 * @param args
	 *            the serialized intent
	 * @param cbc
	 *            not used
	 * @return true if the component exist, false otherwise
	 */
	private boolean validateIntent(JSONObject args, CallbackContext cbc, CordovaPlugin plugin) throws JSONException {

		// Picks one of three checks by which keys are present: package plus component, package
		// only, or component only. Neither key gives false, and any exception thrown inside is
		// logged and also gives false.
		try {
			PackageManager packageManager = plugin.webView.getContext().getPackageManager();

			if (args.has("component") && args.has("package")) {
				String packageName = args.getString("package");
				String componentName = args.getString("component");
				ActivityInfo activityInfo = null;
				try {
					// The activity class is the package name joined to the component, e.g. package
					// "com.x" and component "Main" give "com.x.Main".
					activityInfo = packageManager
							.getActivityInfo(new ComponentName(packageName,	packageName + "." + componentName),	PackageManager.GET_ACTIVITIES);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					return false;
				}
				return (activityInfo == null) ? false : true;
			} else if (args.has("package") && !args.has("component")) {
				// An installed package counts as launchable even without a launch intent; the
				// launch intent is only checked when no application info is found.
				String packageName = args.getString("package");
				ApplicationInfo info = findPackageInfo(packageName, plugin);

				if (info != null) {
					return true;
				} else {
					Intent intent = packageManager.getLaunchIntentForPackage(packageName);

					if (intent != null) {
						Log.d(logTag, "Launch Intent for " + packageName + " found.");
						return true;
					} else {
						Log.d(logTag, "Could not find launch intent for package: " + packageName);
						return false;
					}
				}
			} else if (!args.has("package") && args.has("component")) {
				String componentName = args.getString("component");
				// The package is the text before the last dot, e.g. "com.x.Main" gives "com.x". A
				// component with no dot makes lastIndexOf return -1, substring throws, and the
				// outer catch returns false.
				String packageName = componentName.substring(0, componentName.lastIndexOf('.'));
				ActivityInfo activityInfo = null;
				try {
					activityInfo = packageManager.getActivityInfo(new ComponentName(packageName,componentName),PackageManager.GET_ACTIVITIES);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					return false;
				}
				return (activityInfo == null) ? false : true;
			} else {
				return false;
			}
		} catch (Exception ex) {
			Log.e(logTag, "Exception has been occured while calling IntentBuilder.validateIntent()", ex);
			return false;
		}
	}

	private void getReceivedData(CallbackContext callbackContext) {
		// An earlier listener first gets an empty, kept OK result before it is replaced by the new
		// callback.
		if (listenerCallback != null) {

			PluginResult result = new PluginResult(PluginResult.Status.OK, "");
			result.setKeepCallback(true);
			listenerCallback.sendPluginResult(result);
		}

		// Must be assigned before publishing, because publishReceivedIntent sends through this
		// field.
		listenerCallback = callbackContext;
		try {
			// This is the intent onNewIntent last stored on the activity, or the one that started
			// it.
			Intent intent = this.cordova.getActivity().getIntent();

			if (intent != null) {
				publishReceivedIntent(intent);
			} else {
				PluginResult result = new PluginResult(PluginResult.Status.OK, "");
				result.setKeepCallback(true);
				listenerCallback.sendPluginResult(result);
			}
		} catch (Exception e) {
			Log.d(logTag, "getData " + e);
			Log.e(logTag, "Exception has been occured while calling InteropServices.shareData()", e);
			callbackContext.error("Exception has been occured while calling InteropServices.shareData()");
		}
	}
	
	private void deleteTempFolder() {		
		try{
			Log.d(logTag, "deleteTempFolder" );
			// The folder is DCIM/tempdir in public external storage.
			String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
			File tempFolder = new File(path + "/tempdir");
			
			// If the folder does not exist, list returns null and the loop throws; the catch below
			// only logs it. Only direct children are removed, so a non-empty subfolder makes the
			// final folder delete fail without an error.
			for ( String childFile : tempFolder.list())
			{
			   new File(tempFolder.getPath(), childFile).delete();
			}
			
			tempFolder.delete();
			
			Log.d(logTag, "End Delete Temp Folder" );
		} catch (Exception ex) {
			Log.e("InteropSerializer ", "Temp Folder Deletion Failed: " + ex.getMessage());
			ex.printStackTrace();
	    }
	}
	/**
	 * Returns null when the package is not installed; the lookup is repeated only to log the found
	 * info.
	 */
	private ApplicationInfo findPackageInfo(String packageName, CordovaPlugin plugin) {
		PackageManager packageManager = plugin.webView.getContext().getPackageManager();
		ApplicationInfo info = null;
		try {
			info = packageManager.getApplicationInfo(packageName, 0);
			Log.d(logTag, "" + packageManager.getApplicationInfo(packageName, 0));
		} catch (PackageManager.NameNotFoundException e) {
			Log.i(logTag, "No info found for package: " + packageName);
		}
		return info;
	}

	/**
	 * Serialize specified intent and send it to the listener callback through a kept plugin result
	 * 
	 * @param intent
	 *            the intent to publish
	 */
	private void publishReceivedIntent(Intent intent) throws JSONException {
		if (listenerCallback == null) {
			Log.w(logTag, "getReceivedIntent -> not publishing intent because listener callback not set");
			PluginResult result = new PluginResult(PluginResult.Status.OK, "");
			result.setKeepCallback(true);
			listenerCallback.sendPluginResult(result);
		} else {

			// The result is kept so the same JavaScript listener can receive further intents.
			try {
				JSONObject receivedIntent = InteropSerializer.intentToJson(intent);
				Log.i(logTag, "publishIntent -> will publish intent -> " + receivedIntent.toString());
				PluginResult result = new PluginResult(PluginResult.Status.OK, receivedIntent);
				result.setKeepCallback(true);
				listenerCallback.sendPluginResult(result);
			} catch (Exception ex) {
				throw new RuntimeException("Can't serialize intent " + intent, ex);
			}
		}

	}

	/**
	 * Launch external activity with given intent and forget about it.
	 * 
	 * @param callbackContext
	 *            succeeds if activity has been launched otherwise fails
	 */
	private void launchExternalApp(JSONObject launchParams, CallbackContext callbackContext)
			throws JSONException {
		// Success is reported as soon as startActivity returns. Failures while starting, for
		// example no matching activity, are caught and reported with the launchExternalApp_Failure
		// code.
		JSONObject status = new JSONObject();
		
		this.intentBuilder = IntentBuilderHolder.getInstance().createBuilder();
		
		PackageManager packageManager = this.webView.getContext().getPackageManager();
		// Exceptions from building the intent are not caught here; they reach the catch in
		// execute.
		Intent intent = intentBuilder.buildIntent(launchParams, packageManager);

		if (intent != null) {
			try {
				cordova.getActivity().startActivity(intent);
				status.put("status", "true");
				callbackContext.success(status);
			} catch (Exception ex) {
				Log.e(logTag, "Exception has been occured while calling InteropServices.launchExternalApp()", ex);
				status.put("code", "launchExternalApp_Failure");
				status.put("description", "InteropServices.launchExternalApp() : " + ex.getMessage());
				callbackContext.error(status);
			}
		} else {
			status.put("code", "launchExternalApp_Failure");
			status.put("description", "InteropServices.launchExternalApp() : intent could not be built");
			callbackContext.error(status);
		}
	}

	/**
	 * Sends nothing on success. The answer comes later in onActivityResult through the
	 * pendingCallback that execute stored before calling this.
	 */
	private void launchExternalAppForResult(JSONObject launchParams, CallbackContext callbackContext) throws JSONException {
		
		CordovaInterface cordova = this.cordova;
		
		this.intentBuilder = IntentBuilderHolder.getInstance().createBuilder();

		PackageManager packageManager = this.webView.getContext().getPackageManager();
		Intent intent = intentBuilder.buildIntent(launchParams, packageManager);

		if (intent != null) {
				// request code 1: launch app for result
				cordova.startActivityForResult(this, intent, 1);
		} else {
			JSONObject status = new JSONObject();
			status.put("code", "launchExternalAppForResult_Failure");
			status.put("description", "InteropServices.launchExternalAppForResult() : intent could not be built");
			callbackContext.error(status);
		}

	}
	/**
	 * Runs on the Cordova thread pool, started from execute, so every outcome, including thrown
	 * exceptions, is reported through the callback from the background thread.
	 */
	private void sendBroadcast2(final JSONObject jsonIntent, final CallbackContext callbackContext) throws JSONException {
		
		JSONObject status = new JSONObject();
		this.intentBuilder = IntentBuilderHolder.getInstance().createBuilder();

		PackageManager packageManager = this.webView.getContext().getPackageManager();
		try { 
			Log.d(logTag, "Inside SendBroadcast Jsondata" + jsonIntent.toString());
			Intent intent = intentBuilder.buildIntent(jsonIntent, packageManager);
			if (intent != null) {
				Log.d(logTag, "Inside SendBroadcast" + intent.toString());
				// Sent through the application context rather than the activity.
				cordova.getActivity().getApplicationContext().sendBroadcast(intent);
				status.put("status", "true");
				callbackContext.success(status);
			} else {
				status.put("code", "sendBroadcast_failure");
				status.put("description", "InteropServices.sendBroadcast() : intent could not be built");
				callbackContext.error(status);
			}
		} catch (Exception ex) {
			Log.e(logTag, "Exception has been occured while calling InteropServices.sendBroadcast()", ex);
			status.put("code", "sendBroadcast_failure");
			status.put("description", "InteropServices.sendBroadcast() : " + ex.getMessage());
			callbackContext.error(status);
		}
	}

	/**
	 * Success means only that the target activity or chooser was started, not that anything was
	 * shared.
	 */
	private void shareData(JSONObject jsonObject, CallbackContext callbackContext)
			throws JSONException {
		this.intentBuilder = IntentBuilderHolder.getInstance().createBuilder();
		Intent shareIntent = this.intentBuilder.buildShareIntent(jsonObject);
		
		Log.d(logTag, "shareData > Intent" + shareIntent);
		
		if (shareIntent != null) {

			try {
				boolean hasExplicitChooser = false;

				/*
				 * Set a flag to show the chooser to select the target app explicitly.
				 */
				if (jsonObject.has("showExplicitChooser")) {
					// Boolean.parseBoolean gives true only for "true", ignoring case; any other
					// text leaves the chooser off.
					hasExplicitChooser = Boolean.parseBoolean(jsonObject
							.getString("showExplicitChooser"));
					Log.d(logTag, "hasExplicitChooser" + jsonObject.getString("showExplicitChooser"));
				}

				// Email sharing waits for a result (request code 2) so the temp folder can be deleted afterwards.
				if (jsonObject.has("email")) {
					// Request code 2 makes onActivityResult delete the temporary folder once the
					// email app returns.
					cordova.startActivityForResult(this, Intent.createChooser(shareIntent, "Share Data"), 2);
				} else {
					if (!hasExplicitChooser) {

						cordova.getActivity().startActivity(shareIntent);
						Log.d(logTag, "hasExplicitChooser false in if ");
					} else {

						cordova.getActivity().startActivity(Intent.createChooser(shareIntent, "Share Data"));
						Log.d(logTag, "hasExplicitChooser true in else");
					}
				}
				JSONObject status = new JSONObject();
				status.put("status", "true");
				callbackContext.success(status);
			} catch (Exception e) {
				Log.e(logTag, "Exception has been occured while calling InteropServices.shareData()", e);
				JSONObject errorJson = new JSONObject();
				errorJson.put("code", "Share_Data");
				errorJson.put("description", "InteropServices.shareData() : " + e.getMessage());
				callbackContext.error(errorJson);
			}
		} else {
			JSONObject errorJson = new JSONObject();
			errorJson.put("code", "Share_Data");
			errorJson.put("description", "InteropServices.shareData() : share intent could not be built");
			callbackContext.error(errorJson);
		}
	}

	// Escapes a value for use inside a single-quoted JavaScript string literal.
	private static String escapeJsString(String value) {
		// Backslashes are doubled first so the backslashes added for quotes and line breaks are
		// not doubled again; e.g. it's becomes it\'s.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
			throws JSONException {

		// Returning true means the action was taken on. An unknown action falls through to the
		// final return false, which tells Cordova the action was not handled.
		if (action.equals("launchExternalApp")) {
			Log.d(logTag, "Received  action" + action);
			try {
				launchExternalApp(args.getJSONObject(0), callbackContext);
				return true;
			} catch (Exception ex) {
				JSONObject status = new JSONObject();
				status.put("code", "launchExternalApp_Failure");
				status.put("description", "InteropServices.launchExternalApp() : " + ex.getMessage());
				callbackContext.error(status);				
				Log.e(logTag, "Exception has been occured while calling InteropServices.launchExternalApp()", ex);
				return false;
			}
		} else if (action.equals("launchExternalAppForResult")) {
			try {
				JSONObject launchParams = args.getJSONObject(0);
				// Stored before launching so onActivityResult can find it when the other app
				// returns.
				this.pendingCallback = callbackContext;
				launchExternalAppForResult(launchParams, callbackContext);
				return true;
			} catch (Exception ex) {
				Log.e(logTag, "Exception has been occured while calling InteropServices.launchExternalAppForResult()", ex);
				return false;
			}
		} else if (action.equals("canLaunchExternalApp")) {
			try {
				// The callback always succeeds; the answer is carried as the string "true" or
				// "false".
				boolean canLaunch = canLaunch(args.getJSONObject(0), callbackContext);

				JSONObject status = new JSONObject();

				if (canLaunch) {
					status.put("status", "true");
				} else {
					status.put("status", "false");
				}
				callbackContext.success(status);

				return true;
			} catch (Exception ex) {
				Log.e(logTag, "Exception has been occured while calling canLaunchExternalApp", ex);
				return false;
			}
		} 
		else if (action.equals("shareData")) {
			try {

				shareData(args.getJSONObject(0), callbackContext);
				return true;
			} catch (Exception ex) {
				Log.e(logTag, "Exception has been occured while calling InteropServices.shareData()", ex);
				return false;
			}
		}
		else if (action.equals("getData")) {
			Log.d(logTag, "getData");
			getReceivedData(callbackContext);
			return true;
		}
		else if (action.equals("sendBroadcast")) {
			// The argument is read on the calling thread, the work is handed to the thread pool,
			// and true is returned at once; the callback is answered later from the background.
			final JSONObject broadcastJSONObj = args.getJSONObject(0);
			cordova.getThreadPool().execute(new Runnable() {
				public void run() {
					try {
						sendBroadcast2(broadcastJSONObj , callbackContext);
					}
					catch (Exception ex) {
    	                Log.e(logTag, "Send broadcast", ex);
    	            }
				}
	        });
		
			return true;
		}
		else if (action.equals("onBroadCastDataReceive")) {
			// Register a receiver for the given event action
			String eventName = args.getString(0);
			Log.d(logTag, "Received event action" + eventName);
			// A missing or empty name is reported as an error, after which this branch falls
			// through to the final return false.
			if (eventName == null || eventName.isEmpty()) {
				JSONObject status = new JSONObject();
				status.put("code", "onBroadCastDataReceive_failure");
				status.put("description", "InteropServices.onBroadCastDataReceive() : Error occured: provide event name");
				callbackContext.error(status);
			} else {
				IntentFilter filter = new IntentFilter(eventName);

				// Every call registers another receiver, even for the same event name. Each
				// received intent is serialized and passed to InteropServices.fireEvent on the
				// JavaScript side, with both arguments escaped for single-quoted literals.
				this.receiver  = new BroadcastReceiver() {
					public void onReceive(Context context, Intent intent) {

						if (intent != null) {
							
							Log.d(logTag, "Inside interopReceiver onBroadCastDataReceive: "	+ intent);
							
							JSONObject serializedIntent = InteropSerializer.intentToJson(intent);
							
							String jstr;
							if (serializedIntent != null) {
								jstr = String.format("InteropServices.fireEvent( '%s', '%s' );",	escapeJsString(eventName), escapeJsString(String.valueOf(serializedIntent)));
							} else {
								// When the intent cannot be serialized, the payload is an empty
								// string.
								jstr = String.format("InteropServices.fireEvent( '%s', '%s' );",	escapeJsString(eventName), "");
							}

							Log.d(logTag, "Method onBroadCastDataReceive: " + jstr);
							webView.sendJavascript(jstr);
						}
					}
				
				};
				
				// Registered on the application context, so onDestroy unregisters from that same
				// context.
				this.cordova.getActivity().getApplicationContext().registerReceiver(receiver, filter);
				this.receivers.add(receiver);
				return true;
			}
		}

		return false;

	}

	/**
	 * Request code 1 comes from launchExternalAppForResult and request code 2 from email sharing;
	 * other codes are ignored here.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (requestCode == 1) {
			// A cancelled activity is also delivered as a success carrying the serialized result
			// intent; any other result code becomes an error with the code included.
			if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
				Log.d(logTag, "On Activity Result> resultCode code" + resultCode);
				JSONObject serializedIntent = InteropSerializer.intentToJson(intent);
				Log.d(logTag, "On Activity Result> serialized json" + serializedIntent);

				
				PluginResult result = new PluginResult(PluginResult.Status.OK, serializedIntent);
				result.setKeepCallback(true);

				if (pendingCallback != null) {
					pendingCallback.sendPluginResult(result);
				}
				
			} else {
				try {
					JSONObject status = new JSONObject();
					status.put("code", "onActivityResult");
					status.put("description", "Activity failed (" + resultCode + ").");

					if (pendingCallback != null) {
						pendingCallback.error(status);
					}
				} catch (JSONException e) {
					// obviously can't JSONify error...
				}
			}
		} else if (requestCode == 2) {
			Log.d(logTag, "On Activity Result> resultCode code" + resultCode);
			deleteTempFolder();
		}
	}
	
	/**
	 * If unregistering throws, the loop stops and the list is left uncleared; the error is only
	 * logged.
	 */
	@Override
	public void onDestroy() {
		try {
			for (BroadcastReceiver registered : this.receivers) {
				this.cordova.getActivity().getApplicationContext().unregisterReceiver(registered);
			}
			this.receivers.clear();
		} catch (Exception e) {
			Log.e(logTag, "Error unregistering receiver: " + e.getMessage(), e);
		}
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent on the activity so a later getData publishes it instead of the
		// launch intent.
		this.cordova.getActivity().setIntent(intent);
	}
}
