package app.ads;

/**
 * reward callback: rewarded is true when the user earned the reward
 * */

public interface RewardCallback {
    /**
     * Called after each closed video, true only if a reward was granted.
     */
    void onRewarded(boolean rewarded);
}
