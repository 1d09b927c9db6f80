// Stand-in for de.niklasmerz.cordova.biometric.BiometricActivity, the prompt activity of the
// third-party Cordova biometric plugin (cordova-plugin-fingerprint-aio), which no registry serves
// as a Java library. Only the members that biometric.auth.BiometricAuthCallback uses: the options
// of the intent (b_2.c_2), finishing with an error (k) and finishing with success (h).
package de.niklasmerz.cordova.biometric;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricPrompt;

import biometric.auth.BiometricException;

import java.nio.charset.StandardCharsets;

public class BiometricActivity extends AppCompatActivity {
    public Options b_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        b_2 = new Options(extras != null ? extras : new Bundle());
    }

    /** Finishes with RESULT_CANCELED and the error's code and message. */
    public void k(int code, String message) {
        Intent data = new Intent();
        data.putExtra("code", code);
        data.putExtra("message", message);
        setResult(RESULT_CANCELED, data);
        finish();
    }

    /** Finishes with RESULT_OK; with a crypto object and a secret, the secret goes through its cipher. */
    public static void h(BiometricActivity activity, BiometricPrompt.CryptoObject cryptoObject) throws BiometricException {
        Intent data = new Intent();
        String secret = ((Bundle) activity.b_2.c_2).getString("secret");
        if (cryptoObject != null && secret != null) {
            try {
                byte[] out = cryptoObject.getCipher().doFinal(secret.getBytes(StandardCharsets.UTF_8));
                data.putExtra("secret", Base64.encodeToString(out, Base64.NO_WRAP));
            } catch (Exception e) {
                throw new BiometricException(e.getMessage(), e);
            }
        }
        activity.setResult(RESULT_OK, data);
        activity.finish();
    }

    /** The prompt options that the activity was started with. */
    public static final class Options {
        public final Object c_2;

        public Options(Bundle bundle) {
            this.c_2 = bundle;
        }
    }
}
