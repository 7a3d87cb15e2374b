/*
 * Models what travels on the bus: a topic, an optional sending module and a string-keyed data map.
 * toString renders all three.
 */
package app.bus

import com.se.module.semodulemanager.model.SEModule

open class BusMessage {
    private constructor()
    constructor(messageTopic:String){ topic = messageTopic}
    constructor(messageTopic: String, from: SEModule? ){ topic = messageTopic; this.from = from }
    constructor(messageTopic: String, data:MutableMap<String,Any> ) { topic = messageTopic; this.data = data }
    lateinit var topic:String
    var from: SEModule? = null
    var data:MutableMap<String,Any> = mutableMapOf()

    override fun toString(): String {
        // Each entry becomes "key: value", and the entries are joined with ", ". An empty map
        // therefore prints as "data: {}".
        return "SEBusMessage: { topic: " + topic + ", from: "+ from + ", data: {" + data.map{ "${it.key}: ${it.value}" }.fold(""){ a, b -> if (a == "") b else "${a}, ${b}" } + "} }"
    }
}
