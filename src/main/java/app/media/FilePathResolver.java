package app.media;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a gallery pick (ACTION_GET_CONTENT result) into a readable file path and hands it to
 * callback. A content Uri is copied into the cache folder first.
 */
public class FilePathResolver {

    public interface PathCallback {
        void onPath(String path);
    }

    public final Activity activity;
    /**
     * Must be set before getPathFromIntent, which calls it without a check.
     */
    public PathCallback callback;

    public FilePathResolver(Activity activity) {
        this.activity = activity;
    }

    public void getPathFromIntent(Intent data) {
        // data and its Uri must not be null.
        Uri uri = data.getData();
        if ("file".equals(uri.getScheme())) {
            callback.onPath(uri.getPath());
            return;
        }
        // A fixed name, so each pick overwrites the previous copy in the cache.
        File file = new File(activity.getCacheDir(), "picked_image");
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until the stream ends.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (Exception e) {
            // On failure the callback is never called, and only the toast appears.
            Toast.makeText(activity, "Can not open this image", Toast.LENGTH_SHORT).show();
            return;
        }
        callback.onPath(file.getAbsolutePath());
    }
}
