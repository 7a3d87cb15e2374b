/*
 * Bus callback that logs each received event through the named agent, starting a new thread for
 * every message.
 */
package app.analytics.bus

import android.os.Bundle
import app.analytics.AnalyticsManager
import app.bus.BusMessage
import app.callbacks.ValueCallback

class LogEventHandler : ValueCallback {
    override fun onResult(message: Any?) = Thread(LogEventTask(message)).start()

    private class LogEventTask(private val message: Any?) : Runnable {
        override fun run() {
            (message as BusMessage).let { msg ->
                val agentName = msg.data["agentname"]
                val event = msg.data["event"]
                val params = msg.data["parameters"]
                // Events missing any of agentname, event or parameters are dropped, and values of
                // the wrong type throw ClassCastException on the worker thread.
                if (agentName != null && event != null && params != null) {
                    val agent = agentName as String
                    val eventName = event as String
                    // Copies the parameters so the agent's tagging changes the copy and not the
                    // bundle held in the bus message.
                    val eventParams = Bundle().apply { putAll(params as Bundle) }
                    AnalyticsManager.getInstance()?.getOrCreateAgent(agent)?.logEvent(eventName, eventParams)
                }
            }
        }
    }
}
