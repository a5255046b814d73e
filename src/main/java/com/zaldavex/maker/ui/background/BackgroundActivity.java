/*
 * Lets the user pick a background for a poster of a requested width and height: from images
 * grouped into folders, from the gallery, from the camera, or as a plain colour. When online with
 * a configured link it fetches remote categories and merges them with images already saved on
 * disk; otherwise it lists only the local folders. Gallery, camera and saved images all take the
 * same route: the bitmap is put into the media store, cropped with UCrop, and the crop result
 * decoded by BackgroundSaveCallback. Result code 141 from a later screen closes this one and is
 * relayed to the caller.
 */
package com.zaldavex.maker.ui.background;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.zaldavex.maker.ui.edit.EditActivity;
import com.google.android.material.snackbar.Snackbar;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.util.BitmapLoadUtils;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import app.adapter.BackgroundDetailsAdapter;
import app.adapter.BackgroundGroupAdapter;
import app.ads.AdHelper;
import app.ads.AdUnitConfig;
import app.api.FilmApi;
import app.media.AppKeys;
import app.media.FilePathResolver;
import app.model.CategoryItem;
import app.model.ImageItem;
import app.template.TemplateLoader;
import app.ui.template.background.BackgroundDownloadCallback;
import app.ui.template.background.BackgroundLoadCallback;
import app.ui.template.background.BackgroundSaveCallback;
import app.view.BaseActivity;
import app.util.DensityUtil;

import film.poster.photo.maker.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BackgroundActivity extends BaseActivity {
    public RecyclerView groupRecycler;
    public RecyclerView detailsRecycler;
    public ImageButton backButton;
    public ImageButton colorButton;
    public ImageButton galleryButton;
    public ImageButton cameraButton;
    public TextView sizeText;
    public BackgroundGroupAdapter groupAdapter;
    public BackgroundDetailsAdapter detailsAdapter;
    /**
     * Remote categories; nothing in this class assigns it, and thumbnailLoader treats a non-null
     * value as remote mode.
     */
    public List<CategoryItem> groups;
    /**
     * Names in the group strip, index-aligned with groupAdapter positions: group names in remote
     * mode, directory names under the background folder offline.
     */
    public List<String> folderNames;
    /**
     * The list the grid shows; loadItems may replace it with a new instance, so holders must
     * re-read this field.
     */
    public List<ImageItem> items;
    /**
     * Extra "from"; 145 makes the colour picker return its choice to the caller instead of opening
     * the editor.
     */
    public int from;
    /**
     * Set while a saved image is being opened so further taps are ignored until onResume clears
     * it.
     */
    public boolean busy = false;
    /**
     * Target size from extras, 0 when absent; shown in sizeText and passed on to UCrop and the
     * editor.
     */
    public int width, height;
    public FilePathResolver imagePicker;

    public LottieAnimationView loadingView;
    public Dialog loadingDialog;
    /**
     * Decides whether loadItems adds remote sliders; set true only when online, and reset to false
     * by loadFolders.
     */
    public boolean fetchingRemote;
    public LottieAnimationView emptyView;
    public TextView emptyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background);
        from = getIntent().getExtras().getInt("from");
        width = getIntent().getExtras().getInt("w", 0);
        height = getIntent().getExtras().getInt("h", 0);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.layout_dialog_loading, null);
        dialogBuilder.setView(layout);
        loadingView  = layout.findViewById(R.id.animation_view);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setAnimation("loading.json");
        loadingView.playAnimation();
        loadingDialog = dialogBuilder.create();
        dialogBuilder.setCancelable(false);
        // Only the second dialog, built after setCancelable(false), is kept.
        loadingDialog = dialogBuilder.create();
        showLoading();

        backButton = findViewById(R.id.btnBack);
        sizeText = findViewById(R.id.tvSize);
        galleryButton = findViewById(R.id.btnGallery);
        cameraButton = findViewById(R.id.btnCamera);
        colorButton = findViewById(R.id.btnColor);
        // Looked up in the activity layout, separate from loadingView, which has the same id
        // inside the dialog layout.
        emptyView = findViewById(R.id.animation_view);
        emptyView.setAnimation("em.json");
        emptyText = findViewById(R.id.txt_save_nodata);

        imagePicker = new FilePathResolver(this);
        // Receives a file path from imagePicker after a gallery pick; the decoded bitmap then
        // follows the crop route.
        imagePicker.callback = path -> {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            saveBitmap(bitmap);
        };

        sizeText.setText("Size: " + width + " x " + height);

        groupRecycler = findViewById(R.id.reGroup);

        items = new ArrayList<>();
        detailsRecycler = findViewById(R.id.reDetails);

        galleryButton.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, 232);
        });
        // 322 matches the onActivityResult branch that reads tmp.jpg back; the path openCamera
        // returns is ignored here.
        cameraButton.setOnClickListener(v -> openCamera(322));
        colorButton.setOnClickListener(v -> showColorPicker());
        backButton.setOnClickListener(v -> onBackPressed());

        if (DensityUtil.isNetworkAvailable(this)) {
            fetchingRemote = true;
            // Online without a configured link falls back to disk only; loadFolders turns
            // fetchingRemote back off.
            if (DensityUtil.isEmpty(AppKeys.backgroundLink)) {
                loadFolders();
            } else {
                TemplateLoader.fetchTemplate(AppKeys.backgroundLink, new BackgroundLoadCallback(this));
            }
        } else {
            loadFolders();
            showNoNetworkMessage();
        }

        ViewGroup sponsoredLayout = findViewById(R.id.fml_background_sponsored);
        AdHelper.showBanner(this, sponsoredLayout, 1, AdUnitConfig.getInstance().getBannerUnitId(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result shows the spinner; startCrop hides it again, as does the camera failure
        // path.
        if (resultCode == RESULT_OK) {
            showLoading();
            if (requestCode == 232) {
                imagePicker.getPathFromIntent(data);
            } else if (requestCode == UCrop.REQUEST_CROP) {
                // REQUEST_CROP is the code startCrop launched with, and the output URI is the
                // cache file it named.
                final Uri resultUri = data.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
                // Decodes in the background, capped at the device's maximum bitmap size in both
                // dimensions; BackgroundSaveCallback receives the bitmap.
                BitmapLoadUtils.decodeBitmapInBackground(this, resultUri, null, BitmapLoadUtils.calculateMaxBitmapSize(this), BitmapLoadUtils.calculateMaxBitmapSize(this), new BackgroundSaveCallback(this));
            } else if (requestCode == 322) {
                try {
                    // Reads tmp.jpg from the files dir on Android N and later or the external
                    // storage root before it, the same N split openCamera makes.
                    saveBitmap(DensityUtil.decodeFile((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? new File(getFilesDir(), "tmp.jpg")
                            : new File(Environment.getExternalStorageDirectory(), "tmp.jpg")).getPath()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    hideLoading();
                }
            }
        } else if (resultCode == 141) {
            setResult(141, new Intent());
            finish();
        }
    }

    public void showLoading() {
        loadingDialog.show();
        loadingView.playAnimation();
        loadingDialog.getWindow().setBackgroundDrawable(null);
    }

    public void hideLoading() {
        loadingDialog.cancel();
        loadingView.pauseAnimation();
    }

    public final void setupGroups() {

        groupAdapter = new BackgroundGroupAdapter(folderNames);
        groupRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        groupAdapter.listener = position -> {
            loadItems(position);

            // loadItems may have swapped items for a new list, so the adapter is pointed at the
            // current one before the refresh.
            detailsAdapter.items = items;
            detailsAdapter.notifyDataSetChanged();

            // Old and new positions are both refreshed so the highlight moves from one to the
            // other.
            groupAdapter.previousPosition = groupAdapter.selectedPosition;
            groupAdapter.selectedPosition = position;
            groupAdapter.notifyItemChanged(groupAdapter.selectedPosition);
            groupAdapter.notifyItemChanged(groupAdapter.previousPosition);
        };

        // Remote mode shows each group's first slider thumbnail; offline it shows the first file
        // listed in that folder, and an empty folder gets no image.
        groupAdapter.thumbnailLoader = (position, view) -> {
            RequestBuilder requestBuilder;
            RequestOptions options;
            if (groups != null) {
                requestBuilder = com.bumptech.glide.Glide.with(this).load(DensityUtil.toUrl(groups.get(position).sliders.get(0).thumb));
                options = new RequestOptions();
            } else {
                if (items == null) {
                    return;
                }
                String folder = folderNames.get(position);
                File directory = new File("/data/data/film.poster.photo.maker/file/background/" + folder);
                String[] files;
                ImageItem item;
                if (directory.exists() && (files = directory.list()).length > 0) {
                    item = new ImageItem("", true, folder, files[0], "");
                } else {
                    item = null;
                }
                if (item == null) {
                    return;
                }
                com.bumptech.glide.RequestManager requestManager = com.bumptech.glide.Glide.with(this);
                File file = new File("/data/data/film.poster.photo.maker/file/background/" + item.folder + "/" + item.fileName);
                requestBuilder = requestManager.load(file);
                options = new RequestOptions();
            }
            // Glide scales each thumbnail to 200 x 200 px.
            requestBuilder.apply(options.override(200, 200)).into(view);
        };

        // Marks position 0 selected before the adapter is attached.
        groupAdapter.previousPosition = groupAdapter.selectedPosition;
        groupAdapter.selectedPosition = 0;
        groupAdapter.notifyItemChanged(groupAdapter.selectedPosition);
        groupAdapter.notifyItemChanged(groupAdapter.previousPosition);

        groupRecycler.setAdapter(groupAdapter);
    }

    public final void setupDetails() {
        detailsAdapter = new BackgroundDetailsAdapter(items);
        detailsAdapter.columns = 3;
        // Each tap runs 200 ms later on a Handler bound to the main looper.
        detailsAdapter.listener = position -> new Handler().postDelayed(() -> {
            ImageItem item = items.get(position);
            // A not-yet-downloaded item is marked loading and its cell redrawn;
            // BackgroundDownloadCallback gets the item and position to finish the download.
            if (!item.downloaded) {
                item.loading = true;
                detailsAdapter.notifyItemChanged(position, null);

                String url = DensityUtil.getDownloadUrl(item.link);
                BackgroundDownloadCallback callback = new BackgroundDownloadCallback(this, item, position);
                DensityUtil.getRetrofit().create(FilmApi.class).fetchUrl(url).enqueue(callback);
            } else {
                if (!busy) showLocalImage(item);
            }
        }, 200);

        // Span 3 matches detailsAdapter.columns.
        detailsRecycler.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));
        detailsRecycler.setAdapter(detailsAdapter);
    }

    /**
     * Builds the grid for folderNames[position]: first every file in that folder's directory,
     * then, in remote mode, each slider of the same group whose file isn't on disk yet. Since
     * remote folderNames are the group names, an image already downloaded shows once, from disk.
     * With no folders items stays the cleared list; in remote mode groups must contain position.
     */
    public final void loadItems(int position) {
        items.clear();
        if (folderNames.size() > 0) {
            String folder = folderNames.get(position);
            List<ImageItem> local = new ArrayList<>();
            File directory = new File("/data/data/film.poster.photo.maker/file/background/" + folder);
            if (directory.exists()) {
                String[] files = directory.list();
                for (int i = 0; i < files.length; i++) {
                    ImageItem item = new ImageItem("", true, folder, files[i], "");
                    local.add(item);
                }
            }

            // Replaces the list instance rather than filling it, which is why callers re-read
            // items.
            items = local;
        }

        if (fetchingRemote) {
            for (int i = 0; i < groups.get(position).sliders.size(); i++) {
                String link = groups.get(position).sliders.get(i).link;
                // File name is the part of the link after the last '/'
                int k = link.length() - 1;
                String fileName = "";
                // Example: "bg/sky/blue.jpg" scans back from 'g', collects "gpj.eulb", stops at
                // the '/', and reversing gives "blue.jpg".
                while (k > 0) {
                    if (link.charAt(k) == '/') break;
                    fileName += link.charAt(k);
                    k--;
                }
                fileName = new StringBuilder(fileName).reverse().toString();
                ImageItem item = new ImageItem(groups.get(position).sliders.get(i).thumb, false,
                        groups.get(position).name, fileName, groups.get(position).sliders.get(i).link);
                // Uses the group name as folder, the same directory the local pass above reads.
                File file = new File("/data/data/film.poster.photo.maker/file/background/" + item.folder + "/" + item.fileName);
                if (file.exists()) {
                    item.downloaded = true;
                }
                // Saved items are skipped here because the local pass already listed them.
                if (!item.downloaded) {
                    items.add(item);
                }
            }
        }
    }

    /**
     * Remote-mode setup: folderNames follows the order of groups so positions line up, then the
     * first group's items load; groups must be set and non-empty first.
     */
    public final void loadGroups() {
        folderNames = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            folderNames.add(groups.get(i).name);
        }

        items = new ArrayList<>();
        loadItems(0);
    }

    /**
     * Offline setup: lists directory names under the background folder, shows the empty animation
     * and text when there are none, loads the first folder and builds both lists. setupGroups runs
     * before setupDetails, but its listener touches detailsAdapter only on a tap, after both
     * exist.
     */
    public final void loadFolders() {
        fetchingRemote = false;
        folderNames = DensityUtil.listFolders("/data/data/film.poster.photo.maker/file/background");
        int visibility;
        if (folderNames.isEmpty()) {
            emptyView.playAnimation();
            visibility = View.VISIBLE;
        } else {
            emptyView.pauseAnimation();
            visibility = View.GONE;
        }
        emptyView.setVisibility(visibility);
        emptyText.setVisibility(visibility);

        items = new ArrayList<>();
        loadItems(0);
        setupGroups();
        setupDetails();
        hideLoading();
    }

    public void showColorPicker() {
        com.flask.colorpicker.builder.ColorPickerDialogBuilder colorPicker = com.flask.colorpicker.builder.ColorPickerDialogBuilder.with(this);
        colorPicker.setTitle("Choose color");
        colorPicker.initialColor(Color.WHITE);
        colorPicker.wheelType(com.flask.colorpicker.ColorPickerView.WHEEL_TYPE.FLOWER);
        colorPicker.density(12);
        // Moving the wheel does nothing; only the OK button acts.
        com.flask.colorpicker.OnColorSelectedListener colorListener = i -> {

        };
        colorPicker.setOnColorSelectedListener(colorListener);

        com.flask.colorpicker.builder.ColorPickerClickListener positiveListener = new com.flask.colorpicker.builder.ColorPickerClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                // from 145 returns the colour, size and file "colorBackground" to the caller, then
                // closes this screen.
                if (from == 145) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("color", selectedColor);
                    bundle.putInt("w", width);
                    bundle.putInt("h", height);
                    bundle.putString("file", "colorBackground");
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Otherwise the editor opens with request code 141 and file "color"; putExtras
                    // merges the bundle into the intent alongside "file".
                    Intent intent = new Intent(BackgroundActivity.this, EditActivity.class);
                    Bundle bundle = new Bundle();
                    intent.putExtra("file", "color");
                    bundle.putInt("color", selectedColor);
                    bundle.putInt("w", width);
                    bundle.putInt("h", height);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 141);
                }
            }
        };
        //Set positive button
        // The OK button is set on the colour picker's own dialog builder.
        colorPicker.setPositiveButton("ok", positiveListener);
        //Set negative button
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        };
        // Cancel only closes the dialog.
        colorPicker.setNegativeButton("cancel", cancelListener);

        colorPicker.build().show();
    }

    /**
     * Sets busy so repeated taps wait for onResume, then reads the saved file, puts it in the
     * media store and opens the crop screen on it.
     */
    public final void showLocalImage(ImageItem img) {
        busy = true;
        Bitmap bitmap = null;
        try (FileInputStream in = new FileInputStream("/data/data/film.poster.photo.maker/file/background/" + img.folder + "/" + img.fileName)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Uri selectedImage = insertBitmap(this, bitmap);
        startCrop(selectedImage);
    }

    /**
     * Hides the spinner and sends the crop to SampleCropImage.png in the cache dir; w and h ride
     * along as extras for UCropActivity.
     */
    public final void startCrop(Uri selectedImage) {
        hideLoading();
        Uri resultUri = Uri.fromFile(new File(getCacheDir(), "SampleCropImage.png"));
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable(UCrop.EXTRA_INPUT_URI, selectedImage);
        bundle.putParcelable(UCrop.EXTRA_OUTPUT_URI, resultUri);
        bundle.putInt("w", width);
        bundle.putInt("h", height);
        intent.setClass(this, UCropActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, UCrop.REQUEST_CROP);
    }

    /**
     * Saves the bitmap to the shared image collection under the title "Title" and returns the
     * content URI MediaStore reports, which startCrop uses as crop input.
     */
    public Uri insertBitmap(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    public void saveBitmap(Bitmap bitmap) {
        Uri uri = insertBitmap(this, bitmap);

        startCrop(uri);
    }

    /**
     * Asks a camera app to write a full-size photo to tmp.jpg with request code req; on N and
     * later the file comes from DensityUtil and the read-permission flag is set on the intent.
     * Without a camera app a toast says so.
     */
    public String openCamera(int req)
    {
        File imageFile = null;
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageFile = DensityUtil.createFile("tmp.jpg", this, "", "");
            } else {
                imageFile = new File(Environment.getExternalStorageDirectory(), "tmp.jpg");
            }

            Uri imageUri = DensityUtil.getUri(this, imageFile, false);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(takePictureIntent, req);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(getApplicationContext(), "No camera", Toast.LENGTH_LONG).show();
        }
        return imageFile.getAbsolutePath();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to this screen, such as after the crop, lets the grid open images again.
        busy = false;
    }

    public void showNoNetworkMessage() {
        Snackbar sb = Snackbar.make(findViewById(R.id.rootBackground), getResources().getString(R.string.error_no_network), 2000);
        sb.show();
    }
}
