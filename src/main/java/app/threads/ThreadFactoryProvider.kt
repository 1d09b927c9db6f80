package app.threads

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

// Makes the threads of a pool, each named after the pool and numbered.
class ThreadFactoryProvider(private val name: String) : ThreadFactory {
    private val count = AtomicInteger()

    override fun newThread(runnable: Runnable): Thread = Thread(runnable, name + "-" + count.incrementAndGet())
}
