package androidx.profileinstaller;

import android.content.Intent;
import android.os.Bundle;

import de.niklasmerz.cordova.biometric.BiometricActivity;
import de.niklasmerz.cordova.biometric.Fingerprint;

import app.core.InAppHandler;

import core.network.BiometricOptions;

import org.json.JSONArray;

/**
 * Runnable that does one of two jobs chosen by kind. Each constructor pairs kind with the matching
 * types for target and payload, so run can cast them without checks.
 */
public final class ProfileWriterOrPromptTask implements Runnable {
    // 0: passes a result to a DeviceProfileWriter, otherwise: opens the biometric prompt for a Fingerprint plugin
    public final int kind;
    public final Object target;
    public final int value;
    public final Object payload;

    /**
     * Creates a task that passes a result to the writer.
     * @param target writer that receives the result
     * @param value result code
     * @param payload result data
     */
    public ProfileWriterOrPromptTask(DeviceProfileWriter target, int value, Object payload) {
        this.kind = 0;
        this.target = target;
        this.value = value;
        this.payload = payload;
    }


    /**
     * Creates a task that opens the biometric prompt.
     * @param target plugin that starts the prompt
     * @param payload prompt arguments
     * @param value request code
     */
    public ProfileWriterOrPromptTask(Fingerprint target, JSONArray payload, int value) {
        this.kind = 1;
        this.target = target;
        this.payload = payload;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // The R8-synthetic DeviceProfileWriter.a(writer, code, data) called here is not in the
                // published library and has no public counterpart; nothing constructs this case.
                break;
            default:
                // These casts hold because only the Fingerprint constructor sets kind to 1.
                Fingerprint plugin = (Fingerprint) this.target;
                BiometricOptions options = plugin.b;
                options.requestCode = this.value;
                InAppHandler handler = new InAppHandler(23);
                handler.primary = (JSONArray) this.payload;
                // Most options fall back to their current values, so keys missing from the
                // arguments keep whatever an earlier call set.
                options.disableBackup = handler.getBooleanOrDefault("disableBackup", options.disableBackup);
                options.title = handler.getStringOrDefault("title", options.title);
                options.subtitle = handler.getStringOrDefault("subtitle", (String) options.subtitle);
                options.description = handler.getStringOrDefault("description", (String) options.description);
                options.fallbackButtonTitle = handler.getStringOrDefault("fallbackButtonTitle", (String) options.fallbackButtonTitle);
                options.cancelButtonTitle = handler.getStringOrDefault("cancelButtonTitle", (String) options.cancelButtonTitle);
                options.confirmationRequired = handler.getBooleanOrDefault("confirmationRequired", options.confirmationRequired);
                // Unlike the options above, these two reset on every call: invalidateOnEnrollment
                // becomes false and secret becomes null when the arguments leave them out.
                options.invalidateOnEnrollment = handler.getBooleanOrDefault("invalidateOnEnrollment", Boolean.FALSE);
                options.secret = handler.getStringOrDefault("secret", null);
                Intent intent = new Intent(plugin.cordova.getActivity().getApplicationContext(), BiometricActivity.class);
                intent.putExtras((Bundle) plugin.b.getExtras().bundle);
                plugin.cordova.startActivityForResult(plugin, intent, 1);
                break;
        }
    }
}
