package app.tasks

// A job for an SDK instance's task handler: a tag, whether jobs of the same tag may run side by
// side, and the work.
class RenderEvent(
    @JvmField val tag: String,
    @JvmField val executeTaskAsync: Boolean,
    @JvmField val runnable: Runnable
)
