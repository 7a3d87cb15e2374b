/*
 * Holds the description of one waveform capture: its name and id, download status and error code,
 * the dat and cfg file information, parsed data information, curve list and raw cfg bytes. Every
 * constructor starts from the name, so the id equals it, and then sets a status and optional file
 * information. Array fields are copied on the way in and out, so callers never share the held
 * array, though they do share its elements. The class is Serializable with a fixed serial version.
 */
package com.welvibex.toli.tfs.ble.common;

import com.welvibex.toli.tfs.ble.curve.WaveformCaptureCurve;

import java.io.Serializable;

public class WaveformCapture implements Serializable {

	public enum ErrorCode {
		DownloadFail,
		DownloadError,
		ParseCfgFail,
		Unknow
	}

	public enum Status {
		Error, Incomplete, ReadyToDownload, WaitingForDownload, Downloading, Downloaded
	}

	/**
	 * A fixed serial version keeps serialized instances readable across builds while the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = -800532130435750511L;

	private String name;
	private String id;
	private String stationName = null;
	private String recDevId = null;
	private String revYear = null;
	private WaveformCaptureDataInformations dataInformations = null;
	private WaveformCaptureCurve[] waveformCaptureCurveList;
	private byte[] cfgBytes = null;

	/**
	 * Starts as Error with error code Unknow until a constructor or setter changes it.
	 */
	private Status status = Status.Error;
	private ErrorCode errorCode = ErrorCode.Unknow;
	private WaveformCaptureFileInformation datFileInformation;
	private WaveformCaptureFileInformation cfgFileInformation = null;

	/**
	 * Each public constructor chains here, so id starts equal to name and the curve list starts
	 * null.
	 */
	private WaveformCapture(final String name) {
		this.name = name;
		this.id = name;
		this.waveformCaptureCurveList = null;
	}

	/**
	 * A null status still yields Error, because setStatus substitutes it.
	 */
	public WaveformCapture(final String name, final Status status, final WaveformCaptureFileInformation datFileInformation, final WaveformCaptureFileInformation cfgFileInformation) {
		this(name);
		this.setStatus(status);
		this.setDatFileInformation(datFileInformation);
		this.setCfgFileInformation(cfgFileInformation);
	}

	public WaveformCapture(final String name, final Status status) {
		this(name);
		this.setStatus(status);
	}

	/**
	 * Builds on the two-argument form, so the cfg file information stays null.
	 */
	public WaveformCapture(final String name, final Status status, final WaveformCaptureFileInformation datFileInformation) {
		this(name, status);
		this.setDatFileInformation(datFileInformation);
	}

	/**
	 * Returns a fresh copy, or null when no bytes are set; an empty stored array yields a new
	 * empty array.
	 */
	public byte[] getCfgBytes() {
		byte[] rv = null;

		if (this.cfgBytes != null) {
			rv = new byte[this.cfgBytes.length];
			System.arraycopy(this.cfgBytes, 0, rv, 0, this.cfgBytes.length);
		}

		return rv;
	}

	public WaveformCaptureFileInformation getCfgFileInformation() {
		return this.cfgFileInformation;
	}

	public WaveformCaptureFileInformation getDatFileInformation() {
		return this.datFileInformation;
	}

	public WaveformCaptureDataInformations getDataInformations() {
		return this.dataInformations;
	}

	public ErrorCode getErrorCode() {
		return this.errorCode;
	}

	public String getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	public String getStationName() {
		return this.stationName;
	}

	public Status getStatus() {
		return this.status;
	}

	/**
	 * Copies only the array, so the curve objects themselves are shared with the caller.
	 */
	public WaveformCaptureCurve[] getWaveformCaptureCurveList() {
		WaveformCaptureCurve[] wccl = null;

		if (this.waveformCaptureCurveList != null) {
			wccl = new WaveformCaptureCurve[this.waveformCaptureCurveList.length];
			System.arraycopy(this.waveformCaptureCurveList, 0, wccl, 0, this.waveformCaptureCurveList.length);
		}

		return wccl;
	}

	/**
	 * Clears first so that a null argument removes the bytes; otherwise a private copy is kept,
	 * e.g. a 4-byte argument yields a new 4-byte array.
	 */
	public void setCfgBytes(final byte[] cfgBytes) {
		this.cfgBytes = null;

		if (cfgBytes != null) {
			this.cfgBytes = new byte[cfgBytes.length];
			System.arraycopy(cfgBytes, 0, this.cfgBytes, 0, cfgBytes.length);
		}
	}

	public void setCfgFileInformation(final WaveformCaptureFileInformation cfgFileInformation) {
		this.cfgFileInformation = cfgFileInformation;
	}

	public void setWaveformCaptureCurveList(final WaveformCaptureCurve[] waveformCaptureCurveList) {
		// Cleared first so that passing null leaves no list, matching the null the getter then
		// returns.
		this.waveformCaptureCurveList = null;

		if (waveformCaptureCurveList != null) {
			this.waveformCaptureCurveList = new WaveformCaptureCurve[waveformCaptureCurveList.length];
			System.arraycopy(waveformCaptureCurveList, 0, this.waveformCaptureCurveList, 0, waveformCaptureCurveList.length);
		}
	}

	public void setDatFileInformation(final WaveformCaptureFileInformation datFileInformation) {
		this.datFileInformation = datFileInformation;
	}

	public void setDataInformations(final WaveformCaptureDataInformations dataInformations) {
		this.dataInformations = dataInformations;
	}

	public void setErrorCode(final ErrorCode errorCode) {
		this.errorCode = errorCode;
	}

	public void setRecDevId(final String recDevId) {
		this.recDevId = recDevId;
	}

	public void setRevYear(final String revYear) {
		this.revYear = revYear;
	}

	public void setStationName(final String stationName) {
		this.stationName = stationName;
	}

	public void setStatus(final Status status) {
		// Null maps to Error, so getStatus never returns null.
		this.status = (status != null) ? status : Status.Error;
	}

	@Override
	public String toString() {
		// E.g. name "rec1" with status Downloaded renders as "rec1 [Downloaded]".
		return String.format("%s [%s]", this.name, this.status);
	}
}
