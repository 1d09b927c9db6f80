package meta

import app.event.AccountMeta
import org.json.JSONObject

// Reads the account a plugin payload names ({"accountMeta": {"appId": ...}}).
object SdkMetaFactory {
    @JvmStatic
    fun accountMetaFromJson(json: JSONObject): AccountMeta =
        AccountMeta(json.getJSONObject("accountMeta").getString("appId"), 1)
}
