package app.ui;

import app.model.AdAppList;

import k.b_2;
import k.d0;
import k.d_2;

/**
 * Picks one promoted app from the list, skipping this app's own entry.
 */
public class AdListCallback implements d_2<AdAppList> {
    public final AppAdFragment fragment;

    public AdListCallback(AppAdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(b_2<AdAppList> call, d0<AdAppList> response) {
        AdAppList body = response.b;
        if (body != null) {
            // With no list, nothing is bound and the view keeps its layout defaults.
            if (body.adsApps == null) return;

            String packageName = fragment.activity2.getPackageName();

            // With two entries, the one whose package equals this app's package (ignoring case) is
            // skipped. With one entry, it is shown even if it is this app. Lists of any other size
            // show nothing.
            if (body.adsApps.size() == 2){
                if (packageName.equalsIgnoreCase(body.adsApps.get(0).packageName))
                    AppAdFragment.bindAd(fragment, body.adsApps.get(1));
                else AppAdFragment.bindAd(fragment, body.adsApps.get(0));
            } else if (body.adsApps.size() == 1) {
                AppAdFragment.bindAd(fragment, body.adsApps.get(0));
            }
        }
    }

    @Override
    public void a(b_2<AdAppList> call, Throwable t) {
    }
}
