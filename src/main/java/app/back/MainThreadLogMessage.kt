/*
 * Kinds 0 and 1 build a log line naming the delegate's class. Any other kind calls the delegate
 * and returns its result as a nullable list, or an empty list if it throws
 * SSLPeerUnverifiedException.
 */
package app.back

import javax.net.ssl.SSLPeerUnverifiedException

class MainThreadLogMessage(
    @JvmField val kind: Int,
    @JvmField val delegate: () -> Any?,
) : () -> Any? {

    override fun invoke(): Any? = when (kind) {
        0 -> {
            "Core_Utils postOnMainThread() : ${delegate.javaClass}"
        }
        1 -> {
            "Core_Utils postOnMainThread() : executing: ${delegate.javaClass}"
        }
        else -> try {
            delegate() as List<*>?
        } catch (e: SSLPeerUnverifiedException) {
            emptyList<Any?>()
        }
    }
}
