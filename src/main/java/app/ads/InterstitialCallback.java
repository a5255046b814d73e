/*
 * Single signal that an interstitial flow ended, whether or not an ad showed.
 */
package app.ads;

public interface InterstitialCallback {

    void onFinished();

}
