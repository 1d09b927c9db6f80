package common

import android.content.Context
import sdk.SdkInstance
import java.io.File

// The folder an SDK instance keeps its files in.
class FileManager(val context: Context, val sdkInstance: SdkInstance, val kind: Int) {
    val basePath: String = File(context.filesDir, "moengage_" + sdkInstance.instanceMeta.instanceId).absolutePath

    companion object {
        // Deletes a folder with everything in it.
        @JvmStatic
        fun deleteFolder(folder: File): Boolean = folder.deleteRecursively()
    }
}
