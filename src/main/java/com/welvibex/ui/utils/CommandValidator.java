package com.welvibex.ui.utils;

import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;

/**
 * Utility class to validate a command.
 * Provides status about the command's result.
 * Status can be : Valid, Invalid or Must Wait(meaning a such command is fired but not yet validated).
 */
public class CommandValidator {

    /**
     * Final states are VALID and INVALID; MUST_WAIT is the only state that can still change.
     */
    public enum Result {
        VALID, INVALID, MUST_WAIT
    }

    private final tCdcCommon command;
    private final tCdcCommon target;
    //Timeout in milliseconds since the start of the validation. (default=-1:means infinity).
    private long timeoutMillis = -1;

    //Number of rejected signals tolerated before the command is invalid. (default=-1:means infinity).
    private int maxRetries = -1;

    private long startTime;
    private int retryCount = 0;

    private Result state = Result.MUST_WAIT;

    public CommandValidator(tCdcCommon command, tCdcCommon target, int maxRetries, long timeoutMillis) {
        this.command = command;
        this.target = target;
        this.maxRetries = maxRetries;
        this.timeoutMillis = timeoutMillis;

        // With both limits at -1 nothing could ever end the wait, so such a validator starts as
        // INVALID.
        if (timeoutMillis == -1 && maxRetries == -1) {
            //If the command has infinity timeOut and number of retries, then the result is invalid.
            //Should never use this class with infinity both to prevent process freeze.
            state = Result.INVALID;
        }

        // Timeout is measured from construction, or from the last reset().
        startTime = System.currentTimeMillis();
    }

    public tCdcCommon getCommand() {
        return command;
    }

    public tCdcORef getTargetRef() {
        return target.getSrc();
    }

    /**
     * Lazily turns MUST_WAIT into INVALID once the elapsed time is strictly greater than
     * timeoutMillis. A final state is returned unchanged.
     */
    public Result getResult() {
        if (state == Result.MUST_WAIT) {
            //checking whether the timeOUT is reached.
            if (timeoutMillis != -1 && (System.currentTimeMillis() - startTime) > timeoutMillis) {
                state = Result.INVALID;
            }
        }

        return state;
    }

    public void reset() {
        this.retryCount = 0;
        this.startTime = System.currentTimeMillis();
        // Same rule as the constructor: unbounded on both limits means INVALID.
        this.state = (timeoutMillis == -1 && maxRetries == -1) ? Result.INVALID : Result.MUST_WAIT;
    }

    public void update(tCdcCommon signal) {
        if (state != Result.MUST_WAIT) {
            //command final status is reached (either VALID or INVALID).
            return;
        }

        // This does not return, so a matching signal later in this same call can still set VALID.
        if (timeoutMillis != -1 && (System.currentTimeMillis() - startTime) > timeoutMillis) {
            //checking whether the timeOUT is reached.
            state = Result.INVALID;
        }

        // Signals from other sources neither validate nor count as rejections.
        if (!signal.getSrc().equals(target.getSrc())) {
            //Signal in validator is not related to target.
            return;
        }

        if (CdcSourceFilters.isSameSettingState(signal,target)) {
            //Value changed ==> VALID command.
            state = Result.VALID;
            return;
        }

        // A quality of 0 counts as one rejection. With maxRetries 2, the first two rejections are
        // tolerated and the third sets INVALID. With 0, the first rejection does.
        if (maxRetries != -1 && signal.getQuality() == 0) {
            //Current command is rejected.
            if (retryCount < maxRetries) {

                //we have retries left.
                retryCount++;
            } else {
                //we don't have retries.
                state = Result.INVALID;
            }
        }
    }
}
