/*
 * Static entry points that create and request Google Mobile Ads banners, native ads and
 * interstitials, and report outcomes through AdCallback, InterstitialCallback or an
 * EditActivityAdCallback. With no unit id, loadAd falls back to the configured banner id from
 * AdUnitConfig, while loadBanner skips the ad altogether. showInterstitial works on the shared
 * static interstitialAd, and InterstitialAdapter reloads that same instance after it closes. While
 * interstitialAd is null, showInterstitial just reports onFinished.
 */
package app.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zaldavex.maker.ui.edit.EditActivityAdCallback;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.internal.zzas;

import film.poster.photo.maker.R;

public class AdHelper {

    /**
     * Shared interstitial that both showInterstitial and InterstitialAdapter.onAdClosed call
     * loadAd on, so one instance is reused across showings.
     */
    public static InterstitialAd interstitialAd;

    public static void loadAd(Context context, final String unitId, final AdCallback callback) {
        // A null or empty unitId selects a medium-rectangle banner built from the configured
        // banner id instead of a native ad.
        if (isEmpty(unitId)) {
          String adsUnitId = AdUnitConfig.getInstance().getBannerUnitId(context);
            if (isEmpty(adsUnitId)) {
                if (null != callback) {
                    callback.onNoAd();
                }
            } else {
                // The view is created and handed to the callback without an ad request or
                // listener, so no load events come from here.
                AdView mAdView = new AdView(context);
                mAdView.setAdUnitId(adsUnitId);
                mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                if (null != callback) {
                    callback.onAdReady(mAdView);
                }
            }
        } else {
            // On the native path, a loaded UnifiedNativeAd reaches callback.onAdReady through
            // NativeAdCallback, and a load failure reaches callback.onNoAd through
            // AdListenerAdapter.
            AdLoader.Builder builder = new AdLoader.Builder(context, unitId);
            builder.forUnifiedNativeAd(new NativeAdCallback(callback)).build();
            AdListener listener = new AdListenerAdapter(callback);
            AdLoader adLoader = builder.withAdListener(listener).build();
            AdRequest request = new AdRequest.Builder().build();
            adLoader.loadAd(request);
        }
    }

    public static void showInterstitial(Context context, final InterstitialCallback callback) {
        // When zzas.canShowInterstitial(context) is false no ad is shown at all.
        if(zzas.canShowInterstitial(context)) {
            if(interstitialAd != null) {
                // The listener is replaced on every call, so the newest callback gets onFinished
                // when this showing closes.
                interstitialAd.setAdListener(new InterstitialAdapter(callback));
                if(interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    // If the ad is not ready yet, the caller continues at once and a fresh request
                    // is started for a later call.
                    if(callback != null) {
                        callback.onFinished();
                    }
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
            } else {
                if(callback != null) {
                    callback.onFinished();
                }
            }
        } else {
            if(callback != null) {
                callback.onFinished();
            }
        }
    }

    /**
     * Passes no handler, so no listener is attached and a failed load leaves the container
     * visible.
     */
    public static void showBanner(Context context, ViewGroup container, int bannerAdType, String unitId) {
        loadBanner(context, container, bannerAdType, unitId, null, false);
    }

    public static void loadBanner(Context context, final ViewGroup container, int bannerAdType, final String unitId, final AdEventHandler eventHandler, boolean isPro) {
        // Pro users and a missing unit id skip the banner entirely, and no view is added; the
        // handler still gets the same onAdDone signal as after a successful load.
        if (isPro || isEmpty(unitId)) {
            // Here and below, eventHandler must be an EditActivityAdCallback, or the cast throws
            // ClassCastException.
            if (null != eventHandler) {
                ((EditActivityAdCallback) eventHandler).onAdDone();
            }
            return;
        }

        AdView mAdView = new AdView(context);
        mAdView.setAdUnitId(unitId);
        // Type 2 selects AdSize.MEDIUM_RECTANGLE, any other value AdSize.SMART_BANNER.
        mAdView.setAdSize(bannerAdType == 2?AdSize.MEDIUM_RECTANGLE:AdSize.SMART_BANNER);
        // The view is added before loading, so the container holds it while the request is pending
        // and after a failure until the container is hidden.
        container.addView(mAdView);

        if (null != eventHandler) {
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errCode) {
                    // On failure the container is hidden and the imvAds view is collapsed to zero
                    // height; onAdDone is not called on this path.
                    container.setVisibility(View.GONE);
                    if (null != eventHandler) {
                        ((EditActivityAdCallback) eventHandler).activity.findViewById(R.id.imvAds).getLayoutParams().height =0;
                        ((EditActivityAdCallback) eventHandler).activity.findViewById(R.id.imvAds).requestLayout();
                    }
                }

                @Override
                public void onAdLoaded() {

                    if (null != eventHandler) {
                        ((EditActivityAdCallback) eventHandler).onAdDone();
                    }
                }
            });
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * True only for null and the empty string; a string of spaces counts as present.
     */
    public static boolean isEmpty(String string) {
        return null == string || string.equals("");
    }

}
