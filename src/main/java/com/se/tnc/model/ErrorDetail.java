package com.se.tnc.model;

import java.io.Serializable;

/**
 * Why a terms request failed: the server's status and error body, or the exception of a request
 * that got no answer.
 */
public class ErrorDetail implements Serializable {
    private final int statusCode;
    private final String statusMessage;
    private final String response;
    private final Throwable cause;

    public ErrorDetail(int statusCode, String statusMessage, String response, Throwable cause) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.response = response;
        this.cause = cause;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    /** The error body that the server sent, or null. */
    public String getResponse() {
        return response;
    }

    public Throwable getCause() {
        return cause;
    }
}
