/*
 * Holds a biometric prompt's settings as public fields and copies them into a Bundle under keys
 * named after the fields. disableBackup and invalidateOnEnrollment default to false, and
 * confirmationRequired defaults to true.
 */
package core.network;

import android.os.Bundle;

/**
 * Options of a biometric prompt, set from the plugin's arguments; getExtras carries them to the
 * prompt activity.
 */
public final class BiometricOptions {
    public int requestCode;
    public Boolean disableBackup = Boolean.FALSE;
    public String title;
    public Object subtitle;
    public Object description;
    public Object fallbackButtonTitle;
    public Object cancelButtonTitle;
    public Boolean confirmationRequired = Boolean.TRUE;
    public Boolean invalidateOnEnrollment = Boolean.FALSE;
    public String secret;

    public Extras getExtras() {
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", requestCode);
        // The Boolean fields are unboxed here, so setting any of them to null makes getExtras
        // throw NullPointerException.
        bundle.putBoolean("disableBackup", disableBackup);
        bundle.putString("title", title);
        // The Object fields are cast to String, so each must hold a String or null, or
        // ClassCastException is thrown.
        bundle.putString("subtitle", (String) subtitle);
        bundle.putString("description", (String) description);
        bundle.putString("fallbackButtonTitle", (String) fallbackButtonTitle);
        bundle.putString("cancelButtonTitle", (String) cancelButtonTitle);
        bundle.putBoolean("confirmationRequired", confirmationRequired);
        bundle.putBoolean("invalidateOnEnrollment", invalidateOnEnrollment);
        bundle.putString("secret", secret);
        return new Extras(bundle);
    }

    /** The options as intent extras. */
    public static final class Extras {
        /**
         * Typed as Object, so a reader must cast it back to Bundle.
         */
        public final Object bundle;

        public Extras(Bundle bundle) {
            this.bundle = bundle;
        }
    }
}
