package io.buffer;

import encoding.ByteSequenceFactory;

public abstract class Base64Alphabet {
    /**
     * Set once in the static block below, only after ByteSequence has been initialized.
     */
    public static final byte[] STANDARD_ALPHABET;

    static {
        // Touches ByteSequence so that it is initialized first.
        ByteSequence defaultValue = ByteSequence.DEFAULT;
        STANDARD_ALPHABET = ByteSequenceFactory.fromString("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").data;
        // URL-safe alphabet; the result is not kept.
        ByteSequenceFactory.fromString("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }
}
