/*
 * Runs the NFC screen that reads from or writes to a breaker's NFC area according to an integer
 * mode, and reports the outcome to the host activity. newInstance stores the mode, uuid, code and
 * ul489 flag as arguments, which onCreate reads back; onActivityCreated then builds the view for
 * the current device domain. onResume checks the adapter, registers the state receiver and, for
 * the electrical distribution domain, enables foreground dispatch; onPause undoes each of these.
 * onNfcIntent starts an NfcTagManager operation chosen by mode, and the manager answers through
 * the NfcCallback methods, which post NfcMappingRunnable or TagResultRunnable to the UI thread.
 * Those runnables share mode, tagBusy, nfcDialog and popupView with the lifecycle methods, and can
 * move the screen to a follow-up mode or finish the activity with a result.
 */
package app.ui.fragments;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.Tag;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.welvibex.communication.bean.AppState;
import com.welvibex.communication.bean.DeviceDomain;
import com.welvibex.communication.data.CommonCache;
import com.welvibex.communication.data.ConfigItemList;
import com.welvibex.communication.nfc.NfcTagManager;
import com.welvibex.lanrotec.ui.activities.HomeActivity;
import com.welvibex.lanrotec.ui.activities.NfcDashboardActivity;
import com.welvibex.lanrotec.ui.activities.NfcReadWriteActivity;
import com.welvibex.lanrotec.ui.utils.OneAppUtils;
import com.welvibex.lanrotec.ui.views.PasswordPopup;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.partner.mnb.launcher.nfc.util.NfcAreaManager;
import com.welvibex.partner.mnb.launcher.nfc.util.NfcWriteError;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcDpl;
import com.welvibex.pdm.toli2pdm.common.NameHolder;
import com.welvibex.pdm.toli2pdm.common.NotificationLevel;
import com.welvibex.ui.utils.DigitalModuleManager;
import com.welvibex.ui.utils.dialog.ButtonDialogFragment;

import com.valvador.masterpactmtz.china.R;
import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;
import app.bootstrap.BasicProtocolInitializer;
import app.bootstrap.StackManager;
import analytics.AnalyticsTracker;
import app.breaker.data.refs.BreakerDataRefs;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Passes itself as the NfcCallback in every NfcTagManager call made from onNfcIntent, so each
 * operation's success, failure or tag loss comes back to the same instance.
 */
public class NfcFragment extends InteractionFragment implements NfcTagManager.NfcCallback {

    /**
     * Tech list given to enableForegroundDispatch, so tech-based dispatch only matches tags that
     * expose NfcV (ISO 15693).
     */
    public static final String[][] TECH_LISTS = new String[][]{new String[]{NfcV.class.getName()}};
    public NfcAdapter nfcAdapter;
    /**
     * Rebuilt on every checkNfcState call. It is the intent that foreground dispatch uses to
     * deliver tags, so it must exist before enableForegroundDispatch is called.
     */
    public PendingIntent pendingIntent;
    /**
     * Filled by checkNfcState with an NDEF filter that accepts any MIME type and a plain
     * TAG_DISCOVERED filter.
     */
    public IntentFilter[] intentFilters;

    public View rootView;
    public FragmentActivity hostActivity;
    public DeviceDomain deviceDomain;
    /**
     * Not null while the password popup is shown. checkNfcState does not enable dispatch in that
     * state, and both popup listeners set it back to null.
     */
    public PasswordPopup popupView;

    public ImageButton nextButton;
    public ImageView phoneImage, masterpactImage;
    /**
     * True only between onResume and onPause. Every result runnable and the tag-lost handler
     * return early when it is false, so an outcome that arrives after a pause shows no dialog.
     */
    public boolean resumed;
    /**
     * Holds the single dialog this screen manages: the enable-NFC prompt or a showMessage dialog.
     * Each new dialog replaces the reference, so a later dismiss only reaches the most recent one.
     */
    public ButtonDialogFragment nfcDialog;
    /**
     * Registered in onResume and unregistered in onPause, so it only hears adapter state changes
     * while the screen is in front.
     */
    public final NfcStateReceiver stateReceiver = new NfcStateReceiver();
    // 1 read, 2 submit, 3 check after submit, 4 write settings, 5 check after write,
    // 6 cancel, 7 clear alarms, 8 write password
    public int mode;
    /**
     * uuid is sent with the password and clear-alarm operations. gambitCode is sent with every
     * settings write, and after a successful operation it is saved under the "SavedGambitCode"
     * preference.
     */
    public String uuid, gambitCode;
    /**
     * Set for 2500 ms after a submit or a UL489 apply. During that time onNfcIntent ignores the
     * tag still in the field, and mode is switched to the check step.
     */
    public boolean tagBusy;
    /**
     * When true, the back buttons are hidden, and applying settings becomes two taps: mode 4
     * writes and mode 5 verifies.
     */
    public boolean ul489;

    /**
     * Dismissed before a new scan result is checked, so at most one serial-mismatch prompt stays
     * on screen.
     */
    public ButtonDialogFragment mismatchDialog;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        RelativeLayout toolbarLayout = (RelativeLayout) rootView.findViewById(ViewIds.toolbarNFC);
        animContainer = (RelativeLayout) rootView.findViewById(ViewIds.masterpact_anim);
        RelativeLayout tesysAnim = (RelativeLayout) rootView.findViewById(ViewIds.tesys_anim);
        ImageView iv_nav_bar = (ImageView) rootView.findViewById(ViewIds.iv_nav_bar);
        ImageView backButton = (ImageView) rootView.findViewById(ViewIds.back_button);
        if (deviceDomain != null && deviceDomain.equals(DeviceDomain.ELECTRICAL_DISTRIBUTION)) {
            animContainer.setVisibility(View.VISIBLE);
            tesysAnim.setVisibility(View.GONE);
            toolbarLayout.setVisibility(View.VISIBLE);
            iv_nav_bar.setVisibility(View.GONE);
            phoneImage = (ImageView) rootView.findViewById(ViewIds.nfc_phone);
            masterpactImage = (ImageView) rootView.findViewById(ViewIds.nfc_masterpact);
            startAnimation(phoneImage, R.anim.nfc_trans_scale, null);
            startAnimation(masterpactImage, R.anim.masterpact_scale, new ToastAnimationListener());

        } else if (deviceDomain != null && deviceDomain.equals(DeviceDomain.MOTOR_PROTECTION)) {

            // Modes that change the device show a back button. Scan mode shows the nav bar
            // instead, whose tap goes to onAreaTapped. Modes 3, 5 and 6 leave both views as the
            // layout sets them.
            if (mode == 4 || mode == 2 || mode == 7 || mode == 8) {//write, submit, clear alarms, write password
                backButton.setVisibility(View.VISIBLE);
                iv_nav_bar.setVisibility(View.GONE);
            } else if (mode == 1) {//scanView
                backButton.setVisibility(View.GONE);
                iv_nav_bar.setVisibility(View.VISIBLE);
            }

            animContainer.setVisibility(View.GONE);
            tesysAnim.setVisibility(View.VISIBLE);

            toolbarLayout.setVisibility(View.GONE);

            // Fullscreen is set only for the motor protection domain.
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // The nav bar listener is attached for every domain, including those that hide the bar.
        iv_nav_bar.setOnClickListener(view -> onAreaTapped(view));

        nextButton = (ImageButton) rootView.findViewById(ViewIds.img_next);
        titleText = (SETextView) rootView.findViewById(ViewIds.titleNfc);
        subtitleText = (SETextView) rootView.findViewById(ViewIds.subTitleNfc);
        number = (SETextView) rootView.findViewById(ViewIds.numberText);

        fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fadein);
        subtitleText.startAnimation(fadeIn);

        // When the service or its adapter is missing, nfcAdapter stays null. checkNfcState then
        // shows the not-available error, and closing it ends the screen.
        NfcManager manager = (NfcManager) hostActivity.getSystemService(Context.NFC_SERVICE);
        if (manager != null) nfcAdapter = manager.getDefaultAdapter();

        // Keeps the display on while the phone is held against the device.
        hostActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Typeface regularFonts = Typeface.create(getString(StringRes.roboto_regular), Typeface.BOLD);
        titleText.setTypeface(regularFonts);
        Typeface lightFont = Typeface.create(getString(StringRes.roboto_light), Typeface.NORMAL);
        subtitleText.setTypeface(lightFont);

        ImageView scanButtonBack = (ImageView) rootView.findViewById(ViewIds.back_button_scan);

        // With ul489, both back buttons are hidden and get no click listener, so leaving goes
        // through the result dialogs.
        if (ul489) {
            scanButtonBack.setVisibility(View.INVISIBLE);
            backButton.setVisibility(View.INVISIBLE);
        } else {
            scanButtonBack.setVisibility(View.VISIBLE);
            scanButtonBack.setOnClickListener(view -> onScanBackClick(view));
            backButton.setOnClickListener(view -> onBackClick(view));
        }

        // Hidden until onActivityResult receives result code 1 from the dashboard.
        nextButton.setVisibility(View.INVISIBLE);
        nextButton.setOnClickListener(view -> openDashboard(view));

        // The guide starts on the first GIF. AnimationStepTask swaps the background on each timer
        // tick.
        mGifImageView = (GifImageView) tesysAnim.findViewById(ViewIds.gifview);
        mGifImageView.setBackgroundResource(DrawableRes.gif1);

        MediaController mediaController;// media controller for the GIF animation
        mediaController = new MediaController(getActivity());
        // The cast requires the GIF view's drawable to be a GifDrawable.
        mediaController.setMediaPlayer((GifDrawable) mGifImageView.getDrawable());
        mediaController.setAnchorView(mGifImageView);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The dashboard is opened with request code 1 by openDashboardForResult. Any result code 1
        // shows the next button, which opens the dashboard again without waiting for a result;
        // requestCode is not checked.
        if (resultCode == 1) nextButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        if (getArguments() != null) {
            mode = getArguments().getInt("key_mode", 1);
            uuid = getArguments().getString("key_uuid");
            gambitCode = getArguments().getString("key_gambit_code", "");
            ul489 = getArguments().getBoolean("key_ul489", false);
        }

        // The domain is read once at creation. Every later branch uses this copy, not the current
        // AppState value.
        deviceDomain = AppState.getInstance().getDeviceDomain();

        AnalyticsTracker.getInstance2().setCurrentScreen(getActivity(), "NFCScan");

    }

    /**
     * Starts the dashboard without asking for a result, unlike openDashboardForResult.
     */
    private void openDashboard(View view) {
        startActivity(new Intent(getActivity(), NfcDashboardActivity.class));
    }

    private void onScanBackClick(View view) {
        hostActivity.finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.fragment_nfc, container, false);
        return rootView;
    }

    /**
     * Same as the four-argument form with ul489 set to false.
     */
    public static NfcFragment newInstance(int mode, String uuid, String gambitCode) {
        return newInstance(mode, uuid, gambitCode, false);
    }

    /**
     * Values go into the arguments bundle, not fields, so onCreate can read them again when the
     * system recreates the fragment.
     */
    public static NfcFragment newInstance(int mode, String uuid, String gambitCode, boolean ul489) {
        NfcFragment fragment = new NfcFragment();

        Bundle arguments = new Bundle();
        arguments.putInt("key_mode", mode);
        arguments.putString("key_uuid", uuid);
        arguments.putString("key_gambit_code", gambitCode);
        arguments.putBoolean("key_ul489", ul489);

        fragment.setArguments(arguments);

        return fragment;
    }

    private void onBackClick(View view) {
        hostActivity.finish();
    }

    private void onAreaTapped(View view) {
        if (listener != null) listener.onInteraction(true);
    }

    /**
     * Reverses onResume: unregisters the receiver, clears resumed, stops dispatch and cancels the
     * guide timer. A cancelled java.util.Timer cannot be reused, which is why onResume creates a
     * new one.
     */
    @Override
    public void onPause() {
        if (hostActivity != null && stateReceiver != null)
            hostActivity.unregisterReceiver(stateReceiver);
        resumed = false;
        if (nfcAdapter != null) nfcAdapter.disableForegroundDispatch(hostActivity);

        if(timer!=null)
            timer.cancel();

        super.onPause();
    }

    /**
     * Uses the pendingIntent and intentFilters from the last checkNfcState, so that method must
     * have run first. It is called from onResume, from checkNfcState and from the password popup's
     * cancel.
     */
    public void enableForegroundDispatch() {
        if (nfcAdapter != null)
            nfcAdapter.enableForegroundDispatch(hostActivity, pendingIntent, intentFilters, TECH_LISTS);
    }

    @Override
    public void onResume() {
        // checkNfcState handles the adapter's current state directly. The receiver registered
        // afterwards only handles later changes.
        super.onResume();

        checkNfcState();
        IntentFilter filter = new IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED);
        hostActivity.registerReceiver(stateReceiver, filter);
        resumed = true;

        // Modes 3, 5 and 6 set no screen name here and keep the name set in onCreate.
        switch (mode) {
            case 1:
                AnalyticsTracker.getInstance2().setCurrentScreen(getActivity(), "ScanMyDevice");
                break;
            case 4:
                AnalyticsTracker.getInstance2().setCurrentScreen(getActivity(), "WriteToDevice");
                break;
            case 8:
                AnalyticsTracker.getInstance2().setCurrentScreen(getActivity(), "ChangePassword");
                break;
            case 2:
                AnalyticsTracker.getInstance2().setCurrentScreen(getActivity(), "SubmitToDevice");
                break;
            case 7:
                AnalyticsTracker.getInstance2().setCurrentScreen(getActivity(), "ClearAlarm");
                break;
        }

        updateTitle();
        // Resetting animStep to 0 makes the first tick, which runs with no delay, show step one
        // every time the screen resumes.
        if(deviceDomain != null && deviceDomain.equals(DeviceDomain.MOTOR_PROTECTION)) {
            animStep = 0;
            timer = new Timer();
            vibrationTask = new AnimationTimerTask();
            timer.scheduleAtFixedRate(vibrationTask, 0, 4000);
        }

        // For electrical distribution, dispatch is enabled whatever the danger_message preference
        // holds. For motor protection, only checkNfcState or the popup cancel enables it.
        if(deviceDomain != null && deviceDomain.equals(DeviceDomain.ELECTRICAL_DISTRIBUTION)) {
            enableForegroundDispatch();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The scan time logged in mode 1 is measured from this timestamp.
        startTime = System.currentTimeMillis();
    }

    /**
     * Rebuilds the dispatch intent and filters, then handles three adapter states. A missing
     * adapter gets an error that ends the screen. A disabled adapter gets a prompt whose cancel
     * finishes the activity and whose confirm opens NFC settings. An enabled adapter dismisses any
     * open dialog. Dispatch starts here only when the adapter is enabled, danger_message is true
     * and no password popup is open.
     */
    public final void checkNfcState() {
        boolean ok = true;
        if(mode == 1 && deviceDomain != null && deviceDomain.equals(DeviceDomain.MOTOR_PROTECTION)) {
            // Scan mode in the motor protection domain delivers tags to HomeActivity. Every other
            // case delivers them to NfcReadWriteActivity, and SINGLE_TOP lets an existing instance
            // receive them.
            pendingIntent = PendingIntent.getActivity(hostActivity, 0,
                    new Intent(hostActivity, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        }else {
            pendingIntent = PendingIntent.getActivity(hostActivity, 0,
                    new Intent(hostActivity, NfcReadWriteActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        }
        IntentFilter filter = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        try {
            filter.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // "*/*" is always a valid type
        }
        intentFilters = new IntentFilter[]{filter, new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED)};

        // The preference defaults to false. Until it is set, this method never enables dispatch
        // itself.
        boolean dangerMessage = OneAppUtils.getBooleanPref(getActivity(), "danger_message", false);
        if (nfcAdapter == null) {
            showMessage(getString(StringRes.popup_error_title),
                    getString(StringRes.nfc_not_available), true);
            ok = false;
        } else if (!nfcAdapter.isEnabled()) {

            nfcDialog = ButtonDialogFragment.createWithNoAndYes(
                    getString(StringRes.cancel),
                    getString(StringRes.turn_on_nfc),
                    getString(StringRes.nfc_request_title),
                    getString(StringRes.nfc_request_msg),
                    1);

            nfcDialog.setListener(new ButtonDialogFragment.ButtonDialogListener() {
                @Override
                public void onNo(final ButtonDialogFragment dialog) {
                    dialog.dismiss();
                    hostActivity.finish();
                }

                @Override
                public void onYes(final ButtonDialogFragment dialog) {
                    Intent nfcSettings = new Intent(Settings.ACTION_NFC_SETTINGS);
                    startActivity(nfcSettings);
                }
            });
            nfcDialog.show(hostActivity.getFragmentManager(), "");
            ok = false;
        } else {
            // Dismisses whatever nfcDialog holds, including a result message, once the adapter is
            // found enabled.
            if (nfcDialog != null) nfcDialog.dismiss();
        }

        if (ok && dangerMessage && popupView == null) {
            enableForegroundDispatch();
        }
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onReadSuccess(final NfcAreaManager.NfcMapping mapping,
                              final String content, final Map<NotificationLevel, List<NameHolder>> packs) {
        // NfcTagManager callbacks are posted to the UI thread because the runnables show dialogs and
        // change views.
        hostActivity.runOnUiThread(new NfcMappingRunnable(mapping, content, packs));
    }

    @Override
    public void onDumpCompleted(final Map<Integer, byte[]> dump, final Map<Integer, String> accessPassword) {
    }

    @Override
    public void onFailed(final NfcWriteError error, final String content,
                         final Map<NotificationLevel, List<NameHolder>> packs) {
        // The notification packs are dropped on failure. content becomes the runnable's uuid,
        // which the password flows reuse.
        hostActivity.runOnUiThread(new TagResultRunnable(error, content));
    }

    /**
     * Draws the view on a hardware layer while it animates. Only the image given
     * ToastAnimationListener is set back to LAYER_TYPE_NONE when its animation ends.
     */
    public final void startAnimation(View imageToAnim, int animId, Animation.AnimationListener listener) {
        Animation anim = AnimationUtils.loadAnimation(hostActivity, animId);
        imageToAnim.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        if (listener != null) anim.setAnimationListener(listener);
        imageToAnim.startAnimation(anim);
    }

    /**
     * Maps mode to the title text. A mode outside 1 to 8 leaves the title unchanged. It runs on
     * resume and again when a runnable moves the screen to mode 3 or 5.
     */
    public final void updateTitle() {
        switch (mode) {
            case 1:
                titleText.setText(getResources().getString(StringRes.use_nfc_read));
                break;
            case 2:
                titleText.setText(getResources().getString(StringRes.use_nfc_submit));
                break;
            case 3:
                titleText.setText(getResources().getString(StringRes.use_nfc_check_submit));
                break;
            case 4:
                titleText.setText(getResources().getString(StringRes.use_nfc_write));
                break;
            case 5:
                titleText.setText(getResources().getString(StringRes.use_nfc_check_write));
                break;
            case 6:
                titleText.setText(getResources().getString(StringRes.use_nfc_cancel));
                break;
            case 7:
                titleText.setText(getResources().getString(StringRes.use_nfc_clear_alarms));
                break;
            case 8:
                titleText.setText(getResources().getString(StringRes.write_password));
                break;
        }
    }

    /**
     * Shows a single OK dialog. With finishOnClose, dispatch stops at once so no tag starts an
     * operation under the dialog, and OK ends the screen: scan mode uses onBackPressed, other
     * modes use finish. Without it, OK only dismisses the dialog and dispatch stays as it was, so
     * the user can tap again.
     */
    public final void showMessage(final String title, final String msg, final boolean finishOnClose) {
        //STOP NFC CONNECTION
        if (nfcAdapter != null && finishOnClose) nfcAdapter.disableForegroundDispatch(hostActivity);

        nfcDialog = ButtonDialogFragment.createWithYesButton(getString(StringRes.ok_btn),
                title, msg, "");

        nfcDialog.setListener(new ButtonDialogFragment.ButtonDialogListener() {
            @Override
            public void onNo(final ButtonDialogFragment dialog) {
            }

            @Override
            public void onYes(final ButtonDialogFragment dialog) {
                dialog.dismiss();
                if (finishOnClose) {
                    if (mode == 1)
                        hostActivity.onBackPressed();
                    else hostActivity.finish();
                }
            }
        });
        nfcDialog.show(hostActivity.getFragmentManager(), "");
    }


    /**
     * Only the three discovery actions start an operation. The phone vibrates for 100 ms before
     * the manager is checked, and any open dialog is dismissed. Modes 3 and 5 read again to
     * verify. Modes 2, 4 and 6 write with gambitCode. Modes 7 and 8 act on uuid. Unknown modes do
     * nothing.
     */
    public void onNfcIntent(final Intent intent) {

        String action = intent.getAction();
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {

            // Skips a tag that is still present right after a submit or apply, until the 2500 ms
            // delay clears tagBusy.
            if (tagBusy) {
                return;
            }
            NfcTagManager instance = NfcTagManager.getInstance();
            Vibrator v = (Vibrator) hostActivity.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(100);
            if (instance == null) return;

            if (nfcDialog != null) nfcDialog.dismiss();

            switch (mode) {
                case 1:
                    // Shared module, cache and digital-module state is reset before a fresh scan.
                    // The verification reads in modes 3 and 5 skip this reset.
                    StackManager.resetModules();
                    CommonCache.getInstance().clear();
                    DigitalModuleManager.getInstance().initialize();
                    instance.startRead((Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG), this);
                    break;
                case 8:
                    instance.startWritePassword((Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG), this, uuid);
                    break;
                case 4:
                case 2:
                case 6:
                    instance.startWrite((Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG), this, gambitCode);
                    break;
                case 7:
                    instance.startClearAlarm((Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG), this, uuid);
                    break;

                case 5:
                case 3:
                    instance.startRead((Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG), this);
                    break;
                default:
                    break;
            }
        } else if (intent.getIntExtra("key_mode", -1) == 2) {
            mode = 2;
        } else {
            int key_mode = intent.getIntExtra("key_mode", -1);
            if (key_mode == 4) {
                mode = 4;
            }else if(intent.getIntExtra("key_mode", -1)==7)
                mode = 7;
        }
    }

    /**
     * Follows adapter state broadcasts while the screen is resumed. STATE_ON dismisses the dialog
     * and reruns checkNfcState, which rebuilds the filters and may enable dispatch. STATE_OFF
     * shows the same prompts as checkNfcState. The turning-on and turning-off states fall through
     * the switch and are ignored.
     */
    public class NfcStateReceiver extends BroadcastReceiver {
        public final NfcFragment fragment = NfcFragment.this;
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            if (action == null || !action.equals(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)) return;
            // A broadcast without the state extra is treated as STATE_OFF.
            int state = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF);
            switch (state) {
                case NfcAdapter.STATE_ON:
                    if (nfcDialog != null) nfcDialog.dismiss();
                    checkNfcState();
                    break;
                case NfcAdapter.STATE_OFF:
                    // Any visible dialog, whether a prompt or a result message, blocks a second
                    // prompt.
                    if (nfcDialog != null && nfcDialog.isVisible()) return;
                    if (nfcAdapter == null) {
                        showMessage(getString(StringRes.popup_error_title),
                                getString(StringRes.nfc_not_available), true);
                    } else if (!nfcAdapter.isEnabled()) {
                        if (nfcDialog == null || !nfcDialog.isVisible()) {
                            nfcDialog = ButtonDialogFragment.createWithNoAndYes(
                                    getString(StringRes.cancel),
                                    getString(StringRes.turn_on_nfc),
                                    getString(StringRes.nfc_request_title),
                                    getString(StringRes.nfc_request_msg),
                                    1);

                            nfcDialog.setListener(new ButtonDialogFragment.ButtonDialogListener() {
                                @Override
                                public void onNo(final ButtonDialogFragment dialog) {
                                    dialog.dismiss();
                                    hostActivity.finish();
                                }

                                @Override
                                public void onYes(final ButtonDialogFragment dialog) {
                                    Intent nfcSettings = new Intent(Settings.ACTION_NFC_SETTINGS);
                                    startActivity(nfcSettings);

                                }
                            });
                            nfcDialog.show(hostActivity.getFragmentManager(), "");
                        }
                    } else {
                        if (nfcDialog != null) nfcDialog.dismiss();
                    }
                    break;
            }
        }
    }

    /**
     * Handles a successful tag operation on the UI thread. It first rejects a tag from another
     * domain, then stops the check modes when the battery warning is present, then runs the mode's
     * follow-up step. Paths that reach the end finish with a short vibration.
     */
    public class NfcMappingRunnable implements Runnable {
        /**
         * Holds the content string from onReadSuccess. Inside this class it hides the fragment's
         * uuid field, so every use of uuid here refers to the content.
         */
        public final String uuid;
        public NfcAreaManager.NfcMapping mapping;
        public Map<NotificationLevel, List<NameHolder>> notifications;

        public NfcMappingRunnable(final NfcAreaManager.NfcMapping nfcMapping, final String uuid,
                           final Map<NotificationLevel, List<NameHolder>> packs) {
            mapping = nfcMapping;
            this.uuid = uuid;
            notifications = packs;
        }

        @Override
        public void run() {
            // Results that arrive while the screen is paused are dropped without any feedback.
            if (!resumed) return;
            Vibrator v = (Vibrator) hostActivity.getSystemService(Context.VIBRATOR_SERVICE);

            DeviceDomain controllerType = mapToDevice(mapping);
            // mapToDevice returns null for an unknown mapping, and both that case and a different
            // domain are rejected. For example, a Nova tag scanned while motor protection is
            // selected gives electrical distribution, which is not equal, so a non-finishing
            // message is shown and the next button is hidden. equals is called on deviceDomain
            // here, so deviceDomain must not be null.
            if (controllerType == null || !deviceDomain.equals(controllerType)) {
                if (v != null) v.vibrate(1000);
                showMessage(getString(StringRes.incorrect_selection), getResources().getString(StringRes.not_valid_device), false);
                if (nextButton != null) nextButton.setVisibility(View.GONE);
                return;
            }

            // Looks for one exact name among the WARNING entries. A missing WARNING list counts as
            // no match.
            List<NameHolder> warningNotifications = notifications.get(NotificationLevel.WARNING);
            boolean hasMissingBatteryNotification = false;
            if (warningNotifications != null) {
                for (NameHolder notification : warningNotifications) {
                    if ("Command bits have not been reset, probably due to missing pocket battery".equals(notification.getName())) {
                        hasMissingBatteryNotification = true;
                        break;
                    }
                }
            }
            // Applies only to the check modes 3 and 5. It sets result code 2 and shows an error
            // that closes the screen.
            if (hasMissingBatteryNotification && (mode == 3 || mode == 5)) {
                    if (v != null) v.vibrate(1000);
                    hostActivity.setResult(2);
                    showMessage(getString(StringRes.popup_error_title),
                            getString(StringRes.nfc_error_missing_pocket_battery), true);
                    return;
            }

            switch (mode) {
                // The scan time is in whole seconds, truncated. For example, startTime 10,000 and
                // endTime 13,700 give 3. The analytics label is "rating,serial,seconds", and a
                // missing rating and serial give ",,3".
                case 1:
                    long endTime = System.currentTimeMillis();
                    long readTime = (endTime - startTime) / 1000;
                    String serialNumber = "";
                    tCdcDpl dpl = (tCdcDpl) CommonCache.getInstance().getByFields(null, "", "LPHD", 1, "PhyNam");
                    serialNumber = (dpl != null && dpl.getSerNum() != null) ? dpl.getSerNum() : "";
                    tCdcAsg rating = (tCdcAsg) CommonCache.getInstance().getByFields(null, "", "LPHD", 1, "ARtg");
                    float ratedValue;
                    String ratingText;
                    // Only a positive rating is logged. String concatenation prints the float
                    // form, so 630 becomes "630.0".
                    if (rating != null && (ratedValue = rating.getFloatSetMag()) > 0) {
                        ratingText = "" + ratedValue;
                    } else {
                        ratingText = "";
                    }
                    AnalyticsTracker.getInstance2().logEventWithParam("Device", "Scan",
                            ratingText + "," + serialNumber + "," + readTime);

                    // An expected serial number stored in AppState extra info is checked against
                    // the scanned one before the dashboard opens.
                    if (AppState.getInstance().getExtraInfo() != null && !TextUtils.isEmpty(AppState.getInstance().getExtraInfo().get("serial_number"))) {
                        if(mismatchDialog != null && mismatchDialog.isShown()) mismatchDialog.dismiss();
                        Map<String, String> extraInfo = AppState.getInstance().getExtraInfo();
                        try {
                            if (extraInfo != null && serialNumber != null) {
                                String expectedSN = extraInfo.get("serial_number");
                                // A mismatch needs both serials to be non-empty and different. An
                                // empty value on either side opens the dashboard directly.
                                if (!(TextUtils.isEmpty(expectedSN) || TextUtils.isEmpty(serialNumber) || expectedSN.equals(serialNumber))) {
                                    String dialogMessagePlaceHolder = getString(StringRes.dialog_content_device_mismatch);
                                    // The placeholder receives the scanned serial first and the
                                    // expected serial second.
                                    String dialogMessage = String.format(dialogMessagePlaceHolder, serialNumber, expectedSN);
                                    mismatchDialog = ButtonDialogFragment.createWithNoAndYes(getString(StringRes.dialog_button_cancel),
                                            getString(StringRes.dialog_button_proceed), getString(StringRes.dialog_title_device_mismatch),
                                            dialogMessage, 2);
                                    mismatchDialog.setListener(new ButtonDialogFragment.ButtonDialogListener() {
                                        @Override
                                        public void onNo(final ButtonDialogFragment dialog) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onYes(final ButtonDialogFragment dialog) {
                                            dialog.dismiss();
                                            openDashboardForResult(uuid, mapping);
                                        }
                                    });
                                    mismatchDialog.show(getActivity().getFragmentManager(), "");
                                    // Leaves the switch with the prompt open. Only Proceed opens
                                    // the dashboard; Cancel stays on the scan screen.
                                    break;
                                }
                            }
                            openDashboardForResult(uuid, mapping);
                        } catch (Exception e) {
                            // An exception during the check leaves the switch without opening the
                            // dashboard.
                            break;
                        }
                        break;
                    }
                    openDashboardForResult(uuid, mapping);
                    break;
                case 4:
                    onSettingsApplied(uuid);
                    break;
                // A successful cancel write saves the device info, returns RESULT_OK with uuid and
                // shows a closing success message. It also stops dispatch, resets this serial's
                // password-attempt counter to 0 and keeps a non-empty code.
                case 6:
                    String serNum = "";
                    tCdcDpl dpl2 = (tCdcDpl) CommonCache.getInstance().getByFields(null, "", "LPHD", 1, "PhyNam");

                    if (dpl2 != null) {
                        if (dpl2.getSerNum() != null) {
                            serNum = dpl2.getSerNum();
                        }
                        saveDeviceInfo(dpl2);
                    }

                    Intent returnIntent2 = new Intent();
                    returnIntent2.putExtra("key_uuid", uuid);
                    hostActivity.setResult(Activity.RESULT_OK, returnIntent2);
                    showMessage(getString(StringRes.success),
                            getString(StringRes.settings_canceled), true);

                    if (nfcAdapter != null) {
                        nfcAdapter.disableForegroundDispatch(hostActivity);
                    }
                    // The preference key is the serial number itself. The wrong-password branch of
                    // TagResultRunnable increments the same counter.
                    OneAppUtils.setIntPref(hostActivity, serNum, 0);
                    if (!TextUtils.isEmpty(gambitCode)) {
                        OneAppUtils.setStringPref(hostActivity, "SavedGambitCode", gambitCode);
                    }
                    break;
                case 2:
                    onSettingsSubmitted();
                    break;
                // The check after a submit does the same bookkeeping as mode 6, but finishes at
                // once with RESULT_OK and shows no message.
                case 3: {
                    String checkedSerNum = "";
                    tCdcDpl checkedDpl = (tCdcDpl) CommonCache.getInstance().getByFields(null, "", "LPHD", 1, "PhyNam");

                    if (checkedDpl != null) {
                        if (checkedDpl.getSerNum() != null) {
                            checkedSerNum = checkedDpl.getSerNum();
                        }
                        saveDeviceInfo(checkedDpl);
                    }

                    Intent checkedIntent = new Intent();
                    checkedIntent.putExtra("key_uuid", uuid);
                    if (nfcAdapter != null) {
                        nfcAdapter.disableForegroundDispatch(hostActivity);
                    }
                    OneAppUtils.setIntPref(hostActivity, checkedSerNum, 0);
                    if (!TextUtils.isEmpty(gambitCode)) {
                        OneAppUtils.setStringPref(hostActivity, "SavedGambitCode", gambitCode);
                    }
                    hostActivity.setResult(Activity.RESULT_OK, checkedIntent);
                    hostActivity.finish();
                    break;
                }
                case 5:
                    finishWithSettings(uuid);
                    break;

                // The cached alarm list is removed before the dashboard is reopened for the same
                // uuid, after the host activity has been told to finish.
                case 7:
                    CommonCache.getInstance().remove(BreakerDataRefs.calhAlmList);

                    Toast.makeText(hostActivity, getString(StringRes.clear_alarms_successful),
                            Toast.LENGTH_LONG).show();


                    hostActivity.finish();

                    ConfigItemList.getInstance().refresh();
                    Intent dashboardIntent = new Intent(hostActivity,
                            NfcDashboardActivity.class);
                    dashboardIntent.putExtra("key_uuid", uuid);

                    startActivity(dashboardIntent);

                    break;

                // The code is stored even when empty, whereas modes 3, 5 and 6 only store a
                // non-empty code.
                case 8:
                    Intent returnIntent3 = new Intent();
                    returnIntent3.putExtra("key_uuid", uuid);
                    hostActivity.setResult(Activity.RESULT_OK, returnIntent3);
                    showMessage(getString(StringRes.success),
                            getString(StringRes.password_written_success), true);

                    if (nfcAdapter != null) {
                        nfcAdapter.disableForegroundDispatch(hostActivity);
                    }
                    OneAppUtils.setStringPref(hostActivity, "SavedGambitCode", gambitCode);
                    break;
                default:
                    break;
            }

            // The 1000 ms vibration paths return early, so only completed steps reach this short
            // vibration.
            if(v != null) v.vibrate(100);
        }

        /**
         * Request code 1 matches the check in onActivityResult. The ul489 extra comes from the
         * tag's mapping, true only for GambitUL489, not from the fragment's ul489 field.
         */
        public final void openDashboardForResult(final String uuid, final NfcAreaManager.NfcMapping mapping) {
            ConfigItemList.getInstance().refresh();
            Intent dashboardIntent = new Intent(hostActivity,
                    NfcDashboardActivity.class);
            dashboardIntent.putExtra("key_uuid", uuid);
            if (mapping.equals(NfcAreaManager.NfcMapping.GambitUL489))
                dashboardIntent.putExtra("key_ul489", true);
            else
                dashboardIntent.putExtra("key_ul489", false);
            startActivityForResult(dashboardIntent, 1);
        }

        /**
         * Removes one cached entry first. With ul489, this becomes the first of two steps: tags
         * are blocked for 2500 ms, mode moves to 5 so the next tag verifies the write, and the
         * message does not close the screen. Otherwise the flow ends at once through
         * finishWithSettings.
         */
        public final void onSettingsApplied(String uuid) {
            CommonCache.getInstance().remove(BreakerDataRefs.lphdStnc);
            if (ul489) {
                tagBusy = true;
                // The no-argument Handler uses the current thread's Looper, which is the UI thread
                // because this runnable runs there.
                new Handler().postDelayed(
                        () -> tagBusy = false, 2500);

                mode = 5;
                updateTitle();
                showMessage(getString(StringRes.success),
                        getString(StringRes.settings_applied_ul), false);
            } else {
                finishWithSettings(uuid);
            }
        }

        /**
         * Same two-step pattern as onSettingsApplied, always used: tags are blocked briefly, mode
         * moves to 3 and a non-closing message asks for the verifying tap.
         */
        public final void onSettingsSubmitted() {

            tagBusy = true;
            new Handler().postDelayed(
                    () -> tagBusy = false, 2500);

            mode = 3;
            updateTitle();
            showMessage(getString(StringRes.success),
                    getString(StringRes.settings_submitted), false);
        }

        /**
         * Ends a successful write. It saves device info, returns RESULT_OK with uuid, shows a
         * closing message chosen by ul489, stops dispatch, resets the attempt counter and keeps a
         * non-empty code.
         */
        public final void finishWithSettings(String uuid) {
            String serNum = "";
            tCdcDpl dpl = (tCdcDpl) CommonCache.getInstance().getByFields(null, "", "LPHD", 1, "PhyNam");


            if (dpl != null) {
                if (dpl.getSerNum() != null) {
                    serNum = dpl.getSerNum();
                }
                saveDeviceInfo(dpl);
            }

            Intent returnIntent = new Intent();
            returnIntent.putExtra("key_uuid", uuid);
            // The result is set before the dialog, so it is already in place when OK finishes the
            // activity.
            hostActivity.setResult(Activity.RESULT_OK, returnIntent);
            if (ul489) {
                showMessage(getString(StringRes.success),
                        getString(StringRes.settings_applied_checked), true);
            } else {
                showMessage(getString(StringRes.success),
                        getString(StringRes.restart_motor), true);
            }

            if (nfcAdapter != null) {
                nfcAdapter.disableForegroundDispatch(hostActivity);
            }

            OneAppUtils.setIntPref(hostActivity, serNum, 0);
            if (!TextUtils.isEmpty(gambitCode)) {
                OneAppUtils.setStringPref(hostActivity, "SavedGambitCode", gambitCode);
            }
        }

        /**
         * Callers check for null first, because dpl is read without a check. The status and
         * product id entries always get the same fixed values.
         */
        public final void saveDeviceInfo(final tCdcDpl dpl) {
            Map<String, String> attrs = new HashMap<>();
            attrs.put("DEVICE_NAME", dpl.getName());
            attrs.put("serial_number", dpl.getSerNum());
            attrs.put("commercial_reference_number", dpl.getProductCode());
            attrs.put("BLUETOOTH_STATUS", "3");
            attrs.put("PRODUCT_ID", "2");
            AppState.getInstance().setAttributes(attrs);
        }
    }

    /**
     * Gambit and GambitUL489 map to motor protection, Nova maps to electrical distribution, and
     * any other mapping gives null. equals is called on mapping, so it must not be null.
     */
    public final DeviceDomain mapToDevice(NfcAreaManager.NfcMapping mapping) {
        DeviceDomain controllerType;
        if (mapping.equals(NfcAreaManager.NfcMapping.Gambit)
                || mapping.equals(NfcAreaManager.NfcMapping.GambitUL489)) {
            controllerType = DeviceDomain.MOTOR_PROTECTION;
        } else if (mapping.equals(NfcAreaManager.NfcMapping.Nova)){
            controllerType = DeviceDomain.ELECTRICAL_DISTRIBUTION;
        } else
            controllerType = null;

        return controllerType;
    }

    /**
     * Handles a failed operation on the UI thread. It always starts with a 1000 ms vibration.
     * Unlike NfcMappingRunnable, it lets an unknown mapping (null domain) through and stops only
     * on a known other domain.
     */
    public class TagResultRunnable implements Runnable {
        public final NfcFragment fragment = NfcFragment.this;

        /**
         * The content from onFailed. The wrong-password branch reuses it as the uuid for the
         * password write and the forgotten-password screen.
         */
        public final String uuid;
        public NfcWriteError error;

        public TagResultRunnable(final NfcWriteError error, final String uuid) {
            this.error = error;
            this.uuid = uuid;
        }

        @Override
        public void run() {
            if (!resumed) return;
            Vibrator v = (Vibrator) hostActivity.getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null) v.vibrate(1000);
            DeviceDomain controllerType = mapToDevice(error.getMapping());
            if (controllerType != null && !deviceDomain.equals(controllerType)) {
                showMessage(getString(StringRes.incorrect_selection), getResources().getString(StringRes.not_valid_device), false);
                if (nextButton != null) nextButton.setVisibility(View.GONE);
                return;
            }

            // Modes 1 and 7 react only to the two messages below and ignore other failures. Modes
            // 2 to 6 translate the message into a local code.
            switch (mode) {
                case 1:
                case 7:
                    // equals is called on getMessage, and the string switch below also needs it,
                    // so the error message must not be null.
                    if (error.getMessage().equals("Error, the tag read does not have the desired UUID")) {
                        showMessage(getString(StringRes.invalid_operation),
                                getResources().getString(StringRes.wrong_uuid_while_clearing_alarms), true);
                        return;
                    }
                    if (error.getMessage().equals("The android app has not successfully read the NFC area")) {
                        showMessage(getString(StringRes.incorrect_selection), getResources().getString(StringRes.not_valid_device), false);
                        if (nextButton != null) nextButton.setVisibility(View.GONE);
                    }
                    return;
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    // Codes are local to this method and come from exact message text. Any text
                    // that does not match leaves -1, which the default branch ends silently after
                    // the vibration.
                    int errorCode = -1;
                    String message = error.getMessage();

                    switch (message) {
                        case "Submit was not accepted because no user password is set":
                            errorCode = 4;
                            break;
                        case "Settings submitted have been rejected":
                            errorCode = 7;
                            break;
                        case "The data has not be written because the non-NFC-writable settings In of this Gambit is not the expected one.":
                            errorCode = 0;
                            break;
                        case "Submit was not accepted because of a communication error":
                            errorCode = 6;
                            break;
                        case "The Gambit password is not the good one.":
                            errorCode = 3;
                            break;
                        case "The data has not be written because the non-NFC-writable settings Ir of this Gambit is not the expected one.":
                            errorCode = 1;
                            break;
                        case "The android app has not successfully written on the NFC area":
                            errorCode = 2;
                            break;
                        case "An NFC area could not be read because it is not ready for read operations":
                            errorCode = 5;
                            break;
                        default:
                            break;
                    }

                    // Only codes 0 and 1 build text and fall through to the shared closing
                    // message. Every other code returns from its own case.
                    String write = "";
                    switch (errorCode) {
                        case 0:
                            // A message that selects code 0 requires the error to be an
                            // NfcInSettingError. Values below 0.001 are shown as empty; others get
                            // one decimal in the default locale, so 12.34 becomes "12.3", or
                            // "12,3" where the comma is the separator.
                            float inValue = ((NfcWriteError.NfcInSettingError) error).getValue();
                            String inStr;
                            if (inValue < 1E-3) {
                                inStr = "";
                            } else {
                                inStr = String.format(Locale.getDefault(), "%.1f", inValue);
                            }
                            String maxLI = "";
                            tCdcAsg arg = (tCdcAsg) CommonCache.getInstance().getByFields(null, "", "LPHD", 1, "ARtg");
                            if (arg != null) {
                                float maxValLi = arg.getFloatSetMag();
                                if (maxValLi > 0) {
                                    maxLI = Float.toString(maxValLi);
                                }
                            }
                            write = getString(StringRes.ln_error, inStr, maxLI);
                            break;
                        case 1:
                            // Same pattern as code 0 with the Ir subclass. The limit comes from
                            // another cache entry and is formatted by OneAppUtils.formatNumber
                            // instead of Float.toString.
                            float irValue = ((NfcWriteError.NfcIrSettingError) error).getValue();
                            String dusStr;
                            if (irValue < 1E-3) {
                                dusStr = "";
                            } else {
                                dusStr = String.format(Locale.getDefault(), "%.1f", irValue);
                            }
                            String maxIR = "";
                            tCdcAsg arg2 = (tCdcAsg) CommonCache.getInstance()
                                    .getByFields(null, "Lt", "PTOC", 1, "StrVal");
                            if (arg2 != null) {
                                float maxIrVal = arg2.getFloatSetMag();
                                if (maxIrVal > 0)
                                    maxIR = OneAppUtils.formatNumber(maxIrVal);
                            }
                            write = getString(StringRes.lr_error, dusStr, maxIR);
                            break;
                        // A lost connection during the write shows a non-closing error, so
                        // dispatch stays as it was and the user can tap again.
                        case 2:
                            write = getString(StringRes.write_connection_loss);
                            showMessage(getString(StringRes.popup_error_title),
                                    write, false);
                            return;

                        case 3:

                            boolean counterNeedsUpdate = false;
                            String serialNumber = "";

                            tCdcDpl dplNfcError = (tCdcDpl) CommonCache.getInstance().getByFields(null, "", "LPHD", 1, "PhyNam");

                            if (dplNfcError != null && dplNfcError.getSerNum() != null) {
                                serialNumber = dplNfcError.getSerNum();
                            }

                            // The counter is kept per serial number and increases only when a code
                            // was supplied. For example, a stored 9 with a non-empty code becomes
                            // 10, which fails the check below and opens the forgotten-password
                            // screen. With an empty code the count is unchanged, and the popup is
                            // told no update happened.
                            int currentCount = OneAppUtils.getIntPref(hostActivity, serialNumber, 0);

                            if (!TextUtils.isEmpty(gambitCode)) {
                                currentCount++;

                                OneAppUtils.setIntPref(hostActivity, serialNumber, currentCount);

                                counterNeedsUpdate = true;
                            }

                            // after ten failed attempts the forgotten password screen is shown instead
                            if (currentCount < 10) {

                                String fUUID = this.uuid;

                                // Dispatch stops while the popup is open. Because popupView is not
                                // null, checkNfcState will not restart dispatch until the popup
                                // clears it.
                                if (nfcAdapter != null) {
                                    nfcAdapter.disableForegroundDispatch(hostActivity);
                                }

                                // The popup is anchored to animContainer and shows the serial
                                // number used as the counter key.
                                popupView = new PasswordPopup(getContext(), animContainer, serialNumber, counterNeedsUpdate, new PasswordPopup.PasswordListener() {
                                    @Override
                                    public void onCancel(View view) {
                                            // Cancelling returns to scanning: the popup is cleared
                                            // and dispatch is restored.
                                            popupView.dismiss();
                                            popupView = null;
                                            enableForegroundDispatch();
                                    }

                                    @Override
                                    public void onSubmit(String input) {
                                            // popupView is cleared here as on cancel. This
                                            // opens NfcReadWriteActivity in mode 8 to write the
                                            // typed code, pending as ChangePasswordDialog sets it,
                                            // for the same uuid.
                                            popupView.dismiss();
                                            popupView = null;
                                            BasicProtocolInitializer.nfcLauncher.getNfcHandler().setPendingCode(input);

                                            Intent writePasswordIntent = new Intent(hostActivity, NfcReadWriteActivity.class);
                                            writePasswordIntent.putExtra("key_uuid", fUUID);
                                            writePasswordIntent.putExtra("key_mode", 8);
                                            writePasswordIntent.putExtra("key_gambit_code", input);
                                            startActivity(writePasswordIntent);
                                    }
                                });
                                popupView.show();

                                return;
                            } else {

                                String fUUID = this.uuid;

                                // The forgotten-password screen replaces the host's frag_common
                                // container and is added to the back stack, so Back returns here.
                                ForgotPasswordFragment forgotPasswordFragment = new ForgotPasswordFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("key_uuid", fUUID);
                                bundle.putString("key_serial_number", serialNumber);
                                forgotPasswordFragment.setArguments(bundle);

                                FragmentTransaction transaction = hostActivity.getSupportFragmentManager().beginTransaction();
                                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                                transaction.replace(ViewIds.frag_common, forgotPasswordFragment);
                                transaction.addToBackStack(null);
                                transaction.commit();
                                return;
                            }

                        case 7:
                            write = getString(StringRes.nfc_error_submit_rejected);
                            // Result code 2 is set before the closing dialog, so the caller
                            // receives it when OK finishes the activity; modes 3 and 5 also use 2
                            // for the battery case.
                            hostActivity.setResult(2);
                            showMessage(getString(StringRes.popup_error_title),
                                    write, true);
                            return;

                        case 4:
                            write = getString(StringRes.nfc_error_submit_unauthorized);
                            hostActivity.setResult(2);
                            showMessage(getString(StringRes.popup_error_title),
                                    write, true);
                            return;

                        case 6:
                            write = getString(StringRes.nfc_error_submit_failure);
                            hostActivity.setResult(2);
                            showMessage(getString(StringRes.popup_error_title),
                                    write, true);
                            return;

                        // Codes 5 and 2 keep the screen open and set no result, so the user can
                        // retry.
                        case 5:
                            write = getString(StringRes.nfc_error_area_not_ready_for_read);
                            showMessage(getString(StringRes.popup_error_title),
                                    write, false);
                            return;

                        // An unmatched message gets only the vibration, with no dialog.
                        default:
                            return;
                    }
                    showMessage(getString(StringRes.popup_error_title),
                            write, true);
                    return;
                // Only the wrong-UUID failure is reported in password mode; other failures end
                // silently.
                case 8:
                    if (error.getMessage().equals("Error, the tag read does not have the desired UUID")) {
                        showMessage(getString(StringRes.invalid_operation),
                                getResources().getString(StringRes.wrong_uuid_while_writing_password), true);
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Visible only in the electrical distribution layout. It also serves as the anchor for the
     * password popup.
     */
    public RelativeLayout animContainer;
    public SETextView titleText, subtitleText, number;

    /**
     * Uses a non-closing message, so dispatch stays as it was and the user can present the tag
     * again. It is ignored while paused.
     */
    @Override
    public void onTagLost() {
        final NfcFragment fragment = this;
        hostActivity.runOnUiThread(() -> {
            if (!resumed) return;
            Vibrator v = (Vibrator) hostActivity.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(1000);
            String title = getString(StringRes.popup_error_title);
            String message = getString(StringRes.tag_lost);
            fragment.showMessage(title, message, false);
        });
    }

    /**
     * Set in onStart and read by the mode 1 scan-time calculation.
     */
    public long startTime;
    public GifImageView mGifImageView;

    public Animation fadeIn;
    /**
     * Advanced once per timer tick by AnimationStepTask. It is reset in onResume and when it
     * reaches 6.
     */
    public int animStep = 0;
    /**
     * Created in onResume only for motor protection and cancelled in onPause. Step five reuses it
     * to schedule a replacement task.
     */
    public Timer timer;
    public TimerTask vibrationTask;

    /**
     * Runs on the UI thread, one call per tick. Ticks 1, 2 and 3 show steps one to three, tick 4
     * changes nothing so step three stays for two ticks, tick 5 shows step four and restarts the
     * task, and tick 6 resets the counter without changing the view.
     */
    public class AnimationStepTask implements Runnable {
        @Override
        public void run() {

            animStep++;
            // Covers tick 1 and any value below it, which shows step one.
            if (animStep < 2) {

                subtitleText.setPadding(0, 0, 0, 0);
                number.setText(getResources().getString(StringRes.one));
                mGifImageView.setBackgroundResource(DrawableRes.gif1);
                subtitleText.setText(Html.fromHtml(getResources().getString(StringRes.identify_nfc_area)));
            } else if (animStep == 2) {
                subtitleText.startAnimation(fadeIn);
                subtitleText.setPadding(0, 0, 0, 0);
                number.setText(getResources().getString(StringRes.two));
                mGifImageView.setBackgroundResource(DrawableRes.gif2);
                subtitleText.setText((Html.fromHtml(getResources().getString(StringRes.keep_the_phone_position))));

            } else if (animStep == 3) {
                subtitleText.startAnimation(fadeIn);
                number.setText(getResources().getString(StringRes.three));
                mGifImageView.setBackgroundResource(DrawableRes.gif3);
                subtitleText.setPadding(20, 0, 0, 20);
                subtitleText.setText(Html.fromHtml(getResources().getString(StringRes.find_nfc)));
            }
            if (animStep == 5) {

                subtitleText.startAnimation(fadeIn);
                number.setText(getResources().getString(StringRes.four));
                mGifImageView.setBackgroundResource(DrawableRes.gif4);
                subtitleText.setPadding(20, 0, 0, 20);
                subtitleText.setText(Html.fromHtml(getResources().getString(StringRes.vibration_text)));

                // The fixed-rate task is replaced by a fixed-delay one with no delay. It runs
                // almost at once, reaching tick 6 and resetting to 0, so step four lasts one
                // period. The next tick, 4000 ms later, shows step one again.
                vibrationTask.cancel();

                vibrationTask = new AnimationTimerTask();

                timer.schedule(vibrationTask, 0, 4000);

            } else if (animStep == 6) animStep = 0;
        }
    }

    /**
     * Runs on the Timer's own thread and moves each step to the UI thread. Ticks that arrive after
     * the fragment is detached do nothing.
     */
    public class AnimationTimerTask extends TimerTask {

        @Override
        public void run() {

            if (getActivity() != null) {
                getActivity().runOnUiThread(new AnimationStepTask());
            }
        }
    }

    /**
     * Attached only in the electrical distribution layout, to the second scale animation.
     */
    public class ToastAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(final Animation animation) {

        }

        @Override
        public void onAnimationEnd(final Animation animation) {
            // Sets the image back to a normal layer now that startAnimation's hardware layer is no
            // longer needed.
            masterpactImage.setLayerType(View.LAYER_TYPE_NONE, null);
            // Shows the NFC-disabled toast only when an adapter exists and is off.
            if (nfcAdapter != null && !nfcAdapter.isEnabled())
                Toast.makeText(hostActivity, getString(StringRes.toast_nfc_disabled), Toast.LENGTH_LONG).show();
            else Toast.makeText(hostActivity, getString(StringRes.toast_nfc_enabled), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onAnimationRepeat(final Animation animation) {

        }
    }


}
