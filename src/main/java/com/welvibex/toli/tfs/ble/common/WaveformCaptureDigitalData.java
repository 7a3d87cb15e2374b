/*
 * Describes one digital channel of a capture: its number, id, normal-state value, monitored
 * circuit component and phase id. It is filled by setters after the no-argument constructor, and
 * only the channel id has a getter.
 */
package com.welvibex.toli.tfs.ble.common;

import java.io.Serializable;

public class WaveformCaptureDigitalData implements Serializable {

	private static final long serialVersionUID = -7398163436936425164L;
	private int channelNumber;
	private String channelId;
	/**
	 * A primitive boolean, so it reads false until setNormalStateChannelValue is called.
	 */
	private boolean normalStateChannelValue;
	private String monitoredCircuitComponent;
	private String phaseId;

	public WaveformCaptureDigitalData() {
	}

	public String getChannelId() {
		return this.channelId;
	}

	public void setChannelId(final String channelId) {
		this.channelId = channelId;
	}

	public void setChannelNumber(final int channelNumber) {
		this.channelNumber = channelNumber;
	}

	public void setMonitoredCircuitComponent(final String monitoredCircuitComponent) {
		this.monitoredCircuitComponent = monitoredCircuitComponent;
	}

	public void setNormalStateChannelValue(final boolean normalStateChannelValue) {
		this.normalStateChannelValue = normalStateChannelValue;
	}

	public void setPhaseId(final String phaseId) {
		this.phaseId = phaseId;
	}
}
