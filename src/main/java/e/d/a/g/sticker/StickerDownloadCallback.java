/*
 * Handles the result of one sticker download started from the sticker picker. On success it saves
 * the image in the sticker's group folder, marks the item downloaded, redraws its grid cell and
 * applies it to the editor. On a missing body or a network failure it clears the loading flag,
 * redraws the cell and shows an error toast. The fragment, item and grid position are fixed per
 * request.
 */
package e.d.a.g.sticker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import app.util.DensityUtil;
import app.model.ImageItem;
import app.util.MathUtil;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

public class StickerDownloadCallback implements Callback<ResponseBody> {

    public final StickerFragment fragment;
    public final ImageItem sticker;
    public final int position;

    public StickerDownloadCallback(StickerFragment fragment, ImageItem sticker, int position) {
        this.fragment = fragment;
        this.sticker = sticker;
        this.position = position;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // Decoding the response stream saves the sticker under the sticker folder, in a subfolder
        // named after its group. An error status has no body and is handled as a failure.
        ResponseBody body = response.body();
        if (body == null) {
            // Passing null as the throwable works because onFailure never reads it.
            onFailure(call, null);
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(body.byteStream());
        body.close();

        String toDirectory = MathUtil.newBuilder(
                "/data/data/film.poster.photo.maker/file/sticker/").append(this.sticker.folder).toString();

        DensityUtil.saveBitmap(bitmap, toDirectory, this.sticker.fileName);

        // The click set loading before the request started. Setting downloaded here makes a later
        // click go straight to useSticker.
        sticker.loading = false;
        sticker.downloaded = true;

        fragment.detailAdapter.notifyItemChanged(position);
        // useSticker reads back the file just saved, passes it to EditActivity and dismisses the
        // picker.
        fragment.useSticker(sticker);
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        sticker.loading = false;

        fragment.detailAdapter.notifyItemChanged(position);
        Toast.makeText(fragment.getContext(), "Error! Try another sticker", Toast.LENGTH_SHORT).show();
    }
}
