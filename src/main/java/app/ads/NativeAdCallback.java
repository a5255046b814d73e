/*
 * Passes each loaded UnifiedNativeAd straight to the wrapped AdCallback as onAdReady; with a null
 * callback, loaded ads are ignored.
 */
package app.ads;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public final class NativeAdCallback implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    public final AdCallback callback;

    public NativeAdCallback(AdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
        if (null != callback) {
            callback.onAdReady(ad);
        }
    }

}
