package util

// List helpers for Java callers.
object ListUtils {
    @JvmStatic
    fun <T> fromArray(array: Array<T>): List<T> = array.toList()
}
