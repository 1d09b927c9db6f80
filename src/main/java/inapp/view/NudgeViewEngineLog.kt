/*
 * Log text for the nudge view engine that reads the engine's logTag, campaign or viewCreationMeta
 * only when invoked, so it shows the values as they are at log time. type picks the step, numbered
 * in this order: alignCloseButton, createContainer, createInApp, createPopUp,
 * createPrimaryContainer, getBackgroundViewSize, setPrimaryContainerDimensions, then
 * styleContainer.
 */
package inapp.view

import kotlin.jvm.internal.Lambda

class NudgeViewEngineLog(
    val viewEngine: NudgeViewEngine,
    val type: Int
) : Lambda<Any>(0), Function0<Any> {

    override fun invoke(): Any {
        return when (type) {
            0 -> "${viewEngine.logTag} alignCloseButton() : "
            1 -> "${viewEngine.logTag} alignCloseButton() : alignment completed."
            2 -> "${viewEngine.logTag} createContainer() : "
            3 -> "${viewEngine.logTag} createInApp() : Will try to create in-app view for campaign-id: ${viewEngine.campaign.campaignId}"
            // This case prints the whole viewCreationMeta and has no logTag prefix.
            4 -> " createInApp() : Device Dimensions: ${viewEngine.viewCreationMeta}"
            5 -> "${viewEngine.logTag} createInApp() : InApp creation complete, returning created view."
            6 -> "${viewEngine.logTag} createInApp() : "
            7 -> "${viewEngine.logTag} createPopUp() : completed"
            8 -> "${viewEngine.logTag} createPrimaryContainer() : will create primary container"
            9 -> "${viewEngine.logTag} createPrimaryContainer() : creation completed."
            10 -> "${viewEngine.logTag} getBackgroundViewSize() : error styling resizeable nudge."
            11 -> "${viewEngine.logTag} setPrimaryContainerDimensions() : will set dimensions"
            12 -> "${viewEngine.logTag} setPrimaryContainerDimensions() : completed"
            13 -> "${viewEngine.logTag} styleContainer() : will style container"
            else -> "${viewEngine.logTag} styleContainer() : background has content."
        }
    }
}
