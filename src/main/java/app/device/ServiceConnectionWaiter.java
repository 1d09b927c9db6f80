/*
 * A ServiceConnection that passes the connected binder to a waiting thread through a one-slot
 * blocking queue. onServiceConnected puts the binder in, and takeBinder blocks until it arrives.
 */
package app.device;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

public final class ServiceConnectionWaiter implements ServiceConnection {
   public final LinkedBlockingQueue binderQueue;
   public boolean connectionUsed = false;

   public ServiceConnectionWaiter() {
      // With capacity 1, a second connection callback blocks in put until the first binder has
      // been taken.
      this.binderQueue = new LinkedBlockingQueue(1);
   }

   // Blocks until the service is connected; may only be called once.
   public final IBinder takeBinder() throws InterruptedException {
      if (this.connectionUsed) {
         throw new IllegalStateException();
      } else {
         this.connectionUsed = true;
         return (IBinder)this.binderQueue.take();
      }
   }

   /**
    * Android delivers connection callbacks on the main thread, so takeBinder must be called from
    * another thread or it waits forever.
    */
   public final void onServiceConnected(ComponentName name, IBinder binder) {
      try {
         this.binderQueue.put(binder);
      } catch (InterruptedException e) {
      }

   }

   /**
    * Disconnection is not passed on, so a waiter is never woken by it.
    */
   public final void onServiceDisconnected(ComponentName name) {
   }
}
