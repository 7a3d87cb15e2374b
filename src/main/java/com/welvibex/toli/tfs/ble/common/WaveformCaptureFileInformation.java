/*
 * Records one capture file's name with extension, its path, its total data size and the bytes
 * downloaded so far. Both sizes start at 0 and change only through setters, while the name is
 * fixed by the constructor.
 */
package com.welvibex.toli.tfs.ble.common;

import java.io.Serializable;

public class WaveformCaptureFileInformation implements Serializable {
	private static final long serialVersionUID = -4628550702195786037L;
	private String filePath;
	private String fileNameWithExtension;
	private int dataSize;
	private int dataSizeDownloaded;

	/**
	 * The name comes first and the path second, the reverse of the field order, so swapped
	 * arguments compile without error.
	 */
	public WaveformCaptureFileInformation(final String fileNameWithExtension, final String filePath) {
		this.filePath = filePath;
		this.fileNameWithExtension = fileNameWithExtension;
		this.dataSize = 0;
		this.dataSizeDownloaded = 0;
	}

	public int getDataSize() {
		return this.dataSize;
	}

	public int getDataSizeDownloaded() {
		return this.dataSizeDownloaded;
	}

	public String getFilePath() {
		return this.filePath;
	}

	public void setDataSize(final int dataSize) {
		this.dataSize = dataSize;
	}

	public void setDataSizeDownloaded(final int dataSizeDownloaded) {
		this.dataSizeDownloaded = dataSizeDownloaded;
	}

	public void setFilePath(final String filePath) {
		this.filePath = filePath;
	}
}
