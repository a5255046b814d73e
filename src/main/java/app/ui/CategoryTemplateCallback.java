/*
 * Retrofit callback for one style's section list: on success it opens the topic fragment for link
 * and gridCount, hands it the sections and hides the loading view. Any non-success answer is
 * routed through onFailure, so both kinds of failure show the same error snackbar.
 */
package app.ui;

import com.zaldavex.maker.ui.StyleTemplateActivity;

import app.model.SectionList;

import film.poster.photo.maker.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sections of one style: shown in the topic fragment, which lists them with their templates.
 */
public class CategoryTemplateCallback implements Callback<SectionList> {

    public final StyleTemplateActivity activity;
    public final int gridCount;
    public final String link;

    public CategoryTemplateCallback(StyleTemplateActivity activity, int gridCount, String link) {
        this.activity = activity;
        this.gridCount = gridCount;
        this.link = link;
    }

    @Override
    public void onResponse(Call<SectionList> call, Response<SectionList> response) {
        if (!response.isSuccessful()) {
            onFailure(call, new Exception(response.message()));
            return;
        }
        // The fragment is shown first and its sections are set right after, and TopicFragment
        // reads sections only in onCreateView.
        StyleTemplateActivity.showTopicFragment(activity, link, gridCount);
        activity.topicFragment.sections = response.body().sections;
        activity.hideLoading();
    }

    @Override
    public void onFailure(Call<SectionList> call, Throwable t) {
        StyleTemplateActivity.showSnackbar(activity, activity.getString(R.string.lable_error));
        activity.hideLoading();
    }
}
