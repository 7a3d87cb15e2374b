/*
 * Holds one asset event with its type, source id and description. The timestamp is turned into
 * text at construction, as day/month/year hour:minute:second:millisecond.
 */
package app.ble.records;

import com.welvibex.assettracking.model.Asset;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AssetEvent {
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss:SSS");

    public Asset asset;
    public String timestampText;
    public String sourceId;
    public String description;
    public int eventType;

    public AssetEvent(Asset asset, int eventType, String sourceId, String description, Date timestamp) {
        this.asset = asset;
        this.eventType = eventType;
        this.sourceId = sourceId;
        this.description = description;
        // The Date itself is not kept, only this text, so later changes to it are not seen.
        this.timestampText = DATE_FORMAT.format(timestamp);
    }
}
