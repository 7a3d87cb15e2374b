/*
 * Wraps bus events as LiveData. When the last observer is removed, the event's topic is dropped
 * from MessageBus.
 */
package app.bus

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.messaging.MessageBus

class BusMessageLiveData(private val event: BusMessage) : LiveData<Any>() {
    override fun removeObserver(observer: Observer<in Any>) {
        super.removeObserver(observer)
        if (!hasObservers()) {
            MessageBus.removeTopic(event.topic)
        }
    }
    fun postEvent(eventData: BusMessage) {
        // postValue hands the value to the main thread later, so posts made in quick succession
        // can collapse into the latest one.
        postValue(eventData)
    }
}
