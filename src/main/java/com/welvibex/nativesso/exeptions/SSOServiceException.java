package com.welvibex.nativesso.exeptions;

/**
 * A sign-in flow that failed: discovery of the identity server, the authorization or token
 * exchange, or the lack of a browser.
 */
public class SSOServiceException extends Exception {

    private SSOServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    public static SSOServiceException autodiscoveryEx(String description) {
        return new SSOServiceException("Autodiscovery failed: " + description, null);
    }

    public static SSOServiceException authEx(String description) {
        return new SSOServiceException("Authentication failed: " + description, null);
    }

    public static SSOServiceException noBrowserEx(String description, Exception cause) {
        return new SSOServiceException(description, cause);
    }

    public static SSOServiceException fromException(Exception cause) {
        return cause instanceof SSOServiceException ? (SSOServiceException) cause
                : new SSOServiceException(cause.getMessage(), cause);
    }
}
