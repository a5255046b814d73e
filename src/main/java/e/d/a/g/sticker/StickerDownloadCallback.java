package e.d.a.g.sticker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import common.DensityUtil;
import app.model.ImageItem;
import helpers.MathUtil;

import h.h0;

import java.io.InputStream;

import k.b_2;
import k.d0;
import k.d_2;

public class StickerDownloadCallback implements d_2<h0> {

    public final StickerFragment fragment;
    public final ImageItem sticker;
    public final int position;

    public StickerDownloadCallback(StickerFragment fragment, ImageItem sticker, int position) {
        this.fragment = fragment;
        this.sticker = sticker;
        this.position = position;
    }

    @Override
    public void a(b_2<h0> call, d0<h0> response) {
        // Decoding the response stream saves the sticker under the sticker folder, in a subfolder
        // named after its group.
        InputStream is = response.b.i();

        Bitmap bitmap = BitmapFactory.decodeStream(is);

        String toDirectory = MathUtil.pathBuilder(
                "/data/data/film.poster.photo.maker/file/sticker/").append(this.sticker.groupName).toString();

        DensityUtil.saveBitmap(bitmap, toDirectory, this.sticker.fileName);

        // The flags change before the row at position is refreshed, so the row redraws in its
        // downloaded state.
        sticker.loading = false;
        sticker.downloaded = true;

        fragment.detailAdapter.a(position);
        fragment.useSticker(sticker);
    }

    @Override
    public void a(b_2<h0> call, Throwable t) {
        // Only loading is cleared on failure, so downloaded stays false and a later tap retries.
        sticker.loading = false;

        fragment.detailAdapter.a(position);
        Toast.makeText(fragment.getContext(), "Error! Try another sticker", Toast.LENGTH_SHORT).show();
    }
}
