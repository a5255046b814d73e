/*
 * uCrop bitmap callback for the finished crop: the bitmap is written as a full-quality JPEG, the
 * loading view is hidden, and the activity then either returns a result or opens the editor. A
 * write error goes to onFailure, which hides the loading view and shows a toast instead.
 */
package app.ui.template.background;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.yalantis.ucrop.callback.BitmapLoadCallback;
import com.yalantis.ucrop.model.ExifInfo;
import com.zaldavex.maker.ui.background.BackgroundActivity;
import com.zaldavex.maker.ui.edit.EditActivity;

import java.io.FileOutputStream;

/**
 * Writes the cropped image where the editor reads it (files/tmp.jpg), then returns to the editor
 * that asked (from 145) or starts it on the image.
 */
public class BackgroundSaveCallback implements BitmapLoadCallback {

    public final BackgroundActivity activity;

    public BackgroundSaveCallback(BackgroundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, ExifInfo exifInfo, String imageInputPath, String imageOutputPath) {
        // MODE_PRIVATE replaces any earlier tmp.jpg, so each crop overwrites the previous one.
        try (FileOutputStream out = activity.openFileOutput("tmp.jpg", Activity.MODE_PRIVATE)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            onFailure(e);
            return;
        }
        activity.hideLoading();
        if (activity.from == 145) {
            Intent intent = new Intent();
            intent.putExtra("file", "custom");
            activity.setResult(Activity.RESULT_OK, intent);
            // finish() delivers RESULT_OK with the "custom" extra to the activity that started
            // this one for a result.
            activity.finish();
        } else {
            Intent intent = new Intent(activity, EditActivity.class);
            intent.putExtra("file", "custom");
            intent.putExtra("w", activity.width);
            intent.putExtra("h", activity.height);
            // startActivityForResult routes the editor's answer back to this activity's
            // onActivityResult with request code 141.
            activity.startActivityForResult(intent, 141);
        }
    }

    @Override
    public void onFailure(Exception e) {
        activity.hideLoading();
        Toast.makeText(activity, "Error! Try another image", Toast.LENGTH_SHORT).show();
    }
}
