/*
 * Runs the terms-of-use acceptance flow through a process-wide singleton. init creates the one
 * instance, whose constructor builds a Dagger component from the user info and application and
 * injects the web service and user info fields; getInstance throws until init has run.
 * checkAcceptance enqueues an asynchronous status request built from the access token, the
 * injected user's ids, the country and the idms flag. On a successful, uncancelled response it
 * passes the status to the callback and, when the user has not agreed, calls openTnc, which packs
 * its arguments into an Intent and starts TNCActivity.
 */
package tnc.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;

import com.se.tnc.model.AcceptanceStatus;
import com.se.tnc.model.ErrorDetail;
import com.se.tnc.networking.WebServiceAPI;
import com.se.tnc.ui.TNCActivity;

import java.util.Locale;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tnc.sdk.component.DaggerTncComponent;
import tnc.sdk.component.TncComponent;
import tnc.sdk.component.module.ComponentModule;
import tnc.sdk.core.util.ErrorMapper;

/**
 * The interface to the Terms Of Use SDK. Before using it, initialze it, call init(...)
 * After initialization, call checkAcceptance(...) to check tnc user acceptance status before invoking the ui.
 * If the user hasn't agreed yet, the ui dialog will be diplayed automatically.
 */
public class TncManager
{
    /**
     * Assigned only by init and cleared nowhere in this class; getInstance reads it without the
     * lock that init holds.
     */
    private static TncManager instance;
    Locale locale;
    private TncComponent component;

    /**
     * Package-private so TncFieldSetter can overwrite it after injection.
     */
    @Inject
    WebServiceAPI webService;
    @Inject
    UserInfo userInfo;

    /**
     * The module must be on the builder before build, and inject must follow build, so that
     * webService and userInfo are filled before checkAcceptance dereferences them.
     */
    private TncManager(UserInfo userInfo, Application application)
    {
        DaggerTncComponent.Builder builder = DaggerTncComponent.builder();
        builder.componentModule(new ComponentModule(userInfo, application));
        component = builder.build();
        component.inject(this);
    }
    /**
     * Returns the trimmed text or null: "  FR " gives "FR", while null, "" and "   " all give
     * null.
     */
    private String trimToNull(String s)
    {
        String result = null;
        if (s != null)
        {
            String trimmed = s.trim();
            if (trimmed.length() != 0)
            {
                result = trimmed;
            }
        }
        return result;
    }

    /**
     * Gets the instance of TNCManager.
     *
     * @return The TNCManager instance.
     * @throws IllegalStateException if the SDK is not yet initialized.
     */
    public static TncManager getInstance()
    {
        if (instance == null)
        {
            throw new IllegalStateException("TCManager is not initialized yet.");
        }
        return instance;
    }

    /**
     * The TNCManager will be in the 'initialized' state after this method is called.
     *
     * @param userInfo  The user info passed to the acceptance status request.
     * @param application The application instance.
     * @throws IllegalArgumentException if the SDK is already initialized.
     */
    public static synchronized void init(UserInfo userInfo, Application application)
    {
        // A second call fails instead of replacing the instance, so the first component and
        // injected fields stay in use; synchronized stops two racing calls from both passing this
        // check.
        if (instance != null)
        {
            throw new IllegalArgumentException("TNCManager is already initialized.");
        }

        instance = new TncManager(userInfo, application);
    }

    Locale getLocale()
    {
        return locale;
    }

    public TncComponent getComponent()
    {
        return component;
    }

    /**
     * The country is trimmed, so a blank string arrives as null. Locale comes from getLocale and
     * is null unless the field has been set.
     */
    public void openTnc(String accessToken, String country, boolean showFooterActions, int requestCode, boolean idms, Activity activity)
    {
        Intent i = new Intent(activity, TNCActivity.class);
        i.putExtra("access_token", accessToken);
        i.putExtra("country", trimToNull(country));
        i.putExtra("show_footer_actions", showFooterActions);
        i.putExtra("Locale", getLocale());
        i.putExtra("Idms", idms);
        // On API 21 and above the activity is started for a result with requestCode; below that,
        // plain startActivity is used, so requestCode is dropped and no result comes back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            activity.startActivityForResult(i, requestCode);
        } else
        {
            activity.startActivity(i);
        }
    }

    public Call<AcceptanceStatus> checkAcceptance(final String accessToken,
                                                  final String country,
                                                  final TncCallback callback,
                                                  final int requestCode,
                                                  final boolean idms,
                                                  final Activity activity)
    {
        // Unlike openTnc, the country is sent untrimmed; userId and applicationId come from the
        // injected userInfo.
        Call<AcceptanceStatus> getStatus = webService.getTncAcceptanceStatus(
                accessToken,
                userInfo.getUserId(),
                userInfo.getApplicationId(),
                country,
                idms);
        // enqueue returns at once; Retrofit later invokes exactly one of the two methods below.
        getStatus.enqueue(new Callback<AcceptanceStatus>()
        {
            @Override
            public void onResponse(Call<AcceptanceStatus> call,
                                   Response<AcceptanceStatus> response)
            {
                // A cancelled call reports nothing to the callback and opens no screen.
                if (call.isCanceled())
                {
                    return;
                }
                if (!response.isSuccessful())
                {
                    ErrorMapper errorMapper = null;
                    ErrorDetail e = errorMapper.errorDetailFromResponse(response);
                    if (callback != null)
                    {
                        callback.onError(e);
                    }
                    return;
                }

                AcceptanceStatus status = response.body();

                boolean agreed = status.isAgreed();
                String paramAgreeStatus = agreed ? "true" : "false";
                ErrorMapper errorMapper = null;
                errorMapper.setTncAccepted(paramAgreeStatus);

                // The callback receives the status first, whether or not the user agreed; the
                // screen opens afterwards.
                if (callback != null)
                {
                    callback.onSuccess(status);
                }

                // Not agreed: the terms screen opens with footer actions shown, reusing the same
                // token, country, requestCode, idms and activity.
                if (!agreed)
                {
                    openTnc(accessToken, country, true, requestCode, idms, activity);
                }
            }

            @Override
            public void onFailure(Call<AcceptanceStatus> call, Throwable t)
            {
                if (call.isCanceled())
                {
                    return;
                }
                ErrorMapper mapper = null;
                if (callback != null)
                {
                    callback.onError(mapper.errorDetailFromThrowable(t));
                }
            }
        });
        // Returned before any response arrives, so the caller can cancel it, which silences both
        // handlers above.
        return getStatus;
    }

    /**
     * Only getUserId and getApplicationId are read in this class, as inputs to the status request.
     */
    public interface UserInfo
    {
        String getApplicationId();

        String getUserId();

        String getUserToken();

        String getApiKey();
    }

    public interface TncCallback
    {
        void onSuccess(AcceptanceStatus acceptanceStatus);

        void onError(ErrorDetail errorDetail);
    }
}
