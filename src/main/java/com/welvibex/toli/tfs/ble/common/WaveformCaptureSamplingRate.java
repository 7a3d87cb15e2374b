/*
 * Describes one sampling section by frequency and sample count, and derives the time between two
 * samples from the frequency.
 */
package com.welvibex.toli.tfs.ble.common;

import java.io.Serializable;

public class WaveformCaptureSamplingRate implements Serializable {

	private static final long serialVersionUID = -9016810739908739764L;
	private float frequency;
	private int nbSamples;
	private long timeBetweenTwoSamplesInMicroSecond;

	public WaveformCaptureSamplingRate() {
	}

	private void computeTimeBetweenSamples() {
		// Uses float arithmetic and then truncates: 50 Hz gives 1/50 * 1000000 = 20000 µs. A
		// frequency of 0 gives an infinite float, which the cast turns into Long.MAX_VALUE.
		this.timeBetweenTwoSamplesInMicroSecond = (long) (1.0f / this.frequency * 1000000.0f);
	}

	public int getNbSamples() {
		return this.nbSamples;
	}

	public long getTimeBetweenTwoSamplesInMicroSecond() {
		return this.timeBetweenTwoSamplesInMicroSecond;
	}

	public void setFrequency(final float frequency) {
		this.frequency = frequency;

		computeTimeBetweenSamples();
	}

	public void setNbSamples(final int nbSamples) {
		this.nbSamples = nbSamples;
	}
}
