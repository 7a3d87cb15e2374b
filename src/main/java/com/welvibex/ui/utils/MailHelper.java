/*
 * Builds and launches an e-mail share. It checks storage permission first, then assembles an HTML
 * body from breaker identity data in CommonCache, digital module status, and phone and connection
 * status. It adds optional attachments through FileProvider: a curve PNG, a CSV copy of the body,
 * or files given by path. Finally it opens a chooser limited to launchable apps that handle
 * message/rfc822. Static fields carry state between steps. The send methods set authority and
 * digitalModuleManager before buildMailBody reads them, and buildMailBody sets connection and the
 * on/off/yes/no texts before the status helpers read them.
 */
package com.welvibex.ui.utils;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import analytics.AnalyticsManager;
import app.bootstrap.StackManager;
import app.res.strings.StringIds;
import app.alarm2.TimeAndAlarmFormatter;

import com.welvibex.communication.bean.AppState;
import com.welvibex.communication.data.CommonCache;
import com.welvibex.pdm.cdc.tCdcBcr;
import com.welvibex.pdm.cdc.tCdcDpl;
import com.welvibex.pdm.cdc.tCdcEns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MailHelper {

    private static final String tag = MailHelper.class.getSimpleName();
    /**
     * Request code passed with the permission request, so the activity can recognise the matching
     * result in its callback.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_REPORT = 124;
    /**
     * Each field line written by appendField and buildSystemInfo ends with this.
     */
    private static final String CHANGE_LINE = "<br //>";
    private static final String LINE_BREAK = "<br>";
    private static final String COMMON_SEPARATOR = "<br>----------------------------------<br>";
    private static final String BOLD_OPEN = "<b>";
    private static final String BOLD_CLOSE = "</b>";
    private static final String FONT_COLOR_OPEN = "<font color=\"#4FA600\">";
    private static final String FONT_COLOR_CLOSE = "</font>";
    private static final String SEPARATOR = ": ";
    /**
     * Null until sendMail or sendMailWithAttachments first runs. buildMailBody dereferences it, so
     * it must not be reached by any other path.
     */
    private static DigitalModuleManager digitalModuleManager;
    private static String authority;
    /**
     * These four texts are filled in buildMailBody. The status helpers return null if they run
     * before that.
     */
    private static String onText;
    private static String offText;
    private static String yesText;
    private static String noText;
    private static tCdcBcr dateTimeSource;
    private static AppState connection;
    /**
     * Cached popup, reused by showOverlay while the anchor view stays the same.
     */
    private static HelpClearDataPopup overlay;


    /**
     * Permission is checked only when checked is true. When checked is false the mail is sent even
     * without storage permission. When permission is missing, the system dialog is requested if a
     * rationale should be shown, and otherwise the help popup appears. Analytics is logged only
     * when the mail is actually sent.
     */
    public static void shareMail(final Activity activity, final String title, final String body,
                          final Bitmap bitmap, final boolean checked, final boolean isFromResetPhone, final String sessionReference) {
        if (ContextCompat.checkSelfPermission(activity, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && checked) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(activity, new String[]{WRITE_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_REPORT);
            } else {
                showOverlay(activity);
            }
        } else {
            sendMail(activity, title, body, bitmap, isFromResetPhone, sessionReference);
            AnalyticsManager.getInstance().logShareData("DataTitle",title);
        }
    }

    /**
     * Same permission flow as shareMail, but the check always applies and nothing is logged to
     * analytics.
     */
    public static void shareMailWithFiles(final Activity activity, final String title, final String body, List<String> filePaths, String sessionReference) {
        if (ContextCompat.checkSelfPermission(activity, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(activity, new String[]{WRITE_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_REPORT);
            } else {
                showOverlay(activity);
            }
        } else {
            sendMailWithAttachments(activity, title, body, filePaths, sessionReference);
        }
    }

    /**
     * A null value skips the field entirely, so no empty label appears. For example, label
     * "Vendor" with value "X" appends "Vendor: <b>X</b><br //>". The returned builder is the same
     * one passed in.
     */
    private static StringBuilder appendField(StringBuilder builder, String label, String value) {
        if (value != null) {
            builder.append(label).append(": ")
                    .append("<b>").append(value).append("</b>")
                    .append(CHANGE_LINE);
        }
        return builder;
    }

    /**
     * Reads the PhyNam, ProtType and Standard attributes of LPHD instance 1 from CommonCache. If
     * PhyNam is absent, an empty builder is returned and the body starts directly with the
     * separator. ProtType and Standard are optional additions.
     */
    private static StringBuilder buildBreakerInfo(Context context) {
        StringBuilder breakerInfo = new StringBuilder();
        tCdcDpl dpl = (tCdcDpl) CommonCache.getInstance().getByFields(null, "", "LPHD", 1, "PhyNam");
        tCdcEns protType = (tCdcEns) CommonCache.getInstance().getByFields(null, "", "LPHD", 1, "ProtType");
        tCdcEns standard = (tCdcEns) CommonCache.getInstance().getByFields(null, "", "LPHD", 1, "Standard");

        if (dpl == null) {
            return breakerInfo;
        }

        breakerInfo.append(BOLD_OPEN)
                .append(FONT_COLOR_OPEN)
                .append(context.getString(StringIds.nfc_breaker_info_btn))
                .append(CHANGE_LINE)

                .append(FONT_COLOR_CLOSE)
                .append(BOLD_CLOSE)
                .append(CHANGE_LINE);

        final String spec = context.getString(StringIds.vendor_lbl);
        appendField(breakerInfo, spec, dpl.getVendor());
        appendField(breakerInfo, context.getString(StringIds.hwref), dpl.getHwRev());
        appendField(breakerInfo, context.getString(StringIds.fwref), dpl.getFwRev());
        appendField(breakerInfo, context.getString(StringIds.serial_number), dpl.getSerNum());
        appendField(breakerInfo, context.getString(StringIds.productRef), dpl.getProductCode());
        // With a standard present, the model is joined with it by a space, for example "M1" and
        // "IEC" give "M1 IEC". Such a concatenated string is never null, so the field is always
        // shown in that case.
        final String model = standard != null ? dpl.getModel() + " " + standard.stValToString() : dpl.getModel();
        appendField(breakerInfo, context.getString(StringIds.model), model);
        if (protType != null) {
            appendField(breakerInfo, context.getString(StringIds.prot_type), protType.stValToString());
        }

        appendField(breakerInfo, context.getString(StringIds.user_application_name), dpl.getName());

        return breakerInfo;
    }

    /**
     * Drops three messaging packages from the e-mail-capable apps and sorts the rest by label. It
     * then clones the intent once per app, pinned to that app's activity. If no app qualifies, it
     * falls back to a plain chooser over the unpinned intent; a toast is shown first when apps
     * existed but all were dropped.
     */
    private static Intent createEmailChooser(Activity activity, Intent intent) {
        List<Intent> intentList = new ArrayList<>();
        String[] bannedApps = {"com.whatsapp", "com.skype.raider", "org.telegram.messenger"};
        List<HashMap<String, String>> cleanEmailResolveInfo = new ArrayList<>();

        List<ResolveInfo> resolveInfo = queryEmailApps(activity);

        if (!resolveInfo.isEmpty()) {
            for (ResolveInfo info : resolveInfo) {
                if (info.activityInfo != null && !Arrays.asList(bannedApps).contains(info.activityInfo.packageName)) {
                    HashMap<String, String> appResInfo = new HashMap<>();
                    appResInfo.put("packageName", info.activityInfo.packageName);
                    appResInfo.put("className", info.activityInfo.name);
                    appResInfo.put("simpleName", String.valueOf(info.activityInfo.loadLabel(activity.getPackageManager())));

                    cleanEmailResolveInfo.add(appResInfo);
                }
            }

            if (!cleanEmailResolveInfo.isEmpty()) {
                // sort list by the display label of the app
                Collections.sort(cleanEmailResolveInfo, (emailAppOne, emailAppSecond) -> emailAppOne.get("simpleName").compareTo(emailAppSecond.get("simpleName")));

                for (HashMap<String, String> info : cleanEmailResolveInfo) {
                    // Each app needs its own copy. Setting the component on the shared intent
                    // would leave every entry pointing at the last app.
                    Intent intentClone = (Intent) intent.clone();

                    intentClone.setPackage(info.get("packageName"));
                    intentClone.setClassName(info.get("packageName"), info.get("className"));
                    intentList.add(intentClone);
                }

                // The last pinned intent becomes the chooser's target and is removed first, so it
                // is not listed twice among the initial intents. The list holds at least one entry
                // here because the filtered list is non-empty.
                Intent chooserIntent = Intent.createChooser(intentList.remove(intentList.size() - 1), activity.getString(StringIds.share));
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[]{}));
                return chooserIntent;
            } else {
                // After the toast, control falls through to the generic chooser below.
                Toast.makeText(activity, activity.getString(StringIds.no_email_intent), Toast.LENGTH_LONG).show();
            }
        }

        return Intent.createChooser(intent, activity.getString(StringIds.share));
    }

    /**
     * Returns versionName and versionCode joined by a space, for example "2.1 45". It returns "0"
     * if the package lookup fails.
     */
    private static String getAppVersion(Context context) {
        String appVersion = "0";

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionName + " " + packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(tag, "PackageManager.NameNotFoundException", e);
        }

        return appVersion;
    }

    /**
     * Returns yesText when connection is set and any of its USB, demo, bonded or ready flags is
     * true, and noText otherwise.
     */
    private static String getConnectedBleStatus() {
        String connectedStatus = "";

        if (connection != null && isBleConnected()) {
            connectedStatus = yesText;
        } else {
            connectedStatus = noText;
        }
        return connectedStatus;
    }

    /**
     * Returns offText when there is no adapter or the device lacks the BLE feature. Otherwise the
     * answer follows whether the adapter is enabled.
     */
    private static String getBleCapability(Context context) {
        BluetoothManager bluetoothManager;
        String bleStatus;

        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();

        if (bluetoothAdapter == null || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            bleStatus = offText;
        } else {
            if (bluetoothAdapter.isEnabled()) {
                bleStatus = onText;
            } else {
                bleStatus = offText;
            }
        }
        return bleStatus;
    }

    /**
     * Order matters here. Breaker info comes first, then a separator, then the optional digital
     * module block ending with the session reference. The connection and status texts are assigned
     * just before buildSystemInfo, because its helpers read them. digitalModuleManager must
     * already be set by the calling send method.
     */
    private static StringBuilder buildMailBody(Activity context, String sessionReference) {
        StringBuilder body = buildBreakerInfo(context);
        body.append(COMMON_SEPARATOR);

        if (digitalModuleManager.hasAnyAvailable()) {
            body.append(context.getString(StringIds.digital_module_status));
            body.append(LINE_BREAK);
            body.append(digitalModuleManager.buildSummary(context));
            body.append(LINE_BREAK);
            body.append(LINE_BREAK);
            body.append(context.getString(StringIds.purchase_btn));
            body.append(" ");
            body.append(context.getString(StringIds.digital_module_link));
            body.append(LINE_BREAK);
            body.append(LINE_BREAK);
            body.append(sessionReference);
            body.append(COMMON_SEPARATOR);
        }

        // Must stay before buildSystemInfo. Moving it later leaves the status helpers reading
        // stale or null values.
        connection = AppState.getInstance();
        onText = context.getString(StringIds.on);
        offText = context.getString(StringIds.off);
        yesText = context.getString(StringIds.yes_btn);
        noText = context.getString(StringIds.no_btn);
        body.append(MailHelper.buildSystemInfo(context));
        return body;
    }

    private static String buildSystemInfo(Context context) {
        StringBuilder systemInfoEssai = new StringBuilder();
        Calendar cal = Calendar.getInstance();

        final String title = BOLD_OPEN.concat(context.getString(StringIds.cu_phone_configuration)).concat(BOLD_CLOSE).concat(CHANGE_LINE);
        systemInfoEssai.append(CHANGE_LINE);

        // The date line appears only when a DTSource attribute exists for LPHD instance 1.
        dateTimeSource = (tCdcBcr) CdcSourceFilters.createCommon(null, "", "LPHD", 1, "DTSource");
        if (dateTimeSource != null) {
            // Adds the time elapsed since the attribute's timestamp to its value. For example,
            // actVal 1000000, now 950000 and mse 900000 give 1000000 + 950000 - 900000 = 1050000
            // ms.
            final Date dateAtTheExtraction = new Date(dateTimeSource.getActVal() + cal.getTimeInMillis() - dateTimeSource.getTime().getMse());
            final String dateString = TimeAndAlarmFormatter.formatDate(dateAtTheExtraction) + " " + TimeAndAlarmFormatter.formatTime(context, dateAtTheExtraction);

            systemInfoEssai.append(context.getString(StringIds.cb_set_datetime))
                    .append(SEPARATOR)
                    .append(dateString)
                    .append(CHANGE_LINE);
        }

        // The first three labels are followed directly by their values, with no SEPARATOR. The two
        // version lines come from different sources: this class's own lookup and AppUtils.
        systemInfoEssai.append(context.getString(StringIds.appversion))
                .append(MailHelper.getAppVersion(context))
                .append(CHANGE_LINE)
                .append(context.getString(StringIds.version))
                .append(AppUtils.getAppVersion(context))
                .append(CHANGE_LINE)
                .append(context.getString(StringIds.stackversion))
                .append(StackManager.getVersion())
                .append(CHANGE_LINE)
                .append(context.getString(StringIds.phone_model))
                .append(SEPARATOR)
                .append(Build.MANUFACTURER)
                .append(" ")
                .append(Build.MODEL)
                .append(CHANGE_LINE)
                .append(context.getString(StringIds.os_version))
                .append(SEPARATOR)
                .append(Build.VERSION.RELEASE)
                .append(CHANGE_LINE)
                .append(context.getString(StringIds.ble_cap))
                .append(SEPARATOR)
                .append(MailHelper.getBleCapability(context))
                .append(CHANGE_LINE)
                .append(context.getString(StringIds.nfc_cap))
                .append(SEPARATOR)
                .append(MailHelper.getNfcStatus(context))
                .append(CHANGE_LINE)
                .append(context.getString(StringIds.gps_cap))
                .append(SEPARATOR)
                .append(MailHelper.getGpsStatus(context))
                .append(CHANGE_LINE)
                .append(context.getString(StringIds.demo_mode_btn))
                .append(SEPARATOR)
                .append(MailHelper.getDemoModeStatus())
                .append(CHANGE_LINE)
                .append(context.getString(StringIds.connected_ble))
                .append(SEPARATOR)
                .append(MailHelper.getConnectedBleStatus())
                .append(CHANGE_LINE)
                .append(context.getString(StringIds.usb))
                .append(SEPARATOR)
                .append(MailHelper.getUsbStatus())
                .append(COMMON_SEPARATOR);
        // The bold title is placed in front, so the block reads: title, blank line, optional date,
        // then the status lines.
        return title.concat(systemInfoEssai.toString());
    }

    /**
     * Returns onText only when connection is set and demo mode is on.
     */
    private static String getDemoModeStatus() {
        String statusTxt = "";
        if (connection != null && connection.isDemoMode()) {
            statusTxt = onText;
        } else {
            statusTxt = offText;
        }
        return statusTxt;
    }

    /**
     * Returns offText when the device has no GPS feature. Otherwise the result follows whether the
     * GPS provider is enabled.
     */
    private static String getGpsStatus(Context context) {
        String gpsStatus;

        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                gpsStatus = onText;
            } else {
                gpsStatus = offText;
            }
        } else {
            gpsStatus = offText;
        }

        return gpsStatus;
    }

    /**
     * Returns offText when there is no NFC adapter or it is disabled, and onText otherwise.
     */
    private static String getNfcStatus(Context context) {
        String nfcStatus;

        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
        if (nfcAdapter == null) {
            nfcStatus = offText;
        } else {
            if (!nfcAdapter.isEnabled()) {
                nfcStatus = offText;
            } else {
                nfcStatus = onText;
            }
        }
        return nfcStatus;
    }

    /**
     * Returns onText only when connection is set and USB is ready.
     */
    private static String getUsbStatus() {
        String usbStatus = "";
        if (connection != null && (connection.isUsbReady())) {
            usbStatus = onText;
        } else {
            usbStatus = offText;
        }
        return usbStatus;
    }

    /**
     * Dereferences connection, so callers check it for null first. Any one of the four flags
     * counts as connected.
     */
    private static boolean isBleConnected() {
        return (connection.isUsbReady() || connection.isDemoMode() || connection.isBonded() || connection.isReady());
    }

    /**
     * Writes the bitmap as a PNG in the external storage root. A curveNumber of 1 gives curve1.png
     * and any other value gives curve2.png; an existing file of that name is deleted first. PNG is
     * lossless, so the quality argument of 100 has no effect. Any write failure returns null, and
     * the caller then attaches nothing.
     */
    private static File saveBitmapToFile(Bitmap bitmap, int curveNumber) {
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        File file = null;
        if (curveNumber == 1) {
            file = new File(extStorageDirectory, "curve1.png");
        } else {
            file = new File(extStorageDirectory, "curve2.png");
        }
        if (file.exists()) {
            file.delete();
            if (curveNumber == 1) {
                file = new File(extStorageDirectory, "curve1.png");
            } else {
                file = new File(extStorageDirectory, "curve2.png");
            }
        }
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
        } catch (Exception e) {
            Log.e(tag, "exception during creating file" + e);
            return null;
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    Log.e(tag, "exception during creating file" + e);
                }
            }
        }
        Log.d(tag, "file" + file);

        return file;
    }

    /**
     * Lists activities that accept ACTION_SEND with type message/rfc822, using MATCH_ALL. Only
     * those whose package has a launcher intent are kept. Extras play no part in intent
     * resolution, so the empty extras do not affect which apps match.
     */
    private static List<ResolveInfo> queryEmailApps(Activity activity) {
        List<ResolveInfo> resolveInfo = new ArrayList<>();
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, "");
        PackageManager pm = activity.getPackageManager();
        List<ResolveInfo> availableActivities = pm.queryIntentActivities(emailIntent, PackageManager.MATCH_ALL);

        for (ResolveInfo resolveInfoItem : availableActivities) {
            if (pm.getLaunchIntentForPackage(resolveInfoItem.activityInfo.packageName) != null) {
                resolveInfo.add(resolveInfoItem);
            }
        }
        return resolveInfo;
    }

    /**
     * Expects the content view's first child to be a ViewGroup. The popup is kept statically and
     * reused while that view is the same; another screen gets its own.
     */
    private static void showOverlay(Activity activity) {
        ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
        ViewGroup relativeLayout = (ViewGroup) rootView.getChildAt(0);
        if (overlay == null || overlay.anchorView != relativeLayout) {
            overlay = new HelpClearDataPopup(activity, relativeLayout);
        }

        overlay.show();
    }

    private static void sendMail(Activity activity, String subject, String body,
                                 Bitmap bitmap, boolean isFromResetPhone, String sessionReference) {
        if (activity.getApplicationContext() == null)
            return;

        // Looks up the authority string by resource name at runtime. If the resource is missing,
        // getIdentifier returns 0 and getString then throws Resources.NotFoundException.
        int appAthorityId = activity.getApplicationContext().getResources().getIdentifier("ui_module_authority", "string", activity.getApplicationContext().getPackageName());
        authority = activity.getApplicationContext().getString(appAthorityId);

        // Must be assigned before buildMailBody, which uses it.
        digitalModuleManager = DigitalModuleManager.getInstance();
        final String digitalModuleLink = activity.getString(StringIds.email_footer);
        ArrayList<Uri> uris = new ArrayList<Uri>();
        if (bitmap != null) {
            // Always saves as curve1.png here.
            File fileUri = MailHelper.saveBitmapToFile(bitmap, 1);
            if (fileUri != null) {
                Uri uri = FileProvider.getUriForFile(activity, authority, fileUri);
                uris.add(uri);
            }
        } else if (isFromResetPhone) {
            // Write the body as a CSV file in external storage and attach it.
            File fileUri = new File(Environment.getExternalStorageDirectory().toString(), "logs.csv");
            FileOutputStream outStream = null;
            try {
                outStream = new FileOutputStream(fileUri);
                // Prefixing the UTF-8 byte order mark lets readers detect the file's encoding.
                // fromHtml turns the HTML body into plain text before writing.
                final String byteOrderMark = "\uFEFF";
                outStream.write((byteOrderMark + HtmlCompat.fromHtml(body).toString()).getBytes(StandardCharsets.UTF_8));
                Uri uri = FileProvider.getUriForFile(activity, authority, fileUri);
                uris.add(uri);

            } catch (IOException e) {
                Log.e("Mailhelper", "IOException", e);
            } finally {
                try {
                    if (outStream != null) {
                        outStream.close();
                    }
                } catch (IOException e) {
                    Log.e("Mailhelper", "IOException", e);
                }
            }
        }

        StringBuilder bodyStringBuild = buildMailBody(activity, sessionReference);
        // In the reset-phone case the caller's body only goes into the CSV file, not the message
        // text.
        if (!isFromResetPhone)
            bodyStringBuild.append(body);

        bodyStringBuild.append(digitalModuleLink).append(LINE_BREAK).append(ValueFormatter.formatDateTime(activity, new Date().getTime()));
        Intent i;
        // A single-item send is used only when there is nothing to attach. Both attachment paths
        // use the multiple-item action.
        if (bitmap == null && !isFromResetPhone)
            i = new Intent(Intent.ACTION_SEND);
        else
            i = new Intent(Intent.ACTION_SEND_MULTIPLE);
        i.setData(Uri.parse("mailto:"));
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        // fromHtml turns the br tags into line breaks and drops the bold and colour markup, so
        // recipients get plain text.
        i.putExtra(Intent.EXTRA_TEXT, HtmlCompat.fromHtml(bodyStringBuild.toString()).toString());
        i.setType("message/rfc822");

        if (bitmap != null || isFromResetPhone) {
            i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            // This later setType replaces message/rfc822 on every attachment send, including the
            // CSV case.
            i.setType("image/png");
        }
        // NEW_TASK is required here because the chooser is started with this flag on the intent.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(createEmailChooser(activity, i));
    }

    /**
     * Unlike sendMail, the caller's body is always appended. Each path that does not point to an
     * existing file is skipped silently. The type ends up as message/rfc822 because the later
     * setType replaces text/html.
     */
    private static void sendMailWithAttachments(Activity activity, String subject, String body, List<String> files, String sessionReference) {

        if (activity.getApplicationContext() == null)
            return;

        int appAtorityId = activity.getApplicationContext().getResources().getIdentifier("ui_module_authority", "string", activity.getApplicationContext().getPackageName());
        authority = activity.getApplicationContext().getString(appAtorityId);

        digitalModuleManager = DigitalModuleManager.getInstance();
        final String digitalModuleLink = activity.getString(StringIds.email_footer);

        StringBuilder bodyStringBuild = buildMailBody(activity, sessionReference);
        bodyStringBuild.append(body).append(digitalModuleLink).append(LINE_BREAK).append(ValueFormatter.formatDateTime(activity, new Date().getTime()));

        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setData(Uri.parse("mailto:"));
        intent.setType("text/html");

        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, HtmlCompat.fromHtml(bodyStringBuild.toString()).toString());
        ArrayList<Uri> fileUris = new ArrayList<>();
        for (String fileName : files) {
            File file = new File(fileName);
            if (file.exists()) {
                // getUriForFile throws IllegalArgumentException for a file outside the paths
                // configured for this FileProvider authority.
                Uri uriFile = FileProvider.getUriForFile(activity, authority, file);
                fileUris.add(uriFile);
            }
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
        intent.setType("message/rfc822");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(createEmailChooser(activity, intent));
    }
}
