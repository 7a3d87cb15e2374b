package app.waveform.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvibex.toli.tfs.ble.common.WaveformCapture;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class CaptureFileLoaderTest {

    /** The demo capture without its digital channels: VAB, the last analog channel, ends the frame. */
    @Test
    public void lastChannelEndingTheFrameIsRead() throws Exception {
        String cfg = new String(getClass().getResourceAsStream("/waveform/ct_wfc1.cfg").readAllBytes(), StandardCharsets.UTF_8)
                .replace("6,4A,2D", "4,4A,0D").replaceAll("\\d,(Trip|Pickup),[^\r]*\r\n", "").replace("1000,100", "1000,1");
        WaveformCapture capture = new WaveformCapture("ct_wfc1", WaveformCapture.Status.Downloaded);
        assertTrue(WaveformCaptureParser.parseCapture(capture, cfg.getBytes(StandardCharsets.UTF_8)));
        Path dat = Files.createTempFile("ct_wfc1", ".dat");
        // Counter 1, then IA, IB, IC, and VAB 2830 (0x0B0E), which is 283 V at factor 0.1.
        Files.write(dat, new byte[]{1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 2, 0, 3, 0, 0x0E, 0x0B});

        CaptureFileLoader.loadCapture(capture, dat.toFile());

        assertEquals(283f, capture.getWaveformCaptureCurveList()[3].getData()[0].getValue(), 0.01f);
        assertEquals(WaveformCapture.Status.Downloaded, capture.getStatus());
        Files.delete(dat);
    }
}
