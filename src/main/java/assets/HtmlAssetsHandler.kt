package assets

import android.content.Context
import core.SdkFactory
import sdk.SdkInstance
import java.io.File

// Kind 8: an instance's in-app HTML assets, kept in the app's files under inapp/html/<instance id>;
// the repository is the instance's core repository, whose preferences keep the last clean-up time.
class HtmlAssetsHandler(val context: Context, val sdkInstance: SdkInstance, val kind: Int) {
    val repository get() = SdkFactory.getRepositoryForInstance(context, sdkInstance)

    // The folder the instance's HTML assets are kept in.
    val assetsDir: File get() = File(context.filesDir, "inapp/html/" + sdkInstance.instanceMeta.instanceId)

    fun deleteHtmlAssets(): Boolean = assetsDir.deleteRecursively()
}
