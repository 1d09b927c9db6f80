/*
 * Either detaches an in-app view or builds a trigger evaluator log line, depending on caseIndex.
 * In case 0 the slots hold the in-app meta, the handler, a Context and the view; in the log cases
 * first is unused and the other slots are only interpolated. Case 0 runs its side effects and
 * returns Unit instead of a message string.
 */
package inapp

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import app.core.InAppHandler
import callback.MessageSupplier
import inapp.meta.InAppConfigMeta
import kotlin.jvm.internal.Lambda
import log.Logger2
import sdk.SdkInstance
import styles.ContainerStyle
import types.InAppType

/**
 * Case 0 removes an in-app view from its parent, applying the container's animation
 * for native in-apps first; the other cases build trigger evaluator log messages.
 */
class ViewRemovalOrLogFunction(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val caseIndex: Int,
) : Lambda<Any>(0), MessageSupplier {
    override fun invoke(): Any {
        return when (caseIndex) {
            0 -> {
                val resolvedInAppMeta = first as InAppConfigMeta
                val viewParent = fourth as View
                // Only native in-apps get an exit animation; other types go straight to removal.
                if (resolvedInAppMeta.inAppType == InAppType.NATIVE) {
                    Logger2.log(((second as InAppHandler).primary as SdkInstance).logger, 0, null, null, CampaignFailureTask(second, 14), 7)
                    // Without a primary container, invoke logs and returns early, so the view
                    // stays attached.
                    val primaryContainerMeta = resolvedInAppMeta.primaryContainer ?: let {
                        Logger2.log((second.primary as SdkInstance).logger, 2, null, null, CampaignFailureTask(second, 16), 6)
                        return Unit
                    }
                    (primaryContainerMeta.style as ContainerStyle).animation?.let {
                        // A resourceId of -1 is skipped, so no animation is loaded for it.
                        if (it.resourceId != -1) {
                            viewParent.animation = AnimationUtils.loadAnimation(third as Context, it.resourceId)
                        }
                    }
                }
                // The parent is cast to ViewGroup, so a view with no parent makes this step throw.
                Logger2.log(((second as InAppHandler).primary as SdkInstance).logger, 0, null, null, CampaignFailureTask(second, 15), 7)
                (viewParent.parent as ViewGroup).removeView(viewParent)
                Unit
            }
            1 -> "TriggerEvaluator_1.3.2_Evaluator " + "evaluateEnrichedEvent() : event = $second, eventNameToBeMatch = $third," +
                " eventAttributeToBeMatch = $fourth"
            2 -> "TriggerEvaluator_1.3.2_ModuleCacheManager " + "addCampaignToPendingCampaigns() : " + "module = $second, campaignId = $third," +
                " triggerPoint = $fourth"
            else -> "TriggerEvaluator_1.3.2_ModuleCacheManager " + "notifyCampaignEvaluationFailed() : module = $second, failureReason = $third," +
                " campaignIds = $fourth"
        }
    }
}
