package com.zaldavex.maker.ui.edit;

import android.view.ViewGroup;

import app.ads.AdEventHandler;

import film.poster.photo.maker.R;

/**
 * Banner-ad handler of the editor: once the banner is done, imvAds reserves the ad height.
 */
public class EditActivityAdCallback implements AdEventHandler {
    public final EditActivity activity;

    public EditActivityAdCallback(EditActivity activity) {
        this.activity = activity;
    }

    public void onAdDone() {
        // The reserved height is the activity's adHeight at the time the banner is done.
        // requestLayout makes the new height take effect.
        ViewGroup.LayoutParams layoutParams = activity.findViewById(R.id.imvAds).getLayoutParams();
        layoutParams.height = activity.adHeight;
        activity.findViewById(R.id.imvAds).requestLayout();
    }
}
