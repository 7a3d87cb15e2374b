package app.waveform.loader;

import com.welvibex.toli.tfs.ble.common.WaveformCapture;
import com.welvibex.toli.tfs.ble.common.WaveformCaptureAnalogicData;
import com.welvibex.toli.tfs.ble.common.WaveformCaptureDataInformations;
import com.welvibex.toli.tfs.ble.common.WaveformCaptureDigitalData;
import com.welvibex.toli.tfs.ble.common.WaveformCaptureSamplingRate;
import com.welvibex.toli.tfs.ble.curve.WaveformCaptureCurve;
import com.welvibex.toli.tfs.ble.curve.WaveformCaptureCurveData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads binary waveform capture files into {@link WaveformCapture} objects.
 *
 * <p>Binary file structure per sample (frame):
 * <ul>
 *   <li>8 bytes: sequence counter (must match sample index + 1)</li>
 *   <li>Analogic channels in declaration order (each with its declared byte size,
 *       little-endian, signed two's-complement)</li>
 *   <li>Digital channels packed into the last 2/4/6/8 bytes (bits are only read
 *       when fewer than 8 channels are declared, LSB = first declared channel)</li>
 * </ul>
 *
 * <p>Physical value conversion:
 * <ul>
 *   <li>Analogic: {@code raw * factor + offset}</li>
 *   <li>Digital: raw bit value (0 or 1)</li>
 * </ul>
 */
public class CaptureFileLoader {

    private static Logger log = LoggerFactory.getLogger(CaptureFileLoader.class);

    /**
     * Reads a signed little-endian integer from {@code source[index]}.
     *
     * <p>For {@code kByteSize <= 2} the value is built from two bytes
     * (shift by 8). Otherwise, four bytes are read (shift by 24).
     *
     * @param source     byte array to read from
     * @param index      starting byte offset
     * @param kByteSize  number of bytes to consume
     * @return the integer value, or 0 if {@code source} is null or too short
     */
    protected static int readLittleEndian(byte[] source, int index, int kByteSize) {
        int result = 0x00;

        // The check needs at least index + kByteSize bytes, so a field may end exactly at the
        // last byte of source.
        if (source != null && source.length >= index + kByteSize) {
            // Sizes 1 and 2 both read two bytes. Any larger size reads four, so a kByteSize above
            // 4 only widens the bounds check.
            if (kByteSize <= 2) {
                result = 0x0000;
                // The high byte is not masked, so its sign fills bits 8 to 31. For example, bytes
                // {0x34, 0xFF} give 0xFFFFFF34, which is -204.
                result = ((int)(source[index + 1])) << 8;
                // Masking with 0xFF keeps a negative low byte from setting the upper bits. For
                // example, {0x80, 0x00} gives 128.
                result |= ((int)(source[index])) & 0xFF;
            } else {
                result = 0x0000;
                // Only the top byte is left unmasked, so it alone supplies the sign of the 32-bit
                // result.
                result |= ((int)(source[index + 3])) << 24;
                result |= (((int)(source[index + 2])) & 0xFF) << 16;
                result |= (((int)(source[index + 1])) & 0xFF) << 8;
                result |= ((int)(source[index])) & 0xFF;
            }
        }

        return result;
    }

    /**
     * Reads an integer from {@code source[index..index+kByteSize-1]}.
     *
     * <p>The most significant byte is {@code source[index + kByteSize - 1]} and is
     * sign-extended. Bytes are accumulated from the most significant to the least
     * significant; only the low 32 bits are kept.
     *
     * @param source     byte array to read from
     * @param index      starting byte offset
     * @param kByteSize  number of bytes to read
     * @return the integer value, or 0 if {@code source} is null or too short
     */
    private static int readBigEndian(byte[] source, int index, int kByteSize) {
        int result = 0x00;

        // The bounds rule is strict: a range ending at the array end yields 0.
        if (source != null && source.length > index + kByteSize) {
            result = 0x0000;
            boolean bfirst = true;

            for (int byteIndex = 0; byteIndex < kByteSize; ++byteIndex) {
                if (bfirst) {
                    // The first pass loads the byte at the highest address without masking, so it
                    // sign-extends and becomes the most significant part.
                    result = source[index + kByteSize - 1];
                    bfirst = false;
                } else {
                    int byteVal = source[index + kByteSize - byteIndex - 1] & 0x00FF;
                    // Each shift pushes earlier bytes left. With 8 bytes, the first four loaded
                    // are shifted out of the int, so only source[index..index+3] decide the
                    // result. For example, {0x05, 0, 0, 0, 0, 0, 0, 0} gives 5.
                    result = result << 8;
                    result |= byteVal;
                }
            }
        }

        return result;
    }

    /**
     * Extracts bit {@code bit} from {@code source}, where bit 0 is the least significant bit.
     *
     * <p>Returns 0 if {@code bit} is out of range (negative or greater than 7),
     * or if {@code lastBit < bit}.
     *
     * @param source  byte containing the bit
     * @param bit     bit position to extract (0 = LSB, 7 = MSB)
     * @param lastBit the highest bit index that is declared valid; if less than {@code bit},
     *                returns 0
     * @return 1 if the bit is set, 0 otherwise
     */
    protected static int getBit(byte source, int bit, int lastBit) {
        int result = 0x00;

        byte mask = 0x01;
        if (bit >= 0 && bit <= 7) {
            // A bit equal to lastBit is still read; only positions above it return 0.
            if (lastBit < bit) {
                return 0x00;
            }

            // The mask is shifted left bit times. For example, bit 3 gives mask 0x08.
            for (int realBit = 0; realBit < bit; ++realBit) {
                mask <<= 1;
            }

            if ((source & mask) > 0) {
                result = 0x01;
            }
        }

        return result;
    }

    /**
     * Estimates the timestamp (in microseconds) for a sample at the given index.
     *
     * <p>Only supports a single sampling rate phase. Returns 0 for multi-phase captures.
     *
     * @param info       capture data informations containing the sampling rates
     * @param sampleIndex zero-based sample index
     * @return estimated timestamp in microseconds, or 0 if the sampling rate array
     *         is missing or does not hold exactly one element
     */
    private static long computeTimestamp(WaveformCaptureDataInformations info, int sampleIndex) {
        WaveformCaptureSamplingRate[] rates = info.getSamplingRates();

        // Missing or multi-phase sampling rates give every sample timestamp 0.
        if (rates != null && rates.length == 1) {
            // For example, 100 µs between samples at sample index 5 gives 500.
            return rates[0].getTimeBetweenTwoSamplesInMicroSecond() * sampleIndex;
        }

        return 0;
    }

    /**
     * Validates that a {@link WaveformCapture} is in a consistent state before
     * attempting to load data from a file.
     *
     * <p>Checks:
     * <ul>
     *   <li>The capture and its data informations are non-null.</li>
     *   <li>If analogic channels are declared, the channel array is present and has
     *       the expected length.</li>
     *   <li>If digital channels are declared, the channel array is present and has
     *       the expected length.</li>
     * </ul>
     *
     * @param capture the capture to validate
     * @return {@code true} if the capture passes all checks
     */
    protected static boolean isCaptureValid(WaveformCapture capture) {
        boolean result = false;

        if (capture != null) {
            WaveformCaptureDataInformations captureInfo = capture.getDataInformations();
            if (captureInfo != null) {

                boolean bdigitData = true;
                // A zero count skips the array check, so a null array is accepted when no channels
                // of that kind are declared.
                if (captureInfo.getNbDigitalData() > 0) {
                    WaveformCaptureDigitalData[] digitDataArray = captureInfo.getDigitalDataArray();
                    bdigitData = digitDataArray != null && digitDataArray.length == captureInfo.getNbDigitalData();
                }

                boolean banaloData = true;
                if (captureInfo.getNbAnalogicData() > 0) {
                    WaveformCaptureAnalogicData[] analoDataArray = captureInfo.getAnalogicDataArray();
                    banaloData = analoDataArray != null && analoDataArray.length == captureInfo.getNbAnalogicData();
                }

                // Both kinds must pass. The total from getNbData is not checked here.
                result = bdigitData && banaloData;
            }
        }

        return result;
    }

    /**
     * Parses one binary frame from {@code data} and fills the corresponding sample slot
     * in every channel buffer.
     *
     * <p>Frame layout (positions within {@code data}):
     * <ol>
     *   <li>bytes 0–7: sequence counter, read with {@link #readBigEndian},
     *       must equal {@code sampleIndex + 1}; if it does not, the frame is rejected
     *       and the method returns {@code false}.</li>
     *   <li>Analogic channels (if {@link WaveformCaptureDataInformations#getNbAnalogicData()} > 0):
     *       each channel occupies {@link WaveformCaptureAnalogicData#getBinaryByteSize()} bytes,
     *       read as little-endian signed integer, then converted with
     *       {@code physicalValue = rawInt * factor + offset}. Timestamp is set to
     *       {@code sampleIndex * timeBetweenConsecutiveSamples} (single phase only).</li>
     *   <li>Digital channels: when fewer than 8 channels are declared, each channel is
     *       one bit of the byte following the last analogic channel, accessed via
     *       {@link #getBit}; otherwise every digital value is 0.</li>
     * </ol>
     *
     * @param sampleIndex    zero-based index of the sample to fill
     * @param data           one binary frame already read from the file
     * @param buffers        pre-allocated curve buffers indexed by channel ID
     * @param captureDataInfo channel metadata (analogic and digital descriptors)
     * @return {@code false} if the sequence counter is invalid; {@code true} otherwise
     */
    private static boolean fillSample(int sampleIndex, byte[] data, Map<String, CurveBuffer> buffers, WaveformCaptureDataInformations captureDataInfo) {
        // When any argument is null, nothing is filled and the method still returns true.
        if (captureDataInfo != null && data != null && buffers != null) {

            // The counter spans 8 bytes, but only its first four bytes affect the int compared
            // below.
            int count = readBigEndian(data, 0, 8);

            // Counters are 1-based, so the first frame must carry 1. A mismatch makes the caller
            // stop reading all remaining frames.
            if (sampleIndex + 1 != count) {
                return false;
            }

            // Analog values start right after the 8-byte counter.
            int dataIndex = 8;
            if (captureDataInfo.getNbAnalogicData() > 0) {
                int nbByte;
                float value = 0.0f;
                WaveformCaptureCurveData waveCurveData;
                WaveformCaptureAnalogicData analogChannel;

                for (WaveformCaptureAnalogicData waveformCaptureAnalogicData : captureDataInfo.getAnalogicDataArray()) {
                    analogChannel = (WaveformCaptureAnalogicData)waveformCaptureAnalogicData;
                    nbByte = analogChannel.getBinaryByteSize();

                    int digValue = readLittleEndian(data, dataIndex, nbByte);
                    // The offset advances even when the channel has no buffer, which keeps every
                    // later channel aligned with its bytes.
                    dataIndex += nbByte;
                    CurveBuffer curveBuffer = buffers.get(analogChannel.getChannelId());

                    if (null != curveBuffer) {
                        // For example, raw -204 with factor 0.1 and offset 1 gives about -19.4.
                        value = digValue * analogChannel.getFactor();
                        value += analogChannel.getOffset();
                        long timestamp = computeTimestamp(captureDataInfo, sampleIndex);
                        waveCurveData = new WaveformCaptureCurveData(value, timestamp);
                        // The slot is indexed by sampleIndex. Buffers hold samplingTotal slots,
                        // and the caller only passes indexes below that.
                        curveBuffer.getCurves()[sampleIndex] = waveCurveData;
                        curveBuffer.updateTimestamp(timestamp);
                    }
                }
            }

            // Digital bits start at dataIndex, the first byte after the last analog channel.
            int nbDigi = captureDataInfo.getNbDigitalData();
            if (nbDigi > 0) {
                byte valByte = 0;
                WaveformCaptureDigitalData waveDigiData;
                WaveformCaptureCurveData waveCurveData1;
                int compt = 0;
                int by1 = 0;

                for (WaveformCaptureDigitalData analogChannel : captureDataInfo.getDigitalDataArray()) {
                    waveDigiData = (WaveformCaptureDigitalData)analogChannel;
                    // Only with fewer than 8 channels is the byte read. Otherwise by1 stays 0 for
                    // every channel.
                    if (nbDigi < 8) {
                        valByte = data[dataIndex];
                        // compt is the bit position in declaration order, with the first channel
                        // on bit 0. Passing nbDigi as lastBit lets every position from 0 to
                        // nbDigi-1 through.
                        by1 = getBit(valByte, compt, nbDigi);
                        compt++;
                    }
                    // Unlike the analog path there is no null check here, so every declared
                    // digital channel ID must already have a buffer.
                    CurveBuffer curveBuffer1 = buffers.get(waveDigiData.getChannelId());

                    long timestamp1 = computeTimestamp(captureDataInfo, sampleIndex);
                    waveCurveData1 = new WaveformCaptureCurveData(by1, timestamp1);
                    curveBuffer1.getCurves()[sampleIndex] = waveCurveData1;
                    curveBuffer1.updateTimestamp(timestamp1);
                }
            }
        }
        return true;
    }

    /**
     * Main entry point: loads all channel data from a binary file into the given {@link WaveformCapture}.
     *
     * <p>Algorithm:
     * <ol>
     *   <li>Validates the capture object and the existence of the file.</li>
     *   <li>Computes the frame size in bytes via {@link CaptureMetrics#computeFrameSize}
     *       and the total sample count via {@link CaptureMetrics#computeSamplingTotal}.</li>
     *   <li>Allocates one {@link CurveBuffer} per channel (analogic then digital).</li>
     *   <li>Opens a file stream and calls {@link #fillSample} for each sample index.</li>
     *   <li>On stream read failure or a rejected frame: sets the {@code ok} flag to false
     *       and stops reading; partially loaded curves are still attached.</li>
     *   <li>Attaches the curves to the capture; if the {@code ok} flag is false, sets the
     *       capture status to {@link WaveformCapture.Status#Error}.</li>
     * </ol>
     *
     * <p>The method is {@code synchronized} to prevent concurrent loads.
     *
     * @param capture      the capture object to populate
     * @param binFile      the binary data file to read
     */
    public static synchronized void loadCapture(WaveformCapture capture, File binFile) {

        // An invalid capture or a missing file returns without touching the curves or the status.
        if (isCaptureValid(capture) && binFile != null && binFile.exists()) {

            WaveformCaptureDataInformations captureDataInfo = capture.getDataInformations();
            // A result of 0 means no channel data is declared, and nothing is loaded.
            int byteCount = CaptureMetrics.computeFrameSize(captureDataInfo);
            if (byteCount > 0) {

                int samplingTotal = CaptureMetrics.computeSamplingTotal(captureDataInfo);

                if (samplingTotal > 0) {
                    // Buffers are keyed by channel ID. A repeated ID replaces the earlier buffer,
                    // so both channels then write into the same array.
                    Map<String, CurveBuffer> buffers = new HashMap<>();

                    // Create curve buffers for each channel
                    int nbAnalo = captureDataInfo.getNbAnalogicData();
                    if (nbAnalo > 0) {
                        for (WaveformCaptureAnalogicData waveCapture : captureDataInfo.getAnalogicDataArray()) {
                            // Each channel gets its own array with one slot per sample.
                            WaveformCaptureCurveData[] curves = new WaveformCaptureCurveData[samplingTotal];
                            buffers.put(waveCapture.getChannelId(), new CurveBuffer(curves));
                        }
                    }

                    int nbDigit = captureDataInfo.getNbDigitalData();
                    if (nbDigit > 0) {
                        for (WaveformCaptureDigitalData waveformCaptureDigitalData : captureDataInfo.getDigitalDataArray()) {
                            WaveformCaptureCurveData[] curves = new WaveformCaptureCurveData[samplingTotal];
                            buffers.put(waveformCaptureDigitalData.getChannelId(), new CurveBuffer(curves));
                        }
                    }

                    // Flag to track success
                    boolean ok = true;
                    // One frame array is reused for every sample. fillSample copies values out of
                    // it and keeps no reference.
                    byte[] data = new byte[byteCount];

                    //
                    //  Read binary file frame by frame
                    //
                    FileInputStream fis = null;
                    BufferedInputStream bis = null;
                    try {
                        // FileNotFoundException can still occur here, for example if the file is
                        // unreadable or removed after the exists check. It marks the capture as Error.
                        fis = new FileInputStream(binFile);
                        bis = new BufferedInputStream(fis);
                        for (int smpIndex = 0; smpIndex < samplingTotal; ++smpIndex) {
                            // End of stream before samplingTotal frames, or a frame with the wrong
                            // counter, stops the loop. Slots for samples never reached stay null.
                            if (readFrame(bis, data, byteCount) < byteCount || !fillSample(smpIndex, data, buffers, captureDataInfo)) {
                                ok = false;
                                break;
                            }
                        }

                        // Attach the curves, including partially loaded ones
                        capture.setWaveformCaptureCurveList(buildCurves(captureDataInfo, buffers));

                        // All good ?
                        if (!ok) {
                            // Status is only set on failure; a complete load leaves it unchanged.
                            capture.setStatus(WaveformCapture.Status.Error);
                        }
                    } catch (FileNotFoundException e) {
                        // A file that cannot be opened marks the capture as Error
                        log.error(e.toString(), e);
                        capture.setWaveformCaptureCurveList(buildCurves(captureDataInfo, buffers));
                        capture.setStatus(WaveformCapture.Status.Error);
                    } catch (IOException e) {
                        // On an IOException during reading, the partial curves are attached and the
                        // status is set to Error.
                        log.error(e.toString(), e);
                        capture.setWaveformCaptureCurveList(buildCurves(captureDataInfo, buffers));
                        capture.setStatus(WaveformCapture.Status.Error);
                    } finally {
                        try {
                            // Closing the buffered stream also closes fis. The second close below
                            // has no further effect.
                            if (bis != null) {
                                bis.close();
                            }

                            if (fis != null) {
                                fis.close();
                            }
                        } catch (IOException e) {
                            log.error(e.toString(), e);
                        }
                    }
                }
            }
        }
    }

    private static int readFrame(BufferedInputStream bis, byte[] data, int byteCount) throws IOException {
        int total = 0;
        while (total < byteCount) {
            int n = bis.read(data, total, byteCount - total);
            if (n == -1) {
                break;
            }
            total += n;
        }
        return total;
    }

    /**
     * Builds the array of {@link WaveformCaptureCurve} objects from loaded buffers.
     *
     * <p>Iterates over analogic channels first, then digital channels, in the
     * order they appear in {@code captureDataInfo}. Each channel's curve array
     * and last timestamp are retrieved from {@code buffers} by channel ID.
     *
     * @param captureDataInfo capture metadata and channel declarations
     * @param buffers         loaded curve buffers indexed by channel ID
     * @return array of populated {@link WaveformCaptureCurve} objects,
     *         or {@code null} if {@code captureDataInfo} or {@code buffers} is null
     */
    private static WaveformCaptureCurve[] buildCurves(WaveformCaptureDataInformations captureDataInfo, Map<String, CurveBuffer> buffers) {
        WaveformCaptureCurve[] result = null;

        if (captureDataInfo != null && buffers != null) {
            // The array is sized from getNbData while analog and digital channels are written one
            // after another, so their combined count must not exceed it.
            result = new WaveformCaptureCurve[captureDataInfo.getNbData()];
            int index = 0;

            if (captureDataInfo.getNbAnalogicData() > 0) {
                for (WaveformCaptureAnalogicData analogicData : captureDataInfo.getAnalogicDataArray()) {
                    // Each lookup expects the buffer that loadCapture created for this ID. The
                    // timestamp is -1 when no sample reached the channel.
                    result[index] = new WaveformCaptureCurve(analogicData.getChannelId(), WaveformCaptureCurve.CurveType.Analogic, buffers.get(analogicData.getChannelId()).getCurves(), buffers.get(analogicData.getChannelId()).getLastTimestamp());
                    ++index;
                }
            }

            if (captureDataInfo.getNbDigitalData() > 0) {
                for (WaveformCaptureDigitalData analogicData : captureDataInfo.getDigitalDataArray()) {
                    result[index] = new WaveformCaptureCurve(analogicData.getChannelId(), WaveformCaptureCurve.CurveType.Digital, buffers.get(analogicData.getChannelId()).getCurves(), buffers.get(analogicData.getChannelId()).getLastTimestamp());
                    ++index;
                }
            }
        }

        return result;
    }

    /**
     * Mutable container holding the pre-allocated curve array for one channel
     * and tracking the most recent timestamp seen across all samples.
     */
    static private class CurveBuffer {
        private WaveformCaptureCurveData[] curves;
        /**
         * The value -1 marks that no timestamp has been recorded yet.
         */
        private long lastTimestamp = -1;

        public CurveBuffer(WaveformCaptureCurveData[] curves) {
            setCurves(curves);
        }
        public WaveformCaptureCurveData[] getCurves() {
            return curves;
        }
        public long getLastTimestamp() {
            return lastTimestamp;
        }
        public void setCurves(WaveformCaptureCurveData[] curves) {
            this.curves = curves;
        }
        public void updateTimestamp(long ts) {
            // This keeps the largest timestamp seen. The -1 test also lets a first negative
            // timestamp replace the marker.
            if (ts > lastTimestamp || lastTimestamp == -1) {
                lastTimestamp = ts;
            }
        }
    }
}
