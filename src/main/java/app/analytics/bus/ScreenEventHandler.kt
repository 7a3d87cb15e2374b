/*
 * Bus callback that, on a new thread per message, passes the activity and screen name to
 * AgentLogger.trackScreen.
 */
package app.analytics.bus

import android.app.Activity
import app.analytics.agent.AgentLogger
import app.bus.BusMessage
import app.callbacks.ValueCallback

class ScreenEventHandler : ValueCallback {
    override fun onResult(message: Any?) = Thread(ScreenEventTask(message)).start()

    private class ScreenEventTask(private val message: Any?) : Runnable {
        override fun run() {
            (message as BusMessage).let { msg ->
                val activity = msg.data["activity"]
                val screenName = msg.data["screenname"]
                // Messages missing either value are ignored. Screen tracking skips agents, so only
                // the manager's activation state gates it.
                if (activity != null && screenName != null) AgentLogger.trackScreen(activity as Activity, screenName as String)
            }
        }
    }
}
