package com.se.tnc.model;

/**
 * The body of an acceptance: which terms version the user agreed to.
 */
public class TncAcceptanceRequest {
    private String appVersion;
    private int tncVersion;
    private String clientId;
    private String country;

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setTncVersion(int tncVersion) {
        this.tncVersion = tncVersion;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
