/*
 * Decides whether one CDC notification passes a rule: its PDM type must equal the configured type
 * exactly, and each non-null RefFilter must accept its own reference, refFilter checking src and
 * ref1Filter checking ref.
 */
package com.welvibex.communication.data.filter;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcORef;

public class CdcFilter {
    private ePdmType pdmType;
    private RefFilter refFilter;
    private RefFilter ref1Filter;

    public CdcFilter(ePdmType pdmType, RefFilter refFilter, RefFilter ref1Filter) {
        this.pdmType = pdmType;
        this.refFilter = refFilter;
        this.ref1Filter = ref1Filter;
    }

    /**
     * A null refFilter or ref1Filter adds no constraint, so a filter built with both null matches
     * every notification of its type.
     */
    public boolean matches(ePdmType pdmType, tCdcORef src, tCdcORef ref) {
        if (pdmType != this.pdmType) {
            return false;
        }

        if (refFilter != null) {
            if (!refFilter.matches(src)) {
                return false;
            }
        }

        if (ref1Filter != null) {
            if (!ref1Filter.matches(ref)) {
                return false;
            }
        }

        return true;
    }
}
