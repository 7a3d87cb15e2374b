package com.welvibex.lanrotec.ui.utils;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.welvibex.communication.bean.AppState;
import com.welvibex.lanrotec.ui.utils.helper.DigitalModuleHelper;
import com.welvibex.ui.utils.DigitalModuleManager;
import com.welvibex.ui.utils.dialog.ButtonDialogFragment;

import app.res.StringRes;

import asset.crypto.AssetBuilder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Miscellaneous application utility methods.
 */
public class OneAppUtils {

    /**
     * The Constant TAG. for logging purpose
     */
    public static final String TAG = "OneAppUtil";

    /**
     * Returns true only when a Bluetooth adapter exists, BLE is supported, and Bluetooth is on or
     * the session is in demo mode. Every false result comes with a toast or dialog for the user.
     */
    public static boolean ensureBluetoothEnabled(final Activity activity, final boolean finish) {
        AppState session = AppState.getInstance();

        // getAdapter() returns null on devices without Bluetooth, which the next check relies on.
        BluetoothAdapter bluetoothAdapter = ((BluetoothManager) activity
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();

        // Is Bluetooth supported on this device?
        if (bluetoothAdapter == null) {
            ButtonDialogFragment df = ButtonDialogFragment.createWithYesButton(
                    activity.getString(StringRes.ok_btn),
                    activity.getString(StringRes.popup_error_title),
                    activity.getString(StringRes.bluetooth_not_available), null);

            df.setListener(new ButtonDialogFragment.ButtonDialogListener() {
                @Override
                public void onYes(ButtonDialogFragment dialogFragment) {
                    dialogFragment.dismiss();
                }

                @Override
                public void onNo(ButtonDialogFragment dialogFragment) {
                    // Empty
                }
            });

            // show the dialog fragment
            df.show(activity.getFragmentManager(), ""); // $NON-NLS-1$

            // This path returns false without finishing the activity, even when finish is true.
            return false;
        }

        // Is Bluetooth LE support on this device?
        if (!activity.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(activity, StringRes.dialog_ble_not_supported_content,
                    Toast.LENGTH_SHORT).show();

            // The finish flag is honored only here, for missing BLE support.
            if (finish) {
                activity.finish();
            }
            return false;
        }

        // In demo mode a disabled adapter is accepted, so no enable prompt is shown.
        if (!bluetoothAdapter.isEnabled() && !session.isDemoMode()) {
            ButtonDialogFragment df = ButtonDialogFragment.createWithNoAndYes(
                    activity.getString(StringRes.dialog_button_cancel),
                    activity.getString(StringRes.ok_btn),
                    activity.getString(StringRes.bluetooth_request_title),
                    activity.getString(StringRes.bluetooth_request_msg), 2);

            df.setListener(new ButtonDialogFragment.ButtonDialogListener() {
                @Override
                public void onYes(ButtonDialogFragment dialogFragment) {
                    dialogFragment.dismiss();
                    activity.startActivity(new Intent(
                            Settings.ACTION_BLUETOOTH_SETTINGS));
                }

                @Override
                public void onNo(ButtonDialogFragment dialogFragment) {
                    dialogFragment.dismiss();
                }
            });

            // Show the dialog fragment
            df.show(activity.getFragmentManager(), ""); // $NON-NLS-1$

            // The dialog does not block. False is returned before the user answers, so callers
            // must check again after the user comes back from settings to get true.
            return false;
        }

        return true;
    }

    /**
     * Same contract as ensureBluetoothEnabled, applied to the GPS feature and the GPS provider.
     */
    public static boolean ensureGpsEnabled(final Activity activity, final boolean finish) {
        AppState session = AppState.getInstance();

        // Is GPS supported on this device?
        if (!activity.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_LOCATION_GPS)) {
            Toast.makeText(activity, StringRes.dialog_gps_not_supported_content,
                    Toast.LENGTH_SHORT).show();

            if (finish) {
                activity.finish();
            }
            return false;
        }

        // is GPS enabled on the phone
        LocationManager locationManager = (LocationManager) activity
                .getSystemService(Context.LOCATION_SERVICE);

        // In demo mode a disabled GPS provider is accepted.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !session.isDemoMode()) {

            ButtonDialogFragment df = ButtonDialogFragment.createWithNoAndYes(
                    activity.getString(StringRes.dialog_button_cancel),
                    activity.getString(StringRes.ok_btn),
                    activity.getString(StringRes.gps_request_title),
                    activity.getString(StringRes.gps_request_msg), 2);

            df.setListener(new ButtonDialogFragment.ButtonDialogListener() {
                @Override
                public void onYes(ButtonDialogFragment dialogFragment) {
                    dialogFragment.dismiss();
                    activity.startActivity(new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }

                @Override
                public void onNo(ButtonDialogFragment dialogFragment) {
                    // Cancel here always finishes the activity, whatever the finish flag says. The
                    // Bluetooth dialog's cancel only dismisses.
                    activity.finish();
                }
            });

            // Show the dialog fragment
            df.show(activity.getFragmentManager(), ""); // $NON-NLS-1$

            return false;
        }

        return true;
    }

    /**
     * Format a float number according to a unique format, to prevent the awkward display of
     * hundreds of digits,
     *
     * @param number The number to format.
     * @return The formated number as string representation.
     */
    public static String formatNumber(float number) {
        // floor equals ceil only for whole values, e.g. 3.0 gives "3" and 2.34 gives "2.3". NaN
        // casts to 0 on both sides, so it prints "0". The decimal separator follows the default
        // locale.
        long floor = (long) Math.floor(number);
        long ceil = (long) Math.ceil(number);
        // A width of 1 never pads, so this is plain integer output.
        return floor == ceil ? String.format(Locale.getDefault(), "%1d", (long) number) : String //$NON-NLS-1$
                .format(Locale.getDefault(), "%.1f", number); //$NON-NLS-1$
    }

    /**
     * Formats the utc millis time.
     *
     * @param utcMillis the time in milliseconds since the standard base time known as
     *                  "the epoch", namely January 1, 1970, 00:00:00 GMT.
     * @param format    the format
     * @return the formatted date
     */
    public static String formatDateMillis(long utcMillis, String format) {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe. Both
        // it and Calendar use the default time zone, so the output is local time, not UTC. An
        // invalid pattern throws IllegalArgumentException.
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(utcMillis);
        return formatter.format(calendar.getTime());
    }

    /**
     * Gets default user friendly date time format.
     *
     * @return the date time format instance
     */
    public static DateFormat getDateTimeFormat() {
        // Short date plus short time in the default locale; a new instance is returned on each
        // call.
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT,
                Locale.getDefault());
    }

    /**
     * Localize PDM variable labels.
     *
     * @param label   The variable label.
     * @param context The context.
     * @return The localized label.
     */
    public static String localizeLabel(String label, Context context) {
        // 0 is never a valid resource id, so it marks "no match". A null label throws
        // NullPointerException in the switch.
        int resource = 0;

        switch (label) {
            case "V1":
                resource = StringRes.v1;
                break;
            case "V2":
                resource = StringRes.v2;
                break;
            case "V3":
                resource = StringRes.v3;
                break;
            case "V12":
                resource = StringRes.rms_phase_to_phase_v12;
                break;
            case "V23":
                resource = StringRes.rms_phase_to_phase_v23;
                break;
            case "V31":
                resource = StringRes.rms_phase_to_phase_v31;
                break;
            case "V1N":
                resource = StringRes.v1n;
                break;
            case "V2N":
                resource = StringRes.v2n;
                break;
            case "V3N":
                resource = StringRes.v3n;
                break;
            case "I1":
                resource = StringRes.i1;
                break;
            case "I2":
                resource = StringRes.i2;
                break;
            case "I3":
                resource = StringRes.i3;
                break;
        }

        // Matching is case-sensitive. Unknown labels are returned unchanged.
        if (resource != 0) {
            return context.getString(resource);
        }

        return label;
    }

    /**
     * Gets the boolean value in shared preference.
     *
     * @param context      The context.
     * @param key          The parameter key.
     * @param defaultValue The default value.
     * @return The value or the default if not found.
     */
    public static boolean getBooleanPref(Context context, String key,
                                         boolean defaultValue) {
        // All preference getters and setters share this file name. Renaming it in one place would
        // split reads from writes. A key stored with another type makes the getter throw
        // ClassCastException.
        SharedPreferences preferences = context.getSharedPreferences(
                "gambit_preference", Context.MODE_PRIVATE);

        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * Gets the int value in shared preference.
     *
     * @param context      The context.
     * @param key          The parameter key.
     * @param defaultValue The default value.
     * @return The value or the default if not found.
     */
    public static int getIntPref(Context context, String key, int defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(
                "gambit_preference", Context.MODE_PRIVATE);

        return preferences.getInt(key, defaultValue);
    }

    /**
     * Gets the long value in shared preference.
     *
     * @param context      The context.
     * @param key          The parameter key.
     * @param defaultValue The default value.
     * @return The value or the default if not found.
     */
    public static long getLongPref(Context context, String key, long defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(
                "gambit_preference", Context.MODE_PRIVATE);

        return preferences.getLong(key, defaultValue);
    }

    /**
     * Gets the string value in shared preference.
     *
     * @param context      The context.
     * @param key          The parameter key.
     * @param defaultValue The default value.
     * @return The value or the default if not found.
     */
    public static String getStringPref(Context context, String key, String defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(
                "gambit_preference", Context.MODE_PRIVATE);

        return preferences.getString(key, defaultValue);
    }

    /**
     * Formats the long timestamp into a date time string.
     *
     * @param context   the context
     * @param timestamp The time in utc milliseconds.
     * @return The formated date.
     */
    public static String formatDateTime(Context context, Long timestamp) {
        // Below API 22 the pattern is built by hand so that it follows the 12/24-hour setting.
        // From 22 on, the locale's short format is used.
        if (Build.VERSION.SDK_INT < 22) {
            boolean is24HourFormat = android.text.format.DateFormat.is24HourFormat(context);

            SimpleDateFormat formatter = new SimpleDateFormat(
                    "dd/MM/yyyy hh:mm a", Locale.getDefault()); //$NON-NLS-1$

            if (is24HourFormat) {
                formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()); //$NON-NLS-1$
            }

            // DateFormat.format(Object) accepts the Long as epoch milliseconds. A null timestamp
            // throws IllegalArgumentException.
            return formatter.format(timestamp);
        }

        return getDateTimeFormat().format(timestamp);
    }

    /**
     * Attempts to open an external browser to view a specific digital module URL.
     *
     * @param context  the context
     * @param moduleId the unique module identifier
     */
    public static void openModuleUrl(final Context context, DigitalModuleManager.DigitalModuleId moduleId) {
        // Open an external browser and navigate to the module page
        String url = DigitalModuleHelper.buildDigitalModuleUrl(moduleId);
        // If no URL can be built, nothing is launched and an error toast is shown.
        if (url != null) {
            Toast.makeText(context, context.getResources().getString(StringRes.loading), Toast.LENGTH_SHORT).show();
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            context.startActivity(i);
        } else {
            Log.e(TAG, "Module URL is null, aborting purchase request");
            if (null != context) {
                Toast.makeText(context, StringRes.insufficient_device_data, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Broadcasts the actual user location and constructed assets from context.
     *
     * @param context the context
     */
    public static void sendLocationAndAsset(Context context) {
        // In demo mode nothing is broadcast at all.
        if (!AppState.getInstance().isDemoMode()) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // With enabledOnly set to false, the provider returned may be disabled, so its last
            // known location may be null.
            String provider = locationManager.getBestProvider(new Criteria(), false);

            Double longitude = null;
            Double latitude = null;

			/* If one of the location permissions is granted, read current location */
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // Without either location permission, or without a last fix, both coordinates stay
                // null and the asset is built without a position.
                Location location = locationManager.getLastKnownLocation(provider);
                if (null != location) {

                    // Extract the latitude and longitude
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }
            }

			/* Send the generated asset */
            AssetBuilder.broadcastAsset(context, AssetBuilder.buildAsset(longitude, latitude, context), "ACTION_START_WITH_ACTION");
            // Sent after the asset broadcast, with a null asset, in this fixed order.
            AssetBuilder.broadcastAsset(context, null, "ACTION_SET_ASSET");
        }
    }

    /**
     * Returns the formatted URL only when both values are non-blank; they are inserted as given,
     * untrimmed. Otherwise the product_sheet string is returned.
     */
    public static String buildProductUrl(String reference, String serialNumber, Context ctx) {
        // Build a contextual product URL when both reference and serial number are known
        if (reference != null && !reference.trim().isEmpty() &&
                serialNumber != null && !serialNumber.trim().isEmpty()) {
            return String.format(Locale.getDefault(), "https://products.example/ref=%1$s/sn=%2$s", //$NON-NLS-1$
                    reference, serialNumber);
        } else {
            return ctx.getString(StringRes.product_sheet);
        }
    }

    /**
     * Set a boolean value in shared preference.
     *
     * @param context      The context.
     * @param key          The parameter key.
     * @param defaultValue The boolean value.
     */
    public static void setBooleanPref(Context context, String key, Boolean defaultValue) {
        // The parameter named defaultValue is the value stored. A null Boolean throws
        // NullPointerException when unboxed. apply() writes to disk asynchronously, but later
        // getters see the value at once.
        SharedPreferences preferences = context.getSharedPreferences("gambit_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, defaultValue);
        editor.apply();
    }

    /**
     * Set a int value in shared preference.
     *
     * @param context      The context.
     * @param key          The parameter key.
     * @param defaultValue The int value.
     */
    public static void setIntPref(Context context, String key, int defaultValue) {
        // Same file and write behavior as setBooleanPref.
        SharedPreferences preferences = context.getSharedPreferences("gambit_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, defaultValue);
        editor.apply();
    }

    /**
     * Set a long value in shared preference.
     *
     * @param context      The context.
     * @param key          The parameter key.
     * @param defaultValue The long value.
     */
    public static void setLongPref(Context context, String key, long defaultValue) {
        // Same file and write behavior as setBooleanPref.
        SharedPreferences preferences = context.getSharedPreferences("gambit_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, defaultValue);
        editor.apply();
    }

    /**
     * Set a string value in shared preference.
     *
     * @param context      The context.
     * @param key          The parameter key.
     * @param defaultValue The string value.
     */
    public static void setStringPref(Context context, String key, String defaultValue) {
        // Same file and write behavior as setBooleanPref; a null value removes the key.
        SharedPreferences preferences = context.getSharedPreferences("gambit_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, defaultValue);
        editor.apply();

    }
}
