package common

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Patterns
import sdk.SdkInstance

// Push data helpers: the attributes a received push is tracked with (from its bundle), a
// database selection (type, clause, arguments), and the phone number of a call action.
class DataHelper private constructor(
    val bundle: Bundle?,
    val sdkInstance: SdkInstance?,
    val type: Int,
    val selection: String?,
    val selectionArgs: Array<String>?
) {
    constructor(bundle: Bundle, sdkInstance: SdkInstance) : this(bundle, sdkInstance, 0, null, null)

    constructor(type: Int, selection: String, selectionArgs: Array<String>) : this(null, null, type, selection, selectionArgs)

    // The push keys a campaign's tracking carries, those present in the bundle.
    fun toAttributes(): Map<String, Any> {
        val payload = bundle ?: return emptyMap()
        val attributes = LinkedHashMap<String, Any>()
        for (key in TRACKED_KEYS) {
            payload.get(key)?.let { attributes[key] = it }
        }
        return attributes
    }

    companion object {
        private val TRACKED_KEYS =
            arrayOf("gcm_campaign_id", "moe_template_meta", "shownOffline", "moe_push_source", "from_appOpen", "moe_cid_attr")

        @JvmStatic
        fun isPhoneNumberValid(phoneNumber: String): Boolean = Patterns.PHONE.matcher(phoneNumber).matches()

        @JvmStatic
        fun dialNumber(activity: Activity, phoneNumber: String) {
            activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber")))
        }
    }
}
