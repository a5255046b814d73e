/*
 * AdCallback that places the ad AdHelper delivers into a NativeAdFragment. A banner AdView goes
 * into bannerContainer and is loaded there. A UnifiedNativeAd is bound into nativeAdView through
 * populateAdView. Each case shows its own container and hides the other one. A null object, any
 * other type, or onNoAd changes nothing.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import app.ads.AdCallback;

public class AdLoadCallback implements AdCallback {

    public final NativeAdFragment fragment;

    public AdLoadCallback(NativeAdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdReady(Object object) {
        if (object != null) {
            if (object instanceof AdView) {
                AdView banner = (AdView) object;
                // A view can have only one parent, and addView throws IllegalStateException for a
                // child that is still attached, so the banner is detached first.
                if (banner.getParent() != null)
                    ((ViewGroup)banner.getParent()).removeView(banner);

                fragment.bannerContainer.addView(banner);
                // The ad request is made only after the banner sits in the container, and a fresh
                // AdRequest is built for each delivery.
                banner.loadAd(new AdRequest.Builder().build());
                fragment.bannerContainer.setVisibility(View.VISIBLE);
                fragment.nativeContainer.setVisibility(View.GONE);
            } else if (object instanceof UnifiedNativeAd) {
                UnifiedNativeAd unifiedNativeAd = (UnifiedNativeAd) object;
                fragment.populateAdView(unifiedNativeAd, fragment.nativeAdView);
                fragment.bannerContainer.setVisibility(View.GONE);
                fragment.nativeContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onNoAd() {

    }
}
