/*
 * Exposes a ShortArray as a read-only collection of UShort values; size, emptiness and membership
 * all read the array directly.
 */
package app.collections

class UShortArrayCollection(@JvmField val storage: ShortArray) : Collection<UShort> {

    override val size: Int get() = storage.size

    override fun contains(element: UShort): Boolean {
        // Matching is by bit pattern: 65535u becomes the short -1 before the search.
        return storage.contains(element.toShort())
    }

    override fun containsAll(elements: Collection<UShort>): Boolean {
        // Each element's runtime type is checked, so a non-UShort element yields false instead of
        // a failed cast, and an empty argument yields true.
        return (elements as Collection<*>).all { it is UShort && contains(it) }
    }

    override fun isEmpty(): Boolean = storage.size == 0

    override fun iterator(): Iterator<UShort> = UByteArrayIterator(storage, 3)

    // The backing arrays are compared by reference, not by content.
    override fun equals(other: Any?): Boolean = other is UShortArrayCollection && storage == other.storage

    override fun hashCode(): Int = storage.contentHashCode()

    override fun toString(): String = "UShortArray(storage=${storage.contentToString()})"
}
