/*
 * Loads preview images for saved-edit rows. For a list position it reads the matching file from
 * the edited preview folder on a worker thread, scales it to the row image's width, and hands the
 * result back to the view. The file name comes from the activity's savedItems at that position, so
 * that entry must exist when the thread runs.
 */
package e.d.a.g.savededit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zaldavex.maker.ui.savedEdit.SavedEditActivity;
import com.makeramen.roundedimageview.RoundedImageView;

import app.adapter.SavedEditAdapter;

import java.io.FileInputStream;
import java.io.IOException;

public class EditedPreviewLoader implements SavedEditAdapter.SavedEditCallback {

    public final SavedEditActivity activity;

    public EditedPreviewLoader(SavedEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void loadPreview(int position, RoundedImageView imgView) {
        // The outer post puts the work on the view's message queue, and the thread it starts keeps
        // file reading and decoding off the main thread.
        imgView.post(() -> new Thread() {
            @Override
            public void run() {
                super.run();

                String fileName = activity.savedItems.get(position).fileName;

                try (FileInputStream in = new FileInputStream
                        ("/data/data/film.poster.photo.maker/file/edited/preview/" + fileName)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);

                    int desiredWidth = imgView.getWidth();
                    int imgW = bitmap.getWidth();
                    int imgH = bitmap.getHeight();

                    // Keeps the aspect ratio at the view's width, e.g. a 400x600 bitmap into a
                    // 200-wide view gives 200x300. The work starts from imgView.post, once the
                    // row is laid out, so the width is set.
                    int desiredHeight = (int) ((float) (imgH * desiredWidth) / imgW);

                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
                            desiredWidth, desiredHeight, false);

                    // The view must be updated on its own thread, so the scaled bitmap is posted
                    // back instead of being set from this worker.
                    imgView.post(() -> imgView.setImageBitmap(scaledBitmap));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start());
    }

}
