package richpush.template

import sdk.SdkInstance

// A rich push campaign whose template images are fetched ahead of display.
class TemplateCampaign(val sdkInstance: SdkInstance, val payload: Payload) {
    class Payload(val meta: Meta)

    class Meta(val campaignId: String)
}
