/*
 * Describes one analog channel of a capture: number, id, scaling factor and offset, unit, value
 * range, circuit component, phase, time offset and primary or secondary scaling. Fields are filled
 * by setters after the no-argument constructor, and only a few have getters. setMaxVal also
 * derives binaryByteSize, the byte width of one sample, from the maximum value.
 */
package com.welvibex.toli.tfs.ble.common;

import java.io.Serializable;

public class WaveformCaptureAnalogicData implements Serializable {

	private static final long serialVersionUID = 4923183065915724523L;
	private int channelNumber;
	private String channelId;
	/**
	 * Paired with offset; both are read back through getters, unlike most other fields here.
	 */
	private float factor;
	private float offset;
	private String unit;
	private int maxVal;
	private int minVal;
	private String monitoredCircuitComponent;
	private String phaseId;
	private float timeOffset;
	private String primaryOrSecondaryReference;
	private float primaryFactor;
	private float secondaryFactor;
	/**
	 * Stays 0 until setMaxVal runs, so callers reading it before the maximum is known get 0.
	 */
	private int binaryByteSize;

	public WaveformCaptureAnalogicData() {
	}

	public int getBinaryByteSize() {
		return this.binaryByteSize;
	}

	public String getChannelId() {
		return this.channelId;
	}

	public float getFactor() {
		return this.factor;
	}

	public float getOffset() {
		return this.offset;
	}

	public String getUnit() {
		return this.unit;
	}

	public void setChannelId(final String channelId) {
		this.channelId = channelId;
	}

	public void setFactor(final float factor) {
		this.factor = factor;
	}

	public void setChannelNumber(final int channelNumber) {
		this.channelNumber = channelNumber;
	}

	public void setOffset(final float offset) {
		this.offset = offset;
	}

	/**
	 * Setting the maximum is the only step that derives the byte size, so calling it again with a
	 * new value replaces that size.
	 */
	public void setMaxVal(final int maxVal) {
		this.maxVal = maxVal;

		// 32767 is the largest signed 16-bit value: a max of 32767 gives 2 bytes and 32768 gives
		// 4; any negative max also gives 2.
		this.binaryByteSize = (this.maxVal <= 32767) ? 2 : 4;
	}

	public void setMinVal(final int minVal) {
		this.minVal = minVal;
	}

	public void setMonitoredCircuitComponent(final String monitoredCircuitComponent) {
		this.monitoredCircuitComponent = monitoredCircuitComponent;
	}

	public void setPhaseId(final String phaseId) {
		this.phaseId = phaseId;
	}

	public void setPrimaryFactor(final float primaryFactor) {
		this.primaryFactor = primaryFactor;
	}

	public void setPrimaryOrSecondaryReference(final String primaryOrSecondaryReference) {
		this.primaryOrSecondaryReference = primaryOrSecondaryReference;
	}

	public void setSecondaryFactor(final float secondaryFactor) {
		this.secondaryFactor = secondaryFactor;
	}

	public void setTimeOffset(final float timeOffset) {
		this.timeOffset = timeOffset;
	}

	public void setUnit(final String unit) {
		this.unit = unit;
	}
}
