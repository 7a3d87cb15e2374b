package com.wellenia.mobility.sdk.plugin;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntentBuilder {
	private final String tag = IntentBuilder.class.getSimpleName();	
	
	private Intent createShareIntent(JSONObject jsonParams) throws JSONException {		
		Intent intent = null;
		
		try{			
			intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		}catch(Exception e){
			Log.e(tag, "Exception has been occured while calling IntentBuilder.createShareIntent()",e);
		}

		return intent;
	}
	
	private Intent createIntent(JSONObject jsonParams) throws JSONException {
		Intent intent = null;
		
		try {
			/* Get the most appropriate intent for the request */
			if (jsonParams.has("intent")) {
				intent = new Intent(jsonParams.getString("intent"));
			} else {
				intent = new Intent();
			}
		} catch (Exception e) {
			Log.e(tag, "Exception has been occured while calling IntentBuilder.createIntent()",e);
		}

		return intent;
	}
		
	public Bundle buildExtras(JSONObject jsonParams) throws JSONException {
		
		Bundle extras = null;
		
		try{
			if (jsonParams.has("extras")) {
				Log.d("InteropBuilder", "buildExtras : has extras");
				extras = InteropSerializer.parseExtras(jsonParams.getJSONArray("extras"));
			}
		}catch(Exception e){
			Log.e(tag, "Exception has been occured while calling IntentBuilder.buildExtras()",e);
			JSONException failure = new JSONException("Unable to build extras");
			failure.initCause(e);
			throw failure;
		}
		
		return extras;
	}
	
	public Intent buildIntent(JSONObject jsonParams, PackageManager packageManager) throws JSONException {

		Intent intent = null;
		
		try{
			
			Log.d("IntentBuilder ", "Inside buildIntent jsonParams received are :"+ jsonParams);
			
			/* Stores all extras returned by a request */
			Bundle extras = null;
	
			/* Get all intent related extras sent with the request */
			if (jsonParams.has("extras")) {
				extras = buildExtras(jsonParams);
			} else {
				/* Some actions do no have extras */
				extras = new Bundle();
			}
			
			/* Get the appropriate launch intent for the package */
			if (jsonParams.has("package") && !jsonParams.has("component")){
				intent = packageManager.getLaunchIntentForPackage(jsonParams.getString("package"));
			}else{
				/*Get the appropriate intent */
				intent = createIntent(jsonParams);
			}
			
			/* Set the attributes for Email and MMS */
			if (intent != null) {
				if (jsonParams.has("extras")) {					
					InteropSerializer.deserializeStream(jsonParams, intent);
				}
			}
	
			Log.d("IntentBuilder ", "Inside buildIntent" + jsonParams);
			
			/* Set the data URI */
			if (jsonParams.has("uri") && jsonParams.has("dataType")) {
				String uri = jsonParams.getString("uri");
				String dataType = jsonParams.getString("dataType");			
				intent.setDataAndType(Uri.parse(uri), dataType);				
			} else if (jsonParams.has("uri") && !jsonParams.has("dataType")) {
				intent.setData(Uri.parse(jsonParams.getString("uri")));
			}
			
			if(jsonParams.has("component") && jsonParams.has("package") && !jsonParams.has("subpackage")){
				String component = jsonParams.getString("component");
				String componentPackage = jsonParams.getString("package");
				intent.setComponent(new ComponentName(componentPackage, componentPackage + "." + component));
			}else if(jsonParams.has("component") && jsonParams.has("package") && jsonParams.has("subpackage")){
				String component = jsonParams.getString("component");
				String componentPackage = jsonParams.getString("package");
				String subpackage = jsonParams.getString("subpackage");						
				intent.setComponent(new ComponentName(componentPackage, subpackage + "." + component));
			}else if(!jsonParams.has("package") && jsonParams.has("component")){
				intent.setAction(jsonParams.getString("component"));				
			}
	
			/* Set the intent action */
			if (jsonParams.has("action")) {
				intent.setAction(jsonParams.getString("action"));
			}
	
			/* Set the mime type */
			if (jsonParams.has("type")) {
				intent.setType(jsonParams.getString("type"));
			}
	
			/* Set the flags */
			if (jsonParams.has("flags")) {				
				JSONArray flags = jsonParams.getJSONArray("flags");	
				for (int i = 0; i < flags.length(); i++) {
					intent.addFlags(Integer.parseInt(flags.getString(i)));	
				}
			}
	
			/* Set the categories */
			if (jsonParams.has("categories")) {
				JSONArray categories = jsonParams.getJSONArray("categories");
				for (int i = 0; i < categories.length(); i++) {
					intent.addCategory(categories.getString(i));
				}
			}
			/* Store all the extras */
			intent.putExtras(extras);
		}catch(Exception e){
			Log.e(tag, "Exception has been occured while calling IntentBuilder.buildIntent()",e);
			intent = null;
		}
		
		/* Return the intent object */
		return intent;
	}
	
	public Intent buildShareIntent(JSONObject jsonParams) throws JSONException { 	
		Intent intent = null;
		
		try{
			/* Stores all extras returned by a request */
			Bundle extras = null;		
	
			/* Get all intent related extras sent with the request */
			if (jsonParams.has("extras")) {
				extras = buildExtras(jsonParams);
			} else {
				/* Some actions do no have extras */
				extras = new Bundle();
			}
			
			/*Get the appropriate intent */
			intent = createShareIntent(jsonParams);
			
			/* Set the attributes for Email and MMS */
			if (intent != null) {
				if (jsonParams.has("extras")) {					
					InteropSerializer.deserializeStream(jsonParams, intent);
				}
			}

			/* Set the mime type */
			intent.setType("*/*");
			/* Store all the extras */
			intent.putExtras(extras);
		}catch(Exception e){
			Log.e(tag, "Exception has been occured while calling IntentBuilder.buildShareIntent()",e);
			intent = null;
		}
		
		/* Return the intent object */
		return intent;
	}
}
