package app.actions;

import com.moengage.pushbase.push.PushMessageListener;

public final class PushListenerHolder {
   /**
    * The default listener until the app assigns its own.
    */
   public PushMessageListener messageListener = new PushMessageListener();
}
