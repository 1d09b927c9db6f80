// Stand-in for the marketing SDK's news feed screen com.appboy.ui.activities.AppboyFeedActivity
// (not served by a registry); the plugin only starts it by class.
package com.appboy.ui.activities;

import android.app.Activity;

public class AppboyFeedActivity extends Activity {
}
