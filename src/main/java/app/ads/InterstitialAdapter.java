/*
 * Listener on AdHelper.interstitialAd that, when the ad closes, tells the caller the interstitial
 * is finished and then requests the next ad.
 */
package app.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public final class InterstitialAdapter extends AdListener {

    public final InterstitialCallback callback;

    public InterstitialAdapter(InterstitialCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onAdClosed() {
        if(callback != null) {
            callback.onFinished();
        }
        // Reloads after the close so a later showInterstitial call can find a loaded ad.
        AdHelper.interstitialAd.loadAd(new AdRequest.Builder().build());
    }

}
