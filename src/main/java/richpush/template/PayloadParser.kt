package richpush.template

import logging.Logger
import model.Card
import model.ExpandedTemplate
import model.HeaderStyle
import model.LayoutStyle
import model.Template
import org.json.JSONObject
import pushmodel.RichPushPayload
import richpush.image.RichPushLogSupplier

// Reads the rich template a payload asks for ("richPush" in its moeFeatures): the payload's
// text, buttons and image, with the optional colours "bgColor" and "appNameColor".
object PayloadParser {
    // Null when the payload asks for no rich template or its features cannot be read.
    fun parseTemplate(payload: RichPushPayload): Template? {
        if (!payload.richPush.enabled) return null
        return try {
            val richPush = JSONObject(payload.payload.getString("moeFeatures") ?: return null).getJSONObject("richPush")
            val cards = payload.imageUrl?.takeIf { it.isNotBlank() }?.let { listOf(Card(it)) } ?: emptyList()
            Template(
                payload.text,
                HeaderStyle(richPush.optString("appNameColor", "")),
                ExpandedTemplate(payload.actionButtons, cards, LayoutStyle(richPush.optString("bgColor", "")))
            )
        } catch (e: Exception) {
            Logger.print(1, e, RichPushLogSupplier.INSTANCE)
            null
        }
    }
}
