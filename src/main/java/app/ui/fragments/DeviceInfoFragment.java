/*
 * Shows the connected breaker's date and time, identity, protection type and wireless status, and
 * lets the user write a new device date or time after a password check. setupViews fills the views
 * from CommonCache, binds the host activity as connection and record provider, and starts a
 * one-second timer. onStart asks that host for the five LPHD records this screen uses, and the
 * on...Characteristic handlers store or apply each record that arrives. An edit click stores a
 * pending action id and opens the PIN popup; onProtectedSessionResult then runs that action, which
 * ends in setDeviceDateTime.
 */
package app.ui.fragments;

import analytics.AnalyticsTracker;
import app.activities.BluetoothActivity;
import app.alarm2.TimeAndAlarmFormatter;
import app.ble.listeners.ActionCallback;
import app.ble.listeners.ConnectionProvider;
import app.ble.listeners.RecordListener;
import app.breaker.data.refs.BreakerDataRefs;
import app.res.R;
import app.ui.dialog.StyledDatePickerDialog;
import app.ui.dialog.StyledTimePickerDialog;
import app.ui.helpers.UiHelpers;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.FragmentActivity;

import com.welvibex.communication.data.CommonCache;
import com.welvibex.communication.data.filter.CdcFilter;
import com.welvibex.communication.data.filter.RefFilter;
import com.welvibex.lanrotec.ui.activities.NfcDashboardActivity;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.utils.PinInputPopup;
import com.welvibex.lanrotec.ui.utils.helper.BreakerControlHelper;
import com.welvibex.lanrotec.ui.utils.helper.DigitalModuleHelper;
import com.welvibex.lanrotec.ui.views.BreakerInfoView;
import com.welvibex.lanrotec.ui.views.DigitalModuleView;
import com.welvibex.lanrotec.ui.views.ERMSVisibilityTextView;
import com.welvibex.lanrotec.ui.views.PerishableTextView;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.pdmbus.PdmCommandType;
import com.welvibex.pdm.cdc.tCdcBcr;
import com.welvibex.pdm.cdc.tCdcDpl;
import com.welvibex.pdm.cdc.tCdcEns;
import com.welvibex.ui.utils.CdcSourceFilters;
import com.welvibex.ui.utils.DigitalModuleManager;
import com.welvibex.ui.utils.MailHelper;
import com.welvibex.ui.utils.TripUnitDetector;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceInfoFragment extends BaseScreenFragment implements ActionCallback{

    /**
     * Shown and hidden together with dateTimeContainer in updateDateTimeDisplay.
     */
    public View dateTimeDivider;
    /**
     * Follows timeRow in updateStatusView, so the divider never shows without the row.
     */
    public View timeDivider;
    /**
     * Rebuilt on each showPasswordDialog call and cleared in onDestroyView;
     * onProtectedSessionResult acts only while it is showing.
     */
    public PinInputPopup passwordDialog;

    /**
     * Created in setupViews and cancelled in onDestroyView; onDestroy only drops the reference.
     */
    public Timer refreshTimer;
    public TimerTask refreshTask;
    /**
     * Phone time taken once in setupViews and used only as the pickers' starting values, so
     * showDatePicker and showTimePicker need setupViews to have run first.
     */
    public Calendar calendar = null;

    public DigitalModuleManager digitalModuleManager;
    /**
     * Latest DTSource record; while null the whole date and time block stays hidden.
     */
    public tCdcBcr bcrCharacteristic;
    /**
     * Set only when the activity implements ConnectionProvider; every device write is skipped
     * while it is null.
     */
    public ConnectionProvider pdmHost;
    /**
     * Set only when the activity implements RecordListener; onStart requests no records without
     * it.
     */
    public RecordListener listHost;

    public tCdcTime dtTime;
    /**
     * Cached Standard record passed to every updateBreakerInfo call, replaced by
     * onProtTypeCharacteristic.
     */
    public tCdcEns standardEns;

    public Handler handler;

    public SETextView timeLabel, dateLabel;
    public PerishableTextView timeView, dateView;
    public LinearLayout  timeRow;
    public LinearLayout dateTimeContainer;

    public BreakerInfoView breakerInfoView;
    public DigitalModuleView digitalModuleView;

    /**
     * Id of the edit button that opened the PIN popup, 0 until the first edit click; read only
     * after a successful session result.
     */
    public int pendingAction = 0;

    /**
     * CommTypeWireless record that drives updateStatusView.
     */
    public tCdcEns statusEns;

    public ViewGroup disabledRow;
    public ViewGroup dateRow;
    public ERMSVisibilityTextView ermsTextView;

    /**
     * Handed to the host activity as a Callback in setupViews, so the host can start the share
     * without knowing this fragment's type.
     */
    private void shareConfiguration() {
        execute3();
    }

    /**
     * Static entry point that takes the fragment explicitly, for callers that only hold a
     * reference to it.
     */
    public static void refreshDateTime(DeviceInfoFragment fragment) {
        fragment.updateDateTimeDisplay();
    }

    /**
     * Keeps the device's time of day and replaces only year, month and day; month is zero-based in
     * both DatePicker and Calendar. Example: the device reads 14:30 on 3 March and the user picks
     * 10 May, so 14:30 on 10 May is sent.
     */
    private void applyManualDate(DatePicker picker, int year, int month, int dayOfMonth) {
        Calendar dateTime = Calendar.getInstance();
        // get time as entire correlated delta
        long base = bcrCharacteristic.getActVal() + dateTime.getTimeInMillis() - bcrCharacteristic.getTime().getMse();
        // With getActVal() 1,000,000, phone time 1,060,000 and getMse() 1,000,000, base is
        // 1,060,000: the device value moves forward by the gap between the phone clock and the
        // record's stamp.
        dateTime.setTime(new Date(base));
        // set to new date on the correlated date
        dateTime.set(year, month, dayOfMonth);
        setDeviceDateTime(dateTime.getTimeInMillis());
        AnalyticsTracker.getInstance2().logEventWithParam("Device", "updateDT", "Manual");
    }
    
    /**
     * dateTime is the Calendar made when the picker opened, so the base uses that moment rather
     * than the confirm moment. The device's date, seconds and milliseconds stay and only hour and
     * minute change.
     */
    private void applyManualTime(Calendar dateTime, TimePicker picker, int hourOfDay, int minute) {
        // get time as entire correlated delta
        long base = bcrCharacteristic.getActVal() + dateTime.getTimeInMillis() - bcrCharacteristic.getTime().getMse();
        dateTime.setTime(new Date(base));
        dateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
        dateTime.set(Calendar.MINUTE, minute);
        setDeviceDateTime(dateTime.getTimeInMillis());
        AnalyticsTracker.getInstance2().logEventWithParam("Device", "updateDT", "Manual");
    }

    /**
     * Only records the action here; the time picker opens after the password is accepted.
     */
    public void onEditTimeClicked() {
        AnalyticsTracker.getInstance2().logEventWithParam("Configuration", "edit_time","");
        pendingAction = R.id.btn_set_time;
        showPasswordDialog();
    }

    /**
     * Completes the PIN step: on success it closes the popup and runs the action stored in
     * pendingAction, otherwise it keeps the popup open with an error.
     */
    public void onProtectedSessionResult(Context context, Intent intent) {
        // A missing extra gives -1 and so takes the error branch, like any non-zero result.
        int result = intent.getIntExtra("schneider.android.nova.ble.PROTECTED_SESSION_RESULT", -1);

        // A result that arrives after the popup was dismissed or destroyed is ignored, and so is
        // its pending action.
        if (passwordDialog != null && passwordDialog.isPopupShowing()) {
            if (result == 0) {
                passwordDialog.setLoading(false);
                passwordDialog.dismissPopup();

                // Sync needs no picker and sends the phone's current time at once; date and time
                // edits open their picker and send only after the user confirms.
                if (pendingAction == R.id.btn_set_datetime) {
                    setDeviceDateTime(Calendar.getInstance().getTimeInMillis());
                    AnalyticsTracker.getInstance2().logEventWithParam("Device", "updateDT", "SyncedWithMobile");
                } else if (pendingAction == R.id.btn_set_date) {
                    showDatePicker();
                } else if (pendingAction == R.id.btn_set_time) {
                    showTimePicker();
                }

            } else {
                // Loading is cleared and the popup stays open, so the user can retry or cancel.
                passwordDialog.setLoading(false);
                passwordDialog.setErrorMessage(getString(R.string.popup_connection_error));
            }
        }
    }

    /**
     * Needs an attached activity; when detached nothing is shown and pendingAction is left as set.
     */
    public final void showPasswordDialog() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            passwordDialog = new PinInputPopup(activity, getView(),true,
                    getString(R.string.password_message),"",
                    getString(R.string.ok_btn),getString(R.string.cancel),
                    new PinInputPopup.PinInputListener() {
                        @Override
                        public void onSubmit(String inputPassword) {
                            // Empty input is rejected locally and nothing is sent.
                            if (inputPassword.isEmpty()) {
                                passwordDialog.setErrorMessage(getString(R.string.popup_password_empty));
                                return;
                            }
                            // Loading stays on until onProtectedSessionResult clears it.
                            passwordDialog.setLoading(true);
                            if (pdmHost != null && pdmHost.getCommunicationLayer() != null) {
                                // The same SET_DATE command carries the password for all three
                                // edit actions; which one follows is decided later from
                                // pendingAction.
                                pdmHost.getCommunicationLayer().sendCommand(inputPassword, PdmCommandType.SET_DATE);
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
            passwordDialog.show();
        }
    }

    /**
     * No-argument action the host activity can run; setupViews registers one that starts the
     * configuration share.
     */
    @FunctionalInterface
    public interface Callback {
        void run();
    }

    /**
     * Implemented by host activities that accept a Callback; setupViews checks for it with
     * instanceof.
     */
    @FunctionalInterface
    public interface CallbackRegistrar {
        void registerCallback(Callback callback);
    }

    /**
     * Records without a source are dropped; only matching ones replace statusEns and refresh the
     * status row.
     */
    public void onStatusCharacteristic(Context context, Intent intent) {
        tCdcEns ens = (tCdcEns)intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        if (ens.getSrc() == null) return;

        if (CdcSourceFilters.matchesBtLcchInhSt(ens)) {
            statusEns = ens;
            updateStatusView();
        }
    }

    /**
     * Only the PhyNam record updates the breaker info, together with the current standardEns.
     */
    public void onPhyNamCharacteristic(Context context, Intent intent) {
      tCdcDpl dpl = (tCdcDpl)intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        if (dpl == null) return;
        if (CdcSourceFilters.matchesLphdPhyNam(dpl)) {
            breakerInfoView.updateBreakerInfo(dpl, standardEns);
        }
    }

    /**
     * Maps statusEns.getStVal() to text in dateRow's sub label: 0 gives no, 1 yes, 2 not
     * applicable, and any other value hides the row. timeRow and its divider show only when text
     * was set, so a null record or a value of 3 hides both.
     */
    public final void updateStatusView() {
        boolean hasContent = false;

        final ViewGroup v = dateRow;
        if (statusEns != null) {
            String status = null;
            if (statusEns.getStVal() == 0) {
                v.setVisibility(View.VISIBLE);
                status = getResources().getString(R.string.no);
            } else if (statusEns.getStVal() == 1) {
                v.setVisibility(View.VISIBLE);
                status = getResources().getString(R.string.yes);
            } else if (statusEns.getStVal() == 2) { // Not applicable
                v.setVisibility(View.VISIBLE);
                status = getResources().getString(R.string.na);
            } else { // UNKNOWN
                v.setVisibility(View.GONE);
            }

            if (status != null) {
                TextView subTextView = (SETextView)v.findViewById(R.id.txt_sub);
                if (subTextView != null) {
                    subTextView.setText(status);
                }
                hasContent = true;
            }
        } else {
            v.setVisibility(View.GONE);
        }
        if (hasContent) {
            timeRow.setVisibility(View.VISIBLE);
            timeDivider.setVisibility(View.VISIBLE);
        } else {
            timeRow.setVisibility(View.GONE);
            timeDivider.setVisibility(View.GONE);
        }

    }
    /**
     * The dialog starts from the phone date kept in calendar, not from the device date.
     */
    public final void showDatePicker() {
        DatePickerDialog.OnDateSetListener dateSetListener = (view, year, month, dayOfMonth) -> applyManualDate(view, year, month, dayOfMonth);
        StyledDatePickerDialog dialog = new StyledDatePickerDialog(requireContext(), dateSetListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
    /**
     * Passes the shared DigitalModuleManager to the view; setupViews must have fetched it first.
     */
    public void bindDigitalModule() {
        digitalModuleView.updateStatus(digitalModuleManager);
    }

    /**
     * The Calendar is created here and captured by the listener, so applyManualTime correlates
     * against the moment the dialog opened.
     */
    public final void showTimePicker() {
        Calendar dateTime = Calendar.getInstance();
        TimePickerDialog.OnTimeSetListener onTimeSetListener = (view, hourOfDay, minute) -> {
                applyManualTime(dateTime,view, hourOfDay, minute);
        };

        StyledTimePickerDialog dialog = new StyledTimePickerDialog(requireContext(), onTimeSetListener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
        dialog.show();
    }

    /**
     * Redraws date and time from bcrCharacteristic on each call; does nothing while detached.
     */
    public final void updateDateTimeDisplay() {
        if (getActivity() == null) return;
        if (bcrCharacteristic == null) {
            // Only the container's null check guards dateTimeDivider, so both views must be bound
            // together.
            if (dateTimeContainer != null ) {
                dateTimeContainer.setVisibility(View.GONE);
                dateTimeDivider.setVisibility(View.GONE);
            }
            return;
        } else if (dateTimeContainer != null ) {
            dateTimeContainer.setVisibility(View.VISIBLE);
            dateTimeDivider.setVisibility(View.VISIBLE);
        }

        // Kept in dtTime so later validity checks read the same stamp used here.
        dtTime = bcrCharacteristic.getTime();

        if (dtTime.isValid()) {
            // get time as entire correlated delta
            Calendar dateTime = Calendar.getInstance();
            // Same correlation as the manual edits: device value plus phone time minus the stamp.
            long base = bcrCharacteristic.getActVal() + dateTime.getTimeInMillis() - dtTime.getMse();

            dateView.setDisplay(TimeAndAlarmFormatter.formatDate(new Date(base)), bcrCharacteristic);
            timeView.setDisplay(TimeAndAlarmFormatter.formatTime(getActivity(), new Date(base)), bcrCharacteristic);

            // A time within one year clears the warning icons and returns; a time over one year
            // falls through to the warning below.
            if (!BreakerControlHelper.isOverOneYear(bcrCharacteristic)) {
                BreakerControlHelper.clearIcon(dateView);
                BreakerControlHelper.clearIcon(timeView);
                return;

            }

        } else {
            // An invalid stamp shows unknown and also gets the warning icons.
            dateView.setText(getString(R.string.unknown));
            timeView.setText(getString(R.string.unknown));
        }

        BreakerControlHelper.showWarnIcon(dateView);
        BreakerControlHelper.showWarnIcon(timeView);
    }

    /**
     * Binds the screen once its views exist. Host roles must be set before the first
     * updateDateTimeDisplay and before any edit, and statusEns must be loaded before
     * updateStatusView runs at the end.
     */
    public void setupViews() {
        // Bound to the looper of the calling thread; onDestroyView removes its pending work.
        handler = new Handler();
        calendar = Calendar.getInstance();

        ermsTextView.attachToActivity(getActivity());

            dateLabel.setText(String.format(Locale.getDefault(), "%s%s%s", getString(R.string.date), ":", " "));
            timeLabel.setText(String.format(Locale.getDefault(), "%s%s%s", getString(R.string.time), ":", " "));

            new DigitalModuleHelper(getActivity()).syncLicenses();
        digitalModuleManager = DigitalModuleManager.getInstance();

            AnalyticsTracker.getInstance2().setCurrentScreen(getActivity(), "Configuration");
            AnalyticsTracker.getInstance2().setUserProperty("Channel",ChannelUtils.getConnectionMode());
            // Register callback to activity if supported
            if (getActivity() instanceof DeviceInfoFragment.CallbackRegistrar)
            {
                ((DeviceInfoFragment.CallbackRegistrar)getActivity()).registerCallback(() -> shareConfiguration());
            }
            // Both host roles are optional; without them device writes and record requests are
            // silently skipped.
            if (getActivity() instanceof ConnectionProvider)
            {
                pdmHost = (ConnectionProvider) getActivity();
            }
            if (getActivity() instanceof RecordListener)
            {
                listHost = (RecordListener)getActivity();
            }
        // Cached records give the first breaker info before any update arrives; a missing PhyNam
        // record leaves that view as it is.
        standardEns = (tCdcEns) CommonCache.getInstance().getByFields(null, "", "LPHD", 1, "Standard");
        tCdcDpl dpl = (tCdcDpl) CommonCache.getInstance().getByFields(null, "", "LPHD", 1, "PhyNam");
            if (dpl != null) {
            breakerInfoView.updateBreakerInfo(dpl, standardEns);
            }
        tCdcEns ens = (tCdcEns)CommonCache.getInstance().getByFields(null, "", "LPHD", 1, "ProtType");
            breakerInfoView.updateProtectionType(ens);


            // Built through CdcSourceFilters rather than read from the cache, then shown at once.
            bcrCharacteristic = (tCdcBcr) CdcSourceFilters.createCommon(null, "", "LPHD", 1, "DTSource");
        updateDateTimeDisplay();

        Typeface typeface = Typeface.create(getString(R.string.roboto_regular), Typeface.BOLD);
        // dateRow is the row that updateStatusView fills with the wireless status text.
        SETextView rowTitleView = dateRow.findViewById(R.id.txt_title);
        rowTitleView.setTypeface(typeface);
        rowTitleView.setText(getString(R.string.bluetooth_disabled));

        // disabledRow starts hidden, and nothing here shows it again.
        disabledRow.setVisibility(View.GONE);
        rowTitleView = disabledRow.findViewById(R.id.txt_title);
        rowTitleView.setTypeface(typeface);
        rowTitleView.setText(getString(R.string.power_tag_disabled));

        // Initial wireless record from the cache, so the status row shows before any
        // onStatusCharacteristic call.
        statusEns = (tCdcEns)CommonCache.getInstance().get(BreakerDataRefs.lphdCommTypeWireless);
            refreshTimer = new Timer();
            refreshTask = new RefreshTask(this);
            // First run after 1000 ms, then every 1000 ms, on the Timer's own background thread
            // rather than the main thread.
            refreshTimer.schedule(refreshTask, 1000, 1000);
            bindDigitalModule();
        updateStatusView();
        breakerInfoView.setClickListener(new BreakerInfoView.ClickListener() {
            @Override
            public void openProductSheet(String productReference) {
                if (getActivity() instanceof BluetoothActivity) {
                    ((BluetoothActivity)getActivity()).showProductSheet(productReference, "", true);
                }else if (getActivity() instanceof NfcDashboardActivity) {
                    ((NfcDashboardActivity)getActivity()).showProductSheet(productReference);
                }
                // dpl is the PhyNam record read in setupViews, so a later PhyNam update does not
                // change this logged value.
                AnalyticsTracker.getInstance2().logEventWithParam("Application","datasheet",
                        dpl != null ? dpl.getSerNum() : "");
            }

            @Override
            public void onScanRequested() {
                // Closes the whole host activity.
                getActivity().finish();
            }
        });
    }


    /**
     * Sends the epoch-millisecond timestamp through the host's communication layer; without a host
     * or layer the edit is dropped.
     */
    public final void setDeviceDateTime(Long timeStamp) {
        if (pdmHost != null && pdmHost.getCommunicationLayer() != null) {
        pdmHost.getCommunicationLayer().setTimestamp(timeStamp);
        }
    }

    /**
     * Shares the configuration: logs the share with the device serial and opens the mail helper
     * with a link covering all digital modules.
     */
    @Override
    public void execute3() {
        tCdcDpl dpl = (tCdcDpl) CommonCache.getInstance().getByFields(null, "", "LPHD", 1, "PhyNam");


        String devname = "";

        if (dpl != null) {
            if (dpl.getSerNum() != null) {
                // Example: serial AB12 gives "AB12, " before the fixed suffix; without a record or
                // serial the suffix stands alone.
                devname = dpl.getSerNum() + ", ";
            }
        }
        String serialNumber = UiHelpers.concatStrings(devname, "NovaConfiguration");
        AnalyticsTracker.getInstance2().logEventWithParam("Device","share",
                serialNumber);

            String title = getString(R.string.cu_phone_configuration);
            MailHelper.shareMail(getActivity(), title, "", null, false, false, DigitalModuleHelper.buildDigitalModuleUrl(DigitalModuleManager.DigitalModuleId.ALL));
        }

    /**
     * Runs after onDestroyView has already cancelled the timer; it only drops references.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        bcrCharacteristic = null;
        dtTime = null;
        refreshTimer = null;
        refreshTask = null;
        handler = null;
    }
    /**
     * Stops the timer and handler work and closes the popup before the views go, so no tick or
     * result touches destroyed views.
     */
    @Override
    public void onDestroyView() {
        if (refreshTimer != null) {
            // cancel() discards any scheduled runs; a run already in progress may still finish.
            refreshTimer.cancel();
            refreshTimer = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (passwordDialog != null && passwordDialog.isPopupShowing()) {
            passwordDialog.dismissPopup();
        }
        passwordDialog = null;

        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed2() {
        return false;
    }

    /**
     * Asks the host to deliver DTSource, PhyNam, ProtType, Standard and CommTypeWireless, the
     * records handled by the on...Characteristic methods.
     */
    @Override
    public void onStart() {
        super.onStart();
            AnalyticsTracker.getInstance2().setCurrentScreen(getActivity(), "Configuration");
            AnalyticsTracker.getInstance2().setUserProperty("Channel",ChannelUtils.getConnectionMode());
            // Request the characteristics shown on this screen from the host
            if (listHost != null) {
            ArrayList<CdcFilter> filters = new ArrayList<>();
            filters.add(new CdcFilter(ePdmType.tCdcBcr, new RefFilter(null, "", "LPHD", 1, "DTSource"), null));
            filters.add(new CdcFilter(ePdmType.tCdcDpl, new RefFilter(null, "", "LPHD", 1, "PhyNam"), null));
            filters.add(new CdcFilter(ePdmType.tCdcEns, new RefFilter(null, "", "LPHD", 1, "ProtType"), null));
            filters.add(new CdcFilter(ePdmType.tCdcEns, new RefFilter(null, "", "LPHD", 1, "Standard"), null));
            filters.add(new CdcFilter(ePdmType.tCdcEns, new RefFilter(null, "", "LPHD", 1, "CommTypeWireless"), null));
                listHost.onRecordsUpdated(filters);
            }
            // Breaker info visibility is refreshed only when the U7 option is present.
            if (TripUnitDetector.hasOptionU7()) {
            breakerInfoView.updateVisibility();
            }
        }


    /**
     * Only stores the matching record; the next updateDateTimeDisplay call shows it.
     */
    public void onDtSourceCharacteristic(Context context, Intent intent) {
       tCdcBcr bcr = (tCdcBcr)intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        if (bcr.getSrc() == null) return;
        if (CdcSourceFilters.matchesLphdDTSource(bcr)) {
            bcrCharacteristic = bcr;
        }
    }

    /**
     * Only records the action here; the date picker opens after the password is accepted.
     */
    public void onEditDateClicked() {
        AnalyticsTracker.getInstance2().logEventWithParam("Configuration", "edit_date","");
        pendingAction = R.id.btn_set_date;
        showPasswordDialog();
    }

    /**
     * One broadcast carries either ProtType, applied at once, or Standard, kept for the next
     * PhyNam update.
     */
    public void onProtTypeCharacteristic(Context context, Intent intent) {
        tCdcEns ens = (tCdcEns)intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        if (ens == null) return;
        if (ens.getSrc() == null) return;
        if (CdcSourceFilters.matchesLphdProtType(ens)) {
            breakerInfoView.updateProtectionType(ens);
        } else if (CdcSourceFilters.matchesLphdStandard(ens)) {
            standardEns = ens;
        }
    }


}
