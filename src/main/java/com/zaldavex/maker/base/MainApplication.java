package com.zaldavex.maker.base;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;

import app.network.ServerConfig;
import film.poster.photo.maker.R;

/**
 * The application initialises the mobile ads SDK once at process start, before any activity
 * requests a banner.
 */
public class MainApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // The content and image hosts every request is built on; tests point them at the stub
        // server instead.
        ServerConfig.baseUrl = getString(R.string.server_url);
        ServerConfig.assetsUrl = getString(R.string.assets_url);
        MobileAds.initialize(this);
    }
}
