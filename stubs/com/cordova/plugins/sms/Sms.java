// Stand-in for com.cordova.plugins.sms.Sms, the main class of the third-party Cordova SMS plugin
// (cordova-sms-plugin), which no registry serves as a Java library. SmsResultReceiver uses only
// the plugin's inherited field cordova.
package com.cordova.plugins.sms;

import org.apache.cordova.CordovaPlugin;

public class Sms extends CordovaPlugin {
}
