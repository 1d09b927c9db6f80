package richpush;

import android.content.Intent;

import androidx.core.app.NotificationCompat;

import templates.PushTemplate;

/**
 * Holds the template state together with its NotificationCompat builder.
 */
public final class RichPushNotification {
    public final NotificationCompat.Builder builder;
    public final PushTemplate templateState;

    public RichPushNotification(PushTemplate templateState, NotificationCompat.Builder builder, Intent intent) {
        this.templateState = templateState;
        this.builder = builder;
    }
}
