/*
 * Collects waveform captures from remote file listings and downloads each one in two stages: first
 * the cfg file, which is parsed to make the capture ready, then the dat file. Found .dat files
 * build up in pendingCaptures. A later file list attaches cfg information to them, fetches and
 * parses each cfg, and reports each result, then a final completion, to the CaptureEventHandler.
 * Captures queued for download wait in downloadQueue until DownloadTrigger runs
 * processDownloadQueue. The setters link the reader, the list loader and the trigger back to this
 * object. Each capture list is locked on itself.
 */
package app.waveform;

import com.welvibex.pdm.toli2pdm.apps.Pdm2AppsProxy;
import com.welvibex.toli.tfs.ble.common.RemoteFile;
import com.welvibex.toli.tfs.ble.common.WaveformCapture;
import com.welvibex.toli.tfs.ble.common.WaveformCaptureFileInformation;
import app.waveform.loader.WaveformCaptureParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WaveformCaptureDownloader implements WaveformCaptureListener {

    /**
     * getSearchPaths returns this array itself, not a copy, so a change made through the returned
     * array is seen by every caller.
     */
    private static final String[] searchPaths = new String[] {
            "/MP/WfcTrip", "/APP/WfcTrip"
    };

    /**
     * Captures found or set but not yet resolved against a file list. Each access locks on this
     * list, either directly or through the lock held by applyFileInfos's caller.
     */
    private List<WaveformCapture> pendingCaptures = new ArrayList<>();
    private Pdm2AppsProxy proxy;
    /**
     * Captures waiting for processDownloadQueue, taken from the front in the order they were
     * added. Every access locks on this list.
     */
    private List<WaveformCapture> downloadQueue = new ArrayList<>();
    private WaveformTask listLoader = null;
    private DownloadTrigger downloadTrigger = null;

    private CaptureEventHandler eventHandler = null;
    private WaveformDownloader fileReader = null;
    /**
     * When set, it stops processDownloadQueue between captures and makes flushReader do nothing.
     * Each enqueue, requeue or new capture list sets it back to false.
     */
    private boolean cancelled = false;
    /**
     * Held by processDownloadQueue and flushReader around their reader calls, so those calls never
     * overlap on the reader.
     */
    private Object readLock = new Object();

    public static String[] getSearchPaths() {
        return WaveformCaptureDownloader.searchPaths;
    }

    /**
     * Nothing is sent when no proxy is set. Each request gets a new WaveformListCallback built
     * around the event handler that is current at the time of the call.
     */
    @Override
    public void sendCommand(int command) {
        if (proxy != null) {
            WaveformListCallback callback = new WaveformListCallback(eventHandler);
            proxy.subscribe(2, command, callback);
        }
    }

    @Override
    public void requestCaptureList() {
        if (proxy != null) {
            WaveformListCallback callback = new WaveformListCallback(eventHandler);
            proxy.subscribe(1, 0, callback);
        }
    }

    @Override
    public void setCaptureList(List<WaveformCapture> captures) {
        // A new list clears any earlier cancel, also on the file reader once a session has set it.
        cancelled = false;
        if (fileReader != null) fileReader.setCancelled(false);

        // The new list replaces the old one rather than merging with it; a null list leaves the
        // pending list empty.
        synchronized (this.pendingCaptures) {
            if (!this.pendingCaptures.isEmpty()) {
                pendingCaptures.clear();
            }

            if (captures != null) {
                this.pendingCaptures.addAll(captures);
            }
        }

        // The list loader is notified only after the new list is in place and the lock is
        // released.
        if (listLoader != null) {
            listLoader.notifyOwner();
        }
    }

    /**
     * Both request methods send an empty data array. Only the forceFull flag differs: true here,
     * false in requestCaptureRead.
     */
    public void requestCaptureDownload(WaveformCapture capture) {
        if (eventHandler != null) {
            eventHandler.onCaptureData(capture, new byte[0], true);
        }
    }

    public void requestCaptureRead(WaveformCapture capture) {
        if (eventHandler != null) {
            eventHandler.onCaptureData(capture, new byte[0], false);
        }
    }

    private void notifyCaptureChanged(WaveformCapture capture, boolean completed) {
        if (eventHandler != null) {
            eventHandler.onCaptureChanged(capture, completed);
        }

    }

    // Attaches the matching ".cfg" file information to every capture not yet downloaded.
    private void applyFileInfos(List<RemoteFile> fileInfos) {
        if (fileInfos != null && !fileInfos.isEmpty()) {
            Iterator itr = pendingCaptures.iterator();

            // These nested loops work as a plain double loop. For each pending capture that is not
            // Downloaded, the first .cfg file whose getName equals the capture's name is attached,
            // and the file search stops there, so later matches are ignored. A null or empty file
            // list changes nothing.
            while(true) {
                while(true) {
                    WaveformCapture cap;
                    do {
                        do {
                            if (!itr.hasNext()) {
                                return;
                            }

                            cap = (WaveformCapture)itr.next();
                        } while(WaveformCapture.Status.Downloaded.equals(cap.getStatus()));

                        Iterator fileItr = fileInfos.iterator();

                        while(true) {
                            while(fileItr.hasNext()) {
                                RemoteFile fi = (RemoteFile)fileItr.next();
                                String ext = fi.getExtension();
                                if (ext != null && ext.equals(".cfg") && cap.getName().equals(fi.getName())) {
                                    WaveformCaptureFileInformation inf = new WaveformCaptureFileInformation(fi.getFileName(), fi.getFilePath());
                                    cap.setCfgFileInformation(inf);
                                    break;
                                }
                            }

                            break;
                        }
                    } while(true);
                }
            }
        }

    }

    @Override
    public void enqueueDownload(WaveformCapture capture) {
        boolean trigger = false;
        cancelled = false;
        if (this.fileReader != null) this.fileReader.setCancelled(false);

        // Without a trigger, the capture is not queued at all.
        if (this.downloadTrigger != null) {
            synchronized (this.downloadQueue) {
                this.downloadQueue.add(capture);
                // Only the change from empty to one entry wakes the trigger, because
                // processDownloadQueue keeps taking entries until the queue is empty. For example,
                // adding A to an empty queue notifies; adding B before the drain does not; the
                // drain then handles A, then B.
                if (this.downloadQueue.size() == 1) {
                    trigger = true;
                }
            }

            if (trigger) {
                this.downloadTrigger.notifyOwner();
            }
        }
    }

    @Override
    public void requeueDownload(WaveformCapture capture) {
        cancelled = false;
        if (this.fileReader != null) this.fileReader.setCancelled(false);

        if (this.downloadTrigger != null) {
            synchronized (this.downloadQueue) {
                this.downloadQueue.add(capture);
                int size = this.downloadQueue.size();
            }

            // Unlike enqueueDownload, this notifies the trigger on every call, whatever the queue
            // size.
            this.downloadTrigger.notifyOwner();
        }
    }

    /**
     * Does nothing when cancelled. readLock makes startDownload wait until any capture download in
     * processDownloadQueue has finished.
     */
    public void flushReader() {
        if (fileReader != null && !cancelled) {
            synchronized (readLock) {
                fileReader.startDownload();
            }
        }
    }

    /**
     * Runs on the thread that calls it, as DownloadTrigger.isDone does. Each capture is removed
     * under the queue lock and handled after the lock is released, so enqueue calls do not wait
     * for a download. The loop ends when the queue is empty or cancelled is set, which leaves the
     * remaining captures queued.
     */
    public void processDownloadQueue() {
        if (this.fileReader != null) {
            boolean hasMore = true;

            while(true) {
                while(hasMore && !cancelled) {
                    WaveformCapture capture = null;
                    synchronized (this.downloadQueue) {
                        if (!this.downloadQueue.isEmpty()) {
                            capture = this.downloadQueue.remove(0);
                        } else {
                            hasMore = false;
                        }
                    }

                    if (capture != null) {
                        synchronized (this.readLock) {
                            byte[] data;
                            // Without cfg bytes the cfg file is fetched first, otherwise the dat file
                            if (capture.getCfgBytes() == null) {
                                // The capture must already carry cfg file information. Null or
                                // empty data gives DownloadError, and a failed parse gives
                                // ParseCfgFail. On success the capture becomes ReadyToDownload and
                                // keeps the bytes, so a later pass over the same capture takes the
                                // dat branch.
                                data = this.fileReader.downloadCapture(
                                        capture.getCfgFileInformation().getFilePath()
                                        , null, false, true);
                                if (data != null && data.length != 0) {
                                    if (WaveformCaptureParser.parseCapture(capture, data)) {
                                        capture.setStatus(WaveformCapture.Status.ReadyToDownload);
                                        capture.setCfgBytes(data);
                                    } else {
                                        capture.setStatus(WaveformCapture.Status.Error);
                                        capture.setErrorCode(WaveformCapture.ErrorCode.ParseCfgFail);
                                    }
                                } else {
                                    capture.setStatus(WaveformCapture.Status.Error);
                                    capture.setErrorCode(WaveformCapture.ErrorCode.DownloadError);
                                }

                                // onCaptureProcessed fires only after this cfg stage, whatever its
                                // outcome.
                                if (this.eventHandler != null) {
                                    this.eventHandler.onCaptureProcessed(capture);
                                }
                            } else {
                                // The returned data is not used here; the capture itself is passed
                                // to the reader.
                                this.fileReader.downloadCapture(
                                        capture.getDatFileInformation().getFilePath()
                                        , capture, true, false);
                            }
                        }
                    }
                }

                return;
            }
        }
    }

    /**
     * Everything runs under the pendingCaptures lock, each cfg download included, so
     * onDataFileFound and setCaptureList block until this returns.
     */
    public void onFileListReceived(List<RemoteFile> fileInfos) {
        synchronized (pendingCaptures) {
            if (!pendingCaptures.isEmpty()) {
                // Pending captures are resolved and cleared only when both lists are non-empty;
                // otherwise they stay pending for a later file list.
                if (fileInfos != null && !fileInfos.isEmpty()) {
                    applyFileInfos(fileInfos);

                    for (WaveformCapture cap : pendingCaptures) {
                        if (WaveformCapture.Status.Downloaded.equals(cap.getStatus())) {
                            continue;
                        }

                        byte[] data;
                        // Results are recorded on a new capture built from the pending entry's
                        // name, status and dat information, and that new capture is what the
                        // handler receives.
                        WaveformCapture capture = new WaveformCapture(cap.getName()
                                , cap.getStatus(), cap.getDatFileInformation());
                        // No matching .cfg file was attached, so the capture is reported as Error
                        // with the Unknow code and nothing is downloaded.
                        if (cap.getCfgFileInformation() == null) {
                            capture.setStatus(WaveformCapture.Status.Error);
                            capture.setErrorCode(WaveformCapture.ErrorCode.Unknow);
                        } else {
                            capture.setCfgFileInformation(cap.getCfgFileInformation());
                            // fileReader must be set whenever any capture reaches this call.
                            data = this.fileReader.downloadCapture(capture.getCfgFileInformation().getFilePath()
                                    , null, false, true);
                            // Null and empty data both give DownloadError. Only a successful parse
                            // keeps the bytes and marks the capture ReadyToDownload.
                            if (data == null) {
                                capture.setStatus(WaveformCapture.Status.Error);
                                capture.setErrorCode(WaveformCapture.ErrorCode.DownloadError);
                            } else if (data.length == 0) {
                                capture.setStatus(WaveformCapture.Status.Error);
                                capture.setErrorCode(WaveformCapture.ErrorCode.DownloadError);
                            } else if (WaveformCaptureParser.parseCapture(capture, data)) {
                                capture.setStatus(WaveformCapture.Status.ReadyToDownload);
                                capture.setCfgBytes(data);
                            } else {
                                capture.setStatus(WaveformCapture.Status.Error);
                                capture.setErrorCode(WaveformCapture.ErrorCode.ParseCfgFail);
                            }
                        }

                        notifyCaptureChanged(capture, false);
                    }

                    pendingCaptures.clear();
                }
            }

            // The completion signal, with a null capture, is sent on every call, even when nothing
            // was pending or the file list was empty.
            notifyCaptureChanged(null, true);
        }
    }

    public void onDataFileFound(RemoteFile fileInfo) {
        if (fileInfo != null) {
            String ext = fileInfo.getExtension();
            // Only .dat files create captures. A null file, a null extension or any other
            // extension is ignored.
            if (ext != null && ext.equals(".dat")) {
                WaveformCaptureFileInformation inf = new WaveformCaptureFileInformation(fileInfo.getFileName(), fileInfo.getFilePath());
                // A new capture starts as Incomplete, with the dat file information attached at
                // construction.
                WaveformCapture capture = new WaveformCapture(fileInfo.getName(), WaveformCapture.Status.Incomplete, inf);
                boolean added = true;
                synchronized (pendingCaptures) {
                    Iterator itr = pendingCaptures.iterator();

                    // Duplicates are found by getId: a capture whose id matches one already
                    // pending is neither added nor reported.
                    while (itr.hasNext()) {
                        WaveformCapture wc = (WaveformCapture) itr.next();
                        if (wc.getId().equals(capture.getId())) {
                            added = false;
                            break;
                        }
                    }

                    if (added) {
                        pendingCaptures.add(capture);
                    }
                }

                // The handler is notified outside the lock.
                if (added) {
                    this.notifyCaptureChanged(capture, false);
                }
            }
        }
    }

    public void notifyCaptureData(WaveformCapture capture, byte[] outputData) {
        if (eventHandler != null) {
            eventHandler.onCaptureData(capture, outputData, false);
        }
    }

    public void setProxy(Pdm2AppsProxy proxy) {
        this.proxy = proxy;
    }

    /**
     * Setting the reader also registers this downloader as its event target. The list loader and
     * download trigger setters link back in the same way.
     */
    public void setFileReader(WaveformDownloader fileReader) {
        this.fileReader = fileReader;
        if (this.fileReader != null) {
            this.fileReader.setEvents(this);
        }
    }

    public void setListLoader(WaveformTask listLoader) {
        this.listLoader = listLoader;
        if (this.listLoader != null) {
            this.listLoader.setListener(this);
        }
    }

    public void setDownloadTrigger(DownloadTrigger downloadTrigger) {
        this.downloadTrigger = downloadTrigger;
        if (this.downloadTrigger != null) {
            this.downloadTrigger.setDownloader(this);
        }
    }

    public void setEventHandler(CaptureEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }
}
