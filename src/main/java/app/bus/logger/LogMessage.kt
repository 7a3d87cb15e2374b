/*
 * A bus message carrying one log line. Its data holds the message, agent name and log level as
 * strings, and the five-argument constructor also records the sender.
 */
package app.bus.logger

import app.bus.BusMessage
import com.se.module.semodulemanager.model.SEModule

class LogMessage:BusMessage {

    /**
     * Private, so the data map is always filled by one of the public constructors.
     */
    private constructor(eventTopic:String):super(eventTopic)
    constructor (eventTopic:String, message: String, agentName:String, logLevel:String ):this ( eventTopic) {
        data = mutableMapOf("message" to message, "agentname" to agentName, "loglevel" to logLevel)

    }
    constructor (eventTopic:String, message: String, agentName:String, logLevel:String, from: SEModule? ):this ( eventTopic, message, agentName, logLevel) {this.from = from}
}
