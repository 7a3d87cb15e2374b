package com.se.tnc.model;

/**
 * Whether the user has agreed to the current terms, as the terms server answers it.
 */
public class AcceptanceStatus {
    private boolean agreed;

    public boolean isAgreed() {
        return agreed;
    }
}
