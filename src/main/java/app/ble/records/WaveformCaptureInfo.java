/*
 * Wraps a WaveformCapture and gives display values with fallbacks: a file name built by
 * FileNameBuilder, the station name, the status, and the formatted time of the first value.
 */
package app.ble.records;

import app.alarm2.TimeAndAlarmFormatter;
import app.drabeno.FileNameBuilder;
import com.welvibex.toli.tfs.ble.common.WaveformCapture;
import com.welvibex.toli.tfs.ble.common.WaveformCaptureDataInformations;

import java.util.Date;

public class WaveformCaptureInfo {
    public final WaveformCapture capture;

    public WaveformCaptureInfo(WaveformCapture source) {
        this.capture = source;
    }

    public String getName() {
        // A null capture name yields "unknown" without calling FileNameBuilder; otherwise the name
        // comes from the whole capture.
        if (capture.getName() != null)
            return FileNameBuilder.getFileNameFor(capture);
        return "unknown";
    }

    public String getStationName() {
        if (capture.getStationName() != null)
            return capture.getStationName();
        return "unknown";
    }

    public WaveformCapture.Status getStatus() {
        // A missing status is reported as Error.
        if (capture.getStatus() != null)
            return capture.getStatus();
        return WaveformCapture.Status.Error;
    }

    public String getTimestampText() {
        // Either a missing data-information block or a missing first-value date gives "unknown".
        WaveformCaptureDataInformations dataInfo = capture.getDataInformations();
        if (dataInfo != null) {
            Date startTime = dataInfo.getDateFirstValueInFile();
            if (startTime != null) {
                return TimeAndAlarmFormatter.formatDate(startTime);
            }
        }
        return "unknown";
    }
}
