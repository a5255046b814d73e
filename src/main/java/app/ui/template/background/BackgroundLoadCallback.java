/*
 * Retrofit callback for the background config: with a successful body that has data, the groups
 * are stored on the activity, loaded and set up, then the loading view is hidden. Any other
 * answer, including a missing body or data, is handled by onFailure.
 */
package app.ui.template.background;

import com.zaldavex.maker.ui.background.BackgroundActivity;

import app.model.HomeConfig;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fills the background group strip from the server's background list; without it, only the
 * folders already on the device are listed.
 */
public class BackgroundLoadCallback implements Callback<HomeConfig> {

    public final BackgroundActivity activity;

    public BackgroundLoadCallback(BackgroundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<HomeConfig> call, Response<HomeConfig> response) {
        HomeConfig body = response.body();
        if (!response.isSuccessful() || body == null || body.data == null) {
            onFailure(call, null);
            return;
        }
        activity.groups = body.data;
        activity.loadGroups();
        activity.setupGroups();
        activity.setupDetails();
        activity.hideLoading();
    }

    @Override
    public void onFailure(Call<HomeConfig> call, Throwable t) {
        // The failure path does not call hideLoading; it only lists the local folders and shows
        // the no-network message.
        activity.loadFolders();
        activity.showNoNetworkMessage();
    }
}
