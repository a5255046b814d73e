/*
 * Retrofit callback for the style list: a successful answer is stored on the activity, wrapped in
 * a StyleAdapter and shown in a grid. An HTTP error is sent to onFailure, which shows the error
 * snackbar. Both outcomes hide the loading view last.
 */
package app.ui;

import androidx.recyclerview.widget.GridLayoutManager;

import com.zaldavex.maker.ui.StyleTemplateActivity;

import app.adapter.StyleAdapter;
import app.model.BackgroundList;

import film.poster.photo.maker.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Style list of the "made" screen: fills the grid, and a style tap loads that style's sections.
 */
public class TemplateListCallback implements Callback<BackgroundList> {

    public final StyleTemplateActivity activity;

    public TemplateListCallback(StyleTemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<BackgroundList> call, Response<BackgroundList> response) {
        if (!response.isSuccessful()) {
            onFailure(call, new Exception(response.message()));
            return;
        }
        activity.items = response.body().items;
        activity.templateAdapter = new StyleAdapter(activity.items);
        // Taps hand the adapter position to loadTemplate, and since the adapter is built on
        // activity.items, a position refers to that list.
        activity.templateAdapter.listener = position -> activity.loadTemplate(position);
        // The column count comes from activity.spanCount, so 3 gives three styles per row.
        activity.recyclerView.setLayoutManager(new GridLayoutManager(activity, activity.spanCount));
        activity.recyclerView.setAdapter(activity.templateAdapter);
        activity.hideLoading();
    }

    @Override
    public void onFailure(Call<BackgroundList> call, Throwable t) {
        StyleTemplateActivity.showSnackbar(activity, activity.getString(R.string.lable_error));
        activity.hideLoading();
    }
}
