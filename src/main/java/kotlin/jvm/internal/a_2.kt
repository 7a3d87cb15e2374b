/*
 * Walks the array front to back, returning one element per next call.
 */
package kotlin.jvm.internal

/** An iterator over elements of the array. */
internal class a_2<T>(private val array: Array<T>) : Iterator<T>, kotlin.jvm.internal.n.a_2 {
    private var index = 0

    override fun hasNext() = index < array.size

    override fun next(): T {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // array[index++] increments before the access fails, so this puts index back at the
            // array size and hasNext stays false.
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
