/*
 * Turns a failed ad load into AdCallback.onNoAd; every other AdListener event keeps its default
 * behaviour.
 */
package app.ads;

import com.google.android.gms.ads.AdListener;

public final class AdListenerAdapter extends AdListener {

    public final AdCallback callback;

    public AdListenerAdapter(AdCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        if (null != callback) {
            callback.onNoAd();
        }
    }

}
