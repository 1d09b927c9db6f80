/*
 * Worker thread that keeps waiting for the next AbstractTask and runs each one outside the lock.
 * It stops once the wait returns the current queue head.
 */
package io.buffer;

import scheduling.SdkMetaFactory;

public final class DrainThread extends Thread {
    public DrainThread(String str) {
        super(str);
    }

    @Override
    public final void run() {
        // An interrupt only restarts the wait loop; the thread ends only when the task returned
        // matches the queue head.
        while (true) {
            try {
                while (true) {
                    AbstractTask next;
                    // Waiting, comparing with queueHead and clearing it all happen under the
                    // AbstractTask class lock, so other code that locks that class sees these
                    // steps as one.
                    synchronized (AbstractTask.class) {
                        AbstractTask abstractTask = AbstractTask.queueHead;
                        next = SdkMetaFactory.awaitNextTask();
                        // Getting the queue head itself back ends this thread.
                        if (next == AbstractTask.queueHead) {
                            AbstractTask.queueHead = null;
                            return;
                        }
                    }
                    // A null result means no task was ready, and the loop waits again.
                    if (next != null) {
                        next.execute();
                    }
                }
            } catch (InterruptedException ignored) {
            }
        }
    }
}
