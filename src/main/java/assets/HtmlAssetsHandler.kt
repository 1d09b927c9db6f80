package assets

import android.content.Context
import core.SdkFactory
import sdk.SdkInstance
import java.io.File

// Kind 8: an instance's in-app HTML assets, kept in the app's files under inapp/html/<instance id>;
// the repository is the instance's core repository, whose preferences keep the last clean-up time.
class HtmlAssetsHandler(val context: Context, val sdkInstance: SdkInstance, val kind: Int) {
    val repository get() = SdkFactory.getRepositoryForInstance(context, sdkInstance)

    fun deleteHtmlAssets(): Boolean =
        File(context.filesDir, "inapp/html/" + sdkInstance.instanceMeta.instanceId).deleteRecursively()
}
