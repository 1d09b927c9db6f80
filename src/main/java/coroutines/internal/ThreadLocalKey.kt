package coroutines.internal

import coroutines2.CoroutineContext
import coroutines.context.ThreadContextElement

/**
 * Context key that identifies a thread-local element by its [ThreadLocal].
 */
internal data class ThreadLocalKey<T>(
    val threadLocal: ThreadLocal<T>
) : CoroutineContext.Key<ThreadContextElement<T>>
