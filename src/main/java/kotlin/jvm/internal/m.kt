/*
 * Performs checked casts to MutableCollection and MutableSet. a and b first reject objects
 * carrying marker a_2, except that a lets them through when b_2 is also present. c and d then do
 * the plain cast. Every rejection or failed cast ends in f, which hands the exception to h_2.g
 * with this object's class name and then throws it.
 */
package kotlin.jvm.internal

import kotlin.jvm.internal.n.a_2
import kotlin.jvm.internal.n.b_2

object m {
    /**
     * Casts [o] to [MutableCollection], rejecting objects that carry the [a_2]
     * marker without the [b_2] marker.
     */
    @JvmStatic
    fun a(o: Any?): MutableCollection<*>? {
        // An object with a_2 but not b_2 is rejected even if it implements MutableCollection.
        // Everything else, null included, goes to c.
        if (o !is a_2 || o is b_2) {
            return c(o)
        } else {
            g(o, "kotlin.collections.MutableCollection")
        }
    }

    /**
     * Casts [o] to [MutableSet], rejecting objects that carry the [a_2] marker.
     */
    @JvmStatic
    fun b(o: Any?): MutableSet<*>? {
        if (o !is a_2) {
            return d(o)
        } else {
            g(o, "kotlin.collections.MutableSet")
        }
    }

    @JvmStatic
    fun c(o: Any?): MutableCollection<*>? {
        try {
            // The target type is nullable, so null passes through as null instead of failing.
            return o as MutableCollection<*>?
        } catch (e: ClassCastException) {
            throw f(e)
        }
    }

    @JvmStatic
    fun d(o: Any?): MutableSet<*>? {
        try {
            return o as MutableSet<*>?
        } catch (e: ClassCastException) {
            throw f(e)
        }
    }

    private fun <T: Throwable> e(throwable: T): T {
        h_2.g(throwable, m::class.java.name)
        return throwable
    }

    @JvmStatic
    fun f(exception: ClassCastException): ClassCastException {
        e(exception)
        // f throws here itself, so the outer throw in its callers is never reached.
        throw exception
    }

    @JvmStatic
    fun g(o: Any?, s: String): Nothing {
        // The message reads "<class> cannot be cast to <type>", with "null" in place of the class
        // when o is null.
        h((if (o == null) "null" else o.javaClass.name) + " cannot be cast to " + s)
    }

    @JvmStatic
    fun h(message: String): Nothing {
        throw f(ClassCastException(message))
    }

}
