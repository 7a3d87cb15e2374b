/*
 * Timer listener whose isDone drains the attached session's pending file paths on the calling
 * thread, then returns true.
 */
package app.waveform;

import app.timing.tasks.TimerListener;

public class SessionTrigger extends TimerListener {

    private FileTransferSession session;

    @Override
    public boolean isDone() {
        if (this.session != null) {
            session.drainPendingFiles();
        }

        return true;
    }

    public void setSession(FileTransferSession session) {
        this.session = session;
    }

}
