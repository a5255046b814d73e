/*
 * Lets the user pick a canvas size from preset groups or type a custom one, then opens
 * BackgroundActivity with that width and height. onCreateView inflates the layout and gives the
 * group titles to a RatioGroupAdapter whose listener keeps this fragment. It then fills the preset
 * lists, wires the back button and loads a banner. The custom dialog and startBackgroundWithSize
 * both end in startBackgroundActivity, which sends the size as extras and starts the screen for a
 * result from the host activity.
 */
package app.ratio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.RatioGroupAdapter;
import app.ads.AdHelper;
import app.ads.AdUnitConfig;
import app.model.RatioItem;
import app.view.DismissFragment;

import com.zaldavex.maker.ui.background.BackgroundActivity;

import app.util.MathUtil;

import film.poster.photo.maker.R;

import java.util.ArrayList;
import java.util.List;

public class RatioFragment extends DismissFragment {
    /**
     * One list per preset group; they are filled only in onCreateView, so they stay null until the
     * view is first created, and each later call replaces them with new lists.
     */
    public List<RatioItem> genericRatios;
    public List<RatioItem> facebookRatios;
    public List<RatioItem> instagramRatios;
    public List<RatioItem> youtubeRatios;
    public List<RatioItem> twitchRatios;
    public List<RatioItem> twitterRatios;
    public List<RatioItem> linkedinRatios;
    public List<RatioItem> a4Ratios;
    public List<RatioItem> letterRatios;
    public List<RatioItem> wallpaperPortraitRatios;
    public List<RatioItem> desktopRatios;
    public List<RatioItem> logoRatios;
    public List<RatioItem> pinkCoverRatios;
    public List<RatioItem> tumblrRatios;
    public List<RatioItem> pinRatios;
    public List<RatioItem> pinterestRatios;
    public List<RatioItem> infographicRatios;
    public RecyclerView ratioRecycler;
    public ImageButton backButton;
    public RatioGroupAdapter ratioAdapter;
    /**
     * Set in onCreateView and used as the Toast context by the custom dialog, so that dialog
     * expects the view to have been created first.
     */
    public Activity hostActivity;
    /**
     * Upper bound for custom width and height, compared with >, so 3000 is accepted while 3001 is
     * rejected with a toast that names 3000.
     */
    public int maxDimension = 3000;
    /**
     * Seventeen titles, matching the seventeen preset lists in count; the adapter receives only
     * this array, in this order, and this class does not index the lists by it.
     */
    public final String[] groupNames = new String[]{
            "RATIO",
            "FACEBOOK",
            "INSTAGRAM",
            "YOUTUBE",
            "TWITTER",
            "PAPER",
            "DEVICE",
            "DESKTOP",
            "LOGO SIZE",
            "COVER",
            "TUMBLR",
            "PINTEREST 1",
            "PINTEREsT 2",
            "INPHOGRAPHIC",
            "LINKEDIN",
            "TWITCH",
            "LETTER",};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false, as onCreateView requires, because the fragment manager
        // adds the returned view to the container itself.
        View rootView = inflater.inflate(R.layout.ratio_fragment, container, false);
        hostActivity = getActivity();
        ratioRecycler = rootView.findViewById(R.id.reRatioGroup);
        backButton = rootView.findViewById(R.id.btnBack);
        ratioRecycler.setHasFixedSize(true);
        // Up to 20 off-screen rows are kept without rebinding, which is more than the 17 group
        // titles.
        ratioRecycler.setItemViewCacheSize(20);

        ratioAdapter = new RatioGroupAdapter(groupNames, getContext());
        // The listener is assigned before the adapter is attached, and it carries a reference to
        // this fragment.
        ratioAdapter.listener = new RatioAdapterListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        ratioRecycler.setLayoutManager(linearLayoutManager);
        ratioRecycler.setAdapter(ratioAdapter);

        // Create ratio lists matching each category title.
        genericRatios = new ArrayList<>();
        facebookRatios = new ArrayList<>();
        instagramRatios = new ArrayList<>();
        youtubeRatios = new ArrayList<>();
        twitchRatios = new ArrayList<>();
        twitterRatios = new ArrayList<>();
        linkedinRatios = new ArrayList<>();
        a4Ratios = new ArrayList<>();
        letterRatios = new ArrayList<>();
        wallpaperPortraitRatios = new ArrayList<>();
        desktopRatios = new ArrayList<>();
        logoRatios = new ArrayList<>();
        pinkCoverRatios = new ArrayList<>();
        tumblrRatios = new ArrayList<>();
        pinRatios = new ArrayList<>();
        pinterestRatios = new ArrayList<>();
        infographicRatios = new ArrayList<>();

        // Generic presets have no label and are plain ratios such as 16:9 and its portrait 9:16;
        // the last entry stores 0 by 0 as it is, since nothing here filters zero sizes.
        MathUtil.addRatio("#7a8b92", 1, 1, null, genericRatios);
        MathUtil.addRatio("#7a8b92", 16, 9, null, genericRatios);
        MathUtil.addRatio("#7a8b92", 9, 16, null, genericRatios);
        MathUtil.addRatio("#7a8b92", 4, 3, null, genericRatios);
        MathUtil.addRatio("#7a8b92", 3, 4, null, genericRatios);
        MathUtil.addRatio("#7a8b92", 2, 3, null, genericRatios);
        MathUtil.addRatio("#7a8b92", 0, 0, null, genericRatios);

        // Named presets are exact pixel sizes rather than reduced ratios; for example, 851x315 is
        // a strip about 2.7 times as wide as it is tall.
        MathUtil.addRatio("#174c9a", 851, 315, "Cover", facebookRatios);       // Facebook cover
        MathUtil.addRatio("#174c9a", 940, 788, "Post", facebookRatios);         // Facebook post
        MathUtil.addRatio("#174c9a", 810, 405, "App Image", facebookRatios);
        MathUtil.addRatio("#174c9a", 1200, 627, "Ad Image", facebookRatios);
        MathUtil.addRatio("#174c9a", 720, 720, "Profile", facebookRatios);     // Facebook Profile
        // Appended through the RatioItem constructor instead of MathUtil.addRatio, with the same
        // group color and its own label.
        facebookRatios.add(new RatioItem("#174c9a", 820, 428, "Group Cover"));   // Facebook Group Cover

        // The three Instagram presets are built directly so that each can be flagged selected
        // before it is added; 1080x1350 is the 4:5 portrait and 1080x566 is the wide post.
        RatioItem instagramSquare = new RatioItem("#7d35b3", 1080, 1080, "Post");
        instagramSquare.selected = true;
        RatioItem instagramPortrait = new RatioItem("#7d35b3", 1080, 1350, "Post");
        instagramPortrait.selected = true;
        RatioItem instagramLandscape = new RatioItem("#7d35b3", 1080, 566, "Post");
        instagramLandscape.selected = true;
        instagramRatios.add(instagramSquare);
        instagramRatios.add(instagramPortrait);
        instagramRatios.add(instagramLandscape);

        // 2560x1440 and 1280x720 both reduce to 16:9, while 1855x423 is a strip about 4.4 times as
        // wide as it is tall.
        MathUtil.addRatio("#ff032a", 2560, 1440, "Cover", youtubeRatios);  // YouTube cover
        MathUtil.addRatio("#ff032a", 1280, 720, "Thumbnail", youtubeRatios);   // YouTube thumbnail
        MathUtil.addRatio("#ff032a", 1855, 423, "Tablet Display", youtubeRatios);

        // Twitter
        MathUtil.addRatio("#17a3f2", 1500, 500, "Cover", twitterRatios);   // Twitter cover
        MathUtil.addRatio("#17a3f2", 1024, 512, "Post", twitterRatios);    // Twitter post
        MathUtil.addRatio("#17a3f2", 200, 200, "Profile", twitterRatios);      // Twitter profile

        // LinkedIn
        MathUtil.addRatio("#00b0b8", 1440, 425, "Cover", linkedinRatios);  // LinkedIn cover
        MathUtil.addRatio("#00b0b8", 646, 220, "Post", linkedinRatios);    // LinkedIn post
        MathUtil.addRatio("#00b0b8", 400, 400, "Profile", linkedinRatios);     // Linkedin profile

        // The Twitch group repeats the three LinkedIn sizes, each labelled Cover, with its own
        // color.
        MathUtil.addRatio("#7800ff", 1440, 425, "Cover", twitchRatios);
        MathUtil.addRatio("#7800ff", 646, 220, "Cover", twitchRatios);
        MathUtil.addRatio("#7800ff", 400, 400, "Cover", twitchRatios);

        // Pixel sizes grow with dpi at the same shape: 595x842 at 72 dpi and 2480x3508 at 300 dpi
        // are both about 1 to 1.41.
        MathUtil.addRatio("#798c92", 595, 842, "A4-72dpi", a4Ratios);           // A4 paper - 72dpi
        MathUtil.addRatio("#798c92", 1654, 2339, "A4-200dpi", a4Ratios);                    // A4 paper - 200dpi
        MathUtil.addRatio("#798c92", 2480, 3508, "A4-300dpi", a4Ratios);                  // A4 paper - 300dpi

        MathUtil.addRatio("#798c92", 612, 792, "Letter-72dpi", letterRatios);           // Letter paper - 72dpi
        MathUtil.addRatio("#798c92", 1700, 2200, "Letter-200dpi", letterRatios);       // Letter paper - 200dpi
        MathUtil.addRatio("#798c92", 2550, 3300, "Letter-300dpi", letterRatios);       // Letter paper - 300dpi

        // Both wallpaper entries reuse the first two A4 pixel sizes under different labels and a
        // different color.
        MathUtil.addRatio("#c7a582", 595, 842, "Wallpaper Portrait", wallpaperPortraitRatios);
        MathUtil.addRatio("#c7a582", 1654, 2339, "Wallpaper Landscape", wallpaperPortraitRatios);

        MathUtil.addRatio("#7a8b92", 1920, 1080, "Wallpaper", desktopRatios);             // Desktop wallpaper
        MathUtil.addRatio("#7a8b92", 1366, 768, "Wallpaper", desktopRatios);
        MathUtil.addRatio("#7a8b92", 1280, 800, "Wallpaper", desktopRatios);

        MathUtil.addRatio("#7a8b92", 1080, 1080, "Logo", logoRatios);                   // Logo
        MathUtil.addRatio("#ff032a", 250, 250, "Logo", logoRatios);
        MathUtil.addRatio("#036dff", 200, 200, "Logo", logoRatios);
        MathUtil.addRatio("#036dff", 400, 400, "Logo", logoRatios);
        MathUtil.addRatio("#00b0b8", 300, 300, "Logo", logoRatios);

        MathUtil.addRatio("#ff4965", 1080, 608, "Cover", pinkCoverRatios);
        MathUtil.addRatio("#ff4965", 968, 545, "Cover Photo", pinkCoverRatios);
        MathUtil.addRatio("#ff4965", 250, 250, "Profile Photo", pinkCoverRatios);

        MathUtil.addRatio("#293277", 540, 810, "Graphic", tumblrRatios);
        MathUtil.addRatio("#293277", 1280, 1920, "Graphic", tumblrRatios);

        MathUtil.addRatio("#e20001", 735, 600, "Pin", pinRatios);
        MathUtil.addRatio("#e20001", 222, 150, "Broad Display", pinRatios);
        MathUtil.addRatio("#e20001", 400, 400, "Profile Image", pinRatios);

        MathUtil.addRatio("#00d488", 1024, 768, "Pin", pinterestRatios);
        MathUtil.addRatio("#00d488", 960, 540, "Broad Display", pinterestRatios);
        MathUtil.addRatio("#00d488", 720, 540, "Profile Image", pinterestRatios);

        // 800x2000 is 2.5 times as tall as it is wide; the other three infographic sizes fall
        // roughly between 3:4 and 5:6, width to height.
        MathUtil.addRatio("#0049e3", 800, 2000, "Infographic", infographicRatios);      // Infographic
        MathUtil.addRatio("#0049e3", 684, 870, "Average", infographicRatios);
        MathUtil.addRatio("#0049e3", 663, 800, "Medium", infographicRatios);
        MathUtil.addRatio("#0049e3", 598, 800, "Mode", infographicRatios);


        // Back only dismisses this fragment and starts no activity.
        backButton.setOnClickListener(v -> dismiss());

        // Load banner ad
        ViewGroup bannerLayout = (ViewGroup) rootView.findViewById(R.id.fml_ratio_sponsored);
        // The banner goes into the fml_ratio_sponsored container, using the unit id that
        // AdUnitConfig returns for this context.
        AdHelper.showBanner(getContext(), bannerLayout, 1, AdUnitConfig.getInstance().getBannerUnitId(getContext()));

        return rootView;
    }

    /**
     * Static, so it takes the fragment explicitly and uses that fragment's context, resources,
     * hostActivity and maxDimension.
     */
    public static void showCustomRatioDialog(@androidx.annotation.NonNull RatioFragment fragment) {
        View dialogView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.dialog_resize, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(fragment.getContext());

        dialogBuilder.setTitle("Custom ratio");
        // Back presses and outside touches don't close the dialog; only its two buttons do.
        dialogBuilder.setCancelable(false);

        final EditText edtW = (EditText) dialogView.findViewById(R.id.edtWidth);
        final EditText edtH = (EditText) dialogView.findViewById(R.id.edtHeight);

        // Prefilled as 1 by 2, so pressing Ok without edits passes both checks and calls
        // startBackgroundActivity(1, 2).
        edtW.setText(String.valueOf(1));
        edtH.setText(String.valueOf(2));

        dialogBuilder.setView(dialogView);
        dialogBuilder.setPositiveButton("Ok", (dialog, whichButton) -> {
            int width;
            int height;
            // A failure in either field resets both values to 0, so text such as 12a, or
            // 99999999999, which overflows int, ends at the error_ratio toast.
            try {
                width = Integer.parseInt(edtW.getText().toString());
                height = Integer.parseInt(edtH.getText().toString());
            } catch (NumberFormatException e) {
                // Empty or non-numeric input is reported like a zero size
                width = 0;
                height = 0;
            }
            // Checks run in order, zero first and then the cap: 0 by 5000 shows the error_ratio
            // message, while 3001 by 10 shows the toast that names maxDimension.
            if (width == 0 || height == 0) {
                Toast.makeText(fragment.hostActivity, fragment.getResources().getString(R.string.error_ratio), Toast.LENGTH_SHORT).show();
            } else if (width > fragment.maxDimension || height > fragment.maxDimension) {
                Toast.makeText(fragment.hostActivity, MathUtil.newBuilder("Width or height must smaller ").append(fragment.maxDimension).toString(), Toast.LENGTH_SHORT).show();
            } else {
                fragment.startBackgroundActivity(width, height);
            }
        });
        // A null listener still closes the dialog on Cancel, as AlertDialog does for any of its
        // buttons.
        dialogBuilder.setNegativeButton("Cancel", null);
        dialogBuilder.show();
    }

    /**
     * Skips the zero and maxDimension checks that the dialog applies, so the caller is responsible
     * for the size range.
     */
    public static void startBackgroundWithSize(@androidx.annotation.NonNull RatioFragment fragment, int width, int height) {
        fragment.startBackgroundActivity(width, height);
    }

    /**
     * Sends the size as the w and h extras, with a from extra of 112, and starts through the host
     * activity, so the result for request code 141 reaches that activity's onActivityResult rather
     * than this fragment's.
     */
    public final void startBackgroundActivity(int width, int height) {
        Intent intent = new Intent(getContext(), BackgroundActivity.class);
        intent.putExtra("from", 112);
        intent.putExtra("w", width);
        intent.putExtra("h", height);

        getActivity().startActivityForResult(intent, 141);
    }
}
