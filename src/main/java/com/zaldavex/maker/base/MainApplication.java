package com.zaldavex.maker.base;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;

/**
 * The application initialises the mobile ads SDK once at process start, before any activity
 * requests a banner.
 */
public class MainApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this);
    }
}
