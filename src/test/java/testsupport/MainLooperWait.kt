package testsupport

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Waits, bounded, until the condition holds, running the main looper's queued work between checks. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(10)
    }
    throw AssertionError("condition not met")
}
