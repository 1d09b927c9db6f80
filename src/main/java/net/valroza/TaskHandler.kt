package net.valroza

import app.tasks.RenderEvent
import logging.Logger
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

// Runs an SDK instance's jobs in the background: execute() on a pool, submit() one after another
// on a single thread. A job marked executeTaskAsync runs one at a time: it is dropped while a job
// of its tag is queued or running (an init, a sync, a show); the other jobs (a push, an event) are
// always queued.
class TaskHandler(@JvmField val logger: Logger) {
    @JvmField
    val runningJobs = HashSet<String>()
    private val executor: ExecutorService = Executors.newCachedThreadPool()
    private val serialExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    fun canAddJobToQueue(job: RenderEvent): Boolean = synchronized(runningJobs) {
        val canAdd = !job.executeTaskAsync || runningJobs.add(job.tag)
        logger.log(4) { "Core_TaskHandlerImpl canAddJobToQueue() : Job with tag ${job.tag} can be added to queue? $canAdd" }
        canAdd
    }

    fun execute(job: RenderEvent): Boolean = run(executor, job)

    fun submit(job: RenderEvent): Boolean = run(serialExecutor, job)

    fun executeRunnable(runnable: Runnable) = executor.execute(guarded(runnable, "executeRunnable"))

    fun submitRunnable(runnable: Runnable) = serialExecutor.execute(guarded(runnable, "submitRunnable"))

    private fun run(on: ExecutorService, job: RenderEvent): Boolean {
        if (!canAddJobToQueue(job)) return false
        on.execute {
            try {
                job.runnable.run()
            } catch (t: Throwable) {
                logger.log(1, t) { "Core_TaskHandlerImpl ${job.tag} : " }
            } finally {
                if (job.executeTaskAsync) synchronized(runningJobs) { runningJobs.remove(job.tag) }
                logger.log(4) { "Core_TaskHandlerImpl job ${job.tag} completed" }
            }
        }
        return true
    }

    private fun guarded(runnable: Runnable, name: String) = Runnable {
        try {
            runnable.run()
        } catch (t: Throwable) {
            logger.log(1, t) { "Core_TaskHandlerImpl $name() : " }
        }
    }
}
