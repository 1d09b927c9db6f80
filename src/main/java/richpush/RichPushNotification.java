package richpush;

import android.content.Intent;

import androidx.core.app.NotificationCompat;

import pushmodel.RichPushPayload;

/**
 * Holds the push payload together with its NotificationCompat builder and the click intent.
 */
public final class RichPushNotification {
    public final NotificationCompat.Builder notificationBuilder;
    public final RichPushPayload payload;
    public final Intent intent;

    public RichPushNotification(RichPushPayload payload, NotificationCompat.Builder notificationBuilder, Intent intent) {
        this.payload = payload;
        this.notificationBuilder = notificationBuilder;
        this.intent = intent;
    }
}
