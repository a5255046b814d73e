package com.google.android.gms.ads.internal;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.util.DensityUtil;

/**
 * The project's own helper under this name (not a Google Mobile Ads class): the built-in ad unit
 * ids, the template archive unpacking and the interstitial gate.
 */
public class zzas {
    /** Built-in ad unit ids, assigned (encrypted) by HomeActivity. */
    public static String defaultBannerUnitId;
    public static String defaultInterstitialUnitId;
    public static String b;
    public static String defaultRewardUnitId;

    /** Whether an interstitial may be shown: it needs the network. */
    public static boolean canShowInterstitial(Context context) {
        return DensityUtil.isNetworkAvailable(context);
    }

    /**
     * Unpacks the zip archive into dir and returns the absolute paths of the extracted files.
     * Stops early when cancel is set; ext is the archive's own extension (not used).
     */
    public static List<String> unzip(Context context, String dir, File archive, AtomicBoolean cancel, String ext) throws IOException {
        List<String> paths = new ArrayList<>();
        // Entry names are resolved against dir's canonical form, so the returned paths start with
        // that form.
        File root = new File(dir).getCanonicalFile();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(archive))) {
            byte[] buffer = new byte[4096];
            ZipEntry entry;
            // The cancel flag is checked only between entries. A cancel therefore lets the current
            // file finish, and the result lists only the files written so far.
            while (!cancel.get() && (entry = zip.getNextEntry()) != null) {
                File out = new File(root, entry.getName());
                // Directory entries only create the folder and are never added to the result.
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // An archive need not hold a directory entry before its files, so the parent is
                // created for every file.
                out.getParentFile().mkdirs();
                // A file that already exists under the same name is overwritten.
                try (OutputStream os = new FileOutputStream(out)) {
                    int len;
                    // read returns -1 at the end of the current entry, not at the end of the
                    // archive.
                    while ((len = zip.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                }
                paths.add(out.getAbsolutePath());
            }
        }
        return paths;
    }
}
