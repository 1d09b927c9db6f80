package pushbase

import android.content.ContentValues
import android.content.Context
import database.DatabaseHolder
import sdk.SdkInstance

// What the push module keeps for an SDK instance: its preferences and its database of shown
// campaigns.
class PushRepository(val localRepository: PushLocalRepository) {
    val sdkInstance: SdkInstance = localRepository.sdkInstance

    fun getRequestCount(): Int = localRepository.preferences.getInt("notification_permission_request_count", 0)

    fun getPushTokens(): PushTokens = PushTokens(localRepository.preferences.getString("registration_id", ""))

    fun storePushToken(token: String) = localRepository.preferences.putString("registration_id", token)

    // Keeps a shown campaign until its inbox expiry (millis), so it is not shown twice.
    fun storeCampaign(campaignId: String, expiry: Long) {
        val values = ContentValues()
        values.put("campaign_id", campaignId)
        values.put("ttl", expiry)
        localRepository.dataAccessor.dbAdapter.insert("CAMPAIGNLIST", values)
    }

    // Forgets the push token, the preferences and the shown campaigns of the instance.
    fun clearData() {
        localRepository.preferences.clear()
        localRepository.dataAccessor.dbAdapter.writableDatabase.delete("CAMPAIGNLIST", null, null)
    }
}

class PushTokens(val token: String)

class PushLocalRepository(val context: Context, val sdkInstance: SdkInstance) {
    val preferences = PushPreferences(context, sdkInstance)
    val dataAccessor = DatabaseHolder(context, sdkInstance)

    fun isSdkEnabled(): Boolean = sdkInstance.sdkStatus.isEnabled

    fun isPushEnabled(): Boolean = !sdkInstance.initConfig.push.isDisabled
}

// The push module's preferences of an SDK instance.
class PushPreferences(context: Context, sdkInstance: SdkInstance) {
    private val preferences =
        context.getSharedPreferences("moe_push_" + sdkInstance.instanceMeta.instanceId, Context.MODE_PRIVATE)

    fun getInt(key: String, defaultValue: Int): Int = preferences.getInt(key, defaultValue)

    fun putInt(key: String, value: Int) = preferences.edit().putInt(key, value).apply()

    fun getString(key: String, defaultValue: String): String = preferences.getString(key, defaultValue) ?: defaultValue

    fun putString(key: String, value: String) = preferences.edit().putString(key, value).apply()

    fun clear() = preferences.edit().clear().apply()
}
