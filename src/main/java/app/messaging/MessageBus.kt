/*
 * Routes messages by topic: a shared map holds one BusMessageLiveData per topic, created on first
 * publish or subscribe, so either call may come first. Each subscriber's callback is wrapped in an
 * Observer and kept in the returned Subscription.
 */
package app.messaging

import androidx.lifecycle.Observer
import app.bus.BusMessage
import app.bus.BusMessageLiveData
import app.callbacks.ValueCallback

class MessageBus
{
    companion object Topics
    {
        val subscriptions = mutableMapOf<String, BusMessageLiveData>()

        private fun getOrCreateBus(topic: String) : BusMessageLiveData
        {
            return subscriptions.getOrPut(topic) { BusMessageLiveData(BusMessage(topic, mutableMapOf())) }
        }

        fun publish(data: BusMessage)
        {
            getOrCreateBus(data.topic).postEvent(data)
        }

        fun subscribe(messageTopic: String, messageHandler: ValueCallback): Subscription
        {
            val handlerObserver = Observer<Any> { response -> messageHandler.onResult(response) }
            val subscription = Subscription(messageTopic, handlerObserver)
            // observeForever has no lifecycle owner, so the observer stays attached until it is
            // removed through unsubscribe.
            getOrCreateBus(messageTopic).observeForever(subscription.observer)
            return subscription
        }

        fun removeTopic(messageTopic: String)
        {
            // This drops only the map entry; a later publish or subscribe on the topic creates a
            // new bus for it.
            subscriptions.remove(messageTopic)
        }

        fun unsubscribe(subscription: Subscription)
        {
            getOrCreateBus(subscription.topic).removeObserver(subscription.observer)
        }
    }
}
