package com.welvibex.nativesso;

import android.text.TextUtils;

import net.openid.appauth.ClientAuthentication;
import net.openid.appauth.ClientSecretBasic;
import net.openid.appauth.ClientSecretPost;
import net.openid.appauth.NoClientAuthentication;

/**
 * How a client proves itself at the token endpoint, from its secret and its authentication type.
 */
public class SSOClientAuthentication {

    public static ClientAuthentication getClientAuthentication(String clientSecret, String clientAuthenticationType) {
        if (TextUtils.isEmpty(clientSecret)) {
            return NoClientAuthentication.INSTANCE;
        }
        if ("client_secret_basic".equals(clientAuthenticationType)) {
            return new ClientSecretBasic(clientSecret);
        }
        return new ClientSecretPost(clientSecret);
    }
}
