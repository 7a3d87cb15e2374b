/*
 * A frame handler for device 21 that accepts every message. It always reports state 3 and ignores
 * attached listeners.
 */
package app.waveform;

import bus.frame.FrameHandler;
import bus.frame.FrameListener;
import bus.frame.FrameMessage;

public final class ConstantWaveformPolicy implements FrameHandler {

	private final static int DEV_ID = 21;
	
	@Override
	public final boolean handle(FrameMessage msg) {
		return true;
	}

	@Override
	public final int getState() {
		return 3;
	}

	public final void attach(FrameListener listener) {
	}

	@Override
	public final int getDeviceId() {
		return DEV_ID;
	}
	
}
