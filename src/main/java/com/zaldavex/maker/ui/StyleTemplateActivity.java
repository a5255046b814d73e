/*
 * Shows a screen of templates or background categories whose source link, grid span and mode
 * arrive as intent extras. onCreate opens a non-cancelable loading dialog first. It then requests
 * either a page config (type 1) or a background list through Retrofit, handing this activity to
 * the callback so its public fields and methods are reachable from it. Picks lead on to the
 * template list or the editor, and result code 141 from the editor closes this screen and passes
 * 141 back to the caller.
 */
package com.zaldavex.maker.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.zaldavex.maker.ui.edit.EditActivity;
import com.zaldavex.maker.ui.main.TemplateListActivity;
import com.google.android.material.snackbar.Snackbar;

import app.adapter.StyleAdapter;
import app.api.FilmApi;
import app.model.BackgroundItem;
import app.model.SliderItem;
import app.template.TemplateLoader;
import app.topic.TopicFragment;
import app.ui.CategoryTemplateCallback;
import app.ui.TemplateListCallback;
import app.ui.TemplateLoadCallback;
import app.ads.AdHelper;
import app.ads.AdUnitConfig;
import app.view.BaseActivity;
import app.util.DensityUtil;

import film.poster.photo.maker.R;

import java.io.Serializable;
import java.util.List;

public class StyleTemplateActivity extends BaseActivity {
    public StyleAdapter templateAdapter;
    public RecyclerView recyclerView;
    public TopicFragment topicFragment;
    public ImageButton backButton;
    public View rootView;
    public List<SliderItem> templates;
    public List<BackgroundItem> items;
    public int spanCount;
    public int type;
    public String link;
    public LottieAnimationView loadingView;
    public Dialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.layout_dialog_loading, null);
        dialogBuilder.setView(layout);
        loadingView  = layout.findViewById(R.id.animation_view);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setAnimation("loading.json");
        loadingView.playAnimation();
        loadingDialog = dialogBuilder.create();
        // The dialog kept is the one from the second create(), built after setCancelable(false);
        // the first instance is replaced before it is ever shown.
        dialogBuilder.setCancelable(false);
        loadingDialog = dialogBuilder.create();
        // Shown before setContentView, so the spinner covers the wait for the request's callback.
        showLoading();
        setContentView(R.layout.activity_tem_topic);
        recyclerView = findViewById(R.id.reStyle);
        backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(v -> onBackPressed());
        rootView = findViewById(R.id.rootActivity);
        // getExtras() must be non-null; a missing "type" reads as 0, which takes the
        // background-list branch.
        type = getIntent().getExtras().getInt("type");
        spanCount = getIntent().getExtras().getInt("span");
        link = getIntent().getExtras().getString("link");

        if (type == 1) {
            DensityUtil.getRetrofit().create(FilmApi.class).getPageConfig(link)
                .enqueue(new TemplateLoadCallback(this));
        } else {
            DensityUtil.getRetrofit().create(FilmApi.class).getBackgrounds(link)
                .enqueue(new TemplateListCallback(this));
            ViewGroup sponsoredLayout = findViewById(R.id.fml_template_list_sponsored);
            AdHelper.showBanner(this, sponsoredLayout, 1, AdUnitConfig.getInstance().getBannerUnitId(this));
        }
    }

    /**
     * Reuses the fragment already registered under the tag "topicFragment" when there is one, so
     * repeated calls don't stack new instances; its arguments are overwritten each time and it
     * replaces whatever R.id.container holds.
     */
    public static void showTopicFragment(StyleTemplateActivity activity, String link, int span) {
        activity.topicFragment = (TopicFragment) activity.getSupportFragmentManager().findFragmentByTag("topicFragment");
        if (activity.topicFragment == null) {
            activity.topicFragment = new TopicFragment();
        }
        Bundle args = new Bundle();
        args.putString("link", link);
        args.putInt("span", span);
        activity.topicFragment.setArguments(args);
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, activity.topicFragment, "topicFragment");
        fragmentTransaction.commit();
    }

    /**
     * items must already hold the category list; pos indexes it directly, and that entry's link
     * and gridCount go to the callback handling the fetched category.
     */
    public void loadTemplate(int pos) {
        String link = items.get(pos).link;
        int gridCount = items.get(pos).gridCount;
        TemplateLoader.fetchCategory(new CategoryTemplateCallback(this, gridCount, link), link);
    }

    public void openEditor(String link) {
        showLoading();
        Intent intent = new Intent(this, EditActivity.class);
        intent.putExtra("file", "334");
        intent.putExtra("link", link);
        // Request code 99; the editor's result reaches onActivityResult, which acts only on result
        // code 141.
        startActivityForResult(intent, 99);
        hideLoading();
    }

    public void openTemplateList(List<SliderItem> sliders, int span, boolean fetchImage) {
        Intent intent = new Intent(this, TemplateListActivity.class);
        intent.putExtra("span", span);
        // The cast needs the runtime list to be Serializable, or it throws ClassCastException.
        intent.putExtra("list", (Serializable) sliders);

        startActivity(intent);
        hideLoading();

        // With fetchImage true this screen closes, so back from the list skips it.
        if (fetchImage) {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Relays 141 upward with an empty intent so the caller can close as well.
        if (resultCode == 141) {
            Intent intent = new Intent();
            setResult(141, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an attached topic fragment first; only without one does it leave the
        // activity.
        if (topicFragment != null && topicFragment.isAdded()) {
            topicFragment.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    public void showLoading() {
        loadingDialog.show();
        loadingView.playAnimation();
        // Clearing the window background after show() leaves only the animation visible.
        loadingDialog.getWindow().setBackgroundDrawable(null);
    }

    public void hideLoading() {
        loadingDialog.cancel();
        loadingView.pauseAnimation();
    }

    public static void showSnackbar(StyleTemplateActivity activity, String msg) {
        // 2000 is a duration in milliseconds rather than one of Snackbar's LENGTH constants.
        Snackbar.make(activity.rootView, msg, 2000).show();
    }
}
