/*
 * Builds a log message from a count, a source object and a payload, where type picks both the text
 * and the classes that source and payload are cast to. Types 0 through 7 return strings that
 * combine count with fields read from the payload or the source. Any other type, which is what the
 * serialName constructor sets, returns an array of count entries built from that name instead of a
 * string.
 */
package core.event.log

import android.util.DisplayMetrics
import android.view.KeyEvent
import app.logging.PushNotificationHandler
import inapp.keyhandler.KeyEventHandler
import inapp.model.CampaignMeta
import inapp.view.HtmlViewEngine
import kotlin.jvm.internal.Ref
import kotlinx.serialization.descriptors.SerialDescriptor
import model.data.DeviceAttribute
import model.data.TriggerEventData
import net.valroza.EventHandler
import reports.ReportsHandler
import richpush.template.TemplateHelper
import util.MessageSupplier

internal class MultiSourceLogger(
    private val count: Int,
    private val source: Any,
    private val type: Int,
    private val payload: Any,
) : MessageSupplier {

    /**
     * Fixes type at 8, which no numbered branch matches, so invoke takes the else branch and
     * returns an array.
     */
    constructor(count: Int, serialName: String, descriptor: q3.t_2) : this(count, serialName, 8, descriptor)

    /**
     * Callers pass source before count here; the key event always becomes the payload.
     */
    constructor(source: Any, count: Int, event: KeyEvent, type: Int) : this(count, source, type, event)

    /**
     * Each branch casts source and payload to the classes it expects, so a mismatched pair for a
     * type throws ClassCastException when the message is built, not when the object is
     * constructed.
     */
    override fun invoke(): Any = when (type) {
        // The bare cast on source is a class check only; its value is not used in the text.
        0 -> {
            source as EventHandler
            "Core_EventHandler trackEvent() : Can't track ${(payload as TriggerEventData).name}" +
                " size of $count"
        }
        1 -> {
            source as ReportsHandler
            "Core_ReportsHandler" +
                " addRetryReason() : existing retryReasons: ${payload as String?}, responseCode: $count"
        }
        // The payload is a Ref.ObjectRef, and its element must be a DeviceAttribute for the name
        // lookup.
        2 -> {
            source as PushNotificationHandler
            "Core_UserAttributeHandler trackUserAttributeIfRequired()" +
                " : Can't track attribute ${((payload as Ref.ObjectRef<*>).element as DeviceAttribute).name}" +
                " size of $count"
        }
        // Here count carries the current screen orientation; after the first cast, payload is
        // smart-cast, so supportedOrientations is read without a second cast.
        3 -> {
            source as PushNotificationHandler
            "InApp_8.7.1_Evaluator isCampaignEligibleForDisplay() : Cannot show campaign:" +
                " ${(payload as CampaignMeta).campaignId} current screen orientation:" +
                " $count supported orientations : ${payload.supportedOrientations} " +
                "reason: in-app is not supported on current orientation."
        }
        4 -> "${(source as HtmlViewEngine).tag} handleBackPress() : onKey() :" +
            " $count ${(payload as KeyEvent).action}"
        // The nullable cast lets a null key event print as "null" instead of throwing.
        5 -> "${(source as KeyEventHandler).tag} onKeyDown() :" +
            " Keycode: $count, event: ${payload as KeyEvent?}"
        6 -> {
            source as TemplateHelper
            "RichPush_5.1.2_TemplateHelper" +
                " scaleBitmap() : Scaled dimensions: width:" +
                " ${(payload as Ref.IntRef).element} height: $count"
        }
        // Same text as type 6, but the width comes from DisplayMetrics.widthPixels instead of an
        // IntRef.
        7 -> {
            source as TemplateHelper
            "RichPush_5.1.2_TemplateHelper" +
                " scaleBitmap() : Scaled dimensions: width:" +
                " ${(payload as DisplayMetrics).widthPixels} height: $count"
        }
        else -> {
            // One descriptor per element, named "<serialName>.<elementName>"
            Array(count) {
                // Positions run from 0 to count-1, so a count of 3 builds three entries from
                // positions 0, 1 and 2, and a count of 0 yields an empty array.
                F3.m_2.g(
                    "${source as String}.${(payload as q3.t_2).e[it]}",
                    o3.i.f,
                    arrayOf<SerialDescriptor>(),
                    o3.g_2.d
                )
            }
        }
    }
}
