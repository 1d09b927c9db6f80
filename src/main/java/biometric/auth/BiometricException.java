/*
 * Checked exception tagged with a BiometricError in errorType; the two shorter constructors
 * delegate to the full one, either taking the message from the error or defaulting the type to
 * BIOMETRIC_UNKNOWN_ERROR.
 */
package biometric.auth;

public class BiometricException extends Exception {
  public final BiometricError errorType;

  public BiometricException(BiometricError type, String message, Exception e) {
    super(message, e);
    this.errorType = type;
  }

  public BiometricException(BiometricError type) {
    this(type, type.message, null);
  }

  public BiometricException(String message, Exception e) {
    this(BiometricError.BIOMETRIC_UNKNOWN_ERROR, message, e);
  }
}
