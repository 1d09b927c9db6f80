package app.tasks

// A job for an SDK instance's task handler: a tag, whether it runs one at a time (a job of the
// same tag queued or running drops it), and the work.
class RenderEvent(
    @JvmField val tag: String,
    @JvmField val executeTaskAsync: Boolean,
    @JvmField val runnable: Runnable
)
