/*
 * Buffered output contract: byte, string, range and long writes that return the sink for chaining,
 * plus writing out a whole source.
 */
package io.buffer;

import java.nio.channels.WritableByteChannel;

public interface BufferSink extends Sink, WritableByteChannel {
    long writeAll(Source source);

    BufferSink writeUtf8(String str);

    BufferSink write(byte[] bytes);

    BufferSink writeByteString(ByteSequence byteString);

    BufferSink writeRange(int offset, int byteCount, byte[] bytes);

    BufferSink writeLong(long value);
}
