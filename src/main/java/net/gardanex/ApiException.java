/*
 * Checked exception that keeps an integer code and a message in its own final fields.
 */
package net.gardanex;

public final class ApiException extends Exception {
    public final int code;
    public final String message;

    public ApiException(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
