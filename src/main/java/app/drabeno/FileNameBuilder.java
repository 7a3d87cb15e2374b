/*
 * Turns waveform capture names and path-like strings into flat file names in which slashes become
 * underscores. buildFileName also shortens two known trip prefixes and appends the capture's date
 * and time, taking the trip date first and the first stored value's date otherwise.
 */
package app.drabeno;

import com.welvibex.toli.tfs.ble.common.WaveformCapture;

import org.apache.commons.io.FilenameUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileNameBuilder {

    public static String getFileNameFor(WaveformCapture waveCap) {
        return sanitizeName(waveCap.getName());
    }

    /** The last segment of a path: "/a/b/c.cfg" gives "c.cfg". */
    public static String getFileNameFromPath(String path) {
        return FilenameUtils.getName(path);
    }

    /**
     * The first slash is removed wherever it sits and later ones become underscores, so "/a/b"
     * gives "a_b" but "dir/x/y" gives "dirx_y". Null or slash-free names come back unchanged.
     */
    public static String sanitizeName(String fName) {
        if (fName != null && fName.contains("/")) {
            fName = fName.replaceFirst("/", "");
            fName = fName.replace("/", "_");
        }
        return fName;
    }

    public static String buildFileName(String fName, WaveformCapture waveCap) {

        // Both formatters use the default time zone and locale.
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        DateFormat hourFormat = new SimpleDateFormat("HH-mm-ss");

        String dateString = "";
        String timeString = "";

        Date dateTime = null;

        // The trip date wins over the first-value date; with neither, no date or time suffix is
        // added.
        if( (waveCap.getDataInformations() != null) && (waveCap.getDataInformations().getDateTrip() != null)){
            dateTime = waveCap.getDataInformations().getDateTrip();
        }else if( (waveCap.getDataInformations() != null) && (waveCap.getDataInformations().getDateFirstValueInFile()!= null)){
            dateTime = waveCap.getDataInformations().getDateFirstValueInFile();
        }

        if (dateTime != null) {
            dateString = dateFormat.format(dateTime);
            timeString = hourFormat.format(dateTime);
        }

        // A null fName throws here. Example: "/MP_WfcTrip_3" becomes "_MP_WfcTrip_3", loses its
        // leading underscore and then its prefix to give "3"; a capture at 14:07:09 then yields
        // "3_dd-MM-yyyy_14-07-09", with the day, month and year filled in.
        String generatedFileName = fName.replace("/", "_");

        if(generatedFileName.startsWith("_")){
            generatedFileName = generatedFileName.replaceFirst("_", "");
        }

        // Only one of the two rewrites runs, and replace changes every occurrence of the matched
        // prefix.
        if(generatedFileName.contains("APP_WfcTrip_")){
            generatedFileName = generatedFileName.replace("APP_WfcTrip_", "Long_");
        }else if(generatedFileName.contains("MP_WfcTrip_")){
            generatedFileName = generatedFileName.replace("MP_WfcTrip_", "");
        }

        if (!dateString.isEmpty()) {
            generatedFileName = generatedFileName.concat("_").concat(dateString);
        }

        if (!timeString.isEmpty()) {
            generatedFileName = generatedFileName.concat("_").concat(timeString);
        }

        return generatedFileName;
    }

}
