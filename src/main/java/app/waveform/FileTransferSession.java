/*
 * Holds a list of remote file paths, hands them one at a time to the attached WaveformDownloader,
 * and relays what it is given to a TransferCallback. Setting the reader or the SessionTrigger also
 * links that object back to this session: the reader gets it as its reporter, and the trigger's
 * isDone calls drainPendingFiles. The path list is locked on itself, and sendLock keeps file
 * downloads from overlapping.
 */
package app.waveform;

import java.util.ArrayList;
import java.util.List;

public class FileTransferSession {

    private WaveformDownloader reader;
    private SessionTrigger sessionTrigger;
    private boolean cancelled;
    private List<String> pendingFiles;
    private TransferCallback callback;
    private Object sendLock;

    public FileTransferSession() {
        this.sendLock = new Object();
        this.pendingFiles = new ArrayList();
    }

    public void setReader(WaveformDownloader reader) {
        this.reader = reader;
        if (this.reader != null) {
            this.reader.setReporter(this);
        }

    }

    public void setSessionTrigger(SessionTrigger sessionTrigger) {
        this.sessionTrigger = sessionTrigger;
        if (this.sessionTrigger != null) {
            this.sessionTrigger.setSession(this);
        }

    }

    public void setCallback(TransferCallback callback) {
        this.callback = callback;
    }

    public void drainPendingFiles() {
        if (this.reader != null) {
            boolean hasMore = true;

            // Each path is taken under the list lock, and the lock is released before downloading,
            // so paths can be added while a file transfers. A set cancelled flag ends the loop and
            // leaves the remaining paths in the list.
            while (hasMore && !this.cancelled) {
                String filePath = null;
                synchronized (this.pendingFiles) {
                    if (!this.pendingFiles.isEmpty()) {
                        filePath = this.pendingFiles.remove(0);
                    } else {
                        hasMore = false;
                    }
                }

                if (filePath != null) {
                    synchronized (this.sendLock) {
                        this.reader.downloadFile(filePath, true, false);
                    }
                }
            }
        }

    }

    /**
     * Each forward method silently drops its input when no callback is set.
     */
    public void forwardData(byte[] data) {
        if (this.callback != null) {
            this.callback.onData(data);
        }

    }

    public void forwardDataPair(byte[] data1, byte[] data2) {
        if (this.callback != null) {
            this.callback.onDataPair(data1, data2);
        }

    }

    public void forwardComplete() {
        if (this.callback != null) {
            this.callback.onComplete();
        }

    }

    public void forwardStatus(int command) {
        if (this.callback != null) {
            this.callback.onStatus(command);
        }

    }
}
