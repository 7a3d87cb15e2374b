/*
 * Sends log lines over the message bus instead of writing them. Each function publishes a
 * LogMessage on one topic with its level string and the sending module.
 */
package app.bus.logger

import app.messaging.MessageBus
import com.se.module.semodulemanager.model.SEModule

class BusLogger {
    companion object writer {

        /**
         * All levels publish to the selogger.log topic and differ only by the loglevel string.
         */
        fun debug(tag: String, message: String, from:SEModule){
            MessageBus.publish(LogMessage("selogger.log", message, tag, "debug", from))
        }

        fun info(tag: String, message: String, from:SEModule){
            MessageBus.publish(LogMessage("selogger.log", message, tag, "info", from))
        }

        /**
         * Only trace accepts a null module and is callable as a Java static.
         */
        @JvmStatic
        fun trace(tag: String, message: String, from:SEModule?){
            MessageBus.publish(LogMessage("selogger.log", message, tag, "trace", from))
        }

    }
}
