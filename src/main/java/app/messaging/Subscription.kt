/*
 * Pairs a topic with its registered observer so unsubscribe can detach it.
 */
package app.messaging

import androidx.lifecycle.Observer

class Subscription(
    val topic: String,
    val observer: Observer<Any>
)
