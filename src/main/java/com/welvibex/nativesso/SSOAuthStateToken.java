/*
 * Holds either three token strings or one exception, and the public constructors never set both.
 * It travels between activities as a Serializable bundle extra. fromExtras turns a missing bundle
 * or missing entry into a failure value, so callers can check isSuccess instead of testing for
 * null.
 */
package com.welvibex.nativesso;

import android.os.Bundle;

import com.welvibex.nativesso.exeptions.SSOServiceException;

import net.openid.appauth.AuthorizationException;

import java.io.Serializable;

/**
 * The outcome of a sign-in or token request: the tokens, or the exception that ended it. Travels
 * in result intents under ARG_AUTH_STATE.
 */
public class SSOAuthStateToken implements Serializable {
    public static final String ARG_AUTH_STATE = "ARG_AUTH_STATE";

    private final String accessToken;
    private final String idToken;
    private final String refreshToken;
    /**
     * Null for token results; the two exception constructors leave all three tokens null instead.
     */
    private final Exception exception;

    public SSOAuthStateToken(String accessToken, String idToken, String refreshToken) {
        this.accessToken = accessToken;
        this.idToken = idToken;
        this.refreshToken = refreshToken;
        this.exception = null;
    }

    public SSOAuthStateToken(AuthorizationException exception) {
        this(null, null, null, exception);
    }

    public SSOAuthStateToken(SSOServiceException exception) {
        this(null, null, null, exception);
    }

    private SSOAuthStateToken(String accessToken, String idToken, String refreshToken, Exception exception) {
        this.accessToken = accessToken;
        this.idToken = idToken;
        this.refreshToken = refreshToken;
        this.exception = exception;
    }

    /** The token in a result's extras; one carrying an exception when there is none. */
    public static SSOAuthStateToken fromExtras(Bundle extras) {
        // A null bundle and a bundle without the key both yield null here, which the next line
        // replaces with a failure.
        SSOAuthStateToken token = extras != null ? (SSOAuthStateToken) extras.getSerializable(ARG_AUTH_STATE) : null;
        return token != null ? token : new SSOAuthStateToken(SSOServiceException.authEx("no auth state in the result"));
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public Exception getException() {
        return exception;
    }

    /**
     * Both conditions are needed: a result built with a null access token is a failure even with
     * no exception, e.g. new SSOAuthStateToken(null, id, refresh).
     */
    public boolean isSuccess() {
        return exception == null && accessToken != null;
    }
}
