/*
 * Static helpers that overwrite a TncManager's injected userInfo and webService fields, reachable
 * here because those fields are package-private.
 */
package tnc.sdk;

import com.se.tnc.networking.WebServiceAPI;

public final class TncFieldSetter
{
    public static void setUserInfo(TncManager instance, TncManager.UserInfo userInfo)
    {
        instance.userInfo = userInfo;
    }

    public static void setWebService(TncManager instance, WebServiceAPI webService)
    {
        instance.webService = webService;
    }
}
