/*
 * A three-mode fold function over context elements: kind 0 counts thread context elements, kind 1
 * keeps the first one, and kind 2 installs each into a ThreadState.
 */
package coroutines.internal

import coroutines.context.ThreadContextElement

internal class ContextFolder(
    val kind: Int
) : (Any?, Any?) -> Any? {

    companion object {
        @JvmField
        val COUNT_ELEMENTS = ContextFolder(0)

        @JvmField
        val FIND_FIRST_ELEMENT = ContextFolder(1)

        @JvmField
        val COLLECT_ELEMENTS = ContextFolder(2)
    }

    override fun invoke(acc: Any?, g: Any?): Any? {
        return when (kind) {
            // Starting from 0, the first element replaces the count with itself and later ones
            // count up: A then B gives A, then 2.
            0 -> when (g) {
                is ThreadContextElement<*> -> when (val n = acc as? Int ?: 1) {
                    0 -> g
                    else -> n + 1
                }
                else -> acc
            }
            1 -> (acc as ThreadContextElement<*>?) ?: (g as? ThreadContextElement<*>)
            else -> {
                // Each element's updateThreadContext result is stored with it at the next index,
                // and the index then advances.
                val b = acc as ThreadState
                if (g is ThreadContextElement<*>) {
                    @Suppress("UNCHECKED_CAST")
                    val element = g as ThreadContextElement<Any?>
                    val oldValue = element.updateThreadContext(b.context)
                    val index = b.index
                    b.values[index] = oldValue
                    b.index = index + 1
                    b.elements[index] = element
                }
                b
            }
        }
    }
}
