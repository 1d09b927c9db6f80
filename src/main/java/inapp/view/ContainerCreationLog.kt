/*
 * Log message for container creation that uses the engine's logTag and is built only when invoked.
 */
package inapp.view

import model.ContainerInfo
import kotlin.jvm.internal.Lambda

class ContainerCreationLog(val viewEngine: NudgeViewEngine,
                           val containerInfo: ContainerInfo,
                           val type: Int) : Lambda<Any>(0), Function0<Any> {

    override fun invoke(): Any {
        // Type 0 gives the skipped-container text with the full containerInfo; any other type
        // gives only its displayType.
        val message = when (type) {
            0 -> "${viewEngine.logTag} createContainer() : Display type of container is false. Will not create container. $containerInfo"
            else -> "${viewEngine.logTag} createContainer() : ${containerInfo.displayType}"
        }

        return message
    }
}
