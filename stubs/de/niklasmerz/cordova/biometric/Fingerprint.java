// Stand-in for de.niklasmerz.cordova.biometric.Fingerprint, the main class of the third-party
// Cordova biometric plugin (cordova-plugin-fingerprint-aio), which no registry serves as a Java
// library. Only the members that androidx.profileinstaller.ProfileWriterOrPromptTask and biometric.auth.PluginResultTask
// use: the callback of the current call (a) and the prompt options (b).
package de.niklasmerz.cordova.biometric;

import core.network.BiometricOptions;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;

public class Fingerprint extends CordovaPlugin {
    public CallbackContext a;
    public BiometricOptions b = new BiometricOptions();
}
