/*
 * Checks that FileNameBuilder names a trip capture from its number 3 and its trip date, and that
 * it takes the last path segment as the file name.
 */
package app.drabeno;

import static org.junit.Assert.assertEquals;

import com.welvibex.toli.tfs.ble.common.WaveformCapture;
import com.welvibex.toli.tfs.ble.common.WaveformCaptureDataInformations;

import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

public class FileNameBuilderTest {

    /** A trip capture is named after its trip date, preferred over the capture date. */
    @Test
    public void captureNameCarriesTheTripDate() {
        // Pinning the zone to UTC keeps the expected time independent of the test machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        WaveformCapture capture = new WaveformCapture("/APP_WfcTrip_3", WaveformCapture.Status.values()[0]);
        WaveformCaptureDataInformations info = new WaveformCaptureDataInformations(1, 1, 0);
        info.setDateTrip(new Date(1714564800000L));
        // A capture date unlike the trip date shows which one the name uses.
        info.setDateFirstValueInFile(new Date(0L));
        capture.setDataInformations(info);
        assertEquals("Long_3_01-05-2024_12-00-00", FileNameBuilder.buildFileName(capture.getName(), capture));
        assertEquals("w1.cfg", FileNameBuilder.getFileNameFromPath("/MP/WfcTrip/w1.cfg"));
    }
}
