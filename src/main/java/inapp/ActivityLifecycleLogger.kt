/*
 * Builds lifecycle log text for the given activity, picking the message by type: 0 create, 1
 * destroy, 2 resume, and any other value the unregister message, each ending with the activity's
 * class name.
 */
package inapp

import android.app.Activity
import utils.MessageSupplier

internal class ActivityLifecycleLogger(val activity: Activity, val type: Int) : MessageSupplier {

    override fun invoke(): Any = when (type) {
        0 -> { ("InApp_8.7.1_InAppModuleManager onCreateActivity(): " + activity.javaClass.name) }

        1 -> { ("InApp_8.7.1_InAppModuleManager onDestroyActivity(): " + activity.javaClass.name) }

        2 -> { ("InApp_8.7.1_InAppModuleManager onResume() : " + activity.javaClass.name) }

        else -> { ("InApp_8.7.1_InAppModuleManager unRegisterActivity() : " + activity.javaClass.name) }
    }
}
