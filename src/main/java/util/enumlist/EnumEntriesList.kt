/*
 * Exposes an enum's entries array as a read-only, serializable List.
 */
package util.enumlist

import java.io.Serializable

class EnumEntriesList<T : Enum<T>>(private val entries: Array<T>) : AbstractList<T>(), Serializable {
    override val size: Int get() = entries.size

    override fun get(index: Int): T {
        if (index < 0 || index >= size) {
            throw IndexOutOfBoundsException("index: $index, size: $size")
        }
        return entries[index]
    }

    /**
     * Lookup checks only the slot at the element's ordinal. An identity check then rejects the
     * element when that slot holds a different constant.
     */
    override fun indexOf(element: T): Int {
        val ordinal = element.ordinal
        if (ordinal !in entries.indices) return -1
        return if (entries[ordinal] === element) ordinal else -1
    }

    /**
     * indexOf can match only one position, the ordinal, so the first and last index are the same.
     */
    override fun lastIndexOf(element: T): Int = indexOf(element)

    override fun contains(element: T): Boolean {
        val ordinal = element.ordinal
        if (ordinal !in entries.indices) return false
        return entries[ordinal] === element
    }
}
