package richpush.image

import android.content.Context
import android.graphics.Bitmap
import sdk.SdkInstance
import java.io.File

// The image store of an SDK instance: campaign images kept in the app's files, by campaign id
// and image name.
class ImageManager(context: Context, val sdkInstance: SdkInstance) {
    val fileManager = FileManager(File(context.filesDir, "moe_images_" + sdkInstance.instanceMeta.instanceId))

    class FileManager(val baseDir: File) {
        fun saveImage(campaignId: String, name: String, bitmap: Bitmap) {
            val dir = File(baseDir, campaignId)
            dir.mkdirs()
            File(dir, name).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }

        fun imageExists(campaignId: String, name: String): Boolean = File(File(baseDir, campaignId), name).exists()
    }
}
