/*
 * Receives the completed token task and passes it, with the application context, to
 * TokenRegistrationHelper.onTokenGenerationSuccess. It also acts as a SQLite open-helper factory
 * by creating a new FrameworkSQLiteOpenHelperFactory on each create call.
 */
package app.fcm

import android.content.Context
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import app.fcm.helper.TokenRegistrationHelper
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import logging.Logger

class TokenTaskCompleteListener(
    val appContext: Context
) : OnCompleteListener<Any>, SupportSQLiteOpenHelper.Factory {
    // Delegates to WorkManager's database open-helper factory.
    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper =
        FrameworkSQLiteOpenHelperFactory().create(configuration)

    override fun onComplete(task: Task<Any>) {
        // Any throwable from the success path is logged with the registerPushLog text and then
        // reported through onTokenGenerationFailed instead of propagating out of onComplete.
        try {
            TokenRegistrationHelper.onTokenGenerationSuccess(task, appContext)
        } catch (t: Throwable) {
            Logger.DEFAULT.log(1, t, null, FcmLogMessage.registerPushLog)
            TokenRegistrationHelper.onTokenGenerationFailed(appContext)
        }
    }
}
