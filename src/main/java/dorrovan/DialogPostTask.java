/*
 * Runnable that posts one PendingMessageTask to the main-thread handler for each pending message,
 * passing the enabled flag along. It only schedules that work and does not handle the messages
 * itself.
 */
package dorrovan;

import inapp.PreferenceStore;

import logger.Logger2;

import java.util.ArrayList;
import java.util.Iterator;

import logprint.LogPrinter;

import messaging.PendingMessage;

import app.actions.PendingMessages;

import threading.MainThread;

public final class DialogPostTask implements Runnable {
    public final boolean enabled;

    public DialogPostTask(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        boolean enabled = this.enabled;
        try {
            // The shared list is cast to ArrayList and iterated in place. A failure while
            // iterating or posting is logged and ends the loop, so the remaining messages are not
            // posted.
            Iterator<PendingMessage> it = ((ArrayList<PendingMessage>) PendingMessages.messages).iterator();
            while (it.hasNext()) {
                PendingMessage next = it.next();
                MainThread.handler.post(new PendingMessageTask(next, enabled, 0));
            }
        } catch (Throwable t) {
            PreferenceStore logger = Logger2.store;
            LogPrinter.print(1, t, null, TaskLogMessages.DIALOG_TASK_FAILED, 4);
        }
    }
}
