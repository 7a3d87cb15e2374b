/*
 * Named agent that tags each event it logs with its own name and forwards it to the
 * AnalyticsManager singleton. Constructing one needs AnalyticsManager.initialize to have run,
 * registers the agent if its name is free, and activates it.
 */
package app.analytics.agent

import android.app.Activity
import android.content.Context
import android.os.Bundle
import app.analytics.AnalyticsAgent
import app.analytics.AnalyticsManager
import com.se.module.semodulemanager.model.ActivationState

class AgentLogger(context: Context, name: String) : AnalyticsAgent() {
    // Added to every event this agent logs
    private val params = Bundle()

    /**
     * The name is set first because registerAgent reads it; getInstance()!! throws
     * NullPointerException if the manager is not initialized.
     */
    init {
        this.name = name
        params.putString("se_module_name", name)
        if (AnalyticsManager.getInstance()!!.getAgents()[name] == null) {
            AnalyticsManager.getInstance()!!.registerAgent(this)
        }
        activate()
    }

    fun activate() = setState(ActivationState.ACTIVATED)

    fun deactivate(reason: String) = setState(ActivationState.DEACTIVATED)

    /**
     * Writes se_module_name into the caller's bundle and overwrites any value already there; for
     * example, agent "cart" turns {se_module_name=x} into {se_module_name=cart}.
     */
    fun logEvent(name: String, bundle: Bundle) {
        if (isActivated) {
            bundle.putAll(params)
            AnalyticsManager.getInstance()?.logEvent(name, bundle)
        }
    }

    companion object {
        @JvmStatic
        fun trackScreen(activity: Activity, screenName: String) {
            AnalyticsManager.getInstance()?.logScreen(activity, screenName)
        }

        @JvmStatic
        fun setProperty(propertyName: String, value: String?) {
            AnalyticsManager.getInstance()?.setUserProperty(propertyName, value)
        }
    }
}
