/*
 * Shows sticker groups in a horizontal list and the selected group's stickers in a four-column
 * grid, and inserts a chosen sticker into EditActivity. onCreateView shows a loading dialog. When
 * there is no network it builds both lists from folders already on disk; otherwise it requests the
 * group list, and StickerListCallback fills groups and calls collectGroupNames, setupGroupList and
 * setupDetailList in that order. loadStickers rebuilds one group's items from files on disk plus,
 * when online, remote entries not yet saved. A tap either downloads the sticker through
 * StickerDownloadCallback or applies the stored file through useSticker, which also closes the
 * picker.
 */
package e.d.a.g.sticker;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.zaldavex.maker.ui.edit.EditActivity;
import com.google.android.material.snackbar.Snackbar;

import app.adapter.StickerDetailsAdapter;
import app.adapter.StickerGroupAdapter;
import app.view.DismissFragment;
import app.model.CategoryItem;
import app.model.ImageItem;
import app.api.FilmApi;
import app.template.TemplateLoader;
import app.media.AppKeys;
import app.util.DensityUtil;
import app.util.MathUtil;
import app.network.ServerConfig;

import film.poster.photo.maker.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StickerFragment extends DismissFragment {
    /**
     * Online, index i here matches groups.get(i). Offline it holds the folder names found on disk,
     * and groups stays empty.
     */
    public List<String> groupNames;
    public List<CategoryItem> groups;
    /**
     * loadStickers may replace this reference, so every holder of the old list must be given the
     * new one.
     */
    public List<ImageItem> stickers = new ArrayList<>();

    public RecyclerView groupRecycler;
    public StickerGroupAdapter groupAdapter;
    public RecyclerView detailsRecycler;
    public StickerDetailsAdapter detailAdapter;
    public LottieAnimationView emptyAnimation;
    public TextView emptyText;
    public View anchorView;
    public AlertDialog loadingDialog;
    public LottieAnimationView loadingAnimation;

    /**
     * Set in onCreateView. When false, loadStickers never reads groups.
     */
    public boolean online = true;
    public int stickerRequestCode = 124;

    /**
     * Needs groups already set. It copies the names in the same order so positions line up, then
     * loads group 0.
     */
    public final void collectGroupNames() {
        this.groupNames = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            groupNames.add(groups.get(i).name);
        }

        loadStickers(0);
    }

    /**
     * Call after loadStickers, because the adapter receives whatever stickers refers to at this
     * moment.
     */
    public final void setupDetailList() {
        detailAdapter = new StickerDetailsAdapter(stickers);
        detailAdapter.columns = 4;
        detailAdapter.listener = this::onStickerClick;

        // Four columns here, matching columns.
        detailsRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false));
        detailsRecycler.setAdapter(detailAdapter);
    }

    /**
     * A sticker not on disk is marked loading and its cell redrawn, and then the request's
     * callback saves it and calls useSticker. A sticker already downloaded is used at once.
     */
    void onStickerClick(int position) {
        ImageItem sticker = stickers.get(position);

        if (!sticker.downloaded) {
            sticker.loading = true;
            detailAdapter.notifyItemChanged(position, null);

            String fileUrl = ServerConfig.baseUrl + "sample-owner/sample-repo/master/" + sticker.link;
            DensityUtil.getRetrofit().create(FilmApi.class).fetchUrl(fileUrl)
                .enqueue(new StickerDownloadCallback(this, sticker, position));

        } else {
            useSticker(sticker);
        }
    }

    /**
     * If opening or reading the file fails, the error is only logged and bitmap is null when
     * handed to onImagePicked. The picker is dismissed in both cases.
     */
    public final void useSticker(ImageItem sticker) {
        String filePath = "/data/data/film.poster.photo.maker/file/sticker/"
                + sticker.folder + "/" + sticker.fileName;
        Bitmap bitmap = null;
        try (FileInputStream in = new FileInputStream(filePath)) {
            bitmap = BitmapFactory.decodeStream(in);

        } catch (IOException e) {
            e.printStackTrace();
        }

        EditActivity activity = (EditActivity) getActivity();
        if (activity != null) {
            activity.onImagePicked(bitmap, this.stickerRequestCode);
        }

        dismiss();
    }

    /**
     * Each dismissal, including one after a failed list load, also resets the editor's sticker
     * button.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        EditActivity activity = (EditActivity) getActivity();
        if (activity != null) {
            activity.resetStickerButton();
        }
    }

    public final void setupGroupList() {
        groupAdapter = new StickerGroupAdapter(groupNames);
        // A group's thumbnail is the thumb of its first slider, requested at 200x200. Offline,
        // groups is empty, so the lookup throws, the exception is swallowed and no thumbnail is
        // loaded.
        groupAdapter.thumbnailLoader = (position, imageView) -> {
            try {
                String imageUrl = ServerConfig.baseUrl + "sample-owner/sample-repo/master/"
                        + groups.get(position).sliders.get(0).thumb;

                com.bumptech.glide.Glide.with(this)
                        .load(imageUrl)
                        .apply(new com.bumptech.glide.request.RequestOptions().override(200, 200))
                        .into(imageView);
            } catch (Exception e) {
            }
        };
        groupAdapter.listener = (position) -> {
            groupAdapter.selectPosition(position);
            loadStickers(position);

            // loadStickers may have swapped in a new list object, so the adapter is pointed at the
            // current one before the refresh.
            detailAdapter.items = stickers;
            detailAdapter.notifyDataSetChanged();
        };

        groupRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        groupRecycler.setAdapter(groupAdapter);
    }

    /**
     * Builds the list in two passes. The first adds every file already in the group's folder. The
     * second, online only, adds each remote slider whose file is not on disk yet; saved ones are
     * skipped because the first pass already listed them. index must be valid for groupNames and,
     * online, for groups.
     */
    public final void loadStickers(int index) {
        // Clearing empties the list object the adapter may still hold. When groupNames is empty,
        // that cleared list is kept.
        stickers.clear();

        if (groupNames.size() > 0) {
            String groupName = groupNames.get(index);
            List<ImageItem> list = new ArrayList<>();
            File folder = new File(MathUtil.joinPath(
                    "/data/data/film.poster.photo.maker/file/sticker/", groupName));
            if (folder.exists()) {
                String[] files = folder.list();

                for (int j = 0; j < files.length; j++) {
                    list.add(new ImageItem("", true, groupName, files[j], ""));
                }
            }

            stickers = list;
        }

        if (online) {
            for (int i = 0; i < groups.get(index).sliders.size(); i++) {
                String remotePath = groups.get(index).sliders.get(i).link;

                // file name is the part of the path after the last '/'
                String fileName = "";
                // With no slash the whole path is the name.
                for (int j = remotePath.length() - 1; j >= 0; j--) {
                    char c = remotePath.charAt(j);
                    if (c == '/') {
                        break;
                    } else {
                        fileName += c;
                    }
                }
                // The loop collects characters from back to front, so reversing restores their
                // order. For a/b/star.png it gathers gnp.rats, which gives star.png.
                fileName = new StringBuilder(fileName).reverse().toString();

                ImageItem item = new ImageItem(
                        groups.get(index).sliders.get(i).thumb,
                        false, groups.get(index).name, fileName, remotePath
                );

                String destinationPath = MathUtil.newBuilder(
                        "/data/data/film.poster.photo.maker/file/sticker/"
                ).append(item.folder).append("/").append(item.fileName).toString();
                File destinationFile = new File(destinationPath);

                // The check uses the same folder and file name that StickerDownloadCallback later
                // passes to saveBitmap.
                item.downloaded = destinationFile.exists();

                if (!item.downloaded) {
                    stickers.add(item);
                }
            }
        }
    }

    /**
     * The offline branch closes the loading dialog right after building the lists. Online, the
     * dialog stays up until StickerListCallback calls dismissLoading.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(getContext());
        View view = inflater.inflate(
                R.layout.sticker_fragment, root, false);

        detailsRecycler = view.findViewById(R.id.reDetailsSticker);
        groupRecycler = view.findViewById(R.id.reGroupSticker);
        anchorView = ((EditActivity) getActivity()).findRootLayout();

        emptyAnimation = view.findViewById(R.id.animation_view);
        emptyAnimation.setAnimation("em.json");
        emptyText = view.findViewById(R.id.txt_save_nodata);

        groups = new ArrayList<>();

        AlertDialog.Builder dialogBuilder =
                new AlertDialog.Builder(this.getContext());
        View dialogView =
                this.getLayoutInflater().inflate(R.layout.layout_dialog_loading, null);
        dialogBuilder.setView(dialogView);
        loadingAnimation = dialogView.findViewById(
                R.id.animation_view);
        loadingAnimation.setVisibility(View.VISIBLE);
        loadingAnimation.setAnimation("loading.json");
        loadingAnimation.playAnimation();
        loadingDialog = dialogBuilder.create();
        // Cancelable is turned off before the second create(). That second dialog is the one shown
        // and later cancelled by dismissLoading.
        dialogBuilder.setCancelable(false);
        loadingDialog = dialogBuilder.create();
        loadingDialog.show();
        loadingAnimation.playAnimation();
        loadingDialog.getWindow().setBackgroundDrawable(null);

        if (getContext() != null) {
            if (!DensityUtil.isNetworkAvailable(getContext())) {
                // Offline
                online = false;
                // Only groups with a folder on disk appear, and the empty animation shows when
                // there are none.
                groupNames = DensityUtil.listFolders("/data/data/film.poster.photo.maker/file/sticker");
                if (groupNames.isEmpty()) {
                    emptyAnimation.playAnimation();
                    emptyAnimation.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    emptyAnimation.pauseAnimation();
                    emptyAnimation.setVisibility(View.GONE);
                    emptyText.setVisibility(View.GONE);
                }
                // Order matters. Stickers must be loaded before setupDetailList hands them to the
                // grid, and setupGroupList creates the adapter that selectPosition uses.
                loadStickers(0);
                setupGroupList();
                groupAdapter.selectPosition(0);
                setupDetailList();
                dismissLoading();
                Snackbar.make(anchorView,
                        getResources().getString(R.string.error_no_network), 2000)
                        .show();
            } else {
                // Online
                online = true;
                // The reply arrives asynchronously, and StickerListCallback completes the setup.
                TemplateLoader.fetchTemplate(AppKeys.stickerLink, new StickerListCallback(this));
            }
        }

        return view;
    }
    /**
     * Runs once per setup path: from the offline branch, or from either outcome in
     * StickerListCallback.
     */
    public void dismissLoading(){
        loadingDialog.cancel();
        loadingAnimation.pauseAnimation();
    }
}
