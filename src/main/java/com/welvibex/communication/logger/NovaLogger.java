/*
 * Keeps an in-memory, process-wide log of messages, capped at 500 entries, that drops the oldest
 * entry when full. log and logWithDetails each build a timestamped LogModel and append it through
 * addModel. getLogs exposes the same list that addModel and clear change.
 */
package com.welvibex.communication.logger;

import com.welvibex.pdm.cdc.common.ePdmType;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NovaLogger {

    private static List<LogModel> logs = new ArrayList<>();

    private static void addModel(LogModel logModel) {
        // Removing index 0 before adding keeps the size at 500 or less. On an ArrayList this
        // shifts every remaining entry down by one.
        if (logs.size() >= 500) {
            logs.remove(0);
        }
        logs.add(logModel);
    }

    public static void clear() {
        logs.clear();
    }

    /**
     * Returns the live list, not a copy, so a caller sees later entries, evictions and clear().
     */
    public static List<LogModel> getLogs() {
        return logs;
    }

    public static LogModel log(String cls, String msg) {
        // A plain entry gets empty details, type 0 and a null pdmType.
        LogModel logModel = new LogModel(cls, msg, "", 0);
        addModel(logModel);
        return logModel;
    }
    public static LogModel logWithDetails(String cls, String msg, String details, ePdmType type) {
        // A detailed entry is stored with type 3, which lets readers tell it apart from plain
        // entries through getType.
        LogModel logModel = new LogModel(cls, msg, details,3, type);
        addModel(logModel);
        return logModel;
    }

    public static class LogModel implements Serializable {
        /**
         * One formatter is shared by every entry. It gives day/month/year, then hours, minutes,
         * seconds and milliseconds separated by colons.
         */
        private static DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss:SSS");
        private String dateStr;
        private String msg;
        private String longMsg;
        private Date time;
        private String tag;
        private int type;
        private ePdmType pdmType;

        LogModel(String cls, String msg, String longMsg, int type) {
            this.tag = cls;
            this.msg = msg;
            this.time = new Date();
            this.dateStr = dateFormat.format(time);
            this.longMsg = longMsg;
            this.type = type;
        }
        LogModel(String cls, String msg, String longMsg, int type, ePdmType pdmType) {
            this.tag = cls;
            this.msg = msg;
            this.time = new Date();
            this.dateStr = dateFormat.format(time);
            this.longMsg = longMsg;
            this.type = type;
            this.pdmType=pdmType;
        }
        public String getDateStr() {
            return dateStr;
        }

        public String getLongMsg() {
            return longMsg;
        }

        public String getMsg() {
            return msg;
        }

        public int getType() {
            return type;
        }

        public ePdmType getPdmType() {
            return pdmType;
        }
    }

}
