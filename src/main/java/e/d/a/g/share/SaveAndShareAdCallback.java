package e.d.a.g.share;

import android.view.View;
import android.view.ViewGroup;

import com.zaldavex.maker.ui.share.SaveAndShareActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import app.media.AppKeys;
import app.ads.AdCallback;

public class SaveAndShareAdCallback implements AdCallback {

    public final SaveAndShareActivity activity;

    public SaveAndShareAdCallback(SaveAndShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdReady(Object ad) {
        // A banner goes into bannerAdsLayout and a native ad into nativeAdsFrame; only one
        // container is visible at a time.
        if (ad != null) {
            if (ad instanceof AdView) {
                AdView adView = (AdView) ad;
                // A view can have only one parent, so the banner is detached from any earlier
                // container before it is added.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                activity.bannerAdsLayout.addView(adView);

                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);

                activity.bannerAdsLayout.setVisibility(View.VISIBLE);
                activity.nativeAdsFrame.setVisibility(View.GONE);
            } else if (ad instanceof UnifiedNativeAd) {
                UnifiedNativeAd nativeAd = (UnifiedNativeAd) ad;
                activity.populateNativeAd(nativeAd, activity.nativeAdView);

                activity.bannerAdsLayout.setVisibility(View.GONE);
                activity.nativeAdsFrame.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onNoAd() {
        // With no ad, this falls back to another load keyed by the in-house ad apps link.
        SaveAndShareActivity.showBannerAd(activity, AppKeys.adsApp);
    }
}
