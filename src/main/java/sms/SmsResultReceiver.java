/*
 * Collects the sent-status broadcasts for a message split into parts and reports one Cordova
 * result once every part has reported. An error from any part makes the overall result ERROR, and
 * afterwards the receiver unregisters itself from the plugin's activity.
 */
package sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.cordova.plugins.sms.Sms;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;

public final class SmsResultReceiver extends BroadcastReceiver {
    public boolean hasError = false;
    /**
     * Parts still awaiting a broadcast, starting at the part count.
     */
    public int remaining;
    public final CallbackContext callbackContext;
    public final Sms sms;

    public SmsResultReceiver(Sms sms, ArrayList<String> parts, CallbackContext callbackContext) {
        this.sms = sms;
        this.callbackContext = callbackContext;
        this.remaining = parts.size();
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        int resultCode = getResultCode();
        // Only these four result codes mark the message as failed, and the flag is never reset.
        if (resultCode == SmsManager.RESULT_ERROR_GENERIC_FAILURE || resultCode == SmsManager.RESULT_ERROR_RADIO_OFF
                || resultCode == SmsManager.RESULT_ERROR_NULL_PDU || resultCode == SmsManager.RESULT_ERROR_NO_SERVICE) {
            this.hasError = true;
        }
        this.remaining--;
        // Example: with three parts and the second failing, the count reaches zero on the third
        // broadcast and ERROR is sent.
        if (this.remaining == 0) {
            if (this.hasError) {
                this.callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
            } else {
                this.callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
            }
            // Unregistering here stops any further broadcasts from reaching this receiver.
            this.sms.cordova.getActivity().unregisterReceiver(this);
        }
    }
}
