/*
 * Runnable that picks one of two static calls by taskId: 0 runs TaskRunner.runAll, and any other
 * id calls the receiver's a.
 */
package app.scheduling;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

public final class ScheduledTask implements Runnable {
   public final int taskId;

   public ScheduledTask(int taskId) {
      this.taskId = taskId;
   }

   public final void run() {
      switch(this.taskId) {
      case 0:
         TaskRunner.runAll();
         return;
      default:
         AlarmManagerSchedulerBroadcastReceiver.a();
      }
   }
}
