/*
 * Lets a timer task drive DeviceInfoReader: reset restarts its collection, and isDone returns
 * whether updateFields sent a request, or false when no reader is set.
 */
package app.pdm.dpl;

import app.timing.tasks.TimerListener;

public final class DplAdapter extends TimerListener {
	private DeviceInfoReader reader;
	
	@Override
	public final void reset() {
		if(reader != null)
			reader.reset();
	}
	
	@Override
	public final boolean isDone() {
		return reader != null ? reader.updateFields() : false;
	}

	public final void setReader(DeviceInfoReader value) {
		reader = value;
	}
}
