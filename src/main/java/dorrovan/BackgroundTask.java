/*
 * Runnable that does one of two unrelated jobs, picked by the mode its constructor sets, and
 * reuses the generic target and data fields for both. Mode 0 comes from the Context constructor
 * and reports a push opt-in change made from a dialog to every registered SDK instance. Mode 1
 * comes from the Processor constructor and forwards the processor, work id and flag to a static
 * Processor call.
 */
package dorrovan;

import inapp.PreferenceStore;

import logger.Logger2;

import sdk.SdkInstance;

import android.content.Context;
import android.os.Bundle;

import androidx.work.impl.Processor;
import androidx.work.impl.model.WorkGenerationalId;

import java.util.Iterator;

import registry.SdkRegistry;

import logprint.LogPrinter;

import app.logging.PushNotificationHandler;

public final class BackgroundTask implements Runnable {
    public final Object data;
    public final boolean enabled;
    public final int mode;
    public final Object target;

    public BackgroundTask(Context context, boolean enabled, Bundle bundle) {
        this.mode = 0;
        this.target = context;
        this.enabled = enabled;
        this.data = bundle;
    }

    @Override
    public final void run() {
        Object data = this.data;
        Object target = this.target;
        // Any mode other than 0 takes the default branch, so its casts assume the second
        // constructor built this task.
        switch (this.mode) {
            case 0:
                Context context = (Context) target;
                boolean enabled = this.enabled;
                Bundle bundle = (Bundle) data;
                try {
                    // Walks every SDK instance in the registry. An exception from any instance
                    // ends the loop and is logged instead of thrown, so the instances after it are
                    // skipped.
                    Iterator it = SdkRegistry.instances.values().iterator();
                    while (it.hasNext()) {
                        PushNotificationHandler.trackPushOptIn(new PushNotificationHandler((SdkInstance) it.next(), 10), context, enabled, "dialog", bundle, false, 16);
                    }
                    return;
                } catch (Throwable t) {
                    PreferenceStore logger = Logger2.store;
                    LogPrinter.print(1, t, null, TaskLogMessages.BACKGROUND_TASK_FAILED, 4);
                    return;
                }
            // Not wrapped in try, so a failure here propagates to whoever runs the task.
            default:
                Processor.b((Processor) target, (WorkGenerationalId) data, this.enabled);
                return;
        }
    }

    public BackgroundTask(Processor processor, WorkGenerationalId workGenerationalId, boolean enabled) {
        this.mode = 1;
        this.target = processor;
        this.data = workGenerationalId;
        this.enabled = enabled;
    }
}
