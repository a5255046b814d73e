/*
 * Home screen that fetches a remote home configuration, copies its links and ad unit IDs into
 * shared singletons, and builds an auto-scrolling preview pager. The pager holds one page per
 * slider item plus two ad pages, one inserted at a position taken from the config and one at index
 * 3. Each button checks a storage permission set before opening the ratio picker, the template
 * list, saved edits or saved templates. Otherwise it requests that set with its own request code
 * and hands the result to HomePermissions. Until the config arrives, type, span and link keep
 * their defaults, so openMadeTemplates reads type 0 as "not loaded yet".
 */
package com.zaldavex.maker.ui.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.zaldavex.maker.ui.StyleTemplateActivity;
import com.zaldavex.maker.ui.edit.EditActivity;
import com.zaldavex.maker.ui.savedEdit.SavedEditActivity;
import com.zaldavex.maker.ui.savedTemplate.SavedActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.internal.zzas;
import com.google.android.material.snackbar.Snackbar;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import app.util.DensityUtil;
import app.adapter.MainPagerAdapter;
import app.view.BaseActivity;
import app.model.HomeConfig;
import app.model.SliderItem;
import app.api.FilmApi;
import app.ui.AppAdFragment;
import app.ui.NativeAdFragment;
import app.ui.PreviewFragment;
import app.home.HomePageListener;
import app.home.HomePermissions;
import app.ratio.RatioFragment;
import app.media.AppKeys;
import app.ads.AdHelper;
import app.ads.AdUnitConfig;
import app.ads.RewardVideoManager;
import app.security.SignatureHelper;
import film.poster.photo.maker.R;
import permissions.dispatcher.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivity extends BaseActivity {

    public LottieAnimationView loadingView;
    public AlertDialog loadingDialog;
    public View rootView;
    public ImageButton createButton, madeButton, savedEditsButton, savedTemplatesButton, rateButton, shareAppButton;
    public MainPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public DotsIndicator dotsIndicator;
    public List<Fragment> fragments;
    /**
     * Stays 0 until a successful config response sets it; openMadeTemplates uses 0 to tell that
     * data has not loaded.
     */
    public int type = 0;
    public String link;
    public int span;
    /**
     * Index of the page the auto-scroll runnable selects on its next run.
     */
    public int currentPage = 0;
    /**
     * Number of slider items; the pager holds count + 2 pages because setupPager adds two ad
     * pages.
     */
    public int count;
    public RatioFragment ratioFragment;
    /**
     * Cleared in onPause and 200 ms after the featured page is reached, set again in onResume; the
     * runnable reposts itself only while it is true.
     */
    public boolean scroll = true;

    // The featured page is shown longer and ends the automatic scrolling.
    public Runnable moveAutoScrollToNext = new Runnable() {
        @Override
        public void run() {
            // count + 2 is one past the last page, so the index wraps. With count 5 there are 7
            // pages, indices 0 to 6, and reaching 7 resets to 0.
            if (currentPage >= count + 2) {
                currentPage = 0;
            }
            viewPager.setCurrentItem(currentPage);

            if (scroll) {
                viewPager.postDelayed(this, currentPage == featuredIndex ? 10000 : 2000);
            }

            // With featuredIndex 2, pages 0, 1 and 2 show at 2 s steps. At page 2 the next run is
            // queued for 10 s and scroll is cleared 200 ms later. That run re-selects page 2 and
            // queues nothing more, so scrolling stops there.
            if (currentPage == featuredIndex) {
                viewPager.postDelayed(() -> scroll = false, 200);
            } else currentPage++;

        }
    };

    public NativeAdFragment nativeAdPage;

    public AppAdFragment appAdPage;
    /**
     * -1 until the config supplies nativePosition. It is both the insertion index of the native ad
     * page and the page where auto-scroll stops.
     */
    public int featuredIndex = -1;

    static {
        // Fallback unit IDs. loadHomeData passes them through SignatureHelper.decrypt when the
        // config's interstitial or reward ID is null or empty.
        zzas.defaultBannerUnitId = "oOQWOrUmH2lFtj8FI5Ev7ysgH1SPsIZ0KJQtKm6kZ2UMiAYVnzKd8cGlGz6aOE4e";
        zzas.defaultInterstitialUnitId = "oOQWOrUmH2lFtj8FI5Ev74RygMrbJTOT24rdJvTa14QBK+HqgpvHHlzDrIpbzqgk";
        zzas.b = "oOQWOrUmH2lFtj8FI5Ev7znLCKobNOgHlXpfhF6DyGaJDtFr4XAlfQV9wCfkA9zZ";
        zzas.defaultRewardUnitId = "oOQWOrUmH2lFtj8FI5Ev747ozDs0tCmzQqogEmztNhThzoM2KYmT910FYKJXYNW4";
    }

    /**
     * Needs featuredIndex between 0 and items.size(), and at least two items so index 3 exists
     * after the first insert; otherwise List.add throws IndexOutOfBoundsException.
     */
    public final void setupPager(List<SliderItem> items) {
        fragments = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            Fragment fragment = new PreviewFragment();
            Bundle b = new Bundle();
            b.putString("path", items.get(i).thumb);
            b.putString("link", items.get(i).link);
            fragment.setArguments(b);
            fragments.add(fragment);
        }

        // The native page goes in first and the app-ad page second. With 5 items and featuredIndex
        // 1 the order becomes item0, native, item1, appAd, item2, item3, item4.
        fragments.add(featuredIndex, nativeAdPage);
        fragments.add(3, appAdPage);

        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        dotsIndicator.setViewPager(viewPager);

        // The first auto-scroll run comes 2 s after the adapter is attached and starts from
        // currentPage 0.
        viewPager.postDelayed(moveAutoScrollToNext, 2000);
        viewPager.setOnPageChangeListener(new HomePageListener(this));
    }

    /**
     * Without permission, the file and link are parked in HomePermissions.pendingCallback so the
     * result handler can continue the edit after request code 2 is answered.
     */
    public void startEditWithPermission(String file, String link) {
        if (PermissionUtils.hasSelfPermissions(this, HomePermissions.storagePermissionsSave))
            openEditActivity(file, link);
        else {
            HomePermissions.pendingCallback = new HomePermissions.PendingHomeAction(this, file, link);
            ActivityCompat.requestPermissions(this, HomePermissions.storagePermissionsSave, 2);
        }
    }

    @Override
    public void onBackPressed() {
        // An attached ratio picker takes the back press first. Otherwise two presses within 1500
        // ms exit the app.
        if (ratioFragment != null && ratioFragment.isAdded()) {
            ratioFragment.dismiss();
        } else {
            long t = System.currentTimeMillis();
            if (lastBackPressTime == 0) {
                lastBackPressTime = t;
                Toast.makeText(this, "Click again to back", Toast.LENGTH_SHORT).show();
            } else {
                if (t - lastBackPressTime < 1500) {
                    ExitHelper.exitApp();
                } else {
                    lastBackPressTime = 0;
                    onBackPressed();
                }
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);

        rootView = findViewById(R.id.rootActivity);
        createButton = findViewById(R.id.btnCreate);
        madeButton = findViewById(R.id.btnMade);
        savedEditsButton = findViewById(R.id.btnMyEdit);
        savedTemplatesButton = findViewById(R.id.btnMySave);
        rateButton = findViewById(R.id.btnMyRate);
        shareAppButton = findViewById(R.id.btnApp);
        viewPager = findViewById(R.id.viewpager);
        dotsIndicator = findViewById(R.id.dots_indicator);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Inflated with a null parent because the dialog supplies the container.
        @SuppressLint("InflateParams") View dialogView = getLayoutInflater().inflate(R.layout.layout_dialog_loading, null);
        builder.setView(dialogView);
        loadingView = dialogView.findViewById(R.id.animation_view);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setAnimation("loading.json");
        loadingView.playAnimation();
        loadingDialog = builder.create();
        // The second create() is the dialog that is kept, so loadingDialog carries the
        // non-cancelable setting.
        builder.setCancelable(false);
        loadingDialog = builder.create();

        setupClickListeners();
        loadHomeData();
        // Created up front so onBackPressed and onActivityResult can call isAdded() before the
        // picker has ever been shown.
        ratioFragment = new RatioFragment();
        ratioFragment.setArguments(new Bundle());

    }

    /**
     * Set only when the request itself fails. A non-2xx response leaves it false, so
     * openMadeTemplates retries only after a network failure.
     */
    public boolean loadFailed = false;

    public final void loadHomeData() {
        // Asynchronous Retrofit call. On an unsuccessful response nothing is changed and no pager
        // is built.
        DensityUtil.getRetrofit().create(FilmApi.class).getFilmConfig().enqueue(new Callback<HomeConfig>() {
            @Override
            public void onResponse(Call<HomeConfig> call, Response<HomeConfig> response) {
                if (response.isSuccessful()) {

                    HomeConfig page = response.body();
                    type = page.type;
                    link = page.link;
                    // The policy URL becomes the target of the rate button.
                    rateUrl = page.policy;
                    span = page.gridCount;
                    featuredIndex = page.nativePosition;

                    // Stored in static AppKeys fields so later screens can read them without this
                    // activity.
                    AppKeys.backgroundLink = page.background;
                    AppKeys.stickerLink = page.sticker;
                    AppKeys.watchVideo = page.watchVideo;
                    AppKeys.adsApp = page.adsApp;

                    String videoKey = page.adVideo;
                    AdUnitConfig config = AdUnitConfig.getInstance();
                    String bannerKey = page.adBanner;
                    String interstitialKey = page.adInterstitial;
                    String nativeKey = page.adNative;
                    // Raw config strings are stored as given; they are decrypted below just before
                    // use.
                    config.bannerUnitId = bannerKey;
                    config.interstitialUnitId = interstitialKey;
                    config.rewardUnitId = videoKey;
                    config.nativeUnitId = nativeKey;


                    // The reward ad is set up only when the config names a video unit. The stored
                    // ID is decrypted, or the default is used when the stored one is null or "".
                    if (!DensityUtil.isEmpty(videoKey)) {
                        RewardVideoManager manager = RewardVideoManager.getInstance(getApplicationContext());
                        AdUnitConfig videoConfig = AdUnitConfig.getInstance();
                        String storedVideoKey = videoConfig.rewardUnitId;
                        manager.adUnitId = storedVideoKey != null && !storedVideoKey.equals("")
                                ? SignatureHelper.getInstance().decrypt(HomeActivity.this, videoConfig.rewardUnitId)
                                : SignatureHelper.getInstance().decrypt(HomeActivity.this, zzas.defaultRewardUnitId);
                        // adUnitId is assigned first so the load request uses it.
                        RewardVideoManager.getInstance(getApplicationContext()).loadAd();
                    }


                    // The interstitial is always attempted, with the config ID or else the
                    // default. It is built and loaded only when the decrypted ID is non-empty, and
                    // it is held in the static AdHelper.interstitialAd.
                    AdUnitConfig adConfig = AdUnitConfig.getInstance();
                    String storedInterstitialKey = adConfig.interstitialUnitId;
                    String interstitialUnitId;
                    if (storedInterstitialKey != null && !storedInterstitialKey.equals("")) {
                        interstitialUnitId = SignatureHelper.getInstance().decrypt(HomeActivity.this, adConfig.interstitialUnitId);
                    } else {
                        interstitialUnitId = SignatureHelper.getInstance().decrypt(HomeActivity.this, zzas.defaultInterstitialUnitId);
                    }
                    if (!AdHelper.isEmpty(interstitialUnitId)) {
                        AdHelper.interstitialAd = new InterstitialAd(HomeActivity.this);
                        AdHelper.interstitialAd.setAdUnitId(interstitialUnitId);
                        AdHelper.interstitialAd.loadAd(new AdRequest.Builder().build());
                    }

                    // Both ad fragments must exist before setupPager inserts them. The app-ad page
                    // receives the adsApp link and the native page its own index.
                    nativeAdPage = new NativeAdFragment();
                    String appLink = AppKeys.adsApp;
                    AppAdFragment appAdFragment = new AppAdFragment();
                    Bundle linkBundle = new Bundle();
                    linkBundle.putString("link", appLink);
                    appAdFragment.setArguments(linkBundle);
                    appAdPage = appAdFragment;

                    Bundle nativeArgs = new Bundle();
                    nativeArgs.putInt("index", page.nativePosition);
                    nativeAdPage.setArguments(nativeArgs);

                    // Set before setupPager so the runnable's wrap bound matches the pager size.
                    count = page.slider.size();

                    setupPager(page.slider);

                }
            }

            @Override
            public void onFailure(Call<HomeConfig> call, Throwable t) {
                loadFailed = true;
            }
        });


    }

    public String rateUrl;


    public void showRatioFragment() {

        // Reuses a picker already registered under the tag rather than adding a second one.
        ratioFragment = (RatioFragment) getSupportFragmentManager().findFragmentByTag("ratioFragment");
        if (ratioFragment == null) {
            ratioFragment = new RatioFragment();
            ratioFragment.setArguments(new Bundle());
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, ratioFragment, "ratioFragment");
        fragmentTransaction.commit();
    }

    public void openMadeTemplates() {
        // Without a network only a Snackbar is shown. With a network, the loading dialog is shown
        // and hidden within the same call.
        if (DensityUtil.isNetworkAvailable(this)) {
            showLoading();
            if (type != 0) {
                Intent intent = new Intent(this, StyleTemplateActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("span", span);
                intent.putExtra("link", link);
                startActivity(intent);
                hideLoading();
            } else {
                String msg = getResources().getString(R.string.wait_for_data);
                // 2000 is passed as a custom duration in milliseconds.
                Snackbar.make(rootView, msg, 2000).show();
                hideLoading();
                // Re-requests the config only if the earlier request failed; a request still in
                // flight is left alone.
                if (loadFailed)
                    loadHomeData();
            }
        } else {
            String msg = getResources().getString(R.string.error_no_network);
            Snackbar.make(rootView, msg, 2000).show();
        }
    }

    public void openEditActivity(final String selectedFile, String styleLink) {
        Intent intent = new Intent(this, EditActivity.class);
        intent.putExtra("file", selectedFile);
        // The style link is run through DensityUtil.resolveLink before it reaches EditActivity.
        intent.putExtra("link", DensityUtil.resolveLink(styleLink));
        startActivity(intent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 141 from any request closes the ratio picker on return.
        if (resultCode == 141) {
            if (ratioFragment != null && ratioFragment.isAdded()) {
                ratioFragment.dismiss();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The runnable stops rescheduling after its next run.
        scroll = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request codes 0 to 4 used in this class are all resolved by HomePermissions.
        HomePermissions.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        scroll = true;
    }

    public void openSavedEdits() {
        Intent intent = new Intent(this, SavedEditActivity.class);
        startActivity(intent);
    }

    public void openSavedTemplates() {
        Intent intent = new Intent(this, SavedActivity.class);
        startActivity(intent);
    }

    /**
     * 0 means no first back press is pending.
     */
    public long lastBackPressTime = 0;

    public void hideLoading() {
        // The animation is paused along with the dialog; showLoading restarts it.
        loadingDialog.cancel();
        loadingView.pauseAnimation();
    }

    /**
     * Each button pairs a permission set with a request code: create 0, saved edits 1, made 3,
     * saved templates 4. Code 2 belongs to startEditWithPermission.
     */
    public void setupClickListeners() {
        createButton.setOnClickListener(view -> {
            if (PermissionUtils.hasSelfPermissions(this, HomePermissions.storagePermissionsRequest)) {
                showRatioFragment();
            } else {
                ActivityCompat.requestPermissions(this, HomePermissions.storagePermissionsRequest, 0);
            }
        });


        madeButton.setOnClickListener(view -> {
            if (PermissionUtils.hasSelfPermissions(this, HomePermissions.storagePermissionsExport)) {
                openMadeTemplates();
            } else {
                ActivityCompat.requestPermissions(this, HomePermissions.storagePermissionsExport, 3);
            }
        });

        savedEditsButton.setOnClickListener(view -> {
            if (PermissionUtils.hasSelfPermissions(this, HomePermissions.storagePermissionsBackup)) {
                openSavedEdits();
            } else {
                ActivityCompat.requestPermissions(this, HomePermissions.storagePermissionsBackup, 1);
            }
        });

        savedTemplatesButton.setOnClickListener(view -> {
            if (PermissionUtils.hasSelfPermissions(this, HomePermissions.storagePermissionsImport)) {
                openSavedTemplates();
            } else {
                ActivityCompat.requestPermissions(this, HomePermissions.storagePermissionsImport, 4);
            }
        });

        rateButton.setOnClickListener(view -> {
            // Does nothing until a config response has supplied a non-empty policy URL.
            if (!DensityUtil.isEmpty(rateUrl)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rateUrl));
                startActivity(intent);
            }
        });

        shareAppButton.setOnClickListener(view -> {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // Shares the store listing URL of this app, built from the package name, as plain
            // text.
            String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
            sendIntent.putExtra(Intent.EXTRA_TEXT, url);
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        });
    }


    public void showLoading() {
        loadingDialog.show();
        loadingView.playAnimation();
        Window window = loadingDialog.getWindow();
        // A null background drops the dialog's default window frame so only the inflated animation
        // layout is visible.
        window.setBackgroundDrawable(null);

    }
}
