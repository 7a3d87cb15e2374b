package com.welvibex.ui.utils.protectiontransactions;

import com.welvibex.pdm.cdc.tCdcSgcb;

/**
 * Single sink through which both trackers send setting-group control blocks.
 */
@FunctionalInterface
public interface CommandSender {
    void send(tCdcSgcb protocol);
}
