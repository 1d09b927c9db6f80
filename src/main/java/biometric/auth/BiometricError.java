/*
 * Pairs each biometric failure with a negative code and a message. The codes are not consecutive,
 * so look errors up by code rather than by ordinal.
 */
package biometric.auth;

/** Error codes and messages that the biometric prompt reports to the plugin. */
public enum BiometricError {
  BIOMETRIC_UNKNOWN_ERROR(-100, "Unknown error"),
  BIOMETRIC_DISMISSED(-108, "Authentication cancelled"),
  BIOMETRIC_SCREEN_GUARD_UNSECURED(-110, "No secure lock screen is set up"),
  BIOMETRIC_LOCKED_OUT(-111, "Too many attempts, biometric authentication is locked"),
  BIOMETRIC_LOCKED_OUT_PERMANENT(-112, "Biometric authentication is locked until the device credential is entered");

  public final int code;
  public final String message;

  BiometricError(int code, String message) {
    this.code = code;
    this.message = message;
  }
}
