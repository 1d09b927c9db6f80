/*
 * Keeps the context handed to init for later callers; current returns null until init has run.
 */
package base

import android.content.Context
import logging.Logger

// The process-wide application context and logger.
object AppContext {
    @Volatile
    private var context: Context? = null

    fun init(context: Context) {
        // Keeps the application context, not the caller's, so an activity is not held.
        this.context = context.applicationContext
    }

    fun current(): Context? = context

    fun logger(): Logger = Logger.DEFAULT

    fun defaultLogger(): Logger = Logger.DEFAULT
}
