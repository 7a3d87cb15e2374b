/*
 * Defines access to a session's token, token id and endpoint, plus refresh and clear.
 */
package com.welvibex.communication.bean;

public interface SessionProvider {
    String getToken();

    void clear();

    String getEndpoint();

    String getTokenId();

    void refreshToken();
}
