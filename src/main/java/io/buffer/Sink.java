/*
 * Closeable, flushable output that writes a byte count taken from a request body and exposes a
 * timeout.
 */
package io.buffer;

import java.io.Closeable;
import java.io.Flushable;

public interface Sink extends Closeable, Flushable {
    Timeout timeout();

    void write(RequestBody requestBody, long byteCount);

    @Override
    void close();

    @Override
    void flush();
}
