/*
 * Flushes the listener's reader when one is set and always reports the task as done.
 */
package app.waveform;

import app.timing.tasks.TimerListener;

public class WaveformTask extends TimerListener {
	private WaveformCaptureDownloader listener;
	@Override
	public boolean isDone() {
		if(listener != null){
			listener.flushReader();
		}
		return true;
	}
	public void setListener(WaveformCaptureDownloader listener) {
		this.listener = listener;
	}
}
