// Stand-in for uCrop's image decoding helper (see com.yalantis.ucrop.UCrop).
package com.yalantis.ucrop.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.yalantis.ucrop.callback.BitmapLoadCallback;
import com.yalantis.ucrop.model.ExifInfo;

import java.io.InputStream;

public class BitmapLoadUtils {

    /**
     * Decodes the image off the main thread, scaled down by powers of two until it fits maxWidth x
     * maxHeight, and hands it to the callback on the main thread.
     */
    public static void decodeBitmapInBackground(Context context, Uri input, Uri output, int maxWidth, int maxHeight, BitmapLoadCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                try (InputStream in = context.getContentResolver().openInputStream(input)) {
                    BitmapFactory.decodeStream(in, null, options);
                }
                options.inSampleSize = 1;
                while (options.outWidth / options.inSampleSize > maxWidth || options.outHeight / options.inSampleSize > maxHeight) {
                    options.inSampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
                Bitmap bitmap;
                try (InputStream in = context.getContentResolver().openInputStream(input)) {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                }
                if (bitmap == null) throw new IllegalArgumentException("Cannot decode " + input);
                // EXIF is never read, so a rotated photo arrives unrotated. uCrop reads its
                // orientation.
                main.post(() -> callback.onBitmapLoaded(bitmap, new ExifInfo(0, 0, 0), input.getPath(), output == null ? null : output.getPath()));
            } catch (Exception e) {
                main.post(() -> callback.onFailure(e));
            }
        }).start();
    }

    /** The screen diagonal: a decoded image needs no more pixels than that on either side. */
    public static int calculateMaxBitmapSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) Math.sqrt(Math.pow(metrics.widthPixels, 2) + Math.pow(metrics.heightPixels, 2));
    }
}
