package coroutines.internal

import android.os.Looper
import exceptionhandler.MainCoroutineDispatcher
import exceptionhandler.MainDispatcherFactory
import exceptionhandler.toHandler
import java.util.ServiceConfigurationError

internal object MainDispatcherLoader {

    // Read from the system property; the factory list below is the same either way.
    private val FAST_SERVICE_LOADER_ENABLED = try {
        System.getProperty("kotlinx.coroutines.fast.service.loader")
    } catch (e: SecurityException) {
        // A SecurityException counts as an unset property, so the flag falls back to true; a set
        // value other than "true" (any case) gives false.
        null
    }?.toBoolean() ?: true

    /**
     * Built once, when the object is first used; an exception here fails that first use.
     */
    @JvmField
    val mainDispatcher: MainCoroutineDispatcher = loadMainDispatcher()

    private fun loadMainDispatcher(): MainCoroutineDispatcher {
        val factories = try {
            listOf(MainDispatcherFactory()).iterator()
        } catch (e: Throwable) {
            // Any failure in building the factory list surfaces as a ServiceConfigurationError,
            // keeping the cause.
            throw ServiceConfigurationError(e.message, e)
        }
        // The factory with the highest priority must exist; the dispatcher runs on the main looper.
        factories.asSequence().constrainOnce().toList().maxByOrNull { it.priority }
            ?: throw IllegalStateException("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'")
        val mainLooper = Looper.getMainLooper()
            ?: throw IllegalStateException("The main looper is not available")
        return MainCoroutineDispatcher(toHandler(mainLooper))
    }
}
