// Stands in for the device's Google Play services token service (package com.google.android.gms):
// the receiver of the action com.google.iid.TOKEN_REQUEST that play-services-cloud-messaging's Rpc
// sends. It makes a push token from the request (its installation id "appid" and its "sender")
// and answers on the request's "google.messenger" with a REGISTRATION intent whose
// "registration_id" is the request's "kid" followed by the token.
package com.google.android.gms.iid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

public final class TokenRequestReceiver extends BroadcastReceiver {
   public static final String ACTION = "com.google.iid.TOKEN_REQUEST";

   @Override
   public void onReceive(Context context, Intent request) {
      Messenger replyTo = request.getParcelableExtra("google.messenger");
      String appId = request.getStringExtra("appid");
      String sender = request.getStringExtra("sender");
      if (replyTo == null || appId == null || sender == null) {
         Log.w("TokenRequestReceiver", "Request without messenger, appid or sender");
         return;
      }
      String kid = request.getStringExtra("kid");
      Message reply = Message.obtain();
      reply.obj = new Intent("com.google.android.c2dm.intent.REGISTRATION")
         .putExtra("registration_id", (kid == null ? "" : kid) + token(appId, sender));
      try {
         replyTo.send(reply);
      } catch (RemoteException e) {
         Log.w("TokenRequestReceiver", "Reply not delivered", e);
      }
   }

   /** The token registered for this installation and sender. */
   public static String token(String appId, String sender) {
      return appId + ":APA91b" + Integer.toHexString((appId + "|" + sender).hashCode());
   }
}
