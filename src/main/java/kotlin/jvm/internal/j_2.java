/*
 * Static check helpers: an integer check that accepts only 1 to 3, two zero checks that throw
 * NullPointerException, and a reporter for JSON errors. Each NullPointerException is passed to
 * k_2.i with k_2's class name before it is thrown.
 */
package kotlin.jvm.internal;

import errors.ErrorReporter;

import org.json.JSONException;

public abstract class j_2 {
    // Accepts only 1, 2 or 3 and returns it unchanged.
    public static int a(int value) {
        int result;
        switch (value) {
            case 1:
                result = 1;
                break;
            case 2:
                result = 2;
                break;
            case 3:
                result = 3;
                break;
            default:
                throw null;
        }
        return result;
    }

    // Throws a NullPointerException when the flag is zero.
    public static void b(int value) {
        if (value == 0) {
            NullPointerException exception = new NullPointerException();
            k_2.i(exception, k_2.class.getName());
            throw exception;
        }
    }

    /**
     * Like b, but the exception message comes from k_2.g applied to the given text; any nonzero
     * value returns normally.
     */
    public static void c(int value, String message) {
        if (value == 0) {
            NullPointerException exception = new NullPointerException(k_2.g(message));
            k_2.i(exception, k_2.class.getName());
            throw exception;
        }
    }

    /**
     * Changes the caller's builder by appending the exception message, then reports the whole
     * text; a null message is appended as the text "null".
     */
    public static void d(JSONException exception, StringBuilder builder) {
        builder.append(exception.getMessage());
        ErrorReporter.report(builder.toString());
    }
}
