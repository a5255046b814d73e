/*
 * Turns rewarded-video events into RewardVideoManager state and a RewardCallback result. Earning a
 * reward sets a flag, closing reloads and reports that flag, and load failures retry a limited
 * number of times.
 */
package app.ads;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class RewardedVideoListener implements RewardedVideoAdListener {

    public final RewardVideoManager manager;
    public final RewardCallback callback;


    public RewardedVideoListener(RewardVideoManager manager, RewardCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onRewarded(RewardItem reward) {
        // Only a flag is set here; the callback fires later, when the ad is closed.
        manager.rewarded = true;
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        manager.loadAd();
        if (manager.rewarded) {
            // Cleared before reporting, so a later close without a reward reports false.
            manager.rewarded = false;
            if (callback!=null)
                callback.onRewarded(true);
        } else {
            if (callback!=null)
                callback.onRewarded(false);

        }
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // retryCount is shared and nothing here resets it. Failures at counts 0 through 19 trigger
        // a reload, which gives at most 20 retries; after that, failures only increment the count.
        if (manager.retryCount < 20) {
            manager.loadAd();
        }
        manager.retryCount++;
    }

    @Override
    public void onRewardedVideoCompleted() {

    }
}
