// Stands in for the badge helper of the badge plugin (cordova-plugin-badge): it holds the
// context (`c_2`, shrunk name) whose preferences keep the badge config.
package de.appplant.cordova.plugin.badge;

import android.content.Context;

public final class BadgeImpl {
    public final Context c_2;

    public BadgeImpl(Context context) {
        this.c_2 = context;
    }
}
