/*
 * Shows one promoted app inside a native-ad-styled layout. onCreateView inflates the view, keeps
 * adView and the host activity, and, when the "link" argument is non-empty, enqueues
 * FilmApi.getAdApps with it. AdListCallback later chooses an entry and calls bindAd, which fills
 * the views and sets the click action. Both fields are assigned before the request is enqueued,
 * which the callback relies on. newInstance supplies the argument under the key onCreateView
 * reads.
 */
package app.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.makeramen.roundedimageview.RoundedImageView;

import app.api.FilmApi;
import app.model.AdApp;
import app.util.DensityUtil;
import app.view.DismissFragment;
import com.bumptech.glide.Glide;
import film.poster.photo.maker.R;

public class AppAdFragment extends DismissFragment {

    public UnifiedNativeAdView adView;


    public static void bindAd(AppAdFragment fragment, AdApp app) {
        RoundedImageView viewIcon = fragment.adView.findViewById(R.id.ad_app_icon);
        TextView headline = fragment.adView.findViewById(R.id.ad_headline);
        TextView body = fragment.adView.findViewById(R.id.ad_body);
        ImageView imvCover = fragment.adView.findViewById(R.id.imvCover);
        Button actionText = fragment.adView.findViewById(R.id.ad_call_to_action);
        TextView sponsor = fragment.adView.findViewById(R.id.ad_sponsor);
        LinearLayout advertiserView = fragment.adView.findViewById(R.id.advertiserView);

        // The icon is 40 dp square, and a corner radius equal to its full side rounds the corners
        // completely.
        int sizeIcon = (int) DensityUtil.dpToPx(fragment.getContext(), 40);
        viewIcon.getLayoutParams().width = sizeIcon;
        viewIcon.getLayoutParams().height = sizeIcon;
        viewIcon.setCornerRadius(sizeIcon);
        viewIcon.postInvalidate();

        // When icon is null or empty, the cover image is loaded into the icon view as well.
        Glide.with(fragment.getContext()).load(TextUtils.isEmpty(app.icon) ? app.cover : app.icon).into(viewIcon);
        Glide.with(fragment.getContext()).load(app.cover).into(imvCover);

        headline.setText(app.appName);
        body.setText(app.description);
        actionText.setText(app.actionText);

        fragment.adView.setOnClickListener(v -> {
            String packageName = app.packageName;
            if (packageName != null && !packageName.isEmpty()) {
                Uri marketUri = Uri.parse("market://details?id=" + packageName);
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                try {
                    fragment.startActivity(marketIntent, null);
                } catch (ActivityNotFoundException anf) {
                    fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)), null);
                }
            } else {
                String link = app.link;
                if (link != null && !link.equals("")) {
                    fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), null);
                }
            }
        });
    }

    /**
     * Activity captured in onCreateView; AdListCallback reads its package name to avoid showing
     * this app.
     */
    public Activity hostActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ads_my_fragment, container, false);
        adView = view.findViewById(R.id.tnaRoot);
        hostActivity = getActivity();

        // Without arguments, or with an empty source, no request is made and the view stays as
        // inflated.
        Bundle arguments = getArguments();
        if (arguments != null) {
            String source = arguments.getString("link");

            AdListCallback callback = new AdListCallback(this);
            if (!DensityUtil.isEmpty(source)) {
                DensityUtil.getRetrofit().create(FilmApi.class).getAdApps(source).enqueue(callback);
            }
        }
        return view;
    }

    /**
     * Stores source under "link", the key onCreateView reads to choose the ad list file.
     */
    public static AppAdFragment newInstance(String source) {
        AppAdFragment fragment = new AppAdFragment();
        Bundle args = new Bundle();
        args.putString("link", source);
        fragment.setArguments(args);
        return fragment;
    }
}
