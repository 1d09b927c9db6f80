package app.actions;

import com.moengage.pushbase.push.PushMessageListener;

public final class PushListenerHolder {
   /**
    * Null until something assigns a listener.
    */
   public PushMessageListener listener;
}
