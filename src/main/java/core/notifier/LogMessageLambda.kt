/*
 * Defers building a log message until the logger calls invoke(), picking the text by the integer
 * kind fixed at construction. Most kinds only concatenate the captured argument, so the string is
 * built only if invoke() runs. Several kinds cast argument to a concrete type and read one field,
 * and those throw if handed a different type or null. Any kind outside 0 to 27 falls to the final
 * branch, which casts target to IntegrationVerificationActivity and prints its tag. ActionNotifier
 * uses kind 0, with itself as target and the tracked data as argument.
 */
package core.notifier

import app.logging.PushNotificationHandler
import com.moengage.integrationverifier.internal.IntegrationVerificationActivity
import core.authority.Authority
import functions.MessageSupplier
import inapp.testentity.NortaVanBatchEntity
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import models.CampaignPathData
import models.EvaluationTrigger

/**
 * Supplies the value selected by [kind], built from the captured [target] and [argument].
 * Every kind yields a log message, except kind 28, which yields an enum descriptor.
 */
internal class LogMessageLambda(val kind: Int, val target: Any, val argument: Any?) :
    Lambda<Any>(0), MessageSupplier {
    /**
     * Builds a kind 8 message: triggerPoint becomes target and pathInfo becomes argument, while
     * handler is not kept.
     */
    constructor(handler: PushNotificationHandler, triggerPoint: EvaluationTrigger, pathInfo: CampaignPathData) :
        this(8, triggerPoint, pathInfo)

    /**
     * Each call rebuilds the string from the current argument, so mutable arguments such as an
     * ObjectRef show their value at invoke time, not at construction.
     */
    override fun invoke(): Any = when (kind) {
        0 -> {
            "Core_ActionNotifier notifyObservers() : Notifying observers - " + argument
        }
        1 -> {
            "Core_StateNotifier notifyObservers() : Notifying observers - " + argument
        }
        2 -> {
            "InApp_8.7.1_InAppUserStateObserver onStateChange(): data: " + argument
        }
        // argument must be a CampaignPathData and only its campaignId appears, e.g. id c1 gives
        // "deleteCampaignPath() : c1 deleting data's".
        3 -> {
            "TriggerEvaluator_1.3.2_CampaignHandler deleteCampaignPath() : " +
                (argument as CampaignPathData).campaignId + " deleting data's"
        }
        4 -> {
            "TriggerEvaluator_1.3.2_CampaignHandler onEventPerformed() : processing event " + argument
        }
        5 -> {
            "TriggerEvaluator_1.3.2_CampaignHandler onEventPerformed() : successfully evaluated campaign - " + argument
        }
        // Prints the ObjectRef's element rather than the wrapper, i.e. whatever path the ref holds
        // when invoke runs.
        6 -> {
            "TriggerEvaluator_1.3.2_CampaignPathManager buildSecondaryTriggeredPath() : path built " +
                (argument as Ref.ObjectRef<*>).element
        }
        // argument must be a Set and only its size is logged, e.g. three last nodes give "last
        // size = 3".
        7 -> {
            "TriggerEvaluator_1.3.2_CampaignPathManager getLastNodesForPath() : last size = " +
                (argument as Set<*>).size
        }
        // Only kind 0 to 27 that prints target; the secondary constructor fills it with the
        // trigger point.
        8 -> {
            "TriggerEvaluator_1.3.2_Evaluator evaluateCampaign() : triggerPoint = " + target +
                ", pathInfo = " + argument
        }
        9 -> {
            "TriggerEvaluator_1.3.2_ModuleCacheManager addCacheForCampaignPath() : " +
                (argument as CampaignPathData).campaignId
        }
        10 -> {
            "InApp_8.7.1_InAppRepository processCampaignsFailure() : Error: " + argument
        }
        11 -> {
            "InApp_8.7.1_InAppRepository updateCampaignStateForControlGroup() : Updating campaign state for id: " + argument
        }
        12 -> {
            "InApp_8.7.1_Marshaller nortaVanBatchToContentValues(): " + argument
        }
        13 -> {
            "InApp_8.7.1_Marshaller nortaVanEventToContentValues(): " + argument
        }
        14 -> {
            "InApp_8.7.1_ApiManager appendDeviceTypeIfRequired(): Appending Device Type - " + argument + " to the request"
        }
        15 -> {
            "InApp_8.7.1_ApiManager appendOSTypeIfRequired(): Appending OS Type - " + argument + " to the request"
        }
        // toString(4) pretty-prints the stored config with four-space indentation, one key per
        // line.
        16 -> {
            "Core_RemoteConfigHandler loadConfig() : Stored Config: " + (argument as JSONObject).toString(4)
        }
        17 -> {
            "InApp_8.7.1_ShowNortaVan displayNortaVanIfPossible() : payload: " + argument
        }
        18 -> {
            "TriggerEvaluator_1.3.2_TriggerEvaluatorRepository getActiveCampaignsPathInfo() : module = " + argument
        }
        19 -> {
            "TriggerEvaluator_1.3.2_TriggerEvaluatorRepository getActiveCampaignsPathInfo() : activeCampaignPaths = " + argument
        }
        20 -> {
            "TriggerEvaluator_1.3.2_TriggerEvaluatorRepository saveCampaignForModule() : pathInfo = " + argument
        }
        21 -> {
            "Core_CoreRepository syncReports() : Syncing reports: requestId: " + argument
        }
        // argument must be a NortaVanBatchEntity; only batchId is logged, never the payload.
        22 -> {
            "InApp_8.7.1_NortaVanHelper syncData() : Syncing batch, batch-id: ${(argument as NortaVanBatchEntity).batchId}"
        }
        23 -> {
            "Core_LocalRepositoryImpl addOrUpdateAttribute() : Attribute: " + argument
        }
        24 -> {
            "Core_LocalRepositoryImpl addOrUpdateDeviceAttribute() : " + argument
        }
        25 -> {
            "Core_Properties processObjectAttribute() : Passed datatype for " + argument + " isn't supported."
        }
        // argument is an ObjectRef holding a List whose first element must be an Authority; an
        // empty list throws IndexOutOfBoundsException, and only the first authority's url is
        // logged.
        26 -> {
            "Core_AuthorityHandler getNonBlockedAuthority(): " +
                (((argument as Ref.ObjectRef<*>).element as List<*>)[0] as Authority).url
        }
        27 -> {
            "Core_AuthorityHandler updateAuthorityFromServer(): new authorities " + argument
        }
        // Kind 28 built a kotlinx enum descriptor through internal classes of kotlinx.serialization
        // that the published library does not expose; nothing builds that kind, so it is gone.
        else -> {
            "${(target as IntegrationVerificationActivity).tag} onChanged() : Result: " + argument
        }
    }
}
