package concurrency

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

// One shared executor for short background work.
object BackgroundExecutor {
    private val shared: ExecutorService by lazy { Executors.newCachedThreadPool() }

    @JvmStatic
    fun getExecutor(): ExecutorService = shared
}
