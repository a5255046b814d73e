/*
 * Retrofit callback for the made screen's page config: the slider list is kept in
 * activity.templates and passed to openTemplateList with the activity's span count. An
 * unsuccessful answer goes through onFailure, which shows the error snackbar and hides the loading
 * view.
 */
package app.ui;

import com.zaldavex.maker.ui.StyleTemplateActivity;

import app.model.HomeConfig;

import film.poster.photo.maker.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Page configuration of the "made" screen (type 1): its slider goes straight to the template grid.
 */
public class TemplateLoadCallback implements Callback<HomeConfig> {

    public final StyleTemplateActivity activity;

    public TemplateLoadCallback(StyleTemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<HomeConfig> call, Response<HomeConfig> response) {
        if (!response.isSuccessful()) {
            onFailure(call, new Exception(response.message()));
            return;
        }
        activity.templates = response.body().slider;
        // This path does not call hideLoading itself; only onFailure does.
        activity.openTemplateList(activity.templates, activity.spanCount, true);
    }

    @Override
    public void onFailure(Call<HomeConfig> call, Throwable t) {
        StyleTemplateActivity.showSnackbar(activity, activity.getString(R.string.lable_error));
        activity.hideLoading();
    }
}
