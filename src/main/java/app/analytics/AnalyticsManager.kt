/*
 * Singleton module that routes analytics calls to one shared AnalyticsTracker. initialize must run
 * first, since AgentLogger and the bus handlers reach the manager through getInstance. Activation
 * starts the tracker and subscribes both bus handlers, and deactivation undoes both. While the
 * module is not ACTIVATED, every forwarding call is silently dropped.
 */
package app.analytics

import android.app.Activity
import android.content.Context
import android.os.Bundle
import app.analytics.agent.AgentLogger
import analytics.api.AnalyticsTracker
import app.analytics.bus.LogEventHandler
import app.analytics.bus.ScreenEventHandler
import app.messaging.MessageBus
import app.messaging.Subscription
import app.bus.logger.BusLogger
import com.se.module.semodulemanager.model.ActivationState
import com.se.module.semodulemanager.model.SEModule
import com.se.module.semodulemanager.model.mode.SEModuleMode
import com.se.module.semodulemanager.model.mode.SEModuleTag

class AnalyticsManager private constructor(context: Context, name: String) : SEModule(context, name) {
    private val subscriptions = mutableListOf<Subscription>()
    private val agents = mutableMapOf<String, AnalyticsAgent>()
    private val logEventHandler = LogEventHandler()
    private val screenEventHandler = ScreenEventHandler()

    fun getAgents(): MutableMap<String, AnalyticsAgent> {
        return agents
    }

    private fun registerSubscriptions() {
        subscriptions.add(MessageBus.subscribe("seanalytics.logevent", logEventHandler))
        subscriptions.add(MessageBus.subscribe("seanalytics.logscreenchange", screenEventHandler))
    }

    private fun unregisterSubscriptions() = subscriptions.forEach { MessageBus.unsubscribe(it) }

    override fun activate() {
        super.activate()
        activate(SEModuleMode.STANDARD)
    }

    /**
     * The tracker is initialized before the state becomes ACTIVATED, and the forwarding methods
     * check that state, so no call reaches the tracker before its initialize.
     */
    override fun activate(mode: SEModuleTag) {
        seAnalyticsService.initialize(mode, context)
        registerSubscriptions()
        activationState = ActivationState.ACTIVATED
        BusLogger.info("seanalytics", "Module_activated", this)
    }

    override fun deactivate(reason: String) {
        seAnalyticsService.deactivate(reason)
        unregisterSubscriptions()
        activationState = ActivationState.DEACTIVATED
        BusLogger.info("seanalytics", "Module_deactivated", this)
    }

    fun clearInstance() {
        instance = null
    }

    /**
     * Looks up an agent by name under the map's lock and creates an AgentLogger when the name is
     * absent; if the name maps to another AnalyticsAgent subtype, the cast throws
     * ClassCastException.
     */
    fun getOrCreateAgent(agentName: String): AgentLogger = synchronized(agents) {
        (agents[agentName] ?: AgentLogger(context, agentName).also { registerAgent(it) }) as AgentLogger
    }

    /**
     * setUserId and setUserProperty below use the same ACTIVATED gate as this method.
     */
    fun logEvent(name: String, bundle: Bundle) {
        if (activationState == ActivationState.ACTIVATED) {
            seAnalyticsService.logEvent(name, bundle)
        }
    }

    fun logScreen(activity: Activity, screenName: String) {
        if (activationState == ActivationState.ACTIVATED) {
            seAnalyticsService.trackScreen(activity, screenName)
        }
    }

    /**
     * A second agent with the same name replaces the first. This method reads agent.name, so the
     * name must already be set.
     */
    fun registerAgent(agent: AnalyticsAgent) {
        val agentName = agent.name
        agents[agentName] = agent
        BusLogger.info("Agent Registered", "agent $agentName has been added ", this)
    }

    fun setUserId(userId: String?) {
        if (activationState == ActivationState.ACTIVATED) {
            seAnalyticsService.setUserId(userId)
        }
    }

    fun setUserProperty(propertyName: String, value: String?) {
        if (activationState == ActivationState.ACTIVATED) {
            seAnalyticsService.setUserProperty(propertyName, value)
        }
    }

    companion object {
        @Volatile
        private var instance: AnalyticsManager? = null
        /**
         * Replaced on every initialize call, even when the instance already exists, so the latest
         * tracker serves all later calls.
         */
        lateinit var seAnalyticsService: AnalyticsTracker

        fun getInstance(): AnalyticsManager? = instance

        /**
         * Double-checked creation: the volatile read skips the lock once the instance exists, and
         * the check under the lock keeps two threads from both constructing it. Only the first
         * call's context is used.
         */
        fun initialize(context: Context, analyticsService: AnalyticsTracker): AnalyticsManager {
            this.seAnalyticsService = analyticsService
            return getInstance() ?: synchronized(this) {
                return getInstance() ?: AnalyticsManager(context, "seanalytics").also { instance = it }
            }
        }
    }
}
