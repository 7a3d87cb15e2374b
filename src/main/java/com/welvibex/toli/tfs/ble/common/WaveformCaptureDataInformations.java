/*
 * Collects the parsed layout of one capture: the total, analog and digital channel counts, the
 * analog and digital channel descriptions, the nominal frequency, the sampling rates, the
 * first-value and trip dates, the file type and a time multiplier. The counts are fixed by the
 * constructor, while everything else is filled later by setters. Array fields are copied on both
 * set and get, so the held arrays are never shared with callers, though their elements are. The
 * constructor's counts are stored as given and are not compared with the lengths of the arrays set
 * later.
 */
package com.welvibex.toli.tfs.ble.common;

import java.io.Serializable;
import java.util.Date;

public class WaveformCaptureDataInformations implements Serializable {
	private static final long serialVersionUID = -6222899640729520569L;
	/**
	 * The three counts are set only by the constructor; no setter changes them.
	 */
	private int nbData;
	private int nbAnalogicData;
	private int nbDigitalData;
	private WaveformCaptureAnalogicData[] analogicDataArray;
	private WaveformCaptureDigitalData[] digitalDataArray;
	/**
	 * Starts at 0.0 until setFrequency is called.
	 */
	private float frequency;
	private WaveformCaptureSamplingRate[] samplingRates;
	private Date dateFirstValueInFile;
	private Date dateTrip;
	private String fileType;
	/**
	 * Starts at 1.0 in the constructor, unlike the other optional fields, which start null or 0.
	 */
	private float timeMultFactor;

	/**
	 * Only the counts come from the caller; every array, date and the file type start null until
	 * their setters run.
	 */
	public WaveformCaptureDataInformations(final int nbData, final int nbAnalogicData, final int nbDigitalData) {
		this.nbData = nbData;
		this.nbAnalogicData = nbAnalogicData;
		this.nbDigitalData = nbDigitalData;
		this.analogicDataArray = null;
		this.digitalDataArray = null;
		this.frequency = 0.0f;
		this.samplingRates = null;
		this.dateFirstValueInFile = null;
		this.dateTrip = null;
		this.fileType = null;
		this.timeMultFactor = 1.0f;
	}

	/**
	 * Returns a copy of the array, or null when none was set; the channel objects inside are the
	 * same instances.
	 */
	public WaveformCaptureAnalogicData[] getAnalogicDataArray() {
		WaveformCaptureAnalogicData[] datArray = null;

		if (this.analogicDataArray != null) {
			datArray = new WaveformCaptureAnalogicData[this.analogicDataArray.length];
			System.arraycopy(this.analogicDataArray, 0, datArray, 0, this.analogicDataArray.length);
		}

		return datArray;
	}

	/**
	 * Returns the held Date itself, not a copy, so changes made through it reach this object.
	 */
	public Date getDateFirstValueInFile() {
		return this.dateFirstValueInFile;
	}

	public Date getDateTrip() {
		return this.dateTrip;
	}

	public WaveformCaptureDigitalData[] getDigitalDataArray() {
		WaveformCaptureDigitalData[] datArray = null;

		if (this.digitalDataArray != null) {
			datArray = new WaveformCaptureDigitalData[this.digitalDataArray.length];
			System.arraycopy(this.digitalDataArray, 0, datArray, 0, this.digitalDataArray.length);
		}

		return datArray;
	}

	public String getFileType() {
		return this.fileType;
	}

	public int getNbAnalogicData() {
		return this.nbAnalogicData;
	}

	public int getNbData() {
		return this.nbData;
	}

	public int getNbDigitalData() {
		return this.nbDigitalData;
	}

	public WaveformCaptureSamplingRate[] getSamplingRates() {
		WaveformCaptureSamplingRate[] ftArray = null;

		if (this.samplingRates != null) {
			ftArray = new WaveformCaptureSamplingRate[this.samplingRates.length];
			System.arraycopy(this.samplingRates, 0, ftArray, 0, this.samplingRates.length);
		}

		return ftArray;
	}

	/**
	 * Clears first so a null argument removes the array; otherwise a private copy of the same
	 * length is kept.
	 */
	public void setAnalogicDataArray(final WaveformCaptureAnalogicData[] analogicDataArray) {
		this.analogicDataArray = null;

		if (analogicDataArray != null) {
			this.analogicDataArray = new WaveformCaptureAnalogicData[analogicDataArray.length];
			System.arraycopy(analogicDataArray, 0, this.analogicDataArray, 0, analogicDataArray.length);
		}
	}

	public void setDateFirstValueInFile(final Date dateFirstValueInFile) {
		this.dateFirstValueInFile = dateFirstValueInFile;
	}

	public void setDateTrip(final Date dateTrip) {
		this.dateTrip = dateTrip;
	}

	/**
	 * Follows the same clear-then-copy pattern as the analog setter, so null removes the array.
	 */
	public void setDigitalDataArray(final WaveformCaptureDigitalData[] digitalDataArray) {
		this.digitalDataArray = null;

		if (digitalDataArray != null) {
			this.digitalDataArray = new WaveformCaptureDigitalData[digitalDataArray.length];
			System.arraycopy(digitalDataArray, 0, this.digitalDataArray, 0, digitalDataArray.length);
		}
	}

	public void setFileType(final String fileType) {
		this.fileType = fileType;
	}

	public void setFrequency(final float frequency) {
		this.frequency = frequency;
	}

	/**
	 * A copy is kept, so later changes to the caller's array do not affect the stored rates.
	 */
	public void setSamplingRates(final WaveformCaptureSamplingRate[] samplingRates) {
		this.samplingRates = null;

		if (samplingRates != null) {
			this.samplingRates = new WaveformCaptureSamplingRate[samplingRates.length];
			System.arraycopy(samplingRates, 0, this.samplingRates, 0, samplingRates.length);
		}
	}

	public void setTimeMultFactor(final float timeMultFactor) {
		this.timeMultFactor = timeMultFactor;
	}
}
