/*
 * Holds one process-wide ClientCredential. Each call to init replaces the stored instance, and
 * getInstance returns null until init has run.
 */
package com.welvibex.nativesso;

public class CredentialStorage {

    private static CredentialStorage instance = null;
    private ClientCredential mClientCredential;

    private CredentialStorage(ClientCredential clientCredentials) {
        this.mClientCredential = clientCredentials;
    }

    public static CredentialStorage getInstance() {
        return instance;
    }

    public static void init(ClientCredential clientCredentials) {
        instance = new CredentialStorage(clientCredentials);
    }

    public ClientCredential getClientCredential() {
        return mClientCredential;
    }
}
