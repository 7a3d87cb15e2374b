/*
 * Hands timer reset and completion polling to an attached MeteringReader; isDone is false without
 * one, otherwise returns whether publishPending issued device requests.
 */
package com.welvibex.pdm.toli2pdm.timing;

import app.timing.tasks.TimerListener;

public final class MeteringAdapter extends TimerListener {
	private MeteringReader meter = null;

	@Override
	public final void reset() {
		if (meter != null)
			meter.reset();
	}

	@Override
	public final boolean isDone() {
		return (meter != null) && meter.publishPending();
	}

	public final void setMeter(final MeteringReader meter) {
		this.meter = meter;
	}
}
