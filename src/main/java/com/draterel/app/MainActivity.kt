package com.draterel.app

import android.os.Bundle
import org.apache.cordova.CordovaActivity

// The app's launcher activity: Cordova's activity loading the start page of config.xml.
class MainActivity : CordovaActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadUrl(launchUrl)
    }
}
