package richpush.template

import kotlin.jvm.internal.Lambda

// Lazy log message of a template image download: 0 before, any other case after it is cached.
class ImageLog(val campaign: TemplateCampaign, val url: String, val case: Int) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = when (case) {
        0 -> "RichPush_5.1.2_ImageDownloader downloadImage() : Downloading image: $url"
        else -> "RichPush_5.1.2_ImageDownloader downloadImage() : Image cached: $url"
    }
}
