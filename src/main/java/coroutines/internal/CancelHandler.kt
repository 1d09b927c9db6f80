/*
 * Calls the undelivered-element handler on the held value when cancelled; a non-null exception
 * from that call resumes the continuation exceptionally, and the cause is ignored.
 */
package coroutines.internal

import coroutines.ResumeHelper
import coroutines2.CoroutineContext

internal class CancelHandler(
    val handler: (Any?) -> Unit,
    val r: Any?,
    val continuation: CoroutineContext
) : (Throwable) -> Unit {

    override fun invoke(cause: Throwable) {
        UndeliveredHelper.callUndeliveredElement(handler, r, null)?.let {
            ResumeHelper.resumeWithException(continuation, it)
        }
    }
}
