package validation

import model.Attribute
import org.json.JSONArray

// Checks of tracked data against the SDK's rules.
class DataValidator(val kind: Int) {

    // A unique id is valid unless it matches one of the blocked patterns.
    fun isValidUniqueId(blockedRegexes: Set<String>, uniqueId: String): Boolean =
        blockedRegexes.none { Regex(it).matches(uniqueId) }

    companion object {
        // An array attribute is invalid when it is empty or holds anything but strings and numbers.
        @JvmStatic
        fun isArrayInvalid(attribute: Attribute): Boolean {
            val value = attribute.value
            val items: List<Any?> = when (value) {
                is JSONArray -> (0 until value.length()).map { value.opt(it) }
                is Array<*> -> value.toList()
                is Collection<*> -> value.toList()
                else -> return false
            }
            return items.isEmpty() || items.any { it !is String && it !is Number }
        }
    }
}
