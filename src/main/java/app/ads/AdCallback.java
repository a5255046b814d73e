/*
 * Callback that receives either a ready ad object or notice that no ad is available.
 */
package app.ads;

public interface AdCallback {

    void onAdReady(Object ad);

    void onNoAd();

}
