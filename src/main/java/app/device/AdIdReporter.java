/*
 * Reads advertising info on the calling thread and reports it to a Cordova callback as a JSON
 * object. adType picks which fields go into that object.
 */
package app.device;

import android.telephony.TelephonyManager;

import event.AdInfo;
import reflection.SerializerFactory;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;

import jaltatec.cordova.plugins.DeviceId;

public final class AdIdReporter implements Runnable {
   public final DeviceId device;
   public final CallbackContext callback;
   public final int adType;

   public AdIdReporter(DeviceId device, int adType, CallbackContext callback) {
      this.device = device;
      this.adType = adType;
      this.callback = callback;
   }

   /**
    * Type 1 gives only adId, type 2 only limitAd and type 3 only the IMEI; any other value gives
    * both adId and limitAd, so adType 0 yields {adId, limitAd}. The ad info and the telephony
    * service are fetched before the switch for every type, so if either fails, the callback gets
    * an error even when that field isn't asked for.
    */
   public final void run() {
      CallbackContext callback = this.callback;
      DeviceId device = this.device;

      try {
         AdInfo adInfo = SerializerFactory.getAdInfo(device.appContext);
         TelephonyManager telephony = (TelephonyManager)device.cordova.getActivity().getSystemService("phone");
         String adId = adInfo.adId;
         boolean limitAd = adInfo.limitAd;
         JSONObject result = new JSONObject();
         switch(this.adType) {
         case 1:
            result.put("adId", adId);
            break;
         case 2:
            result.put("limitAd", limitAd);
            break;
         case 3:
            result.put("IMEI", telephony.getImei());
            break;
         default:
            result.put("adId", adId);
            result.put("limitAd", limitAd);
         }

         callback.success(result);
      } catch (Exception e) {
         callback.error(e.getMessage());
         e.printStackTrace();
      }

   }
}
