/*
 * Closeable input that reads a byte count into a request body and exposes a timeout.
 */
package io.buffer;

import java.io.Closeable;

public interface Source extends Closeable {
    Timeout timeout();

    long read(RequestBody requestBody, long byteCount);
}
