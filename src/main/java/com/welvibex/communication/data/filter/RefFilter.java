/*
 * Matches one object reference against the optional parts ldName, lnPrefix, lnClass, lnInstance
 * and doName. Each configured string part must equal the reference's part, ignoring case. A null
 * string or an lnInstance of 0 works as a wildcard for that part.
 */
package com.welvibex.communication.data.filter;

import com.welvibex.pdm.cdc.common.tCdcORef;

public class RefFilter {
    private String ldName;
    private String lnPrefix;
    private String lnClass;
    private int lnInstance;
    private String doName;

    public RefFilter(String ldName, String lnPrefix, String lnClass, int lnInstance, String doName) {
        this.ldName = ldName;
        this.lnPrefix = lnPrefix;
        this.lnClass = lnClass;
        this.lnInstance = lnInstance;
        this.doName = doName;
    }

    private boolean matchesDoName(tCdcORef cdcRef) {
        // The double negation reads as "doName is null or equals getDOName() ignoring case", so
        // "ST" accepts "st". The prefix and class checks follow the same pattern.
        return !(doName != null && !doName.equalsIgnoreCase(cdcRef.getDOName()));
    }

    private boolean matchesLnClass(tCdcORef cdcRef) {
        return !(lnClass != null && !lnClass.equalsIgnoreCase(cdcRef.getLNClass()));
    }

    private boolean matchesLnInstance(tCdcORef cdcRef) {
        // Because 0 means any instance, a filter cannot require the reference's instance to be
        // exactly 0.
        return !(lnInstance != 0 && lnInstance != cdcRef.getLNInstance());
    }

    private boolean matchesLnPrefix(tCdcORef cdcRef) {
        return !(lnPrefix != null && !lnPrefix.equalsIgnoreCase(cdcRef.getLNPrefix()));
    }

    private boolean matchesParts(tCdcORef cdcRef) {
        return matchesLnInstance(cdcRef) && matchesLnClass(cdcRef) && matchesLnPrefix(cdcRef) && matchesDoName(cdcRef);
    }

    public final boolean matches(tCdcORef cdcRef) {
        // A null reference never matches, and it is rejected before any getter is called on it.
        // ldName is compared only after the other parts pass.
        if (cdcRef == null || !matchesParts(cdcRef)) {
            return false;
        }
        if (ldName != null && !ldName.equalsIgnoreCase(cdcRef.getLDName())) {
            return false;
        }

        return true;
    }
}
