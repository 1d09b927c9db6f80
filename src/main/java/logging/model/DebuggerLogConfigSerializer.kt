/*
 * Encodes and decodes a LogRecord as a structure of three elements, logLevel, isLoggingEnabled and
 * expiryTime, at indices 0, 1 and 2. The shared descriptor fixes those indices; decoding accepts
 * elements in whatever order the decoder reports them, and encoding writes all three before
 * closing the structure.
 */
package logging.model

import q3.D_2
import q3.Q_2
import q3.J_2
import q3.y_2
import s3.r_2
import p3.b

internal object DebuggerLogConfigSerializer: y_2<LogRecord> {

    val descriptor: Q_2 = Q_2("com.moengage.core.internal.model.logging.DebuggerLogConfig", this, 3).apply {
        j("logLevel", false)
        j("isLoggingEnabled", false)
        j("expiryTime", false)
    }

    override fun d(): o3.e_2 = descriptor

    override fun b(): Array<m3.a_2<*>> {
        return arrayOf(
            D_2.a,
            q3.f_2.a,
            J_2.a,
        )
    }

    /**
     * Fields the input omits keep the defaults 0, false and 0L; for example, reading only
     * expiryTime gives seen 4 and logLevel 0. An index outside 0..2 throws.
     */
    override fun c(decoder: b): LogRecord {
        val composite = decoder.a(descriptor)
        var seen = 0
        var logLevel = 0
        var isLoggingEnabledKey = false
        var expiryTime = 0L

        // Read elements until the decoder returns -1; each bit of seen marks a field that was read
        mainLoop@while (true) {
            val indx = composite.m(descriptor)
            when (indx) {
                0 -> {
                    logLevel = composite.q(descriptor, indx)
                    seen = seen or 1
                }
                1 -> {
                    isLoggingEnabledKey = composite.e(descriptor, indx)
                    seen = seen or 2
                }
                2 -> {
                    expiryTime = composite.k(descriptor, indx)
                    seen = seen or 4
                }
                -1 -> break@mainLoop
                else -> throw m3.d(indx)
            }
        }

        // Ends the structure only after the loop has met -1.
        composite.t(descriptor)

        return LogRecord(seen, logLevel, isLoggingEnabledKey, expiryTime)
    }

    override fun a(encoder: r_2, value: LogRecord) {
        val composite = encoder.a(descriptor)
        composite.l(0, value.logLevel, descriptor)
        composite.c(descriptor, 1, value.isLoggingEnabled)
        composite.n(descriptor, 2, value.expiryTime)
        composite.v(descriptor)
    }

}
