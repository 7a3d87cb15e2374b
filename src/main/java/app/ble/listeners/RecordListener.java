/*
 * Callbacks for CdcFilter records: a single arrival, added or updated batches, and notices when
 * capture starts and stops.
 */
package app.ble.listeners;

import com.welvibex.communication.data.filter.CdcFilter;

import java.util.List;

public interface RecordListener {
    void onRecordReceived(CdcFilter filter);
    void onRecordsAdded(List<CdcFilter> filters);
    void onRecordsUpdated(List<CdcFilter> filters);
    void onCaptureStarted();
    void onCaptureStopped();
}
