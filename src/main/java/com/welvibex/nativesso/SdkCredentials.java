package com.welvibex.nativesso;

/**
 * The sign-in SDK's own client at the identity server, per environment (0 dev, 1 uat, 2 preprod,
 * 3 prod) and region. The real client ids and secrets are not part of this project: these are
 * placeholders, registered at no server, that a server accepting any client lets through.
 */
public class SdkCredentials {
    static final String REDIRECT_URL = "com.se.module.seidms:/oauth2redirect";

    public static BaseCredential getClientCredentials(int environment, boolean isChina) {
        String clientId = "seidms-sdk-" + environment + (isChina ? "-cn" : "");
        return new BaseCredential(clientId, REDIRECT_URL, "seidms", null);
    }
}
