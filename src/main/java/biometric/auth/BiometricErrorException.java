/*
 * BiometricException subclass built from a BiometricError alone, taking its message from that
 * error and having no cause.
 */
package biometric.auth;

public final class BiometricErrorException extends BiometricException {
  public BiometricErrorException(BiometricError err) {
    super(err);
  }
}
