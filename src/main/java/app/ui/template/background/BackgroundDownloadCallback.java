/*
 * Retrofit callback for one background download tied to the adapter cell at position. The body is
 * decoded to a bitmap and saved as PNG in the group's folder. The cell is then marked downloaded
 * and redrawn, and the activity shows the local copy. An unsuccessful or undecodable answer clears
 * loading and shows a toast instead.
 */
package app.ui.template.background;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.zaldavex.maker.ui.background.BackgroundActivity;

import app.model.ImageItem;
import app.util.DensityUtil;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Stores a downloaded background under file/background/<group>/ and goes on to the crop.
 */
public class BackgroundDownloadCallback implements Callback<ResponseBody> {

    public final BackgroundActivity activity;
    public final ImageItem item;
    public final int position;

    public BackgroundDownloadCallback(BackgroundActivity activity, ImageItem item, int position) {
        this.activity = activity;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // Null covers both an HTTP error and a body that BitmapFactory cannot decode.
        Bitmap bitmap = response.isSuccessful() ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
        if (bitmap == null) {
            onFailure(call, null);
            return;
        }
        // The path starts with FILE_DIR, so saveBitmap uses it as is: folder "city" with file
        // "a.png" gives .../file/background/city/a.png.
        DensityUtil.saveBitmap(bitmap, "/data/data/film.poster.photo.maker/file/background/" + item.folder, item.fileName);

        item.loading = false;
        item.downloaded = true;
        activity.detailsAdapter.notifyItemChanged(position);
        activity.showLocalImage(item);
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // downloaded stays false, so a later tap retries.
        item.loading = false;
        activity.detailsAdapter.notifyItemChanged(position);
        Toast.makeText(activity, "Error! Try another background", Toast.LENGTH_SHORT).show();
    }
}
