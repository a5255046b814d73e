/*
 * Receives the sticker group list requested in StickerFragment.onCreateView. On success it stores
 * the groups, then has the fragment build the names and the first group's stickers, the group list
 * with group 0 selected, and the grid, before closing the loading dialog. A failure or an empty
 * body shows an error snackbar, closes the dialog and dismisses the picker.
 */
package e.d.a.g.sticker;

import com.google.android.material.snackbar.Snackbar;

import app.model.HomeConfig;

import film.poster.photo.maker.R;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

public class StickerListCallback implements Callback<HomeConfig> {

    public final StickerFragment fragment;

    public StickerListCallback(StickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call<HomeConfig> call, Throwable t) {
        Snackbar.make(fragment.anchorView,
                fragment.getResources().getString(R.string.lable_error), 2000)
                .show();
        fragment.dismissLoading();
        fragment.dismiss();
    }

    @Override
    public void onResponse(Call<HomeConfig> call, Response<HomeConfig> response) {
        HomeConfig body = response.body();
        if (body == null) {
            onFailure(call, null);
            return;
        }
        fragment.groups = body.data;

        fragment.collectGroupNames();
        fragment.setupGroupList();
        fragment.groupAdapter.selectPosition(0);
        fragment.setupDetailList();
        fragment.dismissLoading();
    }
}
