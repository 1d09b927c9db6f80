// Stands in for the device's advertising-id service (Google Play services, bound by the action
// com.google.android.gms.ads.identifier.service.START): the service side of its binder, answering
// the id (call 1) and the limit-ad-tracking flag (call 2) that the run or test gives it.
package com.google.android.gms.ads.identifier.service;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdService extends Binder {
   private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
   private final String adId;
   private final boolean limitAd;

   public AdvertisingIdService(String adId, boolean limitAd) {
      this.adId = adId;
      this.limitAd = limitAd;
   }

   @Override
   protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      if (code != 1 && code != 2) {
         return super.onTransact(code, data, reply, flags);
      }
      data.enforceInterface(DESCRIPTOR);
      reply.writeNoException();
      if (code == 1) {
         reply.writeString(adId);
      } else {
         reply.writeInt(limitAd ? 1 : 0);
      }
      return true;
   }
}
