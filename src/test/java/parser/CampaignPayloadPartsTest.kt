/*
 * Checks PayloadHelper on one native pop-up payload: its common fields, the lookup of a view by
 * reference, and template validation.
 */
package parser

import condition.InvalidPayloadException
import model.CampaignPayload
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import session.InAppType

@RunWith(RobolectricTestRunner::class)
class CampaignPayloadPartsTest {
    private val payload = JSONObject(
        """{"campaign_id":"c1","campaign_name":"Sale","template_type":"POP_UP","inapp_type":"native",
           "orientations":["PORTRAIT"],"campaign_context":{"cid":"c1_ctx"},
           "containers":[{"id":"main","style":{"bg":"#ffffff"}}],"primary_container":{"_ref":"#/containers/0"}}"""
    )

    @Test
    fun commonFieldsViewLookupAndValidation() {
        // The lower-case native maps to InAppType.NATIVE, and the orientation PORTRAIT is kept
        // lower-cased as portrait.
        val meta = PayloadHelper.parseCampaignMeta(payload)
        assertEquals("c1", meta.campaignId)
        assertEquals(InAppType.NATIVE, meta.inAppType)
        assertEquals("c1_ctx", meta.campaignContext.formattedCampaignId)
        assertEquals(setOf("portrait"), meta.supportedOrientations)

        // The primary container's reference is walked from the payload's root.
        val view = PayloadHelper.getViewJson(payload.getJSONObject("primary_container").getString("_ref"), payload)
        assertEquals("main", view.getString("id"))

        // A campaign without a template cannot be shown.
        val noTemplate = CampaignPayload("c1", "Sale", " ", -1, payload, meta.campaignContext, InAppType.HTML, LinkedHashSet<String>())
        assertTrue(runCatching { PayloadHelper.validateCampaign(noTemplate) }.exceptionOrNull() is InvalidPayloadException)
    }
}
