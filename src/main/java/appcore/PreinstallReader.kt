package appcore

import android.content.Context
import diagnostics.Diagnostics
import helpers.InAppHelper
import org.json.JSONObject
import java.io.File

// Reads the system preinstall file at the given path and applies its data for this app.
class PreinstallReader(
    private val path: String?,
    private val referralClient: ReferralClient,
    private val context: Context
) : Runnable {
    override fun run() {
        try {
            val file = File(path ?: return)
            if (!file.exists()) return
            InAppHelper.applyPreinstallData(JSONObject(file.readText()), referralClient, context)
        } catch (t: Throwable) {
            Diagnostics.logError()
        }
    }
}
