package e.d.a.g.sticker;

import com.google.android.material.snackbar.Snackbar;

import app.model.HomeConfig;

import film.poster.photo.maker.R;

import k.b_2;
import k.d0;
import k.d_2;

public class StickerListCallback implements d_2<HomeConfig> {

    public final StickerFragment fragment;

    public StickerListCallback(StickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(b_2<HomeConfig> call, Throwable t) {
        // On a failed request the error is shown, then the loading dialog and the fragment are
        // closed.
        Snackbar.make(fragment.anchorView,
                fragment.getResources().getString(R.string.lable_error), 2000)
                .h();
        fragment.dismissLoading();
        fragment.dismiss();
    }

    @Override
    public void a(b_2<HomeConfig> call, d0<HomeConfig> response) {
        // The order matters: collectGroupNames fills groupNames and stickers, which setupGroupList
        // and setupDetailList then read.
        HomeConfig body = response.b;
        fragment.groups = body.data;

        fragment.collectGroupNames();
        fragment.setupGroupList();
        fragment.groupAdapter.selectPosition(0);
        fragment.setupDetailList();
        fragment.dismissLoading();
    }
}
