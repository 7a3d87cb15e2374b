/*
 * Orders alarms for sorting in one of three modes chosen at construction: ascending sequence
 * number, descending sequence number, or newest time first.
 */
package com.welvibex.communication.data.alarms;

import com.welvibex.pdm.cdc.common.tCdcAlm;

import java.util.Comparator;

public class AlarmComparator implements Comparator<tCdcAlm> {
    public enum Mode {
        INCREASING_SEQ_NB,
        DECREASING_SEQ_NB,
        DECREASING_TIME
    }

    private final Mode mode;

    public AlarmComparator(Mode mode) {
        this.mode = mode;
    }

    /**
     * Alarms with a missing or invalid time sort after all timed ones. Two such alarms fall back
     * to sequence number, and the result is negated so they stay newest first; for example, seqNb
     * 4 and 9 give 9 before 4.
     */
    private int compareByTime(tCdcAlm a1, tCdcAlm a2) {
        int timeCompare;
        if (isTimeInvalid(a1) && isTimeInvalid(a2)) {
            timeCompare = Integer.compare(a1.getSeqNb(), a2.getSeqNb());
        } else if (isTimeInvalid(a1)) {
            return 1;
        } else if (isTimeInvalid(a2)) {
            return -1;
        } else {
            timeCompare = Long.compare(a1.getTime().getMse(), a2.getTime().getMse());
        }
        return -timeCompare;
    }

    private boolean isTimeInvalid(tCdcAlm a) {
        return a.getTime() == null || !a.getTime().isValid();
    }

    @Override
    public int compare(tCdcAlm a1, tCdcAlm a2) {
        switch (mode) {
            case INCREASING_SEQ_NB:
                return Integer.compare(a1.getSeqNb(), a2.getSeqNb());
            case DECREASING_SEQ_NB:
                return -Integer.compare(a1.getSeqNb(), a2.getSeqNb());
            case DECREASING_TIME:
                return compareByTime(a1, a2);
        }
        return 0;
    }
}
