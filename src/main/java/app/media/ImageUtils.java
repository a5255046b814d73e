package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    // Decodes the picture behind a content Uri, such as a gallery pick.
    public static Bitmap loadBitmap(Context context, Uri uri) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // Null when the stream isn't a decodable image. The stream is closed either way.
            return BitmapFactory.decodeStream(in);
        }
    }
}
