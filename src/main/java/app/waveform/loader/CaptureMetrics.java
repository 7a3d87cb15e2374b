package app.waveform.loader;

import com.welvibex.toli.tfs.ble.common.WaveformCaptureAnalogicData;
import com.welvibex.toli.tfs.ble.common.WaveformCaptureDataInformations;
import com.welvibex.toli.tfs.ble.common.WaveformCaptureSamplingRate;

/**
 * Computes derived size and count metrics for a waveform capture.
 *
 * <p>Both static methods accept a {@link WaveformCaptureDataInformations}
 * and return zero when the argument is null or incomplete.
 *
 * <h3>Frame size</h3>
 * Each sample in the binary file is represented by a fixed-size frame.
 * The frame layout is:
 * <ol>
 *   <li>8 bytes — sequence counter (must equal sample index + 1)</li>
 *   <li>N analogic channels — each occupies {@code getBinaryByteSize()} bytes</li>
 *   <li>Digital channels packed into 2, 4, 6, or 8 bytes depending on count:
 *       ≤ 16 → 2 bytes, ≤ 32 → 4 bytes, ≤ 48 → 6 bytes, > 48 → 8 bytes</li>
 * </ol>
 *
 * <h3>Sample count</h3>
 * The total number of samples = sum of {@link WaveformCaptureSamplingRate#getNbSamples()}
 * across all declared sampling phases.
 */
public class CaptureMetrics {

    /**
     * Computes the byte size of one binary frame in the capture file.
     *
     * <p>The frame starts with an 8-byte sequence counter, followed by each
     * analogic channel (using its declared byte size), then the packed digital bits.
     * If the total so far is greater than zero, 8 more bytes are added
     * to account for the sequence counter.
     *
     * @param info the capture data informations declaring channel counts and types
     * @return the frame size in bytes, or 0 if {@code info} is null
     *         or contains no data
     */
    public static int computeFrameSize(WaveformCaptureDataInformations info) {
        int result = 0;

        // A non-positive getNbData gives 0 even when channel arrays are present.
        if (info != null && info.getNbData() > 0) {
            WaveformCaptureAnalogicData[] analoDataArray = info.getAnalogicDataArray();
            if (analoDataArray != null && analoDataArray.length > 0) {
                for (WaveformCaptureAnalogicData anaData : analoDataArray) {
                    // Null entries add no bytes.
                    if (anaData != null) {
                        result += anaData.getBinaryByteSize();
                    }
                }
            }

            int nbDigit = info.getNbDigitalData();
            // Digital bits are packed into 2-byte steps. For example, 20 channels take 4 bytes.
            if (nbDigit != 0) {
                if (nbDigit <= 16) {
                    result += 2;
                } else if (nbDigit <= 32) {
                    result += 4;
                } else if (nbDigit <= 48) {
                    result += 6;
                } else {
                    result += 8;
                }
            }

            // The 8-byte counter is only added when there is channel data. For example, two 2-byte
            // analog channels and 3 digital channels give 2 + 2 + 2 + 8 = 14.
            if (result > 0) {
                result += 8;
            }
        }

        return result;
    }

    /**
     * Computes the total number of samples across all sampling-rate phases.
     *
     * @param info the capture data informations declaring the sampling rates
     * @return total sample count, or 0 if {@code info} is null
     *         or has no sampling rates
     */
    public static int computeSamplingTotal(WaveformCaptureDataInformations info) {
        int samplingTotal = 0;

        if (null != info) {
            WaveformCaptureSamplingRate[] samplingRates = info.getSamplingRates();
            if (samplingRates != null && samplingRates.length > 0) {
                for (WaveformCaptureSamplingRate waveCapture : samplingRates) {
                    if (waveCapture != null) {
                        // Null phases are skipped. For example, phases of 1000 and 500 samples
                        // give 1500.
                        samplingTotal += waveCapture.getNbSamples();
                    }
                }
            }
        }

        return samplingTotal;
    }
}
