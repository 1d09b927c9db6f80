/*
 * Unchecked wrapper around an IOException; both cause fields start as the constructor's argument.
 */
package net.valroza;

import java.io.IOException;

public final class IoWrapperException extends RuntimeException {
    /**
     * Unlike originalCause, this field is not final and can be reassigned.
     */
    public IOException ioCause;
    public final IOException originalCause;

    public IoWrapperException(IOException cause) {
        super(cause);
        this.originalCause = cause;
        this.ioCause = cause;
    }
}
