/*
 * Publishes analytics events on MessageBus under "seanalytics.logevent", sending the event name,
 * agent name, Bundle and sender together as one AnalyticsEvent.
 */
package app.bus.analytics

import android.os.Bundle
import app.messaging.MessageBus
import com.se.module.semodulemanager.model.SEModule

class Analytics {
    companion object logger {
        fun logEvent(agentName: String, eventName: String, bundle: Bundle, from: SEModule?  ){
            MessageBus.publish(AnalyticsEvent("seanalytics.logevent", eventName, agentName, bundle, from))
        }
    }
}
