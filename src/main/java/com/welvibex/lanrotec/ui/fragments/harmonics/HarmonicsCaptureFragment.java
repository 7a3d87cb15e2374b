/*
 * Drives a harmonics capture screen: startCapture asks the host activity for ten harmonic records,
 * or with USB ready saves locally loaded defaults. onHarmonicsReceived sorts each incoming
 * broadcast into one of ten value lists by its source. Once every list is full, the lists are
 * bundled, saved through HarmonicsHelper and shown in the RecyclerView. The status field gates
 * this flow: only DOWNLOAD_REQUESTED lets a set collected from broadcasts be saved, and
 * DOWNLOADING or DOWNLOADED makes later broadcasts be ignored. resetData clears the shared
 * per-source lists and counters before each capture and after a cancel, and delayed host callbacks
 * go through one Handler whose pending work is removed when the view is destroyed.
 */
package com.welvibex.lanrotec.ui.fragments.harmonics;

import app.alarms.list.HarmonicsAdapter;
import app.ble.listeners.PowerStateListener;
import app.ble.listeners.RecordListener;
import app.filecache.FileCacheManager;
import app.ui.fragments.BaseScreenFragment;
import app.res.StringRes;

import app.activities.BluetoothActivity;

import analytics.AnalyticsTracker;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvibex.communication.bean.AppState;
import com.welvibex.communication.data.CommonCache;
import com.welvibex.communication.data.filter.CdcFilter;
import com.welvibex.communication.data.filter.RefFilter;
import com.welvibex.lanrotec.ui.models.HarmonicsData;
import com.welvibex.lanrotec.ui.models.HarmonicsEntry;
import com.welvibex.lanrotec.ui.models.IndividualHarmonics;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.utils.helper.HarmonicsHelper;
import com.welvibex.lanrotec.ui.utils.helper.PermissionManager;
import com.welvibex.lanrotec.ui.views.ERMSVisibilityTextView;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.TCdcHCmv;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.tCdcCmv;
import com.welvibex.pdm.cdc.tCdcDpl;
import com.welvibex.ui.utils.CdcSourceFilters;
import com.welvibex.ui.utils.DigitalModuleManager;
import com.welvibex.ui.utils.HelpClearDataPopup;

import java.util.ArrayList;
import java.util.List;

public class HarmonicsCaptureFragment
        extends BaseScreenFragment
        implements HarmonicsHelper.CancelCallback {
    /**
     * Request code passed with the storage permission request in startCapture.
     */
    private static final int PERMISSION_STORAGE = 124;

    public LinearLayout licenseLayout;
    public LinearLayout contentLayout;
    public RecyclerView recyclerView;
    public HarmonicsAdapter adapter;
    public Button captureButton;
    public DigitalModuleManager moduleManager;
    public SETextView emptyText;
    public ERMSVisibilityTextView visibilityText;
    public FileCacheManager helperView;
    public HarmonicsHelper harmonicsHelper;
    public String serialNumber;
    public RecordListener host;
    public final Handler handler = new Handler();
    /**
     * Harmonic magnitudes per source, each filled by collectCmv from a single broadcast; these
     * four come from the HA.*Har records, the next three from HPhV.*Har and the last three from
     * HPPV.*Har, matching the ten filters built in startCapture.
     */
    public final ArrayList<HarmonicsEntry> phaseAEntries = new ArrayList<>();
    public final ArrayList<HarmonicsEntry> phaseBEntries = new ArrayList<>();
    public final ArrayList<HarmonicsEntry> phaseCEntries = new ArrayList<>();
    public final ArrayList<HarmonicsEntry> neutralEntries = new ArrayList<>();

    public final ArrayList<HarmonicsEntry> phaseANeutralEntries = new ArrayList<>();
    public final ArrayList<HarmonicsEntry> phaseBNeutralEntries = new ArrayList<>();
    public final ArrayList<HarmonicsEntry> phaseCNeutralEntries = new ArrayList<>();


    public final ArrayList<HarmonicsEntry> phaseABEntries = new ArrayList<>();
    public final ArrayList<HarmonicsEntry> phaseBCEntries = new ArrayList<>();
    public final ArrayList<HarmonicsEntry> phaseCAEntries = new ArrayList<>();


    public final ArrayList<HarmonicsData> phaseData = new ArrayList<>();
    public final ArrayList<HarmonicsData> lineData = new ArrayList<>();

    public HelpClearDataPopup dialog = null;

    /**
     * Counts of broadcasts received per source since the last resetData; collectCmv stores values
     * only when a counter's value before increment is 39, that is on the 40th broadcast from that
     * source, and updateProgress sums them.
     */
    public int phaseACount = 0;
    public int phaseBCount = 0;
    public int phaseCCount = 0;
    public int neutralCount = 0;

    public int phaseANeutralCount = 0;
    public int phaseBNeutralCount = 0;
    public int phaseCNeutralCount = 0;


    public int phaseABCount = 0;
    public int phaseBCCount = 0;
    public int phaseCACount = 0;

    /**
     * Saved captures shown in the list; updateCaptureButton keeps the capture button disabled
     * while this is non-empty and USB is ready.
     */
    public List<app.ble.records.HarmonicsEntry> entries = new ArrayList<>();
    /**
     * Capture state: startCapture sets DOWNLOAD_REQUESTED, maybeStartDownload sets DOWNLOADING,
     * handleResult sets DOWNLOADED or ERROR, and onCancel returns to WAITING_FOR_DOWNLOAD.
     */
    public HarmonicsHelper.Status status = HarmonicsHelper.Status.WAITING_FOR_DOWNLOAD;
    /**
     * Ten record filters, built on the first non-USB capture and reused by later captures, by
     * onCancel and by maybeStartDownload.
     */
    public List<CdcFilter> requests = new ArrayList<>();

    /**
     * True once each phase and neutral list holds at least one value; updateProgress uses it to
     * pick its formula.
     */
    private boolean hasPhaseData() {
        return !phaseAEntries.isEmpty()
                && !phaseBEntries.isEmpty()
                && !phaseCEntries.isEmpty()
                && !neutralEntries.isEmpty();
    }

    /**
     * Full means 40 or more values in a list, which collectCmv fills from one broadcast, so that
     * broadcast itself must carry at least 40 values.
     */
    private boolean hasFullPhaseData() {
        return phaseAEntries.size() >= 40
                && phaseBEntries.size() >= 40
                && phaseCEntries.size() >= 40
                && neutralEntries.size() >= 40;
    }

    private boolean hasFullLineData() {
        return phaseABEntries.size() >= 40
                && phaseBCEntries.size() >= 40
                && phaseCAEntries.size() >= 40;
    }

    private boolean hasLineData() {
        return !phaseABEntries.isEmpty()
                && !phaseBCEntries.isEmpty()
                && !phaseCAEntries.isEmpty();
    }

    /**
     * Also true when all three phase-to-neutral lists are empty, so a capture without those
     * records can still complete.
     */
    private boolean hasFullNeutralData() {
        return (phaseANeutralEntries.size() >= 40)
                && (phaseBNeutralEntries.size() >= 40)
                && (phaseCNeutralEntries.size() >= 40)
                || hasNoNeutralData();
    }

    private boolean hasNoNeutralData() {
        return phaseANeutralEntries.isEmpty()
                && phaseBNeutralEntries.isEmpty()
                && phaseCNeutralEntries.isEmpty();
    }

    /**
     * Only acts while USB is ready; otherwise the button keeps whatever state startCapture,
     * onCancel or handleResult left it in.
     */
    private void updateCaptureButton() {
        if (AppState.getInstance().isUsbReady()) {
            captureButton.setEnabled(entries.isEmpty());
        }
    }

    @Override
    public void onResume() {
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The empty text is shown first, then onEntriesReady rebuilds the list and showList hides
        // the text again whenever the view is bound.
        emptyText.setVisibility(View.VISIBLE);
        onEntriesReady();
        super.onResume();
    }

    @Override
    public boolean onBackPressed2() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending delayed callbacks are cleared once the view is gone so they cannot reach
        // released views.
        clearPending();
    }

    public void showIndividualHarmonics(final IndividualHarmonics individualHarmonics) {
        if (getActivity() != null) {
            ((BluetoothActivity) getActivity()).showIndividualHarmonics(individualHarmonics);
        }
    }

    public void notifyHostReady() {
        ((BluetoothActivity) getActivity()).popBackIfRecommendation();
    }

    public void onEntriesReady() {
        // Without a helper (device record not cached yet) the list stays as it is.
        if (harmonicsHelper != null)
            entries = harmonicsHelper.listEntries();
        // showList runs in either case and builds a new adapter over the current entries.
        showList();
    }

    /**
     * Empties every collected list and zeroes every counter so the next capture counts broadcasts
     * from zero again; collectCmv's 40th-broadcast rule depends on this.
     */
    private void resetData() {
        phaseAEntries.clear();
        phaseBEntries.clear();
        phaseCEntries.clear();
        neutralEntries.clear();
        phaseANeutralEntries.clear();
        phaseBNeutralEntries.clear();
        phaseCNeutralEntries.clear();
        phaseABEntries.clear();
        phaseBCEntries.clear();
        phaseCAEntries.clear();
        phaseData.clear();
        lineData.clear();
        phaseACount = 0;
        phaseBCount = 0;
        phaseCCount = 0;
        neutralCount = 0;
        phaseANeutralCount = 0;
        phaseBNeutralCount = 0;
        phaseCNeutralCount = 0;
        phaseABCount = 0;
        phaseBCCount = 0;
        phaseCACount = 0;

    }

    private void scheduleTimeout() {
        // Asks the host to stop capture 2000 ms later; clearPending cancels this if the view is
        // destroyed first.
        handler.postDelayed(host::onCaptureStopped, 2000);
    }

    /**
     * Appends one magnitude per CMV value, using 0 for null items, only when count is 39; lower
     * and higher counts are ignored, so each list is filled at most once per capture. Each fill
     * then checks whether the whole set is complete.
     */
    private void collectCmv(TCdcHCmv data, ArrayList<HarmonicsEntry> entries, int count) {
        if (count == 39) {
            for (tCdcCmv cdcCmv : data.getCmvValues()) {
                entries.add(new HarmonicsEntry(cdcCmv != null ? cdcCmv.getMag() : 0.f));
            }
            maybeStartDownload();
        }
    }

    private void updateProgress() {
        // Default progress is the share of 400 broadcasts (ten sources times 40): with every
        // counter at 20 it is 200 * 100 / 400 = 50, with integer division rounding down.
        int total = (phaseACount + phaseBCount + phaseCCount + neutralCount
                + phaseANeutralCount + phaseBNeutralCount + phaseCNeutralCount
                + phaseABCount + phaseBCCount + phaseCACount) * 100 / 400;
        // When phase and line lists have values but no phase-to-neutral list does, progress is
        // instead stored values out of 280 (seven lists of 40): seven lists of 40 values give 280
        // * 100 / 280 = 100.
        if (hasPhaseData() && hasLineData() && hasNoNeutralData()) {
            total = (phaseAEntries.size() + phaseBEntries.size() + phaseCEntries.size()
                    + neutralEntries.size() + phaseABEntries.size() + phaseBCEntries.size()
                    + phaseCAEntries.size()) * 100 / 280;
        }
        harmonicsHelper.setProgress(total);
    }

    private void sendRequests() {
        host.onRecordsUpdated(requests);
    }

    /**
     * Runs only for a requested capture whose lists are all full. Switching to DOWNLOADING first
     * makes onHarmonicsReceived ignore further broadcasts while the set is saved. The host then
     * receives the requests through onRecordsAdded and is asked to stop capture 2000 ms later.
     */
    private void maybeStartDownload() {
        if (status == HarmonicsHelper.Status.DOWNLOAD_REQUESTED
                && hasFullPhaseData()
                && hasFullNeutralData()
                && hasFullLineData()) {
            status = HarmonicsHelper.Status.DOWNLOADING;
            host.onRecordsAdded(requests);
            scheduleTimeout();
            analyzeHarmonics();
        }
    }

    /**
     * Drops the adapter and removes every pending Handler callback, including scheduled stop and
     * resend requests.
     */
    private void clearPending() {
        adapter = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Must run before startCapture and the broadcast handlers, since it sets host and tries to
     * create harmonicsHelper from the cached device record; if none is cached yet,
     * onCharacteristicReceived creates the helper later.
     */
    public void initHarmonics() {
        AnalyticsTracker.getInstance2().setCurrentScreen(getActivity(), "IndividualHarmonics");
        AnalyticsTracker.getInstance2().setUserProperty("Channel", ChannelUtils.getConnectionMode());
        if (getActivity() instanceof HarmonicsCaptureFragment.Listener) {
            ((HarmonicsCaptureFragment.Listener) getActivity()).onReset();
        }
        tCdcDpl device = (tCdcDpl) CommonCache.getInstance().getByFields(null, "", "LPHD", 1, "PhyNam");
        if (device != null) {
            serialNumber = device.getSerNum();
            harmonicsHelper = new HarmonicsHelper(getActivity(), helperView, serialNumber);
        }
        moduleManager = DigitalModuleManager.getInstance();
        // The activity must implement RecordListener, or this cast throws ClassCastException.
        host = (RecordListener) getActivity();
        PermissionManager.getInstance().requestStoragePermissions(getActivity());
        PermissionManager.getInstance().requestStoragePermissions(getActivity());
        // Without the HARMONICS module, the license layout replaces the content.
        if (!moduleManager.isActivated(DigitalModuleManager.DigitalModuleId.HARMONICS)) {
            licenseLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else {
            visibilityText.attachToActivity(getActivity());
            if (getActivity() instanceof PowerStateListener) {
                ((PowerStateListener) getActivity()).onPolesChanged(0);
            }
        }
    }

    /**
     * Switches layouts only on a change: license shown but module now active reveals the content,
     * and content shown but module no longer active brings the license layout back; each switch
     * shows a toast.
     */
    public void onLicenseChanged(Context context, Intent data) {
        if (licenseLayout.getVisibility() == View.VISIBLE && moduleManager.isActivated(DigitalModuleManager.DigitalModuleId.HARMONICS)) {
            Toast.makeText(getActivity(), this.getString(StringRes.digital_module_validated), Toast.LENGTH_SHORT).show();
            licenseLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        } else if (licenseLayout.getVisibility() != View.VISIBLE && !moduleManager.isActivated(DigitalModuleManager.DigitalModuleId.HARMONICS)) {
            Toast.makeText(getActivity(), this.getString(StringRes.license_expire), Toast.LENGTH_SHORT).show();
            contentLayout.setVisibility(View.GONE);
            licenseLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the helper from the first matching device record when initHarmonics found none
     * cached; later records leave an existing helper untouched.
     */
    public void onCharacteristicReceived(Context context, Intent data) {
        if (data == null) {
            return;
        }
        tCdcDpl cdcDpl = (tCdcDpl) data.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        if (cdcDpl == null) {
            return;
        }
        if (CdcSourceFilters.matchesLphdPhyNam(cdcDpl)) {
            if (harmonicsHelper == null) {
                serialNumber = cdcDpl.getSerNum();
                harmonicsHelper = new HarmonicsHelper(getActivity(), helperView, serialNumber);
            }
        }
    }

    /**
     * Saves the helper's default harmonics and handles the result the same way as a captured set.
     */
    public void loadLocalHarmonics() {
        handleResult(harmonicsHelper.saveHarmonics(harmonicsHelper.loadDefault()));
    }

    /**
     * Wraps the collected lists into four phase entries and six line entries, the last three being
     * phase-to-neutral, then saves them. phaseData and lineData are emptied only by resetData,
     * which startCapture calls before each capture.
     */
    public void analyzeHarmonics() {
        phaseData.add(new HarmonicsData("PhsA", this.phaseAEntries));
        phaseData.add(new HarmonicsData("PhsB", this.phaseBEntries));
        phaseData.add(new HarmonicsData("PhsC", this.phaseCEntries));
        phaseData.add(new HarmonicsData("Neut", this.neutralEntries));

        lineData.add(new HarmonicsData("PhsAB", this.phaseABEntries));
        lineData.add(new HarmonicsData("PhsBC", this.phaseBCEntries));
        lineData.add(new HarmonicsData("PhsCA", this.phaseCAEntries));

        lineData.add(new HarmonicsData("PhsAN", this.phaseANeutralEntries));
        lineData.add(new HarmonicsData("PhsBN", this.phaseBNeutralEntries));
        lineData.add(new HarmonicsData("PhsCN", this.phaseCNeutralEntries));

        IndividualHarmonics individualHarmonics = new IndividualHarmonics(phaseData, lineData);

        handleResult(harmonicsHelper.saveHarmonics(individualHarmonics));
    }

    /**
     * A non-null entry marks the capture DOWNLOADED and is placed in the list: added directly when
     * the list is empty, replacing the row at the position adapter.indexOf finds, or else inserted
     * at the top. A null entry marks ERROR and shows a toast. Exceptions thrown inside are caught
     * and dropped.
     */
    public void handleResult(app.ble.records.HarmonicsEntry entry) {
        try {
            harmonicsHelper.dismissProgress();
            captureButton.setEnabled(true);
            if (entry != null) {
                status = HarmonicsHelper.Status.DOWNLOADED;
                if (entries.isEmpty()) {
                    entries.add(entry);
                } else {
                    final int position = adapter.indexOf(entry);
                    if (position != -1) {
                        adapter.items.remove(position);
                        adapter.items.add(position, entry);
                        adapter.notifyItemChanged(position);
                    } else {
                        adapter.items.add(0, entry);
                        adapter.notifyItemInserted(0);
                    }
                }
                adapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(0);
            } else {
                status = HarmonicsHelper.Status.ERROR;
                Toast.makeText(getContext(),StringRes.error_harmonic_capture,Toast.LENGTH_LONG).show();
            }
            // Disables the button just enabled above again when USB is ready and the list now has
            // entries.
            updateCaptureButton();
        } catch (Exception e) {
        }
    }

    public void removeEntry(app.ble.records.HarmonicsEntry item) {
        // The row is removed only after the helper reports the stored entry deleted; a failed
        // delete leaves the list unchanged.
        if (harmonicsHelper.deleteEntry(item)) {
            final int position = adapter.indexOf(item);
            if (position != -1) {
                adapter.items.remove(position);
                adapter.notifyItemRemoved(position);
            }
            updateCaptureButton();
        }
    }

    public void showList() {
        // Does nothing until the view is bound, since emptyText is null before then.
        if (emptyText != null) {
            emptyText.setVisibility(View.GONE);
            adapter = new HarmonicsAdapter(this, entries);
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);
            // Stops touches on two rows at once from being dispatched separately.
            recyclerView.setMotionEventSplittingEnabled(false);
            updateCaptureButton();
        }
    }

    /**
     * Called by the helper when the capture is cancelled: status returns to WAITING_FOR_DOWNLOAD
     * so maybeStartDownload cannot fire, the host receives the requests, a stop is scheduled after
     * 2000 ms, and partial data is cleared.
     */
    @Override
    public void onCancel() {
        captureButton.setEnabled(true);
        status = HarmonicsHelper.Status.WAITING_FOR_DOWNLOAD;
        host.onRecordsAdded(requests);
        scheduleTimeout();
        resetData();
    }

    /**
     * Without storage permission, it requests permission with PERMISSION_STORAGE when a rationale
     * applies, or else shows a popup that is created once and reused. With permission and a
     * helper, it clears old data and either saves local defaults over USB or sends the ten record
     * requests, then waits in DOWNLOAD_REQUESTED with the progress dialog open.
     */
    public void startCapture() {
        AnalyticsTracker.getInstance2().logEventWithParam("Harmonics", "harmonic_new_capture", "");
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_STORAGE);
            } else {
                if (dialog == null) {
                    dialog = new HelpClearDataPopup(getActivity(), getView());
                }
                dialog.show();
            }
        } else if (harmonicsHelper != null) {
            resetData();
            captureButton.setEnabled(false);
            if (AppState.getInstance().isUsbReady()) {
                loadLocalHarmonics();
            } else {
                // The filters are built and sent at once only the first time; later captures
                // resend the same list after 2000 ms.
                if (requests.isEmpty()) {
                    requests.add(new CdcFilter(ePdmType.TCdcHCmv, new RefFilter(null, "", "MHAI", 1, "HA.PhsAHar"), null));
                    requests.add(new CdcFilter(ePdmType.TCdcHCmv, new RefFilter(null, "", "MHAI", 1, "HA.PhsBHar"), null));
                    requests.add(new CdcFilter(ePdmType.TCdcHCmv, new RefFilter(null, "", "MHAI", 1, "HA.PhsCHar"), null));
                    requests.add(new CdcFilter(ePdmType.TCdcHCmv, new RefFilter(null, "", "MHAI", 1, "HA.NeutHar"), null));

                    requests.add(new CdcFilter(ePdmType.TCdcHCmv, new RefFilter(null, "", "MHAI", 1, "HPhV.PhsAHar"), null));
                    requests.add(new CdcFilter(ePdmType.TCdcHCmv, new RefFilter(null, "", "MHAI", 1, "HPhV.PhsBHar"), null));
                    requests.add(new CdcFilter(ePdmType.TCdcHCmv, new RefFilter(null, "", "MHAI", 1, "HPhV.PhsCHar"), null));


                    requests.add(new CdcFilter(ePdmType.TCdcHCmv, new RefFilter(null, "", "MHAI", 1, "HPPV.PhsABHar"), null));
                    requests.add(new CdcFilter(ePdmType.TCdcHCmv, new RefFilter(null, "", "MHAI", 1, "HPPV.PhsBCHar"), null));
                    requests.add(new CdcFilter(ePdmType.TCdcHCmv, new RefFilter(null, "", "MHAI", 1, "HPPV.PhsCAHar"), null));
                    host.onRecordsUpdated(requests);
                } else {
                    handler.postDelayed(this::sendRequests, 2000);
                }
            }

            // Broadcasts are collected in any status other than DOWNLOADING or DOWNLOADED, but
            // only with this status does maybeStartDownload complete the set.
            status = HarmonicsHelper.Status.DOWNLOAD_REQUESTED;
            harmonicsHelper.showProgress(this);
        }
    }

    /**
     * Ignores broadcasts once a set is being or has been saved. Every other broadcast is matched
     * by source to one list; the post-increment passes the count before this broadcast, so the
     * 40th broadcast from a source arrives as 39. Progress is updated even when no source matches.
     */
    public void onHarmonicsReceived(Context context, Intent data) {
        if (status == HarmonicsHelper.Status.DOWNLOADING || status == HarmonicsHelper.Status.DOWNLOADED) {
            return;
        }
        TCdcHCmv cdcHCmv = (TCdcHCmv) data.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        // Records without a source cannot be routed and are dropped before progress is updated.
        if (cdcHCmv.getSrc() == null) {
            return;
        }
        if (CdcSourceFilters.matchesMhaiHAPhsAHar(cdcHCmv)) {
            collectCmv(cdcHCmv, phaseAEntries, phaseACount++);
        } else if (CdcSourceFilters.matchesMhaiHAPhsBHar(cdcHCmv)) {
            collectCmv(cdcHCmv, phaseBEntries, phaseBCount++);
        } else if (CdcSourceFilters.matchesMhaiHAPhsCHar(cdcHCmv)) {
            collectCmv(cdcHCmv, phaseCEntries, phaseCCount++);
        } else if (CdcSourceFilters.matchesMhaiHANeutHar(cdcHCmv)) {
            collectCmv(cdcHCmv, neutralEntries, neutralCount++);
        } else if (CdcSourceFilters.matchesMhaiHPhVPhsAHar(cdcHCmv)) {
            collectCmv(cdcHCmv, phaseANeutralEntries, phaseANeutralCount++);
        } else if (CdcSourceFilters.matchesMhaiHPhVPhsBHar(cdcHCmv)) {
            collectCmv(cdcHCmv, phaseBNeutralEntries, phaseBNeutralCount++);
        } else if (CdcSourceFilters.matchesMhaiHPhVPhsCHar(cdcHCmv)) {
            collectCmv(cdcHCmv, phaseCNeutralEntries, phaseCNeutralCount++);
        } else if (CdcSourceFilters.matchesMhaiHPPVPhsABHar(cdcHCmv)) {
            collectCmv(cdcHCmv, phaseABEntries, phaseABCount++);
        } else if (CdcSourceFilters.matchesMhaiHPPVPhsBCHar(cdcHCmv)) {
            collectCmv(cdcHCmv, phaseBCEntries, phaseBCCount++);
        } else if (CdcSourceFilters.matchesMhaiHPPVPhsCAHar(cdcHCmv)) {
            collectCmv(cdcHCmv, phaseCAEntries, phaseCACount++);
        }
        updateProgress();
    }

    /**
     * Implemented by activities that want to be told when the screen resets; initHarmonics calls
     * it.
     */
    @FunctionalInterface
    public interface Listener {
        void onReset();
    }
}
