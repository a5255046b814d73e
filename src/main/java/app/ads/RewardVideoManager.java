/*
 * Keeps one process-wide RewardedVideoAd and requests an ad for adUnitId when none is loaded and
 * the id is set. RewardedVideoListener drives it: it reloads after each close or failure, sets
 * rewarded, and counts failures in retryCount.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.MobileAds;

public class RewardVideoManager {
    public static RewardVideoManager instance;
    public RewardedVideoAd rewardedVideoAd;
    public Context context;
    public String adUnitId;
    public int retryCount = 0;
    public boolean rewarded;

    public RewardVideoManager(Context context) {
        this.context = context;
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this.context);
        // adUnitId is still null during construction, so this call sends no request.
        loadAd();
    }

    /**
     * The first context passed is kept; later contexts are ignored once instance exists.
     */
    public static RewardVideoManager getInstance(Context context) {
        if (instance == null) {
            instance = new RewardVideoManager(context);
        }
        return instance;
    }

    public void loadAd() {
        // Skips the request when an ad is already loaded or no unit id is set.
        if (!rewardedVideoAd.isLoaded() && adUnitId != null && !adUnitId.equals(""))
            rewardedVideoAd.loadAd(adUnitId, new AdRequest.Builder().build());
    }


}
