package richpush.template

import actiondata.InAppActionPayload
import kotlinx.serialization.InternalSerializationApi
import com.moengage.inapp.internal.widgets.ratingbar.MoECustomRatingBar
import kotlinx.serialization.json.Json
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.StructureKind
import app.core.CampaignData
import reflection.SerializerFactory
import sdk.model.InAppPayload
import kotlin.jvm.internal.Lambda
import app.tasks.BuildDataMapLambda
import logging.model.LogData
import core.network.ResponseFailure
import core.network.ResponseSuccess
import result.NetworkResult
import stats.UploadResponse

/**
 * Builds a log value lazily, chosen by type. Cases that use payload cast it to the type they
 * expect, so a mismatched payload throws ClassCastException only when invoked.
 */
@OptIn(InternalSerializationApi::class)
class LogMessageSupplier(
    val payload: Any,
    val type: Int
) : Lambda<Any>(0), () -> Any {

    /**
     * This takes the same values in another order, and the middle argument is discarded.
     */
    constructor(type: Int, ignored: Any?, payload: Any) : this(payload, type)

    /**
     * Any type outside 0 to 21 falls through to the last message.
     */
    override fun invoke(): Any = when (type) {
        0 -> "RichPush_5.1.2_TemplateBuilder buildTemplate() : Template: $payload"

        1 -> "RichPush_5.1.2_RichNotificationUserStateObserver onStateChange() : "

        2 -> "SDKDebugger_1.2.0_DebuggerViewModelFactory create(): "

        3 -> "TriggerEvaluator_1.3.2_CampaignPathManager doesPathExistForCampaign() : triggerPoint = $payload"

        4 -> "TriggerEvaluator_1.3.2_ModuleCacheManager getPendingEvents() :"

        // Expects a NetworkResult whose data is an UploadResponse.
        5 -> "InApp_8.7.1_ApiManager uploadStats() : ${((payload as NetworkResult).data as UploadResponse).message}"

        6 -> "InApp_8.7.1_AppOpenHandler clearHtmlAssetsCache() : clearing html assets"

        7 -> "Core_ResponseParser parseConfigApiResponse() : "

        8 -> "InApp_8.7.1_NortaVanEventHelper trackSessionTerminationEvent(): Session Termination Reason $payload"

        9 -> "InApp_8.7.1_NortaVanEventHelper trackNortaVanEvent(): $payload"

        // Cases 10 and 11 return an object built from LogData holding the JSON-encoded response,
        // not a string.
        10 -> listOf(
            LogData(
                "ResponseSuccess", Json.encodeToString(
                    ResponseSuccess.serializer(), payload as ResponseSuccess
                )
            )
        )

        11 -> listOf(
            LogData("ResponseFailure", Json.encodeToString(ResponseFailure.serializer(), payload as ResponseFailure))
        )

        12 -> "${(payload as MoECustomRatingBar).tag} setRatingIcons(): "

        // Returns a hash code rather than a message.
        14 -> {
            val descriptor = payload as SerialDescriptor
            descriptor.hashCode()
        }

        // Returns a descriptor for kotlin.Unit as an object kind with no element descriptors.
        15 -> buildSerialDescriptor(
            "kotlin.Unit",
            StructureKind.OBJECT,
            *arrayOf<SerialDescriptor>()
        ) { BuildDataMapLambda(payload, 7).invoke(this) }

        16 -> "IntVerify_5.3.1_ViewModelFactory create() : "

        17 -> "PluginInAppActionCallback onClick() not a valid action override."

        18 -> "Core_PropertiesBuilder putAttrObject() "

        19 -> "Core_ScreenNameTrackingHelper trackScreenNames() : Tracking Screen Names "

        20 -> "clickDataToJson() : ${((payload as InAppPayload).actionPayload as InAppActionPayload).actionType} is not a supported action type"

        21 -> "MoEPluginBase_4.2.1__PluginHelper initConfig() : $payload"

        else -> "MoEPluginBase_4.2.1__PluginHelper selfHandledCallback(): $payload"
    }

}
