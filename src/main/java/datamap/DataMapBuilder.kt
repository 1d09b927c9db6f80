package datamap

// The data handed to state and action listeners, built key by key (value first).
class DataMapBuilder {
    val data = LinkedHashMap<String, Any?>()

    fun put(value: Any?, key: String): DataMapBuilder {
        data[key] = value
        return this
    }

    fun putBoolean(value: Boolean, key: String): DataMapBuilder = put(value, key)

    override fun toString(): String = data.toString()
}
