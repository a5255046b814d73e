package com.zaldavex.maker.base;

import c.r.b_2;

import com.google.android.gms.ads.MobileAds;

/**
 * The application initialises the mobile ads SDK once at process start, before any activity
 * requests a banner.
 */
public class MainApplication extends b_2 {
    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.a(this);
    }
}
