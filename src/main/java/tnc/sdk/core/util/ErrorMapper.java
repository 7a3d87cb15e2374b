package tnc.sdk.core.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.se.tnc.model.ErrorDetail;

import java.io.IOException;

import app.analytics.agent.AgentLogger;
import retrofit2.Response;

/**
 * Helpers of the terms SDK: error details of failed requests, the agree status, and the opener of
 * the document's links.
 */
public final class ErrorMapper {

    private ErrorMapper() {
    }

    public static ErrorDetail errorDetailFromResponse(Response<?> response) {
        String body = null;
        try {
            if (response.errorBody() != null) {
                body = response.errorBody().string();
            }
        } catch (IOException e) {
            body = null;
        }
        return new ErrorDetail(response.code(), response.message(), body, null);
    }

    public static ErrorDetail errorDetailFromThrowable(Throwable t) {
        return new ErrorDetail(0, t.getMessage(), null, t);
    }

    /** Reports whether the user has agreed ("true" or "false") as the analytics user property tnc_accepted. */
    public static void setTncAccepted(String agreed) {
        AgentLogger.setProperty("tnc_accepted", agreed);
    }

    public static UrlOpener getUrlOpener(Context context) {
        return new UrlOpener();
    }

    /** Opens a link of the document in the browser. */
    public static class UrlOpener {
        public void openUrl(Context context, Uri url) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, url));
        }
    }
}
