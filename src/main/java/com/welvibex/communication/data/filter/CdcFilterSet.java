/*
 * Holds an ordered list of CdcFilter rules and accepts a notification when any one of them accepts
 * it. It also carries an enabled flag that callers set and read apart from matching.
 */
package com.welvibex.communication.data.filter;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcORef;

import java.util.ArrayList;
import java.util.List;

public class CdcFilterSet {

    /**
     * Starts false, and clearing or changing the filter list leaves it unchanged.
     */
    private boolean enabled = false;

    private List<CdcFilter> filters;

    public CdcFilterSet() {
        filters = new ArrayList<>();
    }

    public void add(CdcFilter cdcFilter) {
        filters.add(cdcFilter);
    }

    public void addAll(List<CdcFilter> cdcFilter) {
        filters.addAll(cdcFilter);
    }

    public void clear() {
        filters.clear();
    }

    /**
     * Returns at the first filter that matches, so the order only changes the cost. An empty set
     * matches nothing.
     */
    public boolean matches(ePdmType pdmType, tCdcORef src, tCdcORef ref) {
        for (CdcFilter cdcFilter : filters) {
            if (cdcFilter.matches(pdmType, src, ref)) {
                return true;
            }
        }
        return false;
    }

    public boolean isEmpty() {
        return filters.isEmpty();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void remove(CdcFilter cdcFilter) {
        filters.remove(cdcFilter);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
