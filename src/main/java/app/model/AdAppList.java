package app.model;

import java.io.Serializable;
import java.util.ArrayList;

import e.f.c.b0.c_2;

/**
 * Wrapper whose "adsApp" key holds the list of apps.
 */
public class AdAppList implements Serializable {
    @c_2("adsApp")
    public ArrayList<AdApp> adsApps;
}
