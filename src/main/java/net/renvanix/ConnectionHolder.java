/*
 * Pairs a buffer source with a media type and a long, in one of two layouts chosen by the
 * constructor. Each accessor switches on variant to find the right field: variant 0 parses its
 * media type from a string, and variant 1 returns a stored MediaType. close hands whichever source
 * getHandle returns to TimeZones.closeQuietly.
 */
package net.renvanix;

import io.buffer.BufferSource;
import io.buffer.ProtocolError;
import io.buffer.RequestBody;

import java.io.Closeable;
import java.util.regex.Pattern;

import net.client.MediaType;

import helpers.InAppHelper;
import net.util.TimeZones;

public final class ConnectionHolder implements Closeable {
    // 0: built from a type string and a source, 1: from a body and a media type
    public final int variant;
    public final long timeout;
    public final Object primary;
    public final Object secondary;


    public ConnectionHolder(String input, long value, ProtocolError utils) {
        this.variant = 0;
        this.primary = input;
        this.timeout = value;
        this.secondary = utils;
    }

    /**
     * Returns null when the type string is null or when parseMediaType rejects it with
     * IllegalArgumentException; variant 0 parses the string again on every call.
     */
    public final MediaType getUrl() {
        switch (this.variant) {
            case 0:
                MediaType mediaType = null;
                String input = (String) this.primary;
                if (input != null) {
                    Pattern pattern = MediaType.PATTERN;
                    try {
                        mediaType = InAppHelper.parseMediaType(input);
                    } catch (IllegalArgumentException e) {
                    }
                }
                return mediaType;
            default:
                return (MediaType) this.secondary;
        }
    }

    /**
     * Variant 0 yields the ProtocolError and variant 1 the RequestBody, both typed as
     * BufferSource.
     */
    public final BufferSource getHandle() {
        switch (this.variant) {
            case 0:
                return (ProtocolError) this.secondary;
            default:
                return (RequestBody) this.primary;
        }
    }

    /**
     * Both variants return the same field, so the switch does not change the result.
     */
    public final long getExpiry() {
        switch (this.variant) {
            case 0:
                return this.timeout;
            default:
                return this.timeout;
        }
    }

    @Override
    public final void close() {
        TimeZones.closeQuietly(getHandle());
    }

    public ConnectionHolder(RequestBody requestBody, MediaType mediaType, long timeout) {
        this.variant = 1;
        this.primary = requestBody;
        this.secondary = mediaType;
        this.timeout = timeout;
    }
}
