package analytics.api

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.se.module.semodulemanager.model.mode.SEModuleTag

/**
 * Analytics implementation
 *
 * This class provides the Firebase implementation for the AnalyticsTracker interface.
 * It handles all communication with Firebase Analytics.
 *
 * @param context The application context
 * @property firebaseAnalytics The Firebase Analytics instance
 */
class FirebaseAnalyticsService (context: Context ) : AnalyticsTracker {

    /**
     * Assigned in init, so it is always set once construction finishes.
     */
    lateinit var firebaseAnalytics: FirebaseAnalytics

    private var eventPrefix = ""

    init {
        initFirebase(context)
    }

    private fun initFirebase(context: Context){
        // Initialize Firebase Analytics
        firebaseAnalytics = FirebaseAnalytics.getInstance(context)
    }
    /**
     * mode and context are unused; collection is switched back on at every activation.
     */
    override fun initialize( mode : SEModuleTag , context: Context) {
        // Enable analytics collection
        firebaseAnalytics.setAnalyticsCollectionEnabled(true)

    }
    override fun logEvent(name: String, bundle: Bundle) {
        firebaseAnalytics.logEvent(eventPrefix + name, bundle)
    }
    /**
     * A null value clears the property in Firebase.
     */
    override fun setUserProperty(propertyName: String, value: String?) = firebaseAnalytics.setUserProperty(
        propertyName,
        value
    )
    /**
     * A null class override makes Firebase record the activity's own class name.
     */
    override fun trackScreen(activity: Activity, screenName: String) = firebaseAnalytics.setCurrentScreen(
        activity,
        screenName,
        null
    )
    /**
     * The reason is not passed on; collection is disabled only after the first call returns.
     */
    override fun deactivate(reason: String) {
        firebaseAnalytics.resetAnalyticsData()
        firebaseAnalytics.setAnalyticsCollectionEnabled(false)
    }
    /**
     * A null userId clears the user ID.
     */
    override fun setUserId(userId: String?) {
        firebaseAnalytics.setUserId(userId)
    }

    override fun setEventPrefix(prefix: String) {
        eventPrefix = prefix
    }

}
