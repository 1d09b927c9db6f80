package richpush.template

import kotlin.jvm.internal.Lambda

// Lazy log message of a template campaign's image download failure.
class TemplateLog(val campaign: TemplateCampaign, val case: Int) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = "RichPush_5.1.2_ImageDownloader downloadImage() : campaign ${campaign.payload.meta.campaignId}, case $case"
}
