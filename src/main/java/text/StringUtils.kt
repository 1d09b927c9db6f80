package text

// String checks shared by the SDK.
object StringUtils {
    @JvmStatic
    fun isBlank(value: String?): Boolean = value == null || value.isBlank()
}
