/*
 * A bus message whose data map carries the event name, the agent name and a parameters Bundle. The
 * sender comes through the private two-argument constructor.
 */
package app.bus.analytics

import android.os.Bundle
import app.bus.BusMessage
import com.se.module.semodulemanager.model.SEModule

class AnalyticsEvent: BusMessage {
    private constructor(eventTopic:String, from: SEModule?): super(eventTopic, from)
    constructor (eventTopic:String, eventName: String, agentName:String, bundle: Bundle, from: SEModule?): this( eventTopic, from) {
        data = mutableMapOf("event" to eventName, "agentname" to agentName)
        data["parameters"] = bundle
    }
}
