/*
 * Turns BiometricPrompt outcomes into reports on the owning BiometricActivity: errors become a
 * code and message passed to its k method, and success hands the crypto object to
 * BiometricActivity.h. A negative-button press can instead open the system device-credential
 * screen, whose outcome returns to the activity under request code 2. The activity's b_2.c_2
 * bundle supplies the disableBackup flag, title and description used here.
 */
package biometric.auth;

import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import de.niklasmerz.cordova.biometric.BiometricActivity;

public final class BiometricAuthCallback extends BiometricPrompt.AuthenticationCallback {
  public final BiometricActivity activity;

  public BiometricAuthCallback(BiometricActivity act) {
    this.activity = act;
  }

  @Override
  public void onAuthenticationError(int code, CharSequence data) {
    super.onAuthenticationError(code, data);

    BiometricActivity act = this.activity;

    if (code == BiometricPrompt.ERROR_USER_CANCELED || code == BiometricPrompt.ERROR_CANCELED) {
      // The prompt was canceled by the user or by the system.
      act.k(BiometricError.BIOMETRIC_DISMISSED.code, BiometricError.BIOMETRIC_DISMISSED.message);
    } else if (code == BiometricPrompt.ERROR_LOCKOUT) {
      // Lockout reports keep the enum code but send the platform's own error text rather than the
      // enum message.
      act.k(BiometricError.BIOMETRIC_LOCKED_OUT.code, data.toString());
    } else if(code == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
      act.k(BiometricError.BIOMETRIC_LOCKED_OUT_PERMANENT.code, data.toString());
    } else if(code == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
      // Build.VERSION_CODES.P is API 28, so the credential fallback needs API 29 or later and
      // disableBackup false; on API 28 every negative press reports BIOMETRIC_DISMISSED.
      if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P || ((Bundle)act.b_2.c_2).getBoolean("disableBackup")) {
        // Without the device-credential fallback the prompt counts as dismissed.
        BiometricError error = BiometricError.BIOMETRIC_DISMISSED;
        act.k(error.code, error.message);
        return;
      }

      KeyguardManager mgr = ContextCompat.getSystemService(act, KeyguardManager.class);

      // With no KeyguardManager the method returns without sending any result to the activity.
      if (mgr == null) {
        return;
      }

      // Only a secure keyguard can confirm a device credential; otherwise
      // BIOMETRIC_SCREEN_GUARD_UNSECURED is reported instead.
      if (mgr.isKeyguardSecure()) {
        Intent screenIntent = mgr.createConfirmDeviceCredentialIntent(((Bundle)act.b_2.c_2).getString("title"), ((Bundle)act.b_2.c_2).getString("description"));
        act.startActivityForResult(screenIntent, 2);
      } else {
        BiometricError error = BiometricError.BIOMETRIC_SCREEN_GUARD_UNSECURED;
        act.k(error.code, error.message);
        return;
      }
    } else {
      // Any other error is reported with its own code.
      act.k(code, data.toString());
    }
  }

  @Override
  public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
    BiometricActivity act = this.activity;
    super.onAuthenticationSucceeded(result);

    try {
      // A BiometricException from h is reported through k with its error type's code and its
      // message, so it does not propagate back into BiometricPrompt.
      BiometricActivity.h(act, result.getCryptoObject());
    } catch(BiometricException err) {
      act.k(err.errorType.code, err.getMessage());
    }
  }
}
