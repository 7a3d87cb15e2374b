package analytics.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.se.module.semodulemanager.model.mode.SEModuleTag;

/**
 * Abstraction over an analytics backend covering event logging, user identification, user
 * properties and screen tracking.
 */
public interface AnalyticsTracker {
    void logEvent(String eventName, Bundle eventParams);
    void setUserId(String userId);
    void setUserProperty(String property, String value);
    void trackScreen(Activity activity, String screenName);

    /**
     * Initialize the tracker.
     * @param moduleTag the module tag
     * @param context the context
     */
    void initialize(SEModuleTag moduleTag,Context context);

    /**
     * Set the event prefix for all events.
     * @param prefix the prefix
     */
    void setEventPrefix(String prefix);

    void deactivate(String reason);

}
