/*
 * Converts between JSON request data and Android Intent extras in both directions. parseExtras
 * turns an array of name/value/type objects into a Bundle. deserializeStream writes the entry
 * types parseExtras ignores (uri, uriList, HashMap, MailStream), plus an optional email address,
 * straight onto an Intent. IntentBuilder calls both on the same extras array and then puts the
 * Bundle on the intent, so a name used by both ends with the Bundle's value. intentToJson goes the
 * other way, through bundleToJson and wrapValue, and the to* helpers convert one JSON array
 * element by element, keeping order and length.
 */
package com.wellenia.mobility.sdk.plugin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.StrictMode;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InteropSerializer {

	static {
		new HashSet<String>(
				Arrays.asList(
						Intent.ACTION_SEND,
						Intent.ACTION_SEND_MULTIPLE));
	}
	
	// Parse a JSON encoded value of extras into a Bundle
	public static Bundle parseExtras(JSONArray extras) throws JSONException {
		JSONObject extra;

		/* Save all extras in a bundle for later use */
		Bundle extrasBundle = new Bundle();

		/* Loop through the extras and store each one into the bundle */
		for (int i = 0; i < extras.length(); i++) {

			/* Get an extra out of the JSON array */
			extra = extras.getJSONObject(i);

			// Entries lacking name or value are skipped without a log, and a type matching no
			// branch below (such as uri or MailStream) is skipped too, so the Bundle can hold
			// fewer keys than the array has entries.
			if (extra.has("name") && extra.has("value")) {

				/* Obtain the extra name for later use */
				String extraName = extra.getString("name");

				// Type names match case-insensitively, so "int", "Int" and "INT" pick the same
				// branch.
				if (extra.has("type")) {

					/* Get the extra value type */
					String extraType = extra.getString("type");
					
					if (extraType.equalsIgnoreCase("Int")) {							
						Log.d("InteropSerializer", "InteropSerializer integer value");
						// A failing getInt, e.g. for "abc", throws JSONException out of
						// parseExtras; buildExtras wraps it and buildIntent then returns null,
						// unlike the branches with their own try, which drop only that extra.
						extrasBundle.putInt(extraName, extra.getInt("value"));
					}else if (extraType.equalsIgnoreCase("String")) {
						extrasBundle.putString(extraName, extra.getString("value"));
					}else if (extraType.equalsIgnoreCase("Byte")) {
						// The cast keeps the low 8 bits: 300 becomes 44 and 255 becomes -1.
						extrasBundle.putByte(extraName, (byte) extra.getInt("value"));
					}else if (extraType.equalsIgnoreCase("ByteArray")) {
						try {
							extrasBundle.putByteArray(extraName, toByteArray(extra.getJSONArray("value")));
						} catch (Exception e) {
							Log.e("InteropSerializer ","Error converting to byte for extra: " + extraName);
							e.printStackTrace();
						}
					}else if (extraType.equalsIgnoreCase("Short")) {
						try {
							// Same narrowing to 16 bits: 70000 becomes 4464; a non-numeric value
							// is logged and the extra left out.
							extrasBundle.putShort(extraName, (short) extra.getInt("value"));
						} catch (Exception e) {
							Log.e("InteropSerializer ","Error converting to short for extra: "+ extraName);
							e.printStackTrace();
						}
					}else if (extraType.equalsIgnoreCase("ShortArray")) {
						extrasBundle.putShortArray(extraName, toShortArray(extra.getJSONArray("value")));
					}else if (extraType.equalsIgnoreCase("IntArray")) {
						extrasBundle.putIntArray(extraName, toIntArray(extra.getJSONArray("value")));
					}else if(extraType.equalsIgnoreCase("IntArrayList")){
						extrasBundle.putIntegerArrayList(extraName, toIntegerArrayList(extra.getJSONArray("value")));							
					}else if (extraType.equalsIgnoreCase("Long")) {
						extrasBundle.putLong(extraName, extra.getLong("value"));
					}else if (extraType.equalsIgnoreCase("LongArray")) {
						extrasBundle.putLongArray(extraName, toLongArray(extra.getJSONArray("value")));
					}else if (extraType.equalsIgnoreCase("Float")) {
						try {
							// The value is read as text and parsed, so both 1.5 and "1.5" give
							// 1.5f; a NumberFormatException drops only this extra.
							extrasBundle.putFloat(extraName, Float.parseFloat(extra.getString("value")));
						} catch (Exception e) {
							Log.e("InteropSerializer ","Error parsing float for extra: "+ extraName);
							e.printStackTrace();
						}
					}else if (extraType.equalsIgnoreCase("FloatArray")) {
						try {
							extrasBundle.putFloatArray(extraName, toFloatArray(extra.getJSONArray("value")));
						} catch (Exception e) {
							Log.e("InteropSerializer ","Error parsing float for extra: "+ extraName);
							e.printStackTrace();
						}
					}else if (extraType.equalsIgnoreCase("Double")) {
						extrasBundle.putDouble(extraName, extra.getDouble("value"));
					}else if (extraType.equalsIgnoreCase("DoubleArray")) {
						extrasBundle.putDoubleArray(extraName, toDoubleArray(extra.getJSONArray("value")));
					}else if (extraType.equalsIgnoreCase("Boolean")) {
						extrasBundle.putBoolean(extraName, extra.getBoolean("value"));
					}else if (extraType.equalsIgnoreCase("BooleanArray")) {
						extrasBundle.putBooleanArray(extraName, toBooleanArray(extra.getJSONArray("value")));
					}else if (extraType.equalsIgnoreCase("StringArray")) {
						extrasBundle.putStringArray(extraName, toStringArray(extra.getJSONArray("value")));
					}else if (extraType.equalsIgnoreCase("StringArrayList")) {
						extrasBundle.putStringArrayList(extraName, toStringArrayList(extra.getJSONArray("value")));
					}else if (extraType.equalsIgnoreCase("Char")) {							
						// Only the first character is kept, e.g. "yes" stores 'y'; an empty string
						// stores '\0'.
						extrasBundle.putChar(extraName, InteropSerializer.toChar(extra.getString("value")));
					}else if (extraType.equalsIgnoreCase("CharArray")) {							
						extrasBundle.putCharArray(extraName, InteropSerializer.toCharArray(extra.getString("value")));
					}else if (extraType.equalsIgnoreCase("CharSequence")) {							
						extrasBundle.putCharSequence(extraName, extra.getString("value"));
					}else if (extraType.equalsIgnoreCase("CharSequenceArray")) {							
						extrasBundle.putCharSequenceArray(extraName, toCharSequenceArray(extra.getJSONArray("value")));
					}else if (extraType.equalsIgnoreCase("CharSequenceArrayList")) {							
						extrasBundle.putCharSequenceArrayList(extraName, toCharSequenceArrayList(extra.getJSONArray("value")));
					}else if (extraType.equalsIgnoreCase("Parcelable")) {
						try {							
							// A single Parcelable is read as a file path and stored as a file URI,
							// while ParcelableArray and ParcelableArrayList strings go through
							// Uri.parse and must already be URIs.
							File file = new File(extra.getString("value"));
							extrasBundle.putParcelable(extraName, Uri.fromFile(file));
						} catch (Exception e) {
							Log.e("InteropSerializer ","Error put Parcelable: "+ extraName);
							e.printStackTrace();
						}
					}else if (extraType.equalsIgnoreCase("ParcelableArray")) {
						try {							
							extrasBundle.putParcelableArray(extraName, toParcelableArray(extra.getJSONArray("value")));
						} catch (Exception e) {
							Log.e("InteropSerializer ","Error put Parcelable: "+ extraName);
							e.printStackTrace();
						}
					}else if (extraType.equalsIgnoreCase("ParcelableArrayList")) {
						try {							
							extrasBundle.putParcelableArrayList(extraName, toParcelableArrayList(extra.getJSONArray("value")));
						} catch (Exception e) {
							Log.e("InteropSerializer ","Error put Parcelable array list: "+ extraName);
							e.printStackTrace();
						}
					}						
				} else {
					/* Extras without a type are stored as strings */
					extrasBundle.putString(extraName, extra.getString("value"));
				}
			}
		}
		
		/* Return the bundle containing all extra values */
		return extrasBundle;
	}

	public static void deserializeStream(JSONObject json, Intent intent) throws JSONException {
		// Needs an "extras" array in json; without it getJSONArray throws and the JSONException
		// reaches the caller. Other exceptions are only logged, leaving whatever was already set
		// on the intent.
		try {				
				ArrayList<String> addrLst = new ArrayList<String>();
				// The one "email" string becomes a one-element String[], the form
				// Intent.EXTRA_EMAIL takes.
				if (json.has("email")){
					addrLst.add(json.getString("email"));
					intent.putExtra(Intent.EXTRA_EMAIL, addrLst.toArray(new String[addrLst.size()]));
				}
				JSONArray extrasArr = json.getJSONArray("extras");
				for(int i = 0; i < extrasArr.length(); i++){
					JSONObject extObj = extrasArr.getJSONObject(i);
					// Entries lacking any of name, value or type, or with another type, are left
					// to parseExtras.
					if(extObj.has("name") && extObj.has("value") && extObj.has("type")){
						String type =  extObj.getString("type");
						if( type.equalsIgnoreCase("uri")){
							ArrayList<Uri> imageList = new ArrayList<Uri>();
							String filepath = extObj.getString("value");
							imageList.add(Uri.fromFile(new File(filepath)));
							intent.putExtra(extObj.getString("name"), imageList);							
						}else if( type.equalsIgnoreCase("uriList")){
							// Unlike the uri case, each string goes through Uri.parse, so elements
							// must already be URI strings.
							intent.putExtra(extObj.getString("name"), toParcelableArray(extObj.getJSONArray("value")));							
						}else if( type.equalsIgnoreCase("HashMap")){
							HashMap<String, String> mymap = new HashMap<String, String>();							
							 // The value is JSON text of an object; each member is stored as its
							 // string form, e.g. {"a":1,"b":{"c":2}} gives a -> "1" and b ->
							 // "{"c":2}".
							 JSONObject jObject = new JSONObject(extObj.getString("value"));
							    Iterator<?> keys = jObject.keys();
							    while( keys.hasNext() ){
							        String key = (String)keys.next();
							        mymap.put(key, jObject.get(key).toString());
							        
							    }
							 intent.putExtra(extObj.getString("name"), mymap);							
						}else if( type.equalsIgnoreCase("MailStream")){
							 intent.setType("vnd.android.cursor.item/email");
							 intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							 try{
								 	String mailExtras = extObj.getString("value");
									JSONArray attArray = new JSONArray(mailExtras);
									// Installs a process-wide VM policy built with no detections;
									// it stays in force after this call, for the whole app.
									StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
									StrictMode.setVmPolicy(builder.build());
									int length = attArray.length();
									// Attachments go to a tempdir folder under the public DCIM
									// directory; if it can't be made, FileOutputStream fails and
									// the catch below turns that into a JSONException.
									String dir=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
									File fdir = new File(dir+"/tempdir");
									FileOutputStream fos = null;
									ArrayList<Uri> imageList = new ArrayList<Uri>();
									fdir.mkdir();
									for (int j=0;j<length;j++) {
											JSONObject obj = attArray.getJSONObject(j);
								    		// Each attachment needs attachmentName and
								    		// attachmentData; a missing key ends the loop through
								    		// the catch.
								    		String fileName = obj.getString("attachmentName");
								    		String dataref = obj.getString("attachmentData");
								    		
								    		/* Keep only the last path segment so the file stays inside tempdir */
								    		File file = new File(dir+"/tempdir/"+new File(fileName).getName());
								    		
								    		// A repeated name in one request leaves only the last
								    		// content on disk but adds a URI for each occurrence.
								    		if(file.exists())
								    		{
								    			file.delete();
								    		}
											fos = new FileOutputStream(file);
											BufferedOutputStream bos = new BufferedOutputStream(fos);
											try {
												// The string's bytes in the platform default charset
												// are written as they are, with no other decoding.
												byte[] data = dataref.getBytes();
												bos.write(data);
												bos.flush();
											} finally {
												// Closing the buffered stream also closes fos, and
												// runs even when the write fails.
												bos.close();
											}
											imageList.add(Uri.fromFile(file));		
											// The same list is put again after each file, so after
											// the loop the extra lists every file written; files
											// from before a failure stay on disk.
											intent.putExtra(extObj.getString("name"), imageList);		
										
							 		}
							}catch(Exception e){
								Log.e("InteropSerializer ", "Mail Attachment Failed: "+e.getMessage());
								e.printStackTrace();
								// I/O and other failures become JSONException so the outer handler
								// passes them on instead of swallowing them.
								throw new JSONException("Mail Attachment Failed: "+e.getMessage());
								
							}
							}					
					}	
				}		
		
		} catch (final JSONException e) {
			// These reach IntentBuilder, which catches them and returns a null intent.
			throw e;
		} catch (final Exception e) {
			Log.e("InteropSerializer ","deserializeStream: " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	private static Object wrapValue(Object o) throws JSONException {

	    // JSONObject.wrap returns null for objects it does not recognise; those fall back to their
	    // toString() text.
	    Object wrapped = JSONObject.wrap(o);
	    boolean cNul = (o == null);
	    boolean cWrp = (wrapped != null);

	    if (!cNul && !cWrp) {
	        // o = OBJ && wrp = NULL
	        return o.toString();
	    }
	    else {
	        // o = OBJ && wrp = OBJ
	        // o = NULL
	        return wrapped;
	    }
	}
	
	public static JSONObject intentToJson(Intent intent) {
		JSONObject result = null;
		// Never returns null: a null intent gives an empty object, and a JSONException partway
		// keeps the keys put so far. Getters returning null leave their key out, since put with a
		// null value removes the key.
		try {
			result = new JSONObject();
			if (intent != null) {
				result.put("action", intent.getAction());
				result.put("component", intent.getComponent());
				result.put("package", intent.getPackage());
				result.put("categories", intent.getCategories());
				result.put("flags", intent.getFlags());
				result.put("data", intent.getData());
				result.put("type", intent.getType());
				// A failure inside bundleToJson arrives as RuntimeException, which the catch below
				// does not stop.
				result.put("extras", bundleToJson(intent.getExtras()));
			}
		} catch (JSONException ignored) {
		}
		return result;
	}
	
	private static JSONObject bundleToJson(Bundle extras) throws JSONException {
		JSONObject result = new JSONObject();
		if (extras != null) {
			// The first key that can't be stored aborts the whole conversion rather than being
			// skipped.
			for (String key:extras.keySet()) {
				Object value = extras.get(key);
				try {
					result.put(key, wrapValue(value));
				} catch (Exception ex) {
					Log.e("InteropSerializer", "Can't serialize key " + key, ex);
					throw new RuntimeException("Can't serialize bundle for key = " + key, ex);					
				}
			}
		}
		Log.i("InteropSerializer", "json -> " + result.toString());
		return result;
	}
	
	public static boolean[] toBooleanArray(JSONArray values) throws JSONException {
		final int LEN = values.length();
		boolean[] output = new boolean[LEN];
		for (int i = 0; i < LEN; i++) {
			output[i] = values.getBoolean(i);
		}
	
		return output;
	}
	
	public static byte[] toByteArray(JSONArray values) throws JSONException {
		final int LEN = values.length();
		byte[] output = new byte[LEN];
		for (int i = 0; i < LEN; i++) {
			// Values outside -128..127 wrap, e.g. 200 becomes -56.
			output[i] = (byte) values.getInt(i);
		}
		
		return output;
	}
	
	public static char toChar(String value) {
		if (value == null || value.isEmpty()) {
			return '\0';
		}
		
		return value.charAt(0);
	}
	
	public static char[] toCharArray(String value) {
		// null gives an empty array rather than null.
		if (value == null) {
			return new char[0];
		}
		
		return value.toCharArray();
	}
	
	public static CharSequence[] toCharSequenceArray(JSONArray values)
			throws JSONException {
		// Strings are CharSequences, so the String[] is returned as is.
		return toStringArray(values);
	}
	
	public static ArrayList<CharSequence> toCharSequenceArrayList(JSONArray values)
			throws JSONException {
		
		CharSequence[] charSeqArr = toCharSequenceArray(values);
		ArrayList<CharSequence> charSeqLst = new ArrayList<CharSequence>();
		
		for (int i = 0; i < charSeqArr.length; i++) {
			charSeqLst.add(charSeqArr[i]);
		}
		
		return charSeqLst;
	}
	
	public static double[] toDoubleArray(JSONArray values) throws JSONException {
		final int LEN = values.length();
		double[] output = new double[LEN];
		for (int i = 0; i < LEN; i++) {
			output[i] = values.getDouble(i);
		}
	
		return output;
	}

	public static float[] toFloatArray(JSONArray values) throws JSONException,
			NumberFormatException {

		final int LEN = values.length();
		float[] output = new float[LEN];
		for (int i = 0; i < LEN; i++) {
			// Each element is read as text and parsed; one bad element throws
			// NumberFormatException for the whole array.
			output[i] = Float.parseFloat(values.getString(i));
		}

		return output;
	}

	public static int[] toIntArray(JSONArray values) throws JSONException {

		final int LEN = values.length();
		int[] output = new int[LEN];
		for (int i = 0; i < LEN; i++) {
			output[i] = values.getInt(i);
		}

		return output;
	}
	
	public static ArrayList<Integer> toIntegerArrayList(JSONArray values) throws JSONException {

		int[] intArr = toIntArray(values);
		ArrayList<Integer> intLst = new ArrayList<Integer>();
		
		for (int i = 0; i < intArr.length; i++) {
			intLst.add(intArr[i]);
		}
	
		return intLst;
	}

	public static long[] toLongArray(JSONArray values) throws JSONException {

		final int LEN = values.length();
		long[] output = new long[LEN];
		for (int i = 0; i < LEN; i++) {
			output[i] = values.getLong(i);
		}

		return output;
	}
	
	private static Parcelable parseUri(String filepath) {

		try {
			Log.d("To parcelable Image ", filepath);
			// Any exception from Uri.parse yields null, which toParcelableArrayList still adds, so
			// the list length always equals the input length.
			return Uri.parse(filepath);
		} catch (Exception e) {
			Log.e("To parcelable Image ", "Error parsing uri: " + e.getMessage());
			return null;
		}
	}
	
	public static Parcelable[] toParcelableArray(JSONArray values)
			throws Exception, NullPointerException, JSONException {

		ArrayList<? extends Parcelable> parcelableLst = toParcelableArrayList(values);

		return (Parcelable[]) parcelableLst.toArray(new Parcelable[parcelableLst.size()]);
	}
	
	public static ArrayList<? extends Parcelable> toParcelableArrayList(
			JSONArray values) throws Exception, NullPointerException,
			JSONException {
		
		final int LEN = values.length();
		ArrayList<Parcelable> output = new ArrayList<Parcelable>();
		for (int i = 0; i < LEN; i++) {
			Parcelable parcelable = parseUri(values.getString(i));
			output.add(parcelable);
		}

		return output;
	}

	public static short[] toShortArray(JSONArray values) throws JSONException {

		final int LEN = values.length();
		short[] output = new short[LEN];
		for (int i = 0; i < LEN; i++) {
			// Values outside -32768..32767 wrap, e.g. 40000 becomes -25536.
			output[i] = (short) values.getInt(i);
		}

		return output;
	}

	
	public static String[] toStringArray(JSONArray values) throws JSONException {
		
		final int LEN = values.length();
		String[] output = new String[LEN];
		for (int i = 0; i < LEN; i++) {			
			// getString also returns numbers and booleans as their text, e.g. 5 becomes "5".
			output[i] = (String) values.getString(i);
		}
		
	    return output;
	}
	
	public static ArrayList<String> toStringArrayList(JSONArray values) throws JSONException {

		String[] strArr = toStringArray(values);
		ArrayList<String> strLst = new ArrayList<String>();

		for (int i = 0; i < strArr.length; i++) {
			strLst.add(strArr[i]);
		}

		return strLst;
	}
}
