/*
 * Log text that prints a DeviceDimensions value after the nudge engine's logTag. target selects
 * the step: 0 is the pop-up view, 1 and 2 are the campaign and computed primary-container
 * dimensions, 3 is the campaign container-view dimensions, and any other target gives the computed
 * container-view dimension.
 */
package inapp.view

import sdk.DeviceDimensions
import kotlin.jvm.internal.Lambda

class PopUpDimensionLog(val viewEngine: NudgeViewEngine,
                        val viewDimension: DeviceDimensions,
                        val target: Int) : Lambda<Any>(0), Function0<Any> {

    override fun invoke(): Any {
        val message = when (target) {
            0 -> viewEngine.logTag + " createPopUp() : Pop up view Dimensions: $viewDimension"
            1 -> viewEngine.logTag + " createPrimaryContainer() : Campaign Dimension: $viewDimension"
            2 -> viewEngine.logTag + " createPrimaryContainer() : Computed Dimension: $viewDimension"
            3 -> viewEngine.logTag + " setContainerViewDimensions() : Campaign Dimension " + "$viewDimension"
            else -> viewEngine.logTag + " setContainerViewDimensions() : Computed dimension: $viewDimension"
        }

        return message
    }
}
