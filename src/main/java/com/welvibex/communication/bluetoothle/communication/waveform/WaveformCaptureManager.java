/*
 * Keeps an in-memory list of waveform captures for one device and mirrors it to per-device folders
 * through a FileCache. Each change is reported as an Intent through a CaptureIntentSender.
 * setDevice must run first: it sets the sanitized cache key and fills the list from folders that
 * hold a matching cfg and dat pair. The request methods ask the listener for capture lists and
 * start a six-second timeout; the replies come back through processCaptures, which queues unknown
 * or incomplete captures for download. Dat chunks arrive in onCaptureData and are appended to the
 * cache; on the last chunk the cfg bytes are written and both files are copied into the device's
 * capture folder.
 */
package com.welvibex.communication.bluetoothle.communication.waveform;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.welvibex.toli.tfs.ble.common.WaveformCapture;
import com.welvibex.toli.tfs.ble.common.WaveformCaptureFileInformation;

import app.filecache.FileCache;
import app.waveform.loader.CaptureFileLoader;
import app.waveform.loader.WaveformCaptureParser;
import app.drabeno.FileNameBuilder;
import app.waveform.CaptureEventHandler;
import app.waveform.WaveformCaptureListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class WaveformCaptureManager implements CaptureEventHandler {
    private static final String TAG = WaveformCaptureManager.class.getSimpleName();
    /**
     * Bound to the main looper, so the timeout task runs on the main thread whichever thread
     * starts a request.
     */
    private Handler handler;
    /**
     * Sanitized device id from setDevice; it is null until then and serves as the device folder
     * name in every storage lookup.
     */
    private String cacheKey;
    private FileCache store;
    /**
     * Locked on the list object itself in most methods; entries are matched by the file name
     * FileNameBuilder derives, not by equals.
     */
    private List<WaveformCapture> captures;
    private WaveformCaptureListener listener;
    private CaptureIntentSender intentSender;
    /**
     * True from a request until the timeout fires or a processed capture arrives;
     * requestAllCaptures ignores new calls while it is set.
     */
    private boolean waitingForCaptures;

    private static final long TIMEOUT_MS = 6000L;
    /**
     * Runs TIMEOUT_MS (6000 ms) after a request. If no processed capture ended the wait, it sends
     * NEW_WFC with DOWNLOAD_STATUS true and no capture attached.
     */
    private Runnable timeoutTask = () -> {
        if (waitingForCaptures) {
            Log.e(TAG, "Timeout while looking for waveform captures");
            waitingForCaptures = false;
            Intent i = new Intent("schneider.android.nova.ble.NEW_WFC");
            i.putExtra("schneider.android.nova.ble.DOWNLOAD_STATUS", true);
            intentSender.send(i);
        }
    };


    public WaveformCaptureManager(WaveformCaptureListener downloadActionHandler, FileCache store, CaptureIntentSender intentSender) {
        this.listener = downloadActionHandler;
        this.intentSender = intentSender;
        this.captures = new ArrayList<>();
        this.store = store;
        this.waitingForCaptures = false;
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * A folder counts only when it holds exactly one cfg file and one dat file whose names match
     * after the extension is removed. For example, rec1.cfg with rec1.dat passes, while two dat
     * files, or rec1.cfg with rec2.dat, fail.
     */
    private boolean hasMatchingPair(File dir) {
        File[] cfgFiles = store.listCfgFiles(dir);
        if (cfgFiles == null || cfgFiles.length != 1) return false;
        File cfgFile = cfgFiles[0];

        File[] datFiles = store.listDatFiles(dir);

        if (datFiles == null || datFiles.length != 1) return false;
        File datFile = datFiles[0];

        String cfgName = FilenameUtils.removeExtension(cfgFile.getName());
        String datName = FilenameUtils.removeExtension(datFile.getName());

        return cfgName.equals(datName);
    }

    /**
     * Linear search by derived file name that returns -1 for null input or no match. Taking the
     * lock the callers already hold works because Java monitors are reentrant.
     */
    private int indexOfCapture(WaveformCapture capture) {
        if (capture == null) return -1;
        int i = 0;
        synchronized (captures) {
            for (WaveformCapture wfc : captures) {
                if (FileNameBuilder.getFileNameFor(wfc).equals(FileNameBuilder.getFileNameFor(capture))) {
                    return i;
                }
                i++;
            }
        }
        return -1;
    }

    /**
     * Builds a NEW_WFC intent and merges the capture into the list. An unknown capture is appended
     * and announced with UNKNOWN_WFC_AVAILABLE; a known one replaces the stored entry. A
     * non-Downloaded update never overwrites a stored Downloaded entry, and in that case the
     * intent comes back without the capture extra. A null capture gives a bare intent.
     */
    private Intent createCaptureIntent(WaveformCapture capture) {
        final Intent newWfcAvailable = new Intent("schneider.android.nova.ble.NEW_WFC");

        if (capture != null) {
            synchronized (captures) {
                int captureIndex = indexOfCapture(capture);

                if (captureIndex == -1) {
                    captures.add(capture);

                    final Intent wfcAvailable = new Intent("schneider.android.nova.ble.UNKNOWN_WFC_AVAILABLE");
                    intentSender.send(wfcAvailable);
                } else {
                    WaveformCapture previous = captures.get(captureIndex);

                    if (!capture.getStatus().equals(WaveformCapture.Status.Downloaded)
                            && previous.getStatus().equals(WaveformCapture.Status.Downloaded)) {
                        return newWfcAvailable;
                    }

                    // Removing and then inserting at the same index keeps the list order
                    // unchanged.
                    captures.remove(captureIndex);
                    captures.add(captureIndex, capture);
                }
            }

            newWfcAvailable.putExtra("schneider.android.nova.ble.CHARAC", capture);
        }

        return newWfcAvailable;
    }

    /**
     * Always sends the availability intent first, with WFC_AVAILABLE false for a null or empty
     * list. SEQ_NB is attached only for batch replies, not list updates, and a null list stops
     * here.
     */
    private void sendCaptureAvailability(Integer seqNb, List<WaveformCapture> captures) {
        final Intent availability = new Intent("schneider.android.nova.ble.HAS_WFC_FROM_SEQ_NB_OR_LAST_TRIP");
        if (seqNb != null) {
            availability.putExtra("schneider.android.nova.ble.SEQ_NB", seqNb);
        }

        availability.putExtra("schneider.android.nova.ble.WFC_AVAILABLE", captures != null && !captures.isEmpty());
        intentSender.send(availability);

        if (captures == null) return;

        processCaptures(captures);
    }

    /**
     * Turns each valid folder into a Downloaded capture named after the folder, with file paths
     * filled in and its cfg parsed. A folder without a matching pair is deleted. A folder whose
     * cfg can't be read or parsed is skipped but kept on disk.
     */
    private void collectDownloadedCaptures(File[] captureDirectories, List<WaveformCapture> outList) {
        for (File captureDir : captureDirectories) {
            if (!captureDir.exists()) {
                continue;
            }

            if (!hasMatchingPair(captureDir)) {
                if (captureDir.exists())
                    store.deleteRecursively(captureDir);
                continue;
            }

            WaveformCapture wfc = new WaveformCapture(captureDir.getName(), WaveformCapture.Status.Downloaded);

            File[] cfgs = store.listCfgFiles(captureDir);
            WaveformCaptureFileInformation cfg = new WaveformCaptureFileInformation(cfgs[0].getName(), cfgs[0].getAbsolutePath());

            File[] dats = store.listDatFiles(captureDir);
            WaveformCaptureFileInformation dat = new WaveformCaptureFileInformation(dats[0].getName(), dats[0].getAbsolutePath());
            wfc.setCfgFileInformation(cfg);
            wfc.setDatFileInformation(dat);

            byte[] cfgBytes = store.readFileBytes(cfgs[0]);
            if (cfgBytes != null) {
                boolean parsed = WaveformCaptureParser.parseCapture(wfc, cfgBytes);
                if (parsed) {
                    outList.add(wfc);
                }
            }
        }
    }

    /**
     * An unknown capture is added and queued. A stored Downloaded one is re-announced and gets
     * nothing more. A stored one lacking cfg bytes is replaced by the incoming one, which is
     * queued again; any other stored one is left untouched. Every non-null capture except the
     * Downloaded case ends with a NEW_WFC_NO_CFG intent carrying the incoming capture.
     */
    private void processCaptures(List<WaveformCapture> captures) {
        for (WaveformCapture capture : captures) {
            if (capture == null) {
                continue;
            }

            synchronized (this.captures) {
                int captureIndex = indexOfCapture(capture);
                if (captureIndex == -1) {
                    this.captures.add(capture);
                    this.listener.enqueueDownload(capture);
                } else {
                    WaveformCapture storedCapture = this.captures.get(captureIndex);

                    if (storedCapture.getStatus().equals(WaveformCapture.Status.Downloaded)) {
                        // Passing false leaves the wait flag and the pending timeout as they are.
                        onCaptureChanged(storedCapture, false);
                        continue;
                    }

                    if (storedCapture.getCfgBytes() == null) {
                        this.captures.remove(captureIndex);
                        this.captures.add(captureIndex, capture);

                        listener.enqueueDownload(capture);
                    }
                }
            }

            Intent i = new Intent("schneider.android.nova.ble.NEW_WFC_NO_CFG");
            i.putExtra("schneider.android.nova.ble.CHARAC", capture);
            intentSender.send(i);
        }
    }

    /**
     * Sends ALL_WFC_DOWNLOADED when no capture has another status; an empty list also counts as
     * all downloaded.
     */
    private void notifyIfAllDownloaded() {
        boolean allDownloaded = true;
        synchronized (captures) {
            for (WaveformCapture capture : captures) {
                if (capture.getStatus() != WaveformCapture.Status.Downloaded) {
                    allDownloaded = false;
                    break;
                }
            }
        }

        if (allDownloaded) {
            Intent i = new Intent("schneider.android.nova.ble.ALL_WFC_DOWNLOADED");
            intentSender.send(i);
        }
    }

    /**
     * Keeps only Downloaded and Downloading captures, so a new request starts without entries from
     * earlier listings that never began downloading.
     */
    private void removeStaleCaptures() {
        synchronized (captures) {
            Iterator<WaveformCapture> iterator = captures.iterator();
            while (iterator.hasNext()) {
                WaveformCapture capture = iterator.next();
                if (!WaveformCapture.Status.Downloaded.equals(capture.getStatus()) && !WaveformCapture.Status.Downloading.equals(capture.getStatus())) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Copies the cfg and dat cache files into a per-capture folder under the store's comtrade
     * folder and points the capture's file info at the copies. Returns false when there is no
     * storage dir, when either cache file is missing, or on IOException. The finally block deletes
     * the cache files whenever a copy was attempted; the missing-file check returns before that.
     */
    private boolean copyCaptureFilesFromCache(WaveformCapture capture) {
        File storedFileDir = getStorageDir(cacheKey);

        if (storedFileDir == null) {
            return false;
        }

        String cfgName = FileNameBuilder.getFileNameFromPath(capture.getCfgFileInformation().getFilePath());
        String datName = FileNameBuilder.getFileNameFromPath(capture.getDatFileInformation().getFilePath());

        File captureFilesDirectory = store.getOrCreateSubdir(storedFileDir, FileNameBuilder.getFileNameFor(capture));
        File permCfgFile = store.createFile(captureFilesDirectory, cfgName);
        File permDatFile = store.createFile(captureFilesDirectory, datName);

        File cacheFileCfg = store.getCacheFile(cfgName);
        File cacheFileDat = store.getCacheFile(datName);

        if (!(cacheFileDat.exists() && cacheFileCfg.exists())) {
            return false;
        }

        try {
            store.copyFile(cacheFileCfg, permCfgFile);
            store.copyFile(cacheFileDat, permDatFile);
            capture.getCfgFileInformation().setFilePath(permCfgFile.getAbsolutePath());
            capture.getDatFileInformation().setFilePath(permDatFile.getAbsolutePath());
        } catch (IOException ex) {
            Log.e(TAG, "IOException caught in copyWfcFilesFromCache()", ex);
            return false;
        } finally {
            store.deleteRecursively(cacheFileCfg);
            store.deleteRecursively(cacheFileDat);
        }

        return true;
    }

    /**
     * True means only that the file was found; the loader's own outcome isn't checked.
     */
    private boolean loadCaptureFile(WaveformCaptureFileInformation fileInfo, WaveformCapture capture) {
        File captureFile = new File(fileInfo.getFilePath());

        if (captureFile.exists()) {
            CaptureFileLoader.loadCapture(capture, captureFile);
            return true;
        }

        return false;
    }

    /**
     * On the last chunk, writes the capture's cfg bytes into a fresh cache file and then copies
     * both files to permanent storage. The copy result sets the status to Downloaded or Error.
     * Earlier chunks do nothing here.
     */
    private void finishDownload(WaveformCapture capture, boolean finished) {
        if (finished) {
            String cfgName = FileNameBuilder.getFileNameFromPath(capture.getCfgFileInformation().getFilePath());

            store.createCacheFile(cfgName);
            store.writeToCache(cfgName, capture.getCfgBytes(), true);
            capture.setStatus(copyCaptureFilesFromCache(capture) ? WaveformCapture.Status.Downloaded : WaveformCapture.Status.Error);
        }
    }

    /**
     * Replaces each character outside letters, digits, dot and hyphen with an underscore, so
     * "AA:BB CC" becomes "AA_BB_CC".
     */
    private static String sanitizeName(String name) {
        return name.replaceAll("[^a-zA-Z0-9.-]", "_");
    }

    /**
     * Finds or creates the device folder under the base dir and returns the store's comtrade
     * folder for it. Returns null when the store has no base dir.
     */
    private File getStorageDir(String device) {
        File baseDir = store.getBaseDir();

        if (baseDir == null) {
            return null;
        }

        File devDir = store.findFile(baseDir, device);

        if (devDir == null) {
            devDir = store.getOrCreateSubdir(baseDir, device);
        }

        return store.getComTradeDir(devDir);
    }

    /**
     * Returns the per-capture folder under the device's storage dir, creating it if needed.
     * Because of that, removeCapture may create the folder just before deleting it.
     */
    private File getCaptureFile(WaveformCapture capture) {
        File deviceDir = getStorageDir(cacheKey);

        if (deviceDir == null) {
            return null;
        }

        File captureDir = store.getOrCreateSubdir(deviceDir, FileNameBuilder.getFileNameFor(capture));
        return captureDir;
    }

    /**
     * Gives an empty list rather than null when the storage dir or its subfolders are unavailable.
     */
    private List<WaveformCapture> loadCapturesFromDir(String device) {
        List<WaveformCapture> captures = new ArrayList<>();
        File storageDir = getStorageDir(device);

        if (storageDir == null) {
            return captures;
        }

        File[] captureDirs = store.listSubDirectories(storageDir);
        if (captureDirs == null) {
            return captures;
        }

        collectDownloadedCaptures(captureDirs, captures);

        return captures;
    }

    /**
     * Same device-folder lookup as getStorageDir, but it returns the store's wfc link folder.
     */
    private File getDirectory(String device) {
        File baseDir = store.getBaseDir();
        if (baseDir == null) return null;

        File devDir = store.findFile(baseDir, device);
        if (devDir == null) devDir = store.getOrCreateSubdir(baseDir, device);

        return store.getWfcLinkDir(devDir);
    }

    @FunctionalInterface
    public interface CaptureIntentSender {
        void send(Intent intent);
    }

    /**
     * Must run before any storage use. It replaces the list, sets cacheKey and reloads captures
     * already downloaded for this device. Captures of an earlier device leave memory but stay on
     * disk.
     */
    public void setDevice(String deviceId) {
        clearCaptures();
        cacheKey = sanitizeName(deviceId);
        if (store != null) {
            List<WaveformCapture> captures = loadCapturesFromDir(cacheKey);
            for (WaveformCapture capture : captures) {
                this.captures.add(capture);
            }
        }
    }

    @Override
    public void onCaptureBatch(int seqNb, List<WaveformCapture> captures) {
        sendCaptureAvailability(seqNb, captures);
    }

    /**
     * A processed notice ends the wait and cancels the pending timeout; an unprocessed one changes
     * neither. The intent carries DOWNLOAD_STATUS equal to isProcessed, and every call then checks
     * whether all captures are downloaded.
     */
    @Override
    public void onCaptureChanged(WaveformCapture capture, boolean isProcessed) {
        Intent newCaptureIntent = createCaptureIntent(capture);

        waitingForCaptures = waitingForCaptures && !isProcessed;

        if (isProcessed) {
            if (handler != null && timeoutTask != null)
                handler.removeCallbacks(timeoutTask);
        }

        newCaptureIntent.putExtra("schneider.android.nova.ble.DOWNLOAD_STATUS", isProcessed);
        intentSender.send(newCaptureIntent);

        notifyIfAllDownloaded();
    }

    /**
     * Handles one dat chunk. For a capture in Error, the chunk is flushed and the dat cache file
     * deleted, which discards the partial download. Otherwise the chunk is appended and the first
     * chunk moves WaitingForDownload to Downloading. The byte count grows by the chunk size (1024
     * plus a 512-byte chunk gives 1536), and the last chunk triggers finishDownload. Nothing
     * happens when store is null.
     */
    @Override
    public void onCaptureData(WaveformCapture capture, byte[] data, boolean isEnd) {
        if (store != null) {
            if (capture.getStatus() == WaveformCapture.Status.Error) {
                store.writeToCache(FileNameBuilder.getFileNameFromPath(capture.getDatFileInformation().getFilePath()), data, true);
                store.deleteCacheFile(FileNameBuilder.getFileNameFromPath(capture.getDatFileInformation().getFilePath()));
            } else {
                store.writeToCache(FileNameBuilder.getFileNameFromPath(capture.getDatFileInformation().getFilePath()), data, isEnd);

                if (capture.getStatus() == WaveformCapture.Status.WaitingForDownload) {
                    capture.setStatus(WaveformCapture.Status.Downloading);
                }

                int totalDl = capture.getDatFileInformation().getDataSizeDownloaded() + data.length;
                capture.getDatFileInformation().setDataSizeDownloaded(totalDl);
                finishDownload(capture, isEnd);
            }

            onCaptureChanged(capture, false);
        }
    }

    @Override
    public void onCaptureListUpdated(List<WaveformCapture> captures) {
        sendCaptureAvailability(null, captures);
    }

    /**
     * Unlike onCaptureChanged, this leaves waitingForCaptures and the timeout untouched and always
     * sends DOWNLOAD_STATUS false.
     */
    @Override
    public void onCaptureProcessed(WaveformCapture capture) {
        Intent newCaptureIntent = createCaptureIntent(capture);

        newCaptureIntent.putExtra("schneider.android.nova.ble.DOWNLOAD_STATUS", false);
        intentSender.send(newCaptureIntent);

        notifyIfAllDownloaded();
    }

    /**
     * True when a Downloaded capture already has curves or its dat file was found and loaded.
     * False for null, any other status, missing file info or a missing file.
     */
    public boolean ensureLoaded(WaveformCapture capture) {
        if (capture != null && capture.getStatus() == WaveformCapture.Status.Downloaded) {
            if (capture.getWaveformCaptureCurveList() == null) {
                WaveformCaptureFileInformation fileInfo = capture.getDatFileInformation();

                if (fileInfo != null) {
                    // The curves of a downloaded capture are read from its file on first use
                    return loadCaptureFile(fileInfo, capture);
                }
            } else {
                return true;
            }
        }

        return false;
    }

    public void clearCaptures() {
        captures = new ArrayList<>();
    }

    /**
     * Deletes the capture folder from disk, then drops the first list entry with the same derived
     * file name. Breaking right after the remove keeps the for-each loop from throwing
     * ConcurrentModificationException.
     */
    public void removeCapture(WaveformCapture target) {
        File captureDir = getCaptureFile(target);
        if (captureDir != null && captureDir.exists()) {
            store.deleteRecursively(captureDir);
        }

        synchronized (captures) {
            for (WaveformCapture capture : captures) {
                if (FileNameBuilder.getFileNameFor(capture).equals(FileNameBuilder.getFileNameFor(target))) {
                    captures.remove(capture);
                    break;
                }
            }
        }
    }

    /**
     * Marks the capture WaitingForDownload and reports it before checking listener and store, so
     * the change is announced even when nothing can be queued.
     */
    public void requestDownload(WaveformCapture capture) {
        if (capture == null) {
            return;
        }

        capture.setStatus(WaveformCapture.Status.WaitingForDownload);
        onCaptureChanged(capture, false);

        if (listener == null || store == null) {
            return;
        }

        // Makes sure the dat cache file exists, since the cache only flushes into an existing
        // file, and resets the byte count, so the next download starts from zero.
        String datName = FileNameBuilder.getFileNameFromPath(capture.getDatFileInformation().getFilePath());
        store.createCacheFile(datName);

        capture.getDatFileInformation().setDataSizeDownloaded(0);
        listener.requeueDownload(capture);
    }

    /**
     * Skipped while a wait is already running. Otherwise it drops stale entries, sends the
     * listener the current list and arms the timeout.
     */
    public void requestAllCaptures() {
        if (listener == null || waitingForCaptures) {
            return;
        }

        removeStaleCaptures();
        waitingForCaptures = true;
        listener.setCaptureList(getCaptures());

        handler.postDelayed(timeoutTask, TIMEOUT_MS);
    }

    /**
     * Unlike requestAllCaptures, this doesn't check waitingForCaptures, so repeated calls post the
     * timeout again. The removeCallbacks call in onCaptureChanged removes every pending post of
     * it.
     */
    public void requestCapturesFromSeq(int seqNb) {
        if (listener == null) {
            return;
        }

        removeStaleCaptures();
        waitingForCaptures = true;
        listener.sendCommand(seqNb);

        handler.postDelayed(timeoutTask, TIMEOUT_MS);
    }

    /**
     * Same flow as requestCapturesFromSeq, but it asks the listener through requestCaptureList.
     */
    public void requestLastTripCaptures() {
        if (listener == null) {
            return;
        }

        removeStaleCaptures();
        waitingForCaptures = true;
        listener.requestCaptureList();

        handler.postDelayed(timeoutTask, TIMEOUT_MS);
    }

    /**
     * Returns a copy taken under the lock, so callers can iterate it while the manager changes its
     * own list.
     */
    public List<WaveformCapture> getCaptures() {
        List<WaveformCapture> copy = new ArrayList<>();

        synchronized (captures) {
            copy.addAll(captures);
        }

        return copy;
    }

    /**
     * Depends on cacheKey from setDevice. Returns the device's wfc link folder, or null when the
     * store has no base dir.
     */
    public File getCaptureDirectory() {
        return getDirectory(cacheKey);
    }
}
