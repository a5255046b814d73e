/*
 * Retrofit callback that picks one promoted app from a getAdApps response and passes it to
 * AppAdFragment.bindAd for the fragment it was built with. A failure, a null body or a null list
 * leaves the fragment unchanged.
 */
package app.ui;

import app.model.AdAppList;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

public class AdListCallback implements Callback<AdAppList> {
    public final AppAdFragment fragment;

    public AdListCallback(AppAdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<AdAppList> call, Response<AdAppList> response) {
        AdAppList body = response.body();
        if (body != null) {
            if (body.adsApps == null) return;

            String packageName = fragment.hostActivity.getPackageName();

            // With exactly two entries, any entry whose package matches this app is skipped; if
            // entry 0 is this app, entry 1 is shown. A list of 0 or 3+ entries binds nothing.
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
    public void onFailure(Call<AdAppList> call, Throwable t) {
    }
}
