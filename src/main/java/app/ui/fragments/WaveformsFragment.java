/*
 * Lists a connected device's waveform captures in a swipe-to-refresh list and lets the user mail
 * the downloaded ones. initialize treats the host activity as the ConnectionProvider and reads the
 * navigateFrom and sequenceNumber arguments. It then either shows the empty or loading state, when
 * the waveform module is not activated, or builds the list through setupList, which leads into
 * reloadWaveforms. onWaveformDownloaded and onWaveformUpdated receive intents and push items into
 * the adapter. When navigateFrom is 1, downloaded captures are recorded against sequenceNumber in
 * a JSON link file in the log folder, and reloadWaveforms reads that file back. The refreshing
 * flag keeps swipe and empty-list refreshes from overlapping.
 */
package app.ui.fragments;

import app.activities.BluetoothActivity;
import app.alarms.list.PageAdapter;
import app.alarms.list.WaveformAdapter;
import app.ble.listeners.ConnectionProvider;
import app.ble.listeners.RecordListener;
import app.ble.records.SequencedWaveform;
import app.ble.records.WaveformCaptureInfo;
import app.res.DrawableRes;
import app.res.StringRes;
import app.drabeno.FileNameBuilder;

import analytics.AnalyticsTracker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SequenceWriter;
import com.welvibex.communication.bean.AppState;
import com.welvibex.communication.data.CommonCache;
import com.welvibex.communication.data.filter.CdcFilter;
import com.welvibex.communication.data.filter.RefFilter;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.utils.helper.DigitalModuleHelper;
import com.welvibex.lanrotec.ui.utils.helper.PermissionManager;
import com.welvibex.lanrotec.ui.views.ERMSVisibilityTextView;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.tCdcDpl;
import com.welvibex.toli.tfs.ble.common.WaveformCapture;
import com.welvibex.ui.utils.DigitalModuleManager;
import com.welvibex.ui.utils.DigitalModuleManager.DigitalModuleId;
import com.welvibex.ui.utils.MailHelper;

import filter.ui.FilterItem;
import filter.ui.FilterPopup;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static com.welvibex.ui.utils.DigitalModuleManager.DigitalModuleId.WAVEFORM_CAPTURES;

public class WaveformsFragment extends BaseScreenFragment implements PageAdapter.TitleProvider {

    public static final String TAG = WaveformsFragment.class.getSimpleName();
    public RecyclerView waveformList;
    public LinearLayout noWaveformsView;
    public ERMSVisibilityTextView statusText;
    public LinearLayout loadingView;
    public SwipeRefreshLayout swipeRefresh;

    public WaveformAdapter adapter;
    /**
     * Cast from the host activity in initialize, so every method that reaches the communication
     * layer needs initialize to have run first.
     */
    public ConnectionProvider storageHost;
    public FilterPopup selectDialog;
    public AppState deviceInfo;
    public DigitalModuleManager moduleManager;
    /**
     * Set by reloadWaveforms and cleared only in onWaveformDownloaded when the download status is
     * true; while it is set, the swipe and empty-list callbacks skip starting another reload.
     */
    public boolean refreshing;
    /**
     * Only created in initialize when the module is inactive and the device is not ready, so it
     * stays null on every other path.
     */
    public Handler handler;
    /**
     * Both come from the fragment arguments and default to 0 when the arguments or keys are
     * absent; navigateFrom picks the branch taken in reloadWaveforms and setupList.
     */
    public int navigateFrom, sequenceNumber;
    /**
     * The popup is dismissed and pending handler callbacks are dropped before the views go away,
     * so the delayed showEmptyState never runs against views that no longer exist.
     */
    @Override public void onDestroyView() {
        if (selectDialog != null && selectDialog.isPopupShowing()) {
            selectDialog.dismissPopup();
        }
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    @Override
    public String getTitle(Context context, int position) {
        return context.getResources().getString(StringRes.waveforms);
    }

    public void initialize() {
        // Storage permission is requested up front because the link file and shared capture files
        // are on disk.
        PermissionManager.getInstance().requestStoragePermissions(getActivity());

        deviceInfo = AppState.getInstance();
        moduleManager = DigitalModuleManager.getInstance();
        storageHost = (ConnectionProvider) getActivity();
        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "WaveformsCapture");
        AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());
        refreshing = false;
        statusText.attachToActivity(getActivity());
        Bundle bundle = getArguments();
        if(bundle != null) {
            navigateFrom = bundle.getInt("navigate from");
            sequenceNumber = bundle.getInt("sequence number", 0);
        }
        // The selection dialog is not shown here; it is handed to the host, when the host supports
        // RunnableRegistrar, to run once the host reports it is ready.
        if (getActivity() instanceof RunnableRegistrar) {
            ((RunnableRegistrar) getActivity()).runWhenReady(this::showSelectionDialog);
        }
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Without the waveform module, no list or adapter is built, so adapter stays null on this
        // path.
        if (!moduleManager.isActivated(DigitalModuleId.WAVEFORM_CAPTURES)) {
            noWaveformsView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.GONE);
            // Only when neither USB nor the other connection is ready does the loading view
            // appear, and it is replaced by the empty state after 10000 ms, that is 10 seconds,
            // unless the view is destroyed first.
            boolean showNoActivation = deviceInfo.isUsbReady() || deviceInfo.isReady();
            if (!showNoActivation) {
                noWaveformsView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.VISIBLE);
                swipeRefresh.setVisibility(View.GONE);
                handler = new Handler();
                handler.postDelayed(this::showEmptyState, 10000);
            }

        } else {
            setupList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        moduleManager = null;
    }

    @Override
    public boolean onBackPressed2() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "WaveformsCapture");
        AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());

        // On every resume the host, if it is a RecordListener, is told a capture started and is
        // given two filters; the second uses the ordinal of WAVEFORM_CAPTURES as its instance
        // number.
        Activity parent = getActivity();
        if (parent instanceof RecordListener) {
            List<CdcFilter> filters = new ArrayList<>();
            filters.add(new CdcFilter(ePdmType.tCdcDpc, new RefFilter(null, "", "XCBR", 1, "Pos"), null));
            filters.add(new CdcFilter(ePdmType.tCdcEns, new RefFilter(null, "", "LFWM", WAVEFORM_CAPTURES.ordinal(), "Beh"), null));
            ((RecordListener) parent).onCaptureStarted();
            ((RecordListener) parent).onRecordsUpdated(filters);
        }
    }

    /**
     * Expects the capture as a serializable extra and a boolean download status extra; the capture
     * refreshes its adapter row, and a true status ends the current refresh.
     */
    public void onWaveformDownloaded(Context context, Intent intent) {
        WaveformCapture waveform = (WaveformCapture) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        boolean status = (boolean) intent.getSerializableExtra("schneider.android.nova.ble.DOWNLOAD_STATUS");

        if (waveform != null) {
            WaveformCaptureInfo item = new WaveformCaptureInfo(waveform);
            // The adapter exists only once setupList has run, so before that the downloaded
            // capture is not shown here but can still be written to the link file below.
            if (adapter != null) {
                adapter.updateItem(item);
                AnalyticsTracker.getInstance().logEventWithParam("Device", "logDownload", "Waveforms");
            }
            String toBeLink = "to be linked : " + isWaveformToBeLinked(waveform);
            // Linking happens only for downloaded captures when navigateFrom is 1 and the capture
            // is not already in the link file for this sequenceNumber.
            if(isWaveformToBeLinked(waveform)) {
                File dataFolder = storageHost.getCommunicationLayer().getLogFile();
                if (dataFolder != null) {
                    FileWriter writer = null;
                    // Each entry pairs the current sequenceNumber with the capture's built file
                    // name, which is the key later matched in isWaveformToBeLinked and
                    // reloadWaveforms.
                    SequencedWaveform wfcEvent = new SequencedWaveform(sequenceNumber, FileNameBuilder.getFileNameFor(waveform));
                    // Rewrites the link file as one JSON array: the stored entries, then the new one
                    try {
                        File linkFile = new File(dataFolder.getAbsolutePath(), "wfc_link.json");
                        String exists = dataFolder.getAbsolutePath() + ":add linkfile exists : " + linkFile.exists();
                        if (!linkFile.exists()) {
                            linkFile.createNewFile();
                        }
                        ObjectMapper mapper = new ObjectMapper();
                        // The writer is opened in append mode before the old content is read and
                        // the file is emptied, and the array is produced through the Jackson
                        // SequenceWriter.
                        writer = new FileWriter(linkFile, true);
                        SequenceWriter sequenceWriter = mapper.writer().writeValuesAsArray(writer);
                        if (linkFile.length() != 0) {
                            ObjectMapper mapper2 = new ObjectMapper();
                            // The whole stored array is loaded into memory before the file is
                            // truncated, so the old entries survive only through the writes that
                            // follow.
                            SequencedWaveform[] wfcEvents = mapper2.readValue(linkFile, SequencedWaveform[].class);
                            String length = "before add wfcEvent length : " + wfcEvents.length;
                            PrintWriter pw = new PrintWriter(linkFile);
                            pw.print("");
                            pw.close();
                            for (SequencedWaveform evt : wfcEvents) {
                                sequenceWriter.write(evt);

                            }
                        }
                        sequenceWriter.write(wfcEvent);
                        sequenceWriter.close();
                    } catch (IOException e) {
                        Log.e(TAG, "addDataToLinkFile error", e);
                    } finally {
                        if (writer != null) {
                            try {
                                writer.close();
                            } catch (IOException e) {
                                Log.e(TAG, e.getMessage(), e);
                            }
                        }
                    }
                }
            }
        }
        // Only a true status resets the refresh state, so a download that reports false leaves the
        // spinner running.
        if (status) {
            refreshing = false;
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Matches the updated capture against the communication layer's cached list. A cached capture
     * that is downloaded and has the same built file name replaces the row with the cached copy.
     * Each cached capture that is not downloaded causes the incoming capture to be written again.
     * With a null or empty cache the incoming capture is used directly. Unlike
     * onWaveformDownloaded, this reads adapter without a null check, so it relies on setupList
     * having run.
     */
    public void onWaveformUpdated(Context context, Intent intent) {
        WaveformCapture waveform = (WaveformCapture) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        if (waveform != null) {
            List<WaveformCapture> waveformCaptureList = storageHost.getCommunicationLayer().getWaveforms();
            if (waveformCaptureList != null && !waveformCaptureList.isEmpty()) {
                for (WaveformCapture wfcDownloaded : waveformCaptureList) {
                    if (wfcDownloaded.getStatus().equals(WaveformCapture.Status.Downloaded)) {
                        if (FileNameBuilder.getFileNameFor(wfcDownloaded).equals(FileNameBuilder.getFileNameFor(waveform))) {
                            WaveformCaptureInfo item = new WaveformCaptureInfo(wfcDownloaded);
                            adapter.updateItem(item);
                        }
                    } else {
                        WaveformCaptureInfo item = new WaveformCaptureInfo(waveform);
                        adapter.updateItem(item);
                    }
                }
            } else {
                WaveformCaptureInfo item = new WaveformCaptureInfo(waveform);
                adapter.updateItem(item);
            }
        }
    }

    /**
     * Returns true only if navigateFrom is 1, the capture is downloaded, the log folder is known,
     * and the link file is missing, empty or has no entry with both this sequenceNumber and the
     * capture's file name. For example, with sequenceNumber 3, an entry (3, name) gives false
     * while (2, name) gives true. A read error gives false, so nothing is appended when the file
     * can't be parsed.
     */
    public final boolean isWaveformToBeLinked(WaveformCapture capture) {
        if (navigateFrom == 1) {
            if (capture.getStatus().equals(WaveformCapture.Status.Downloaded)) {
                File dataFolder = storageHost.getCommunicationLayer().getLogFile();
                if (dataFolder != null) {
                    File linkFile = new File(dataFolder.getAbsolutePath(), "wfc_link.json");
                    String exists = dataFolder.getAbsolutePath() + ":link linkfile exists : " + linkFile.exists();
                    if (!linkFile.exists()) {
                        return true;
                    } else {
                        ObjectMapper mapper = new ObjectMapper();
                        try {
                            String length = "linkfile length : " + linkFile.length();
                            if (linkFile.length() != 0) {
                                SequencedWaveform[] wfcEvents = mapper.readValue(linkFile, SequencedWaveform[].class);
                                String length2 = "link wfcEvent length : " + wfcEvents.length;
                                for (SequencedWaveform evt : wfcEvents) {
                                    // Null array elements are skipped, since a JSON null in the
                                    // stored array reads back as null.
                                    if (evt != null) {
                                        if (evt.sequenceNumber == sequenceNumber && evt.waveformName.equals(FileNameBuilder.getFileNameFor(capture))) {
                                            return false;
                                        }
                                    }
                                }
                            }
                            return true;
                        } catch (IOException e) {
                            Log.e(TAG, "isWfcToBeLinked error", e);
                            return false;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Does nothing unless the waveform module is activated; otherwise it shows the spinner, sets
     * refreshing, and prunes the list before asking the communication layer for data in the way
     * navigateFrom selects.
     */
    public final void reloadWaveforms() {
        if (moduleManager.isActivated(WAVEFORM_CAPTURES)) {
            swipeRefresh.setRefreshing(true);
            refreshing = true;

            // Keeps only the waveforms already downloaded or being downloaded
            Iterator<WaveformCaptureInfo> iterator = adapter.items.iterator();
            while (iterator.hasNext()) {
                final WaveformCaptureInfo item = iterator.next();

                if (!(WaveformCapture.Status.Downloaded.equals(item.getStatus())) &&
                        !(WaveformCapture.Status.Downloading.equals(item.getStatus()))) {
                    iterator.remove();
                }
            }
            adapter.notifyDataSetChanged();
            switch (navigateFrom) {
                // With navigateFrom 0 the communication layer is reset, and with 2 it is begun;
                // these are the only two branches that restart it.
                case 0:
                    storageHost.getCommunicationLayer().reset();
                    break;
                // With navigateFrom 1, captures listed in the link file for this sequenceNumber
                // are put back into the adapter from the cache before setTimeout is called with
                // sequenceNumber. A missing, empty or unreadable file leaves wfcEvents null and
                // skips the restore.
                case 1:
                    SequencedWaveform[] wfcEvents = null;
                    File dataFolder = storageHost.getCommunicationLayer().getLogFile();
                    if (dataFolder != null) {
                        File linkFile = new File(dataFolder.getAbsolutePath(), "wfc_link.json");
                        String exists = dataFolder.getAbsolutePath() + ":get linkfile exists : " + linkFile.exists();
                        if (linkFile.exists()) {
                            ObjectMapper mapper = new ObjectMapper();
                            try {
                                if (linkFile.length() != 0) {
                                    wfcEvents = mapper.readValue(linkFile, SequencedWaveform[].class);
                                }
                            } catch (IOException e) {
                                Log.e(TAG, "isWfcToBeLinked error", e);
                            }
                        }
                    }
                    if (wfcEvents != null) {
                        List<WaveformCapture> waveformCaptureList = storageHost.getCommunicationLayer().getWaveforms();
                        if (waveformCaptureList != null) {
                            if (!waveformCaptureList.isEmpty()) {
                                for (WaveformCapture wfcDownloaded : waveformCaptureList) {
                                    for (SequencedWaveform evt : wfcEvents) {
                                        if (evt != null) {
                                            // Each cached capture is compared with every stored
                                            // entry, so a capture is updated once per matching
                                            // entry.
                                            if (evt.sequenceNumber == sequenceNumber && evt.getWaveformName().equals(FileNameBuilder.getFileNameFor(wfcDownloaded))) {
                                                WaveformCaptureInfo item = new WaveformCaptureInfo(wfcDownloaded);
                                                adapter.updateItem(item);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    storageHost.getCommunicationLayer().setTimeout(sequenceNumber);
                    break;
                case 2:
                    storageHost.getCommunicationLayer().begin();
                    break;
            }
        }
    }

    /**
     * Runs from the handler 10 seconds after initialize when the device was not ready, turning the
     * loading view into the plain empty state.
     */
    private void showEmptyState() {
        loadingView.setVisibility(View.GONE);
        swipeRefresh.setVisibility(View.GONE);
        noWaveformsView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the adapter and list, then loads data. With navigateFrom 0, each cached capture is
     * added and reloadWaveforms runs after it, which on this path resets the communication layer;
     * an empty cache instead posts a refresh. Other navigateFrom values reload straight away.
     */
    public final void setupList() {
        adapter = new WaveformAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        waveformList.setLayoutManager(layoutManager);
        waveformList.setAdapter(adapter);
        // Turning off motion event splitting stops two rows from taking touches at once.
        waveformList.setMotionEventSplittingEnabled(false);
        swipeRefresh.setOnRefreshListener(this::refreshOnSwipe);
        if(navigateFrom == 0) {
            List<WaveformCapture> waveformCaptureList = storageHost.getCommunicationLayer().getWaveforms();
            if(waveformCaptureList != null && !waveformCaptureList.isEmpty()) {
                for (WaveformCapture wfcDownloaded : waveformCaptureList) {
                    WaveformCaptureInfo item = new WaveformCaptureInfo(wfcDownloaded);
                    adapter.updateItem(item);
                    reloadWaveforms();
                }
            } else {
                // Posting to the refresh view delays the reload until the view is attached, so the
                // spinner can be shown.
                swipeRefresh.post(this::refreshWhenEmpty);
            }
        } else {
            reloadWaveforms();
        }
    }

    /**
     * Swipe handler; the refreshing check ignores a pull while a reload is still waiting for its
     * completed download.
     */
    private void refreshOnSwipe() {
        if (!refreshing) {
            reloadWaveforms();
        }
    }
    /**
     * Same guard as refreshOnSwipe, used for the posted refresh when no captures were cached.
     */
    private void refreshWhenEmpty() {
        if (!refreshing) {
            reloadWaveforms();
        }
    }

    /**
     * The curve opens only when the communication layer holds the capture and the host is a
     * BluetoothActivity; in any other case a short toast is shown instead.
     */
    public void openWaveform(WaveformCapture waveform) {
        if (storageHost.getCommunicationLayer().hasWaveform(waveform) && getActivity() instanceof BluetoothActivity) {
            ((BluetoothActivity) getActivity()).showWaveformCurve(waveform);
        } else {
            Toast.makeText(getActivity(), StringRes.waveform_not_available, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Offers every downloaded row as an unchecked item in a share popup anchored to the list. If
     * none are downloaded, or the module is not activated, a toast with the matching message is
     * shown instead. The early return keeps the toast from appearing after the popup.
     */
    private void showSelectionDialog() {
        Context context;
        int resource;
        if (moduleManager.isActivated(DigitalModuleManager.DigitalModuleId.WAVEFORM_CAPTURES)) {
            List<FilterItem> list = new ArrayList<>();
            for (WaveformCaptureInfo waveform : adapter.items) {
                if (WaveformCapture.Status.Downloaded.equals(waveform.getStatus())) {
                    list.add(new FilterItem(FileNameBuilder.buildFileName(waveform.getName(), waveform.capture), false, waveform));
                }
            }
            if (!list.isEmpty()) {
                selectDialog = new FilterPopup(getActivity(), waveformList,
                        getString(StringRes.select_files), getString(StringRes.send),
                        list, new ShareListener(),
                        false, "");
                selectDialog.setShowAllText(getString(StringRes.select_all));
                selectDialog.show();
                // The demo label and icon are added to the popup only while the USB connection is
                // ready.
                if(AppState.getInstance().isUsbReady()) {
                    selectDialog.setDemoMode(0, getString(StringRes.demo), ContextCompat.getDrawable(getContext() ,DrawableRes.mnb_demo_mode));
                }
                return;
            } else {
                context = getActivity();
                resource = StringRes.no_waveform;
            }
        } else {
            context = getActivity();
            resource = StringRes.purchase_popup_title;
        }
        Toast.makeText(context, getString(resource), Toast.LENGTH_SHORT).show();
    }

    /**
     * Implemented by a host activity that runs a deferred action once it is ready; initialize
     * registers showSelectionDialog through it.
     */
    @FunctionalInterface
    public interface RunnableRegistrar { void runWhenReady(DeferredAction r); }

    /**
     * A no-argument callback shape so a method reference such as this::showSelectionDialog can be
     * passed to RunnableRegistrar.
     */
    @FunctionalInterface
    public interface DeferredAction { void run(); }

    /**
     * Receives the popup result; cancelling does nothing, and confirming mails the selected
     * captures.
     */
    public class ShareListener implements FilterPopup.Callback {
        @Override
        public void onCancel(View anchor) {
        }

        @Override
        public void onConfirm(View anchor, List<FilterItem> filtered, String query) {
            // Each checked item adds two paths, the capture's cfg file and then its dat file, so
            // two checked captures give four attachments.
            List<String> fileToSend = new ArrayList<>();
            for (FilterItem item : filtered) {
                if (item.getChecked()) {
                    fileToSend.add(((WaveformCaptureInfo) item.getValue()).capture.getCfgFileInformation().getFilePath());
                    fileToSend.add(((WaveformCaptureInfo) item.getValue()).capture.getDatFileInformation().getFilePath());
                }
            }
            // When nothing is checked, a long toast is shown and no mail is built.
            if(fileToSend.isEmpty()) {
                Toast.makeText(WaveformsFragment.this.getActivity(), WaveformsFragment.this.getString(StringRes.empty_wf_list), Toast.LENGTH_LONG).show();
            } else {
                AnalyticsTracker.getInstance().logEventWithParam("Waveforms", "Share", "");
                // The device name uses the nameplate serial number when present: a serial "A12"
                // gives "A12, Waveforms", and a missing nameplate or serial gives just
                // "Waveforms".
                tCdcDpl nameplateTab = (tCdcDpl) CommonCache.getInstance().getByFields(null, "", "LPHD", 1, "PhyNam");
                String deviceName = "";
                if (nameplateTab != null) {
                    if (nameplateTab.getSerNum() != null) {
                        deviceName = nameplateTab.getSerNum() + ", ";
                    }
                }
                deviceName = deviceName + "Waveforms";
                AnalyticsTracker.getInstance().logEventWithParam("Device", "share", deviceName);

                String subjectWithDate = WaveformsFragment.this.getString(StringRes.wfc_mail_subject);

                // The mail gets the subject string, an empty body, every collected file path and a
                // link built for all digital modules.
                MailHelper.shareMailWithFiles(WaveformsFragment.this.getActivity(), subjectWithDate, "", fileToSend, DigitalModuleHelper.buildDigitalModuleUrl(DigitalModuleId.ALL));
            }
        }
    }
}
