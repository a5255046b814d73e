/*
 * Holds ad unit ids in encrypted form and returns them decrypted through SignatureHelper, keyed on
 * the app signature. Each getter falls back to a zzas constant when its field is null or empty.
 */
package app.ads;

import android.content.Context;

import app.security.SignatureHelper;
import com.google.android.gms.ads.internal.zzas;

public class AdUnitConfig {

    /**
     * Created lazily by getInstance, and then shared by every caller.
     */
    public static AdUnitConfig instance;
    /**
     * Ad unit ids are kept encrypted and decrypted on read.
     */
    public String bannerUnitId;
    public String interstitialUnitId;
    public String rewardUnitId;
    public String nativeUnitId;


    /**
     * If decryption throws, the stored string comes back unchanged, because
     * SignatureHelper.decrypt returns its input on failure.
     */
    public String getBannerUnitId(Context context) {
        if (bannerUnitId != null && !bannerUnitId.equals("")) {
            return SignatureHelper.getInstance().decrypt(context, bannerUnitId);
        } else
            return SignatureHelper.getInstance().decrypt(context, zzas.defaultBannerUnitId);
    }

    public String getInterstitialUnitId(Context context) {
        if (interstitialUnitId != null && !interstitialUnitId.equals(""))
            return SignatureHelper.getInstance().decrypt(context, interstitialUnitId);
        else
            return SignatureHelper.getInstance().decrypt(context, zzas.b);
    }


    public AdUnitConfig() {
    }

    public static AdUnitConfig getInstance() {
        if (instance == null) {
            instance = new AdUnitConfig();
        }

        return instance;
    }
}
