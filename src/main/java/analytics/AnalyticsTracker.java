/*
 * Wraps the agent logger behind a single instance that initialize2 must create once before either
 * getter is used. Each event call builds a new AgentLogger from the stored application context
 * with the fixed label "LV Module". User properties and screen tracking go through AgentLogger's
 * static methods and do not use the stored context.
 */
package analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import app.analytics.agent.AgentLogger;

public class AnalyticsTracker {
	
	private static AnalyticsTracker instance;
	/**
	 * Only the application context is kept, so the long-lived singleton holds no Activity.
	 */
	protected final Context context;

	private AnalyticsTracker(Context context) {
		this.context = context.getApplicationContext();
	}
	
	/**
	 * Throws instead of creating the instance lazily, because creating it needs a Context.
	 */
	public static synchronized AnalyticsTracker getInstance2() {
		if (instance == null) {
			throw new IllegalStateException("Call initialize() before getInstance()");
		}
		return instance;
	}

	public static AnalyticsTracker getInstance() {
		return getInstance2();
	}

	/**
	 * Not synchronized. A second call throws, so this must run exactly once per process before any
	 * logging.
	 */
	public static void initialize2(final Context context) {
		if (instance == null) {
            instance = new AnalyticsTracker(context);
        } else {
			throw new IllegalStateException("Extra call to initialize analytics");
		}
	}

	public void setUserProperty(String id, String property) {
		AgentLogger.setProperty(id, property);
	}

	public void logEvent(String screenName, Bundle params) {
		new AgentLogger(context, "LV Module").logEvent(screenName, params);
	}

	public void setCurrentScreen(Activity activity, String screenName) {
		AgentLogger.trackScreen(activity, screenName);
	}

	/**
	 * Builds a one-entry bundle for the event; paramVal may be null.
	 */
	public void logEventWithParam(String eventName, String paramKey, String paramVal) {
		Bundle bundle = new Bundle();
		bundle.putString(paramKey, paramVal);
		new AgentLogger(context, "LV Module").logEvent(eventName, bundle);
	}
}
