package app.conditions

// A value of a filter condition, compared as a number when both sides are numbers, else as text.
class ConditionValue(val value: Any?) : Comparable<ConditionValue> {
    fun parse(): Any? = when (value) {
        null -> null
        is Number -> value.toDouble()
        is Boolean -> value
        else -> value.toString().toDoubleOrNull() ?: value.toString()
    }

    override fun compareTo(other: ConditionValue): Int {
        val a = parse()
        val b = other.parse()
        return if (a is Double && b is Double) a.compareTo(b) else a.toString().compareTo(b.toString())
    }
}
