package event;

/**
 * The device's advertising id and its limit-ad-tracking flag.
 */
public final class AdInfo {
   public final String adId;
   public final boolean limitAd;

   public AdInfo(String adId, boolean limitAd) {
      this.adId = adId;
      this.limitAd = limitAd;
   }
}
