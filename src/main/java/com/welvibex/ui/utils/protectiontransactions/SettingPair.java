/*
 * Holds a setting's current value and an optional edited counterpart; a null edited value means no
 * edit, and getEffective then falls back to the original.
 */
package com.welvibex.ui.utils.protectiontransactions;

import com.welvibex.pdm.cdc.common.tCdcCommon;

public class SettingPair {
    private final tCdcCommon original;
    private final tCdcCommon edited;

    public SettingPair(tCdcCommon original, tCdcCommon edited) {
        this.original = original;
        this.edited = edited;
    }

    public tCdcCommon getOriginal() {
        return original;
    }

    public tCdcCommon getEdited() {
        return edited;
    }

    public tCdcCommon getEffective() {
        return this.edited == null ? this.original : this.edited;
    }

    public boolean hasEdited() {
        return this.edited != null;
    }
}
