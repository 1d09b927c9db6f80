/*
 * Buffered input contract that adds reading a string in a charset and selecting against a
 * byte-string list.
 */
package io.buffer;

import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

public interface BufferSource extends Source, ReadableByteChannel {
    String readString(Charset charset);

    int select(ByteStringList byteStringList);
}
