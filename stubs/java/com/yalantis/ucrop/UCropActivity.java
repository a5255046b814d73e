// Stand-in for uCrop's crop screen (see UCrop): it crops the input image to the w:h ratio it is
// given (extras "w" and "h"), keeping the centre, and writes it to the output file as PNG.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.InputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        int w = intent.getIntExtra("w", 0);
        int h = intent.getIntExtra("h", 0);
        try (InputStream in = getContentResolver().openInputStream(input)) {
            Bitmap source = BitmapFactory.decodeStream(in);
            int cropW = source.getWidth();
            int cropH = source.getHeight();
            if (w > 0 && h > 0) {
                // the largest centred w:h rectangle inside the image
                cropW = Math.min(source.getWidth(), (int) ((long) source.getHeight() * w / h));
                cropH = Math.min(source.getHeight(), (int) ((long) source.getWidth() * h / w));
            }
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - cropW) / 2, (source.getHeight() - cropH) / 2, cropW, cropH);
            try (FileOutputStream out = new FileOutputStream(output.getPath())) {
                cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        // Finishes at once with no screen shown. uCrop's own activity waits for the user to crop.
        finish();
    }
}
