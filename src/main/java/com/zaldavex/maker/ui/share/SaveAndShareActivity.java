/*
 * Shows the image file passed in the "path" extra and offers ways to share it or go back home.
 * onCreate binds the views and decodes the file once into both the preview and the full-screen
 * overlay. It also wires five share rows to shareToPackage, which checks that the target package
 * is installed and sends an ACTION_SEND intent with a URI from DensityUtil.getUri. The
 * snapchatLayout row instead copies the image into app-private storage and shares it through a
 * FileProvider chooser. imagePath, set once in onCreate, is the state every share path reads;
 * showBannerAd and populateNativeAd are not called from within this class.
 */
package com.zaldavex.maker.ui.share;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import androidx.fragment.app.FragmentTransaction;

import app.view.BaseActivity;
import app.ui.AppAdFragment;
import app.ads.AdHelper;
import app.ads.AdUnitConfig;
import app.util.DensityUtil;
import e.d.a.g.share.SaveAndShareAdCallback;

import com.zaldavex.maker.ui.home.HomeActivity;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import film.poster.photo.maker.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.FileOutputStream;
import java.util.List;

public class SaveAndShareActivity extends BaseActivity {
  public ImageView previewImage;
  /**
   * Five of these rows call shareToPackage through the onX handlers. snapchatLayout runs its own
   * copy-and-chooser listener instead.
   */
  public ConstraintLayout facebookLayout, instagramLayout, twitterLayout, messengerLayout, whatsappLayout, snapchatLayout;
  public UnifiedNativeAdView nativeAdView;
  public FrameLayout bannerAdsLayout;
  public View nativeAdsFrame;
  /**
   * Set once in onCreate from the "path" extra and read by shareToPackage, onShare and the
   * snapchatLayout listener.
   */
  public String imagePath;

  //for full screen
  public RelativeLayout fullLayout;
  public ImageView fullImage;
  public ImageButton fullBackButton;
  /**
   * Package names handed to shareToPackage; twitterPackage is also compared with equals there to
   * pick its separate branch.
   */
  public String messengerPackage = "com.facebook.orca";
  public String instagramPackage = "com.instagram.android";
  public String whatsappPackage = "com.whatsapp";
  public String twitterPackage = "com.twitter.android";
  public String facebookPackage = "com.facebook.katana";
  public String snapchatPackage = "com.snapchat.android";

  public ImageButton backButton, doneButton;

  /**
   * Hides the native ad frame with INVISIBLE, so it keeps its space, and adds an AppAdFragment for
   * adsId to the bannerAds container under the tag "myAdsFragment". commit() only schedules the
   * transaction, so the banner appears after the current main-thread work.
   */
  public static void showBannerAd(SaveAndShareActivity activity, String adsId) {
    activity.findViewById(R.id.fmlNativeAds).setVisibility(View.INVISIBLE);
    FragmentTransaction fTransaction = activity.getSupportFragmentManager()
        .beginTransaction();
    fTransaction.add(R.id.bannerAds, AppAdFragment.newInstance(adsId), "myAdsFragment");
    fTransaction.commit();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_share);

    // The caller must put the image file path under the "path" extra.
    Bundle extras = getIntent().getExtras();
    String path = extras.getString("path");

    this.imagePath = path;

    this.previewImage = this.findViewById(R.id.imvPreview);
    this.facebookLayout = this.findViewById(R.id.llFacebook);
    this.instagramLayout = this.findViewById(R.id.llInstagram);
    this.twitterLayout = this.findViewById(R.id.llwitter);
    this.messengerLayout = this.findViewById(R.id.llMessenger);
    this.whatsappLayout = this.findViewById(R.id.llWhatapp);
    this.snapchatLayout = this.findViewById(R.id.llSnapchat);
    this.nativeAdView = this.findViewById(R.id.tnaRoot);
    this.bannerAdsLayout = this.findViewById(R.id.bannerAds);
    this.nativeAdsFrame = this.findViewById(R.id.fmlNativeAds);

    this.fullLayout = this.findViewById(R.id.llFull);
    this.fullImage = this.findViewById(R.id.imvFull);
    this.fullBackButton = this.findViewById(R.id.btnBackFull);

    this.backButton = this.findViewById(R.id.btnBack);
    this.doneButton = this.findViewById(R.id.btnDone);

    this.backButton.setOnClickListener(v -> {
      this.onBackPressed();
    });

    this.doneButton.setOnClickListener(v -> {
      Intent intent = new Intent(this, HomeActivity.class);
      // NEW_TASK together with CLEAR_TASK empties the existing task, so HomeActivity becomes the
      // only activity and back cannot return here.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      this.startActivity(intent);
      this.finish();
    });

    this.facebookLayout.setOnClickListener(v -> onFacebook(v));
    this.instagramLayout.setOnClickListener(v -> onInstagram(v));
    this.twitterLayout.setOnClickListener(v -> onTwitter(v));
    this.messengerLayout.setOnClickListener(v -> onMessenger(v));
    this.whatsappLayout.setOnClickListener(v -> onWhatsapp(v));
    // Copies the image into the fixed private file imageShare.png under getFilesDir() so
    // FileProvider can serve it. MODE_PRIVATE replaces the file, so each share overwrites the
    // previous copy.
    this.snapchatLayout.setOnClickListener(v -> {
      try (FileInputStream in = new FileInputStream(imagePath);
           FileOutputStream outputStream = this.openFileOutput("imageShare.png", MODE_PRIVATE)) {
        byte[] buffer = new byte[8];
        int bytesRead = 0;
        while ((bytesRead = in.read(buffer)) != -1) {
          outputStream.write(buffer, 0, bytesRead);
        }
        outputStream.flush();
        outputStream.close();
        in.close();
      } catch (Exception exception) {
        // Nothing is shared when the copy fails, so no older copy goes out.
        Toast.makeText(SaveAndShareActivity.this, "Error", Toast.LENGTH_SHORT).show();
        return;
      }

      File image = new File(getFilesDir() + "/imageShare.png");
      // The authority is the package name plus ".provider". A FileProvider with that authority,
      // covering the files directory, must be declared, or getUriForFile throws
      // IllegalArgumentException.
      Uri uri = FileProvider.getUriForFile(this, this.getPackageName() + ".provider", image);

      Intent shareIntent = new Intent(Intent.ACTION_SEND);
      // The read grant lets the chosen app open the content URI even though the file itself is
      // app-private.
      shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      shareIntent.setDataAndType(uri, "image/*");
      shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
      this.startActivity(Intent.createChooser(shareIntent, "Choose an app"));
    });

    // A single decode feeds both the preview and the full-screen view. An IOException is only
    // logged and leaves both empty; decodeStream returns null for undecodable data, which also
    // leaves the views blank.
    try (FileInputStream in = new FileInputStream(path)) {
      Bitmap bitmap = BitmapFactory.decodeStream(in);
      this.previewImage.setImageBitmap(bitmap);
      this.fullImage.setImageBitmap(bitmap);
    } catch (IOException e) {
      e.printStackTrace();
    }

    // The sponsored block is removed from layout with GONE when DensityUtil.isSponsoredEnabled
    // returns false.
    if (!DensityUtil.isSponsoredEnabled(this)) {
      findViewById(R.id.rlt_save_sponsored).setVisibility(View.GONE);
    }

    // Tapping the preview shows the full-screen overlay, and its back button hides it again with
    // INVISIBLE.
    this.previewImage.setOnClickListener(v -> {
      this.fullLayout.setVisibility(View.VISIBLE);
    });

    this.fullBackButton.setOnClickListener(v -> {
      this.fullLayout.setVisibility(View.INVISIBLE);
    });

    // The banner request starts last, after every view is bound, and this activity is passed to
    // SaveAndShareAdCallback.
    AdHelper.loadAd(this, AdUnitConfig.getInstance().getBannerUnitId(this), new SaveAndShareAdCallback(this));
  }

  /**
   * getPackageInfo throws NameNotFoundException for a missing package, and that case only shows
   * errorMessage as a short toast. An installed target gets an ACTION_SEND image intent:
   * twitterPackage has its own branch, and every other package is reached through setPackage.
   * Exceptions while building or starting the intent show the not_install string instead.
   */
  public final void shareToPackage(String packageName, String errorMessage) {
    PackageManager packageManager = this.getPackageManager();
    boolean isInstalled = false;
    try {
      packageManager.getPackageInfo(packageName, 0);
      isInstalled = true;
    } catch (PackageManager.NameNotFoundException exception) {
      // package is not installed
    }
    if (isInstalled) {
      if (packageName.equals(twitterPackage)) {
        // In the twitterPackage branch a null imagePath makes the tap do nothing.
        if (imagePath != null) {
          try {
            Intent twitterIntent = new Intent(Intent.ACTION_SEND);
            twitterIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            File image = new File(imagePath);
            twitterIntent.setType("image/jpeg");
            String shareBody = "";
            twitterIntent.putExtra("android.intent.extra.TEXT", shareBody);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
              twitterIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            twitterIntent.putExtra(Intent.EXTRA_STREAM, DensityUtil.getUri(this, image, false));
            PackageManager pm = this.getPackageManager();
            // Lists the activities that accept this image intent and targets the first whose class
            // name contains the tested substring. That explicit component skips the chooser; with
            // no match, a chooser titled "Choose one" is shown instead.
            List<ResolveInfo> appsList = pm.queryIntentActivities(twitterIntent, PackageManager.MATCH_DEFAULT_ONLY);
            boolean found = false;
            for (ResolveInfo info : appsList) {
              if (info.activityInfo.name.contains("twitter")) {
                twitterIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                found = true;
                break;
              }
            }
            this.startActivity(found ? twitterIntent : Intent.createChooser(twitterIntent, "Choose one"));
          } catch (Exception exception) {
            Toast.makeText(SaveAndShareActivity.this, "Error", Toast.LENGTH_SHORT).show();
          }
        }
      } else {
        try {
          Intent shareIntent = new Intent(Intent.ACTION_SEND);
          shareIntent.setType("image/*");
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          }

          // new File(null) throws, so a null imagePath ends in the catch below and shows the
          // not_install toast.
          shareIntent.putExtra(Intent.EXTRA_STREAM, DensityUtil.getUri(this, new File(imagePath), false));

          String shareBody = "";
          if (!TextUtils.isEmpty(shareBody)) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
          }

          // setPackage limits delivery to that one app. If it has no matching activity,
          // startActivity throws ActivityNotFoundException, which the catch turns into the
          // not_install toast.
          shareIntent.setPackage(packageName);
          this.startActivity(shareIntent);
        } catch (Exception exception) {
          Toast toast = Toast.makeText(this, this.getString(R.string.not_install), Toast.LENGTH_LONG);
          toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
          toast.show();
        }
      }
    } else {
      Toast.makeText(SaveAndShareActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Binds a loaded native ad into adView. The asset views are registered by layout id, headline,
   * body and call-to-action text are filled, and the icon is shown or hidden. setNativeAd runs
   * last, after every asset view is registered. The price, stars, store and advertiser views are
   * registered but not filled here.
   */
  public final void populateNativeAd(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {
    VideoController vc = unifiedNativeAd.getVideoController();

    vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
      @Override
      public void onVideoEnd() {
      }
    });

    MediaView mediaView = adView.findViewById(R.id.ad_media);
    adView.setMediaView(mediaView);
    // When an ImageView child is added to the MediaView, it is switched to CENTER_CROP so the
    // image fills the media area.
    mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
      @Override
      public void onChildViewAdded(View parent, View child) {
        if (child instanceof ImageView) {
          ImageView imageView = (ImageView) child;
          imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
          imageView.requestLayout();
        }
      }

      @Override
      public void onChildViewRemoved(View parent, View child) {
      }
    });

    adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
    adView.setBodyView(adView.findViewById(R.id.ad_body));
    adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
    adView.setIconView(adView.findViewById(R.id.ad_app_icon));
    adView.setPriceView(adView.findViewById(R.id.ad_price));
    adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
    adView.setStoreView(adView.findViewById(R.id.ad_store));
    adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

    ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
    ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
    ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());

    // The icon is optional. It is hidden with GONE when absent, and set VISIBLE explicitly
    // otherwise, so a view hidden by an earlier call shows again.
    if (unifiedNativeAd.getIcon() == null) {
      adView.getIconView().setVisibility(View.GONE);
    } else {
      ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
      adView.getIconView().setVisibility(View.VISIBLE);
    }

    adView.setNativeAd(unifiedNativeAd);
  }

  /**
   * Opens a generic chooser titled "Share" for imagePath and does nothing when imagePath is null.
   * Failures show the centered not_install toast.
   */
  public void onShare(View v) {
    try {
      Intent share = new Intent(Intent.ACTION_SEND);
      share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      share.setType("image/jpeg");
      if (imagePath != null) {
        File imageFileToShare = new File(imagePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        share.putExtra(Intent.EXTRA_STREAM, DensityUtil.getUri(this, imageFileToShare, false));
        this.startActivity(Intent.createChooser(share, "Share"));
      }
    } catch (Exception exception) {
      Toast toast = Toast.makeText(this, this.getString(R.string.not_install),
          Toast.LENGTH_LONG);
      toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2,
          toast.getYOffset() / 2);
      toast.show();
    }
  }

  /**
   * Each onX handler passes one package constant and its not-installed message to shareToPackage.
   */
  public void onFacebook(View v) {
    shareToPackage(facebookPackage, getString(R.string.no_fb_app));
  }

  public void onInstagram(View v) {
    shareToPackage(instagramPackage, getString(R.string.no_instagram_app));
  }

  public void onMessenger(View v) {
    shareToPackage(messengerPackage, getString(R.string.no_messager_app));
  }

  public void onSnapchat(View v) {
    shareToPackage(snapchatPackage, "");
  }

  public void onTwitter(View v) {
    shareToPackage(twitterPackage, getString(R.string.no_twitter_app));
  }

  public void onWhatsapp(View v) {
    shareToPackage(whatsappPackage, getString(R.string.no_whatsapp_app));
  }

}
