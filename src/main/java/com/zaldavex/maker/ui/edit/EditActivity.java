/*
 * Runs the poster editor: a background bitmap with an optional effect overlay, drawn by the inner
 * EditCanvasView, under a stack of text layers (StickerView) and image layers (StickerView2) held
 * as children of llContainerTextImage. onCreate picks the starting background from the "file"
 * extra. The custom and color paths call initEditor after 200 ms, json_save calls it from
 * LoadEditTask, and the template path hands the download to UnpackCallback with SessionCallbacks.
 * initEditor needs baseBitmap already set, because it builds the canvas, adds the layers and wires
 * every panel and listener. collectLayers rebuilds stickerViews, textViews and layerViewItems from
 * the container, while selectedTextView, selectedImageView and selectedIndex hold the selection
 * the footers and listeners act on; saving the edit goes through SaveEditTask, exporting a PNG
 * through SaveImageTask, and both flatten the layers with exportImage on the UI thread.
 */
package com.zaldavex.maker.ui.edit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.airbnb.lottie.LottieAnimationView;
import com.zaldavex.maker.ui.background.BackgroundActivity;
import com.zaldavex.maker.ui.share.SaveAndShareActivity;
import com.zaldavex.maker.widget.ButtonLongPress;
import com.google.android.gms.ads.AdSize;

import app.ads.AdEventHandler;
import app.ads.AdHelper;
import app.ads.AdUnitConfig;
import app.adapter.BackgroundImageAdapter;
import app.adapter.ColorAdapter;
import app.adapter.EffectAdapter;
import app.adapter.FontAdapter;
import app.adapter.LayerAdapter;
import app.api.FilmApi;
import app.view.BaseActivity;
import app.view.ScalableImageView;
import app.template.TemplateLoader;
import app.template.UnpackCallback;
import app.model.BoundsF;
import app.model.LayerItem;
import app.model.LayoutItem;
import app.model.PreviewItem;
import app.model.StickerItem;
import app.model.TemplateGroup;
import app.model.TemplateItem;
import app.swipe.SwipeCallback;
import cover.editor.core.ui.edit.AddTextRunnable;
import app.edit.AlphaSeekListener;
import app.edit.BackgroundAlphaSeekListener;
import app.edit.BitmapAlphaListener;
import app.edit.ImageUpLongPress;
import app.edit.ImageDownLongPress;
import app.edit.BlurSeekListener;
import app.edit.BorderOpacityListener;
import app.edit.LayerCallbacks;
import app.edit.EditMarker;
import app.edit.EditPanelListener;
import app.edit.EditScrollListener;
import app.edit.TextSelectionCallbacks;
import app.edit.ImageLeftLongPress;
import app.edit.ImageRightLongPress;
import app.edit.HueListener;
import app.edit.LineSeekListener;
import app.edit.SessionCallbacks;
import app.edit.ShadowOpacityListener;
import app.edit.SpacingSeekListener;
import app.edit.TextUpLongPress;
import app.edit.TextDownLongPress;
import app.edit.StrokeSeekListener;
import app.edit.TextLeftLongPress;
import app.edit.TextRightLongPress;
import app.edit.TextOpacityListener;
import e.d.a.g.sticker.StickerFragment;
import e.d.a.g.text.StickerView;
import e.d.a.g.text.StickerView2;
import e.d.a.g.text.StrokeTextView;
import app.media.AppKeys;
import app.media.ImageUtils;

import film.poster.photo.maker.R;

import app.util.DensityUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditActivity extends BaseActivity implements EditMarker {

    /**
     * Name of the preferences file that initEditor reads for the keys "option_layer", "footer" and
     * "layer"; the "layer" key is written here by the layer button and holds the panel's
     * visibility value.
     */
    private static final String PREFS_NAME = "mySharePereferences";

    public LinearLayout llOptionLayer, llAbove, llBelow, llLock, llReset, llBackground, llColor, llBorder, llShadow;
    public RelativeLayout llLayer, llFooterText, llEffect, llContainerTextImage, llBody;
    public ConstraintLayout llControls, llLockAll, llResetAll, llFooterImage, llOpacity;
    public RelativeLayout llFonts;

    public ButtonLongPress btnUp, btnDown, btnLeft, btnRight;
    public ConstraintLayout btnEdit, btnCopy, btnReplace;
    public ImageButton btnAlignRight, btnAlignLeft, btnAlignCenter, btnPickerBackground;
    public ImageButton btnLowerCase;
    public ImageButton btnBold, btnPickerShadow, btnPicker, btnPickerBorder, btnMoveUpFont, btnMoveDownFont;
    public ImageButton btnUnderline;
    public ImageButton btnItalic;
    public SeekBar backgroundAlphaSeek;
    public ButtonLongPress btnUpImage, btnLeftImage, btnRightImage, btnDownImage;

    public StickerView.CalloutListener calloutListener;
    public StickerView2.EditLayerListener editModeListener;
    public EditCanvasView editCanvasView;

    public SeekBar hueSeek, imageOpacitySeek, borderOpacitySeek, borderSizeSeek, blurShadowSeek, opacityShadowSeek, spaceSeek, lineSeek, opacitySeek;

    public TextView btnControlsTab, btnFontsTab, btnColorTab, btnOpacityTab, btnShadowTab, btnBorderTab,
            btnBackgroundTab, stickerLabel, effectLabel;

    /**
     * True while the option strip beside the layer panel is slid off screen; btnMoreOptionLayer
     * flips it and the end of initEditor restores it from preferences.
     */
    public boolean isOptionLayerHidden = false;
    /**
     * True while the bottom footers are slid down; btnUpDownFooter flips it and initEditor
     * restores it the same way.
     */
    public boolean isFooterHidden = false;
    public ImageButton btnMoreOptionLayer, btnLayer;
    public ImageView imvLockAll, imvLock;
    public TextView tvLockAll, tvLock;
    public ImageView stickerIcon, effectIcon, scrollRightIcon, scrollLeftIcon;
    public HorizontalScrollView menuScroll;

    public RecyclerView layerRecycler, fontRecycler, colorRecycler, shadowRecycler, borderRecycler,
            backgroundColorRecycler, backgroundImageRecycler, effectRecycler;

    public ImageButton btnBack, btnSave;
    public ConstraintLayout btnText, btnSticker, btnImage, btnEffect;
    public ConstraintLayout btnBackground;

    public SeekBar effectOpacitySeek;

    public FontAdapter fontAdapter;

    public List<String> fontNames;

    public ColorAdapter colorAdapter;

    public List<String> colorNames;

    public LinearLayoutManager fontLayoutManager, colorLayoutManager;

    public ImageButton btnUpDownFooter;
    public Handler uiHandler;
    public ColorAdapter shadowColorAdapter, borderColorAdapter, backgroundColorAdapter;

    public LinearLayoutManager shadowLayoutManager, borderLayoutManager, backgroundLayoutManager;

    public Dialog loadingDialog;

    /**
     * Display size in pixels, read in onCreate. moveStep starts as 4 dp in screen pixels, and
     * initEditor divides it by the canvas scale, so the arrow buttons move layers by that many
     * bitmap pixels.
     */
    public int screenWidth, screenHeight, moveStep;

    public BackgroundImageAdapter backgroundImageAdapter;

    public List<String> effectBackgroundNames;

    /**
     * Upper bound in pixels on the longer side of images that are added or swapped in, applied by
     * limitSize.
     */
    public int maxBitmapSize = 1000;

    public EffectAdapter effectAdapter;

    public List<String> effectNames;

    /**
     * baseBitmap is the current background that the canvas draws and exportImage copies.
     * effectBitmap is the overlay drawn over it with the canvas paint alpha, or null when none has
     * been set. originalBitmap is the copy taken in initEditor that Reset All restores.
     */
    public Bitmap baseBitmap;
    public Bitmap effectBitmap;
    public Bitmap originalBitmap;

    /**
     * Rows of the layer list, in stickerViews order. collectLayers replaces the list instead of
     * editing it, so the adapter's layers field must be reassigned afterwards, as refreshLayers
     * does.
     */
    public List<PreviewItem> layerViewItems;
    public StickerFragment stickerFragment;
    /**
     * Position of the selected layer in stickerViews, or -1 after a touch on the canvas clears it.
     */
    public int selectedIndex = -1;

    /**
     * The layers the text and image panels act on. The listeners below check these for null and do
     * nothing when no layer of that kind is selected.
     */
    public StickerView selectedTextView;
    public StickerView2 selectedImageView;

    // 124 adds a new image layer, 125 replaces the selected one
    public int pendingImageTarget;

    public SwipeCallback layerItemTouchCallback;
    public LayerAdapter layerAdapter;
    public LottieAnimationView loadingAnimation;
    /**
     * btnCopy multiplies line height by 4 and spacing by 1100 to turn view values back into
     * template units; createTextView divides template values by the same two numbers.
     */
    public float lineScale = 4.0F;
    public float spaceScale = 1100.0F;
    /**
     * Current state of Lock All. Each tap flips it and applies it to every layer.
     */
    public boolean isAllLocked = false;
    /**
     * stickerViews holds the StickerView and StickerView2 children in container order, which is
     * also drawing order; textViews holds any other children. collectLayers fills both, and
     * rebuildContainer re-adds them in that order.
     */
    public List<View> stickerViews;
    public List<View> textViews;
    public String backgroundPath;
    /**
     * The templates the layers were built from, plus copies taken while loading. Reset All copies
     * the backups back before rebuilding the layers.
     */
    public List<StickerItem> textTemplates, textTemplatesBackup;
    public List<LayerItem> stickerTemplates, stickerTemplatesBackup;
    public LayerAdapter.LayerListener layerClickListener;
    /**
     * Set while the remove dialog is open and cleared by either of its buttons.
     */
    public boolean isRemoveDialogShown;
    /**
     * Set when Add Text opens the input dialog. The first tap in the field clears it and empties
     * the field.
     */
    public boolean isNewTextPending;
    public TemplateItem projectInfo;
    /**
     * The saved edit read by LoadEditTask. initEditor reads its canvas matrix and layers when
     * sourceType is "json_save".
     */
    public LayoutItem loadedEditState;
    /**
     * The "file" extra from the launching intent: "custom", "color", "json_save", or any other
     * value, which is treated as a template to download. It also decides how createTextView scales
     * spacing and line height.
     */
    public String sourceType;

    /**
     * Both lists are emptied at the start of each exportImage call.
     */
    public List<Object> savedTextObjects = new ArrayList<>();
    public List<Object> savedStickerObjects = new ArrayList<>();

    /**
     * Name of the preview PNG written by exportImage. onBackPressed sets it to the timestamp that
     * also titles the saved edit, before SaveEditTask starts.
     */
    public String editFileId;

    /**
     * Banner height in pixels, subtracted from the area the canvas is fitted into.
     */
    public int adHeight;

    public AdEventHandler adEventHandler = new EditActivityAdCallback(this);

    // Flattens the background, the effect and every layer into one bitmap and writes it out
    public static String exportImage(EditActivity activity, boolean isPreview) {
        // The output has the background's size and config, so every layer is drawn in bitmap
        // coordinates and composited at 0,0. Layers are painted in stickerViews order, so later
        // entries end up on top.
        Bitmap bitmap = Bitmap.createBitmap(activity.baseBitmap.getWidth(), activity.baseBitmap.getHeight(), activity.baseBitmap.getConfig());
        Canvas canvas = new Canvas(bitmap);
        String result = null;
        canvas.drawBitmap(activity.baseBitmap, 0, 0, null);
        if (activity.effectBitmap != null) {
            // The effect uses the canvas view's paint, whose alpha onDraw last set from
            // alphaValue, so the export matches the opacity shown on screen.
            canvas.drawBitmap(activity.effectBitmap, 0, 0, activity.editCanvasView.getPaintAlpha());
        }
        activity.savedStickerObjects.clear();
        activity.savedTextObjects.clear();
        for (int i = 0; i < activity.stickerViews.size(); i++) {
            View view = activity.stickerViews.get(i);
            if (view instanceof StickerView) {
                StickerView textView = (StickerView) view;
                // Clearing both selection flags keeps selection frames out of the image.
                textView.setSelected(false);
                textView.setViewSelected(false);
                // The view is drawn between resetTransform and applyTransform, in that order, into
                // its own full-size transparent bitmap, which is then drawn over the result.
                textView.resetTransform();
                Bitmap eachText = Bitmap.createBitmap(activity.baseBitmap.getWidth(), activity.baseBitmap.getHeight(), activity.baseBitmap.getConfig());
                Canvas eachTextCanvas = new Canvas(eachText);
                textView.draw(eachTextCanvas);
                canvas.drawBitmap(eachText, 0, 0, null);
                textView.applyTransform();
            } else if (view instanceof StickerView2) {
                StickerView2 imageView = (StickerView2) view;
                imageView.setSelected(false);
                imageView.setViewSelected(false);
                // This follows the same pattern as text layers: removeMatrixRoot() before drawing
                // and applyMatrixRoot() after it.
                imageView.removeMatrixRoot();
                Bitmap eachImage = Bitmap.createBitmap(activity.baseBitmap.getWidth(), activity.baseBitmap.getHeight(), activity.baseBitmap.getConfig());
                Canvas eachImageCanvas = new Canvas(eachImage);
                imageView.draw(eachImageCanvas);
                canvas.drawBitmap(eachImage, 0, 0, null);
                imageView.applyMatrixRoot();
            }
        }
        // A preview returns an empty string, not a path. The PNG goes to the app's edited/preview
        // folder under the name editFileId and replaces any file of that name.
        if (isPreview) {
            result = "";
            if (bitmap != null) {
                File previewDir = new File("/data/data/film.poster.photo.maker/file/edited/preview/");
                if (!previewDir.exists()) {
                    previewDir.mkdirs();
                }
                File file = new File(previewDir, activity.editFileId + "");
                if (file.exists())
                    file.delete();
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (bitmap != null) {
            // An export goes to "Cover maker/Saved" on external storage as "cm" plus the current
            // milliseconds. result gets the path only after the PNG is written, so a failed write
            // returns null and SaveImageTask skips sharing.
            String filePath = Environment.getExternalStorageDirectory().toString();
            File pictureFile = new File(filePath + File.separator + "Cover maker" + File.separator + "Saved");
            if (!pictureFile.exists()) {
                pictureFile.mkdirs();
            }
            String filename = "cm" + System.currentTimeMillis() + ".png";
            File file = new File(pictureFile, filename);
            if (file.exists())
                file.delete();
            try {
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                result = file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    // Clears the selection flag on every layer except the selected one and returns its index
    public static int findSelectedIndex(EditActivity activity) {
        // The index starts at 0, so when no layer matches the call returns 0, the same value as
        // the first layer. When layers match, the last one wins.
        int index = 0;
        for (int i = 0; i < activity.stickerViews.size(); i++) {
            View view = activity.stickerViews.get(i);
            if (view instanceof StickerView) {
                // Every other text layer loses its flag, and its redraw is posted with
                // runOnUiThread.
                if (view != activity.selectedTextView) {
                    ((StickerView) view).viewSelected = false;
                    activity.runOnUiThread(() -> view.invalidate());
                    continue;
                }
            } else {
                // Children that are neither layer type are skipped without changing the index.
                if (!(view instanceof StickerView2)) {
                    continue;
                }
                if (view != activity.selectedImageView) {
                    ((StickerView2) view).selected = false;
                    activity.runOnUiThread(() -> view.invalidate());
                    continue;
                }
            }
            index = i;
        }
        return index;
    }

    /**
     * Selects a layer tapped in the layer list. A hidden layer is not selected: all layers are
     * deselected and the existing selection is reported again to its listener. For text,
     * TextSelectionCallbacks is told first and the flag is then set on selectedTextView, so the
     * callback must have stored the tapped view there. For images, the fields are set here, the
     * index is recomputed and the effect panel is closed.
     */
    public final void selectLayerView(View view) {
        View selectedView;
        if (view instanceof StickerView) {
            StickerView textView = (StickerView) view;
            if (textView.isHidden()) {
                deselectAll();
                StickerView current = selectedTextView;
                if (current != null) {
                    ((TextSelectionCallbacks) calloutListener).onEditorSelected(current);
                }
                return;
            }
            ((TextSelectionCallbacks) calloutListener).onEditorSelected(textView);
            ((TextSelectionCallbacks) calloutListener).onVisibilityChanged(true);
            StickerView current = selectedTextView;
            selectedView = current;
            current.viewSelected = true;
        } else {
            if (!(view instanceof StickerView2)) {
                return;
            }
            StickerView2 imageView = (StickerView2) view;
            if (imageView.isHidden()) {
                deselectAll();
                StickerView2 current = selectedImageView;
                if (current != null) {
                    ((EditPanelListener) editModeListener).onReselect(current);
                }
                return;
            }
            EditPanelListener listener = (EditPanelListener) editModeListener;
            EditActivity activity = listener.activity;
            activity.selectedTextView = null;
            activity.selectedImageView = imageView;
            activity.selectedIndex = findSelectedIndex(activity);
            callHideEffectPanel(listener.activity);
            ((EditPanelListener) editModeListener).setPanelVisible(true);
            StickerView2 current = selectedImageView;
            selectedView = current;
            current.selected = true;
        }
        selectedView.invalidate();
    }

    /**
     * Rebuilds a text layer from a saved edit. The default look that Reset returns to is read back
     * from default/<id>.dat, using the same id that SaveEditTask passes to saveDefault. A missing
     * or unreadable file leaves it null, and the item itself becomes the default. Bounds are
     * passed as null, so addTextSticker places the layer by the saved matrix alone.
     */
    public final void loadTextTemplate(StickerItem templateItem, Matrix matrix, int index, boolean isFilled) {
        StrokeTextView autoResizeTextView = createTextView(templateItem);
        String id = templateItem.id;
        StickerItem templateDefault;
        try {
            FileInputStream fileIn = new FileInputStream(new File("/data/data/film.poster.photo.maker/file/edited/default/"
                    + id + ".dat"));
            ObjectInputStream in = new ObjectInputStream(fileIn);
            templateDefault = (StickerItem) in.readObject();
            in.close();
            fileIn.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            templateDefault = null;
        } catch (IOException e) {
            e.printStackTrace();
            templateDefault = null;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            templateDefault = null;
        }
        autoResizeTextView.setDefaultTextTemplate(templateDefault);
        // opacityText must hold an integer string, or parseInt throws.
        autoResizeTextView.setOpacityText(Integer.parseInt(templateItem.opacityText));
        autoResizeTextView.setBlurShadow(templateItem.blurShadow);
        // Saved shadow opacity is on the 0..255 scale and becomes 0..100 progress: 153 gives 60.
        autoResizeTextView.setOpacityShaDow((int) toProgress((float) templateItem.opacityShadow, 0.0F, 255.0F));
        autoResizeTextView.setWidthShadow(templateItem.widthShadow);
        autoResizeTextView.setColorShadow(templateItem.colorShadow);
        autoResizeTextView.setSizeStrokeNoRange(templateItem.sizeStroke);
        autoResizeTextView.setOpacityBorder(templateItem.opacityStroke);
        autoResizeTextView.setColorStroke(templateItem.colorStroke);
        autoResizeTextView.setAlphaBackground(templateItem.alphaBackground);
        autoResizeTextView.setBackgroundBitmap(templateItem.backgroundBitmap);
        autoResizeTextView.hidden = Boolean.parseBoolean(templateItem.hide);
        // Fallback when nothing was read from disk: the current item becomes the default that
        // Reset returns to.
        if (autoResizeTextView.getDefaultTextTemplate() == null) {
            autoResizeTextView.setDefaultTextTemplate(templateItem);
        }
        addTextSticker(templateItem.id, autoResizeTextView, null, matrix, templateItem.font, index, isFilled);
    }

    /**
     * Opens a colour wheel that starts at white. OK applies the colour by requestCode: 111 sets
     * the text shadow, 222 the text colour, 880 a solid background bitmap the size of the selected
     * text layer, and 367 the text border. Cancel and live colour changes do nothing.
     */
    public void showColorPicker(int requestCode) {
        com.flask.colorpicker.builder.ColorPickerDialogBuilder pickerBuilder = com.flask.colorpicker.builder.ColorPickerDialogBuilder.with(this);
        pickerBuilder.setTitle("Color Picker");
        pickerBuilder.initialColor(Color.WHITE);
        pickerBuilder.wheelType(com.flask.colorpicker.ColorPickerView.WHEEL_TYPE.FLOWER);
        pickerBuilder.density(12);
        com.flask.colorpicker.OnColorSelectedListener colorSelectedListener = color -> {
        };
        pickerBuilder.setOnColorSelectedListener(colorSelectedListener);
        com.flask.colorpicker.builder.ColorPickerClickListener pickListener = (dialog, selectedColor, allColors) -> {
            switch (requestCode) {
                case 111:
                    // Returning here skips the shared invalidate after the switch.
                    if (selectedTextView == null) {
                        return;
                    }
                    selectedTextView.getAutoResizeTextView().setColorShadow(selectedColor);
                    break;
                case 222:
                    if (selectedTextView == null) {
                        return;
                    }
                    selectedTextView.getAutoResizeTextView().setColor(selectedColor);
                    break;
                case 880:
                    if (selectedTextView != null) {
                        int finalColor = selectedColor;
                        new Thread(() -> {
                            // The fill bitmap matches the layer's current size. setTextBackground
                            // posts the rebuild to the UI thread.
                            Bitmap b = Bitmap.createBitmap(selectedTextView.getWidth(), selectedTextView.getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas colorCanvas = new Canvas(b);
                            colorCanvas.drawColor(finalColor);
                            setTextBackground(b);
                        }).run();
                    }
                    return;
                case 367:
                    selectedTextView.getAutoResizeTextView().setBordorColor(selectedColor);
                    // Border size runs 0..50 and the seek bar 0..100, so a stroke of 10 sets
                    // progress 20.
                    int borderSize = (int) toProgress(selectedTextView.getAutoResizeTextView().getSizeStroke(), 0.0F, 50.0F);
                    borderSizeSeek.setProgress(borderSize);
                    selectedTextView.invalidate();
                    // A picked colour is not one of the presets, so the preset highlight is
                    // cleared.
                    borderColorAdapter.setSelectedPosition(-1);
                    return;
                default:
                    return;
            }
            selectedTextView.invalidate();
        };
        pickerBuilder.setPositiveButton("OK", pickListener);
        DialogInterface.OnClickListener cancelListener = (di, which) -> {
        };
        pickerBuilder.setNegativeButton("Cancel", cancelListener);
        pickerBuilder.build().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 232) {
                try {
                    showLoading();
                    // Any failure while decoding the picked image lands in the catch, which closes
                    // the loading dialog.
                    Bitmap bitmap = ImageUtils.loadBitmap(EditActivity.this, data.getData());
                    if (pendingImageTarget == 124) {
                        addImage(bitmap);
                        // The dialog closes 100 ms after the layer is added.
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                            }
                        }, 100);

                    } else if (pendingImageTarget == 125) {
                        replaceSelectedImage(bitmap);
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                            }
                        }, 100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    hideLoading();
                }
            } else if (requestCode == 87) {
                String pType = data.getStringExtra("file");
                if (pType != null) {
                    if (pType.equals("colorBackground")) {
                        // A colour background keeps the current size: a new bitmap with the same
                        // dimensions and config is filled with the "color" extra, or white if the
                        // extra is absent.
                        baseBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), baseBitmap.getConfig());
                        Canvas colorCanvas = new Canvas(baseBitmap);
                        int colorBackground = data.getIntExtra("color", Color.WHITE);
                        colorCanvas.drawColor(colorBackground);
                        editCanvasView.setBitmap(baseBitmap);
                        editCanvasView.invalidate();
                    } else {
                        // Any other background was written to tmp.jpg in app storage. It is
                        // stretched to exactly the current size, so layers keep their positions
                        // even when the aspect ratio differs.
                        try (FileInputStream fis = openFileInput("tmp.jpg")) {
                            Bitmap b = BitmapFactory.decodeStream(fis);
                            b = Bitmap.createScaledBitmap(b, baseBitmap.getWidth(), baseBitmap.getHeight(), false);
                            baseBitmap = b;
                            editCanvasView.setBitmap(baseBitmap);
                            editCanvasView.invalidate();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (requestCode == 323) {
                if (resultCode == Activity.RESULT_OK) {
                    showLoading();
                    // The file openCamera asked the camera to write.
                    String destination = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? new File(getFilesDir(), "tmp.jpg")
                            : new File(Environment.getExternalStorageDirectory(), "tmp.jpg")).getPath();
                    Bitmap bitmap = DensityUtil.decodeFile(destination);
                    if (pendingImageTarget == 124) {
                        addImage(bitmap);
                    } else if (pendingImageTarget == 125) {
                        replaceSelectedImage(bitmap);
                    }
                    hideLoading();
                }
            }
        } else if (resultCode == 141) {
            Intent result = new Intent();
            setResult(141, result);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open sticker picker. Otherwise it asks whether to keep the edit:
        // Yes starts SaveEditTask, which finishes the screen once saved; No shows an interstitial
        // and then finishes; Cancel leaves the editor open.
        if (stickerFragment != null && stickerFragment.isAdded()) {
            stickerFragment.dismiss();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.save_current_edit);
            builder.setNeutralButton("Cancel",
                    (dialog, id) -> {

                    });
            builder.setPositiveButton("Yes",
                    (dialog, id) -> {
                        List<StickerView> stickers = new ArrayList<>();
                        List<StickerView2> layers = new ArrayList<>();
                        // Every entry that is not an image layer is cast to StickerView, relying
                        // on collectLayers putting only the two layer types into stickerViews.
                        for (int i = 0; i < stickerViews.size(); i++) {
                            View view = stickerViews.get(i);
                            if (view instanceof StickerView2) {
                                layers.add((StickerView2) view);
                            } else {
                                stickers.add((StickerView) view);
                            }
                        }
                        TemplateGroup templateGroup = new TemplateGroup();
                        // The timestamp titles the saved edit. It also names the preview PNG that
                        // SaveEditTask's onPreExecute writes through exportImage.
                        templateGroup.title = "" + System.currentTimeMillis();
                        editFileId = templateGroup.title;
                        templateGroup.stickers = stickers;
                        templateGroup.layers = layers;
                        templateGroup.editListener = editCanvasView;
                        // The key names the background and effect files. Edits not started from a
                        // template get "custom_" plus the current milliseconds.
                        templateGroup.key = projectInfo == null ? "custom_" + System.currentTimeMillis() : projectInfo.title;
                        new SaveEditTask().execute(templateGroup);
                    });
            builder.setNegativeButton("No",
                    (dialog, id) -> AdHelper.showInterstitial(EditActivity.this, () -> finish()));
            builder.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_acitivity);
        // The banner is requested first. adHeight takes the smart banner height so initEditor can
        // keep the canvas clear of it.
        adHeight = 0;
        ViewGroup bannerContainer = findViewById(R.id.fml_editor_sponsored);
        String adUnit = AdUnitConfig.getInstance().getBannerUnitId(EditActivity.this);
        AdHelper.loadBanner(EditActivity.this, bannerContainer, 1, adUnit, adEventHandler, false);
        adHeight = AdSize.SMART_BANNER.getHeightInPixels(EditActivity.this);
        // The loading dialog shows a looping animation from the "loading.json" asset.
        AlertDialog.Builder builder = new AlertDialog.Builder(EditActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.layout_dialog_loading, null);
        builder.setView(layout);
        loadingAnimation = (LottieAnimationView) layout.findViewById(R.id.animation_view);
        loadingAnimation.setVisibility(View.VISIBLE);
        loadingAnimation.setAnimation("loading.json");
        loadingAnimation.playAnimation();
        loadingDialog = builder.create();

        // setCancelable comes before the second create, so the dialog kept in loadingDialog cannot
        // be cancelled. It stays up until initEditor hides it 500 ms after wiring.
        builder.setCancelable(false);
        loadingDialog = builder.create();
        showLoading();
        btnControlsTab = (TextView) findViewById(R.id.btnControls);
        btnFontsTab = (TextView) findViewById(R.id.btnFonts);
        btnColorTab = (TextView) findViewById(R.id.btnColor);
        btnOpacityTab = (TextView) findViewById(R.id.btnOpacity);
        btnShadowTab = (TextView) findViewById(R.id.btnShadow);
        btnBorderTab = (TextView) findViewById(R.id.btnBoder);

        btnUpImage = (ButtonLongPress) findViewById(R.id.btnUpImage);
        btnDownImage = (ButtonLongPress) findViewById(R.id.btnDownImage);
        btnRightImage = (ButtonLongPress) findViewById(R.id.btnRightImage);
        btnLeftImage = (ButtonLongPress) findViewById(R.id.btnLeftImage);

        btnUp = (ButtonLongPress) findViewById(R.id.btnUp);
        btnDown = (ButtonLongPress) findViewById(R.id.btnDown);
        btnLeft = (ButtonLongPress) findViewById(R.id.btnleft);
        btnRight = (ButtonLongPress) findViewById(R.id.btnRight);
        btnEdit = (ConstraintLayout) findViewById(R.id.btnEdit);
        btnCopy = (ConstraintLayout) findViewById(R.id.btnCopy);
        btnReplace = (ConstraintLayout) findViewById(R.id.btnReplace);
        btnAlignLeft = (ImageButton) findViewById(R.id.btnAlignLeft);
        btnAlignRight = (ImageButton) findViewById(R.id.btnAlignRight);
        btnAlignCenter = (ImageButton) findViewById(R.id.btnAlignCenter);
        btnLowerCase = (ImageButton) findViewById(R.id.btnLowerCase);
        btnBold = (ImageButton) findViewById(R.id.btnUpperCase);
        btnUnderline = (ImageButton) findViewById(R.id.btnUnderline);
        btnItalic = (ImageButton) findViewById(R.id.btnItalic);
        btnMoveUpFont = (ImageButton) findViewById(R.id.btnMoveUpFont);
        btnMoveDownFont = (ImageButton) findViewById(R.id.btnMoveDownFonts);
        btnPickerShadow = (ImageButton) findViewById(R.id.btnPickerShadow);
        btnPicker = (ImageButton) findViewById(R.id.btnPicker);

        llOptionLayer = (LinearLayout) findViewById(R.id.llOptionLayer);
        btnLayer = (ImageButton) findViewById(R.id.btnLayer);
        llAbove = (LinearLayout) findViewById(R.id.llAbove);
        llBelow = (LinearLayout) findViewById(R.id.llBelow);
        llLock = (LinearLayout) findViewById(R.id.llLock);
        llReset = (LinearLayout) findViewById(R.id.llReset);
        btnMoreOptionLayer = (ImageButton) findViewById(R.id.btnMoreOptionLayer);
        llLockAll = (ConstraintLayout) findViewById(R.id.llLockAll);
        llResetAll = (ConstraintLayout) findViewById(R.id.llResetAll);
        imvLockAll = (ImageView) findViewById(R.id.imvLockAll);
        tvLockAll = (TextView) findViewById(R.id.textLockAll);
        imvLock = (ImageView) findViewById(R.id.imvLock);
        tvLock = (TextView) findViewById(R.id.tvLock);

        llLayer = (RelativeLayout) findViewById(R.id.llLayer);
        layerRecycler = (RecyclerView) findViewById(R.id.reLayer);
        fontRecycler = (RecyclerView) findViewById(R.id.reFont);
        colorRecycler = (RecyclerView) findViewById(R.id.reColor);
        shadowRecycler = (RecyclerView) findViewById(R.id.reShadow);
        borderRecycler = (RecyclerView) findViewById(R.id.reBorder);
        backgroundColorRecycler = (RecyclerView) findViewById(R.id.reBackgroundColor);
        backgroundImageRecycler = (RecyclerView) findViewById(R.id.reBackgroundImage);
        btnPickerBackground = (ImageButton) findViewById(R.id.btnPickerBackground);
        effectRecycler = (RecyclerView) findViewById(R.id.reEffect);
        llEffect = (RelativeLayout) findViewById(R.id.llEffect);
        effectOpacitySeek = (SeekBar) findViewById(R.id.sbOpacityEffect);
        // Progress 50 matches EditCanvasView's starting alpha, fromProgress(50, 0, 255) = 127.
        effectOpacitySeek.setProgress(50);

        uiHandler = new Handler();
        findViewById(R.id.rootEdit);

        stickerIcon = (ImageView) findViewById(R.id.imvSticker);
        effectIcon = (ImageView) findViewById(R.id.imvEffect);
        menuScroll = (HorizontalScrollView) findViewById(R.id.llMenu);
        scrollRightIcon = (ImageView) findViewById(R.id.imvScrollRight);
        scrollLeftIcon = (ImageView) findViewById(R.id.imvScrollLeft);
        btnUpDownFooter = (ImageButton) findViewById(R.id.btnUpDownFooter);
        stickerLabel = (TextView) findViewById(R.id.tvSticker);
        effectLabel = (TextView) findViewById(R.id.tvEffect);

        btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnSave = (ImageButton) findViewById(R.id.btnSave);
        btnText = (ConstraintLayout) findViewById(R.id.btnText);
        btnSticker = (ConstraintLayout) findViewById(R.id.btnSticker);
        btnImage = (ConstraintLayout) findViewById(R.id.btnImage);
        btnEffect = (ConstraintLayout) findViewById(R.id.btnEffect);
        btnBackground = (ConstraintLayout) findViewById(R.id.btnBackground);
        btnBackgroundTab = (TextView) findViewById(R.id.btnBackgroundText);
        llBody = (RelativeLayout) findViewById(R.id.llBody);
        llContainerTextImage = (RelativeLayout) findViewById(R.id.llContainerTextImage);
        llFooterText = (RelativeLayout) findViewById(R.id.llFooterText);
        llFooterImage = (ConstraintLayout) findViewById(R.id.llFooterImage);
        spaceSeek = (SeekBar) findViewById(R.id.sbSpace);
        lineSeek = (SeekBar) findViewById(R.id.sbLineHeight);
        opacitySeek = (SeekBar) findViewById(R.id.sbOpacity);
        imageOpacitySeek = (SeekBar) findViewById(R.id.sbOpacityImage);
        hueSeek = (SeekBar) findViewById(R.id.sbHue);
        blurShadowSeek = (SeekBar) findViewById(R.id.sbBlurShadow);
        opacityShadowSeek = (SeekBar) findViewById(R.id.sbOpacityShadow);
        borderSizeSeek = (SeekBar) findViewById(R.id.sbSizeBorder);
        borderOpacitySeek = (SeekBar) findViewById(R.id.sbOpacityBorder);
        btnPickerBorder = (ImageButton) findViewById(R.id.btnPickerBorder);
        backgroundAlphaSeek = (SeekBar) findViewById(R.id.sbOpacityBackground);
        llControls = (ConstraintLayout) findViewById(R.id.llControls);
        llFonts = (RelativeLayout) findViewById(R.id.llFonts);
        llColor = (LinearLayout) findViewById(R.id.llColor);
        llOpacity = (ConstraintLayout) findViewById(R.id.llOpacity);
        llShadow = (LinearLayout) findViewById(R.id.llShadow);
        llBorder = (LinearLayout) findViewById(R.id.llBorder);
        llBackground = (LinearLayout) findViewById(R.id.llBackground);

        textTemplatesBackup = new ArrayList<>();
        stickerTemplatesBackup = new ArrayList<>();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // 4 dp in screen pixels; initEditor later converts it to bitmap pixels.
        moveStep = (int) DensityUtil.dpToPx(EditActivity.this, 4.0F);
        stickerViews = new ArrayList<>();
        textViews = new ArrayList<>();
        stickerTemplates = new ArrayList<>();
        textTemplates = new ArrayList<>();

        // The extras and the "file" key must be present, or equals throws.
        sourceType = getIntent().getExtras().getString("file");
        // "custom" reads tmp.jpg from app storage; if the file is missing, baseBitmap stays null.
        // initEditor runs 200 ms later on the main looper.
        if (sourceType.equals("custom")) {
            Bitmap b = null;
            try {
                FileInputStream fis = openFileInput("tmp.jpg");
                b = BitmapFactory.decodeStream(fis);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            baseBitmap = b;
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> {
                initEditor();
            }, 200);
        } else if (sourceType.equals("color")) {
            // "color" builds a solid background from the "color", "w" and "h" extras.
            Bundle bundle = getIntent().getExtras();
            int color = bundle.getInt("color");
            int bitmapW = bundle.getInt("w");
            int bitmapH = bundle.getInt("h");
            Bitmap bitmap;
            // A width below 20 is treated as an aspect ratio, not a pixel size. The bitmap is 1080
            // wide and its height is h*1080/w. For example, w=4 and h=5 gives 1080x1350.
            if (bitmapW < 20) {
                bitmap = Bitmap.createBitmap(1080, (int) (bitmapH * 1080.0F / bitmapW), Bitmap.Config.ARGB_8888);
            } else {
                bitmap = Bitmap.createBitmap(bitmapW, bitmapH, Bitmap.Config.ARGB_8888);
            }
            Canvas colorCanvas = new Canvas(bitmap);
            colorCanvas.drawColor(color);
            baseBitmap = bitmap;
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> {
                initEditor();
            }, 200);
        } else if (sourceType.equals("json_save")) {
            String path = getIntent().getExtras().getString("path");
            // LoadEditTask reads the saved edit off the UI thread and calls initEditor when it
            // finishes.
            new LoadEditTask().execute(path);
        } else {
            // Any other source is a template fetched from the "link" URL and unpacked by
            // TemplateLoader, with SessionCallbacks receiving the result.
            String url = getIntent().getExtras().getString("link");
            TemplateLoader itemDownLoader = new TemplateLoader();
            itemDownLoader.listener = new SessionCallbacks(EditActivity.this);
            DensityUtil.getRetrofit().create(FilmApi.class).fetchUrl(url).enqueue(new UnpackCallback(itemDownLoader, this));
        }
    }

    /**
     * Wires the editor once baseBitmap is set. It builds the canvas and its matrix, adds the
     * layers for the source, and builds the layer, font, colour, background and effect lists. It
     * then attaches every button and seek bar and finally restores the panel states saved in
     * preferences.
     */
    public void initEditor() {
        calloutListener = new TextSelectionCallbacks(this);
        editModeListener = new EditPanelListener(this);
        // View.setOnScrollChangeListener exists only from API 23, so older releases hide the
        // scroll arrows instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            menuScroll.setOnScrollChangeListener(new EditScrollListener(EditActivity.this));
        } else {
            scrollLeftIcon.setVisibility(View.INVISIBLE);
            scrollRightIcon.setVisibility(View.INVISIBLE);
        }
        effectOpacitySeek.setOnSeekBarChangeListener(new AlphaSeekListener(EditActivity.this));
        blurShadowSeek.setOnSeekBarChangeListener(new BlurSeekListener(EditActivity.this));
        backgroundAlphaSeek.setOnSeekBarChangeListener(new BackgroundAlphaSeekListener(EditActivity.this));
        borderSizeSeek.setOnSeekBarChangeListener(new StrokeSeekListener(EditActivity.this));
        borderOpacitySeek.setOnSeekBarChangeListener(new BorderOpacityListener(EditActivity.this));
        opacityShadowSeek.setOnSeekBarChangeListener(new ShadowOpacityListener(EditActivity.this));
        spaceSeek.setOnSeekBarChangeListener(new SpacingSeekListener(EditActivity.this));
        lineSeek.setOnSeekBarChangeListener(new LineSeekListener(EditActivity.this));
        opacitySeek.setOnSeekBarChangeListener(new TextOpacityListener(EditActivity.this));
        imageOpacitySeek.setOnSeekBarChangeListener(new BitmapAlphaListener(EditActivity.this));
        hueSeek.setOnSeekBarChangeListener(new HueListener(EditActivity.this));

        // Each tap flips the state, animates the strip and stores the new state under
        // "option_layer".
        btnMoreOptionLayer.setOnClickListener(v -> {
            if (isOptionLayerHidden) {
                isOptionLayerHidden = false;
                expandOptionLayer();
            } else {
                isOptionLayerHidden = true;
                collapseOptionLayer();
            }
            DensityUtil.saveBoolean(EditActivity.this, "option_layer", isOptionLayerHidden);
        });

        btnUpDownFooter.setOnClickListener(v -> {
            if (isFooterHidden) {
                isFooterHidden = false;
                expandFooter();
            } else {
                isFooterHidden = true;
                collapseFooter();
            }
            DensityUtil.saveBoolean(EditActivity.this, "footer", isFooterHidden);
        });

        llBody.setOnClickListener(v -> hideLayerPanel());

        btnPickerBorder.setOnClickListener(v -> {
            showColorPicker(367);
        });

        btnPickerBackground.setOnClickListener(v -> showColorPicker(880));

        btnBack.setOnClickListener(v -> onBackPressed());

        btnSave.setOnClickListener(v -> new SaveImageTask(EditActivity.this).execute());

        // pendingImageTarget 124 makes the picked image a new layer when the result arrives.
        btnImage.setOnClickListener(v -> {
            showImageSourceDialog();
            pendingImageTarget = 124;
            hideEffectPanel();
            deselectAll();
            closeStickerFragment();
        });

        // INVISIBLE means the panel is closed. The stored visibility is read back at the end of
        // this method, where 0 (VISIBLE) opens the panel.
        btnLayer.setOnClickListener(v -> {
            if (llLayer.getVisibility() == View.INVISIBLE) {
                showLayerPanel();
            } else {
                hideLayerPanel();
            }
            // remember the panel state once the animation has finished
            llLayer.postDelayed(() -> {
                int idVisibility = llLayer.getVisibility();
                getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt("layer", idVisibility).commit();
            }, 500);
        });

        btnText.setOnClickListener(v -> {
            isNewTextPending = true;
            showInputTextDialog(888);
            hideEffectPanel();
            deselectAll();
            closeStickerFragment();
        });

        // An existing picker fragment is reused by its tag. stickerRequestCode 124 marks the
        // chosen sticker as a new layer, which onImagePicked handles.
        btnSticker.setOnClickListener(v -> {
            if (stickerFragment != null && stickerFragment.isAdded()) {
                stickerFragment.dismiss();
                hideEffectPanel();
                stickerLabel.setTextColor(getResources().getColor(R.color.white));
                stickerIcon.setImageResource(R.drawable.ic_sticker);
            } else {
                FragmentManager fragmentManager = getSupportFragmentManager();
                stickerFragment = (StickerFragment) fragmentManager.findFragmentByTag("stickerFragment");
                if (stickerFragment == null) {
                    StickerFragment newFragment = new StickerFragment();
                    newFragment.setArguments(new Bundle());
                    stickerFragment = newFragment;
                }
                stickerFragment.stickerRequestCode = 124;
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.containerFragment, stickerFragment, "stickerFragment");
                fragmentTransaction.commit();
                hideEffectPanel();
                stickerLabel.setTextColor(getResources().getColor(R.color.selected_text));
                stickerIcon.setImageResource(R.drawable.ic_sticker_select);
            }
            deselectAll();
        });

        btnEffect.setOnClickListener(v -> {
            if (llEffect.getVisibility() == View.VISIBLE) {
                hideEffectPanel();
            } else {
                llEffect.setVisibility(View.VISIBLE);
                effectLabel.setTextColor(getResources().getColor(R.color.selected_text));
                effectIcon.setImageResource(R.drawable.ic_effect_select);
            }
            deselectAll();
            closeStickerFragment();
        });

        // The background chooser receives the current width and height, and its result returns
        // under request 87.
        btnBackground.setOnClickListener(v -> {
            Intent intent = new Intent(EditActivity.this, BackgroundActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("from", 145);
            bundle.putInt("w", baseBitmap.getWidth());
            bundle.putInt("h", baseBitmap.getHeight());

            intent.putExtras(bundle);
            startActivityForResult(intent, 87);
            hideEffectPanel();
            deselectAll();
            closeStickerFragment();
        });

        // A copy of the starting background, kept so Reset All can undo background and effect
        // changes.
        originalBitmap = Bitmap.createBitmap(baseBitmap);

        editCanvasView = new EditCanvasView(this, baseBitmap);
        editCanvasView.setPathBackground(backgroundPath);

        // A saved edit restores its own canvas matrix, stored as text in loadedEditState.fontPath.
        // Other sources fit the bitmap into the screen height less 112 dp of toolbars and the
        // banner.
        if (sourceType.equals("json_save")) {
            Matrix canvasMatrix = DensityUtil.parseMatrix(loadedEditState.fontPath);
            editCanvasView.setMatrixSetup(canvasMatrix);
        } else {
            // For example, a 2000 px high screen at density 3 loses 336 px to the 112 dp, leaving
            // 1664 px minus the banner height for the canvas.
            int newScreenHeight = (int) (screenHeight - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 112, getResources().getDisplayMetrics()));
            Matrix canvasMatrix = DensityUtil.fitMatrix(baseBitmap, screenWidth, newScreenHeight - adHeight);
            editCanvasView.setMatrixSetup(canvasMatrix);
        }
        llBody.addView(editCanvasView);

        // Templates and saved edits bring layers. Image layers are added before text layers, so
        // text is drawn above images. Blank starts hide the text footer and, after 300 ms, the
        // layer options.
        if (!(sourceType.equals("custom")) && !(sourceType.equals("color"))) {
            if (!stickerTemplatesBackup.isEmpty()) {
                stickerTemplatesBackup.clear();
            }

            if (sourceType.equals("json_save")) {
                // Saved image layers get bounds equal to their bitmap size and are placed by their
                // stored matrix.
                for (int i = 0; i < loadedEditState.layers.size(); i++) {
                    LayerItem layerItem = loadedEditState.layers.get(i);
                    stickerTemplatesBackup.add(layerItem);
                    Bitmap layerBitmap = layerItem.bitmap;
                    layerItem.bounds = new BoundsF(0, 0, layerBitmap.getWidth(), layerBitmap.getHeight());
                    restoreImageLayer(layerItem, DensityUtil.parseMatrix(layerItem.matrix), layerBitmap);
                }
            } else {
                // Template image layers come from projectInfo and are placed by their bounds on
                // the current canvas matrix.
                stickerTemplates = projectInfo.layers;
                if (stickerTemplates != null) {
                    for (int i = 0; i < stickerTemplates.size(); i++) {
                        addImageLayer(stickerTemplates.get(i), editCanvasView.getCanvasMatrix());
                        stickerTemplatesBackup.add(stickerTemplates.get(i));
                    }
                }
            }
            if (!textTemplatesBackup.isEmpty()) {
                textTemplatesBackup.clear();
            }
            if (sourceType.equals("json_save")) {
                // Saved text layers use their stored matrix and template text layers their bounds.
                // The index passed is the position in the template list.
                textTemplates = loadedEditState.getStickers();
                if (textTemplates != null) {
                    for (int i = 0; i < textTemplates.size(); i++) {
                        loadTextTemplate(textTemplates.get(i), DensityUtil.parseMatrix(textTemplates.get(i).matrix), i, false);
                        textTemplatesBackup.add(textTemplates.get(i));
                    }
                }
            } else {
                textTemplates = projectInfo.stickers;
                if (textTemplates != null) {
                    for (int i = 0; i < textTemplates.size(); i++) {
                        addTextTemplate(textTemplates.get(i), editCanvasView.getCanvasMatrix(), i, false);
                        textTemplatesBackup.add(textTemplates.get(i));
                    }
                }
            }
        } else {
            hideLayerPanel();
            hideTextFooter();
            uiHandler.postDelayed(() -> {
                        llOptionLayer.setVisibility(View.INVISIBLE);
                        btnMoreOptionLayer.setVisibility(View.INVISIBLE);
                        llResetAll.setVisibility(View.INVISIBLE);
                        llLockAll.setVisibility(View.INVISIBLE);
                    }

                    , 300);
        }
        // moveStep was measured in screen pixels. Dividing by the canvas scale converts it to
        // bitmap pixels. For example, 16 px at scale 0.5 becomes 32.
        moveStep = (int) (moveStep / DensityUtil.getScale(editCanvasView.getCanvasMatrix()));
        // The adapter is created only when the list or the adapter is missing. The list is
        // reversed and stacked from the end, so the last layer, which is drawn on top, shows as
        // the top row.
        layerClickListener = new LayerCallbacks(this);
        if (layerViewItems == null || layerAdapter == null) {
            layerViewItems = collectLayers(llContainerTextImage);
            layerAdapter = new LayerAdapter(layerViewItems);
            layerAdapter.listener = layerClickListener;

            LinearLayoutManager layerLayoutManager = new LinearLayoutManager(EditActivity.this, LinearLayoutManager.VERTICAL, true);
            layerLayoutManager.setStackFromEnd(true);
            layerAdapter.layoutManager = layerLayoutManager;
            layerRecycler.setLayoutManager(layerLayoutManager);
            layerRecycler.setAdapter(layerAdapter);
            layerItemTouchCallback = new SwipeCallback(layerAdapter);

            // attach the touch helper to the layer list
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(layerItemTouchCallback);
            itemTouchHelper.attachToRecyclerView(this.layerRecycler);
        }

        // Fonts are the asset "fonts" folder followed by the files in the app's private font
        // folder. Both are listed in one try, so an IOException while listing assets also skips
        // the private fonts.
        List<String> fonts = new ArrayList<>();
        try {
            String[] assetFonts = getAssets().list("fonts");
            for (int i = 0; i < assetFonts.length; i++) {
                fonts.add(assetFonts[i]);
            }
            // custom fonts stored by the app
            File cutomFonts = new File("/data/data/film.poster.photo.maker/file/edited/font/");
            String[] customFont = cutomFonts.list();
            if (customFont != null) {
                for (int i = 0; i < customFont.length; i++) {
                    fonts.add(customFont[i]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        fontNames = fonts;
        fontAdapter = new FontAdapter(fontNames);
        fontAdapter.listener = position -> {
            if (selectedTextView != null) {
                Typeface tf = null;
                try {
                    // Opening and closing the asset only tests that it exists. A missing asset
                    // throws, the private font folder is tried next, and tf stays null when
                    // neither has the font.
                    getAssets().open("fonts/" + fontNames.get(position)).close();
                    tf = Typeface.createFromAsset(getAssets(), "fonts/" + fontNames.get(position));
                } catch (IOException e) {
                    File file = new File("/data/data/film.poster.photo.maker/file/edited/font/" + fontNames.get(position));
                    if (file.exists()) {
                        tf = Typeface.createFromFile(file);
                    }
                }
                selectedTextView.getAutoResizeTextView().setFont(tf);
                selectedTextView.setFontName(fontNames.get(position));
                selectedTextView.invalidate();
                FontAdapter adapter = fontAdapter;
                // previousPosition keeps the old row so that both rows redraw.
                adapter.previousPosition = adapter.selectedPosition;
                adapter.selectedPosition = position;
                adapter.notifyItemChanged(position);
                adapter.notifyItemChanged(adapter.previousPosition);
            }
        };
        fontLayoutManager = new LinearLayoutManager(EditActivity.this, LinearLayoutManager.VERTICAL, false);
        fontAdapter.layoutManager = fontLayoutManager;
        fontRecycler.setLayoutManager(fontLayoutManager);
        fontRecycler.setAdapter(fontAdapter);

        // Row 0 of every colour list is "none", and the rest come from R.array.color. The four
        // colour adapters share this list, so a position means the same colour in each.
        String[] colors = getResources().getStringArray(R.array.color);
        colorNames = new ArrayList<>();
        colorNames.add("none");
        for (int i = 0; i < colors.length; i++) {
            colorNames.add(colors[i]);
        }

        colorLayoutManager = new LinearLayoutManager(EditActivity.this, LinearLayoutManager.HORIZONTAL, false);
        colorAdapter = new ColorAdapter(colorNames);
        colorAdapter.listener = position -> {
            colorAdapter.setSelectedPosition(position);
            if (selectedTextView != null) {
                String color = colorNames.get(position);
                // "none" draws the text transparent and keeps the string "none" so it can be saved
                // and read back.
                if (color.equals("none")) {
                    selectedTextView.getAutoResizeTextView().setColorString("none");
                    selectedTextView.getAutoResizeTextView().setColor(Color.TRANSPARENT);
                } else {
                    selectedTextView.getAutoResizeTextView().setColorString(color);
                    selectedTextView.getAutoResizeTextView().setColor(Color.parseColor(color));
                }
                selectedTextView.invalidate();
            }
        };
        colorRecycler.setLayoutManager(colorLayoutManager);
        colorRecycler.setAdapter(colorAdapter);

        shadowColorAdapter = new ColorAdapter(colorNames);
        shadowColorAdapter.listener = position -> {
            if (selectedTextView != null) {
                if (colorNames.get(position).equals("none")) {
                    selectedTextView.getAutoResizeTextView().setColorShadow(Color.TRANSPARENT);
                } else {
                    selectedTextView.getAutoResizeTextView().setColorShadow(Color.parseColor(colorNames.get(position)));
                }
                selectedTextView.invalidate();
                shadowColorAdapter.setSelectedPosition(position);
                // After a shadow colour change, the seek bars are reloaded from the view.
                updateSeekBars();
            }
        };
        shadowLayoutManager = new LinearLayoutManager(EditActivity.this, LinearLayoutManager.HORIZONTAL, false);
        shadowRecycler.setLayoutManager(shadowLayoutManager);
        shadowRecycler.setAdapter(shadowColorAdapter);

        borderColorAdapter = new ColorAdapter(colorNames);
        borderColorAdapter.listener = position -> {
            if (selectedTextView != null) {
                if (colorNames.get(position).equals("none")) {
                    selectedTextView.getAutoResizeTextView().setBordorColor(Color.TRANSPARENT);
                } else {
                    selectedTextView.getAutoResizeTextView().setBordorColor(Color.parseColor(colorNames.get(position)));
                }
                selectedTextView.invalidate();
                borderColorAdapter.setSelectedPosition(position);
            }
        };
        borderLayoutManager = new LinearLayoutManager(EditActivity.this, LinearLayoutManager.HORIZONTAL, false);
        borderRecycler.setLayoutManager(borderLayoutManager);
        borderRecycler.setAdapter(borderColorAdapter);

        backgroundLayoutManager = new LinearLayoutManager(EditActivity.this, LinearLayoutManager.HORIZONTAL, false);
        backgroundColorAdapter = new ColorAdapter(colorNames);
        backgroundColorAdapter.listener = position -> {
            // The fill bitmap covers the whole text layer, and "none" fills it with transparent.
            View textView = selectedTextView;
            if (textView != null) {
                Bitmap b = Bitmap.createBitmap(textView.getWidth(), selectedTextView.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas colorCanvas = new Canvas(b);
                int color = Color.TRANSPARENT;
                if (!colorNames.get(position).equals("none")) {
                    color = Color.parseColor(colorNames.get(position));
                }
                colorCanvas.drawColor(color);
                setTextBackground(b);
            }
            backgroundColorAdapter.setSelectedPosition(position);
        };
        backgroundColorRecycler.setLayoutManager(backgroundLayoutManager);
        backgroundColorRecycler.setAdapter(backgroundColorAdapter);

        // Background images are asset paths under AppKeys.backgroundText, with "none" at position
        // 0, which gives an empty transparent bitmap the size of the text view.
        List<String> bacgroundImageName = new ArrayList<>();
        try {
            String[] eachName = getAssets().list(AppKeys.backgroundText);
            for (int i = 0; i < eachName.length; i++) {
                bacgroundImageName.add(AppKeys.backgroundText + File.separator + eachName[i]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        effectBackgroundNames = bacgroundImageName;
        effectBackgroundNames.add(0, "none");
        backgroundImageAdapter = new BackgroundImageAdapter(effectBackgroundNames);
        backgroundImageAdapter.listener = position -> {
            // Decoding runs on a new thread, and setTextBackground moves the rebuild back to the
            // UI thread. The highlight updates at once without waiting for the decode.
            Runnable loadTask = () -> {
                Bitmap effect;
                if (position == 0) {
                    effect = Bitmap.createBitmap(selectedTextView.getAutoResizeTextView().getWidth(),
                            selectedTextView.getAutoResizeTextView().getHeight(), Bitmap.Config.ARGB_8888);
                } else {
                    try (InputStream in = getAssets().open(effectBackgroundNames.get(position))) {
                        effect = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        e.printStackTrace();
                        effect = null;
                    }
                }
                setTextBackground(effect);
            };
            new Thread(loadTask).start();
            BackgroundImageAdapter adapter = backgroundImageAdapter;
            adapter.previousPosition = adapter.selectedPosition;
            adapter.selectedPosition = position;
            adapter.notifyItemChanged(adapter.selectedPosition);
            adapter.notifyItemChanged(adapter.previousPosition);
        };
        backgroundImageRecycler.setLayoutManager(new LinearLayoutManager(EditActivity.this, LinearLayoutManager.HORIZONTAL, false));
        backgroundImageRecycler.setAdapter(backgroundImageAdapter);

        // Effects are asset files in "effect", with "none" at 0. A chosen effect is centre-cropped
        // into a new bitmap the size of the background. "none" replaces it with an empty
        // transparent bitmap, so effectBitmap is non-null afterwards.
        List<String> effectName = new ArrayList<>();
        try {
            String[] eachName = getAssets().list("effect");
            for (int i = 0; i < eachName.length; i++) {
                effectName.add(eachName[i]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        effectNames = effectName;
        effectNames.add(0, "none");
        effectAdapter = new EffectAdapter(effectNames);
        effectAdapter.listener = position -> {
            EffectAdapter adapter = effectAdapter;
            adapter.previousPosition = adapter.selectedPosition;
            adapter.selectedPosition = position;
            adapter.notifyItemChanged(adapter.selectedPosition);
            adapter.notifyItemChanged(adapter.previousPosition);
            if (position != 0) {
                try (InputStream in = getAssets().open("effect/" + effectNames.get(position))) {
                    Bitmap effect = BitmapFactory.decodeStream(in);
                    effectBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), baseBitmap.getConfig());
                    Canvas canvas = new Canvas(effectBitmap);
                    canvas.setMatrix(DensityUtil.centerCropMatrix(new Rect(0, 0, baseBitmap.getWidth(), baseBitmap.getHeight()), effect));
                    canvas.drawBitmap(effect, 0, 0, null);
                    editCanvasView.invalidate();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                effectBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), baseBitmap.getConfig());
                editCanvasView.invalidate();
            }
        };
        effectRecycler.setLayoutManager(new LinearLayoutManager(EditActivity.this, LinearLayoutManager.HORIZONTAL, false));
        effectRecycler.setAdapter(effectAdapter);

        // Both footers stay hidden until a layer is selected.
        hideTextFooter();
        llAbove.setOnClickListener(v -> {
            // Moving up needs a layer above. The view swap, the row move and the selectedIndex
            // change happen together to keep the three in step. With 3 layers and selectedIndex 1,
            // layers 1 and 2 swap and the index becomes 2; at index 2 nothing happens.
            if (selectedIndex >= 0 && selectedIndex < stickerViews.size() - 1) {
                int index = selectedIndex;
                swapLayers(index, index + 1);
                LayerAdapter adapter = layerAdapter;
                int current = selectedIndex;
                adapter.notifyItemMoved(current, current + 1);
                selectedIndex++;
            }
        });
        llBelow.setOnClickListener(v -> {
            int index = selectedIndex;
            // Moving down stops at index 0, the bottom layer.
            if (index > 0) {
                swapLayers(index, index - 1);
                LayerAdapter adapter = layerAdapter;
                int current = selectedIndex;
                adapter.notifyItemMoved(current, current - 1);
                selectedIndex--;
            }
        });
        // Locking hides the selected layer's footer and unlocking shows it. updateLockOption then
        // updates the lock button's icon and text.
        llLock.setOnClickListener(v -> {
            if (selectedTextView != null) {
                if (selectedTextView.isLocked()) {
                    selectedTextView.setLock(false);
                    showTextFooter();
                } else {
                    selectedTextView.setLock(true);
                    hideTextFooter();
                }
                selectedTextView.invalidate();
            } else if (selectedImageView != null) {
                if (selectedImageView.getLock()) {
                    selectedImageView.setLock(false);
                    showImageFooter();
                } else {
                    selectedImageView.setLock(true);
                    hideImageFooter();
                }
                selectedImageView.invalidate();
            }
            layerAdapter.setSelectedPosition(selectedIndex);
            updateLockOption();
        });
        llLockAll.setOnClickListener(v -> {
            // XOR with true flips the flag. Every layer then gets the same lock state, and the
            // label shows the next action.
            isAllLocked ^= true;
            for (int i = 0; i < stickerViews.size(); i++) {
                View view = stickerViews.get(i);
                if (view instanceof StickerView) {
                    ((StickerView) view).setLock(isAllLocked);
                } else if (view instanceof StickerView2) {
                    ((StickerView2) view).setLock(isAllLocked);
                }
                view.invalidate();
                layerAdapter.notifyDataSetChanged();
                if (isAllLocked) {
                    imvLockAll.setImageResource(R.drawable.ic_unlock_all);
                    tvLockAll.setText("Unlock All");
                } else {
                    imvLockAll.setImageResource(R.drawable.ic_lock_all);
                    tvLockAll.setText("Lock All");
                }
            }
        });
        llResetAll.setOnClickListener(v -> {
            // Reset All runs only when the container has children. It clears the effect, restores
            // the original background, empties the container and rebuilds every layer from the
            // backup lists, then rebuilds the layer list.
            if (llContainerTextImage.getChildCount() > 0) {
                effectBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), baseBitmap.getConfig());
                editCanvasView.invalidate();
                EffectAdapter adapter = effectAdapter;
                adapter.previousPosition = adapter.selectedPosition;
                adapter.selectedPosition = 0;
                adapter.notifyItemChanged(adapter.selectedPosition);
                adapter.notifyItemChanged(adapter.previousPosition);
                llContainerTextImage.removeAllViews();
                baseBitmap = Bitmap.createBitmap(originalBitmap);
                editCanvasView.setBitmap(baseBitmap);
                editCanvasView.invalidate();
                llContainerTextImage.removeAllViews();

                textTemplates.clear();
                for (int i = 0; i < textTemplatesBackup.size(); i++) {
                    textTemplates.add(textTemplatesBackup.get(i));
                }

                stickerTemplates.clear();
                for (int i = 0; i < stickerTemplatesBackup.size(); i++) {
                    stickerTemplates.add(stickerTemplatesBackup.get(i));
                }
                for (int i = 0; i < stickerTemplates.size(); i++) {
                    if (stickerTemplates.get(i) == null) {
                        continue;
                    }
                    // Saved-edit image layers are placed by their stored matrices, and template
                    // images by their bounds on the current canvas.
                    if (sourceType.equals("json_save")) {
                        Matrix matrix = DensityUtil.parseMatrix(stickerTemplates.get(i).matrix);
                        restoreImageLayer(stickerTemplates.get(i), matrix, stickerTemplates.get(i).bitmap);
                    } else addImageLayer(stickerTemplates.get(i), editCanvasView.getCanvasMatrix());
                }
                for (int i = 0; i < textTemplates.size(); i++) {
                    if (sourceType.equals("json_save")) {
                        Matrix matrix = DensityUtil.parseMatrix(textTemplates.get(i).matrix);
                        loadTextTemplate(textTemplates.get(i), matrix, i, false);
                    } else {
                        // Template text whose matrixRoot is set is placed by that matrix; other
                        // template text is placed by its bounds on the canvas matrix.
                        if (textTemplates.get(i).matrixRoot == null) {
                            addTextTemplate(textTemplates.get(i), editCanvasView.getCanvasMatrix(), i, false);
                        } else {
                            Matrix matrix = DensityUtil.parseMatrix(textTemplates.get(i).matrixRoot);
                            addTextTemplate(textTemplates.get(i), matrix, i, false);
                        }
                    }
                }
                layerViewItems.clear();
                layerViewItems = collectLayers(llContainerTextImage);
                // collectLayers returned a new list, so the adapter is pointed at it before being
                // notified.
                layerAdapter.layers = layerViewItems;
                layerAdapter.notifyDataSetChanged();
            }
        });
        // Reset restores the selected layer's default. For text, the StrokeTextView is swapped for
        // one built from the default template and attached to the same StickerView; in a saved
        // edit the layer is also placed again from the default bounds. An image layer returns to
        // its default and is placed again from its template bounds.
        llReset.setOnClickListener(v -> {
            if (selectedTextView != null) {
                StickerItem oldTemplate = selectedTextView.getAutoResizeTextView().getDefaultTextTemplate();
                llContainerTextImage.removeView(selectedTextView.getAutoResizeTextView());
                StrokeTextView newTextView = createTextView(oldTemplate);
                llContainerTextImage.addView(newTextView);
                selectedTextView.setAutoResizeTextView(newTextView);
                if (sourceType.equals("json_save")) {
                    selectedTextView.setup(newTextView.getDefaultTextTemplate().bounds, editCanvasView.getCanvasMatrix());
                }
                selectedTextView.refreshLayout();
                collectLayers(llContainerTextImage);
            } else if (selectedImageView != null) {
                selectedImageView.resetToDefault();
                StickerView2 stickerView = selectedImageView;
                stickerView.initFromBounds(stickerView.getImageTemplate().bounds, editCanvasView.getCanvasMatrix());
            }
        });

        btnPickerShadow.setOnClickListener(v -> {
            showColorPicker(111);
        });

        btnPicker.setOnClickListener(v -> {
            showColorPicker(222);
        });
        btnUpImage.setClickListener(new ImageUpLongPress(EditActivity.this));
        btnDownImage.setClickListener(new ImageDownLongPress(EditActivity.this));
        btnRightImage.setClickListener(new ImageRightLongPress(EditActivity.this));
        btnLeftImage.setClickListener(new ImageLeftLongPress(EditActivity.this));
        // Copy builds a new template from the selected text's current look, places it 30 dp below
        // the original and selects it through refreshLayers.
        btnCopy.setOnClickListener(v -> {
            if (selectedTextView != null) {
                String id = "" + System.currentTimeMillis();
                String text = selectedTextView.getText();
                Float size = selectedTextView.getAutoResizeTextView().getSize();
                String color = selectedTextView.getAutoResizeTextView().getColorPaint();
                String font = selectedTextView.getFontName();
                String style = selectedTextView.getAutoResizeTextView().getStyleString();
                // Spacing and line height are multiplied back into template units (×1100 and ×4),
                // which createTextView divides again. For example, a spacing of 0.5 is stored as
                // "550.0". In a saved edit createTextView keeps line heights of 100 or less, so
                // the line height is stored unscaled there.
                float spaceF = selectedTextView.getAutoResizeTextView().getSpace() * spaceScale;
                String space = "" + spaceF;
                float lineF = selectedTextView.getAutoResizeTextView().getLine() * (sourceType.equals("json_save") ? 1.0F : lineScale);
                String line = "" + lineF;
                String align = selectedTextView.getAutoResizeTextView().getAlign();
                StickerItem templateItem = new StickerItem(id, text, size, color, font, null, style, space, line, align);
                // the copy is placed 30dp below the original
                Matrix mrCopy = new Matrix();
                mrCopy.set(selectedTextView.getCanvasMatrix());
                // The 30 dp offset is in screen pixels, so it is divided by the canvas scale: 30
                // dp at density 2 is 60 px, which at scale 0.5 is 120 bitmap pixels.
                mrCopy.postTranslate(0, DensityUtil.dpToPx(EditActivity.this, 30.0F) /
                        DensityUtil.getScale(editCanvasView.getCanvasMatrix()));
                templateItem.matrix = DensityUtil.matrixToString(mrCopy);
                templateItem.setOpacityText("" + selectedTextView.getOpacity());
                templateItem.setBlurShadow(selectedTextView.getAutoResizeTextView().getBlurShadowValues());
                templateItem.setOpacityShaDow((int) selectedTextView.getAutoResizeTextView().getOpacityShadow());
                templateItem.setColorShadow(selectedTextView.getAutoResizeTextView().getColorShadow());
                templateItem.setAlphaBackground(selectedTextView.getAutoResizeTextView().getAlphaBackground());
                templateItem.opacityStroke = selectedTextView.getAutoResizeTextView().getOpacityStroke();

                templateItem.sizeStroke = (int) selectedTextView.getAutoResizeTextView().getSizeStroke();
                templateItem.colorStroke = selectedTextView.getAutoResizeTextView().getColorStroke();

                // The copy takes its bounds from the original's default template.
                templateItem.bounds = selectedTextView.getAutoResizeTextView().getDefaultTextTemplate().bounds;

                if (selectedTextView.getAutoResizeTextView().getBackgroundBitmap() != null) {
                    // The background bitmap is copied so the two layers do not share one bitmap.
                    templateItem.setBackgroundBitmap(Bitmap.createBitmap(selectedTextView.getAutoResizeTextView().getBackgroundBitmap()));
                }

                // The new template is inserted before the last entry of textTemplates, and the
                // layer is built with index textTemplates.size() - 1.
                textTemplates.add(textTemplates.size() - 1, templateItem);
                loadTextTemplate(templateItem, DensityUtil.parseMatrix(templateItem.matrix), textTemplates.size() - 1, false);
                refreshLayers(true);
            }
        });
        btnReplace.setOnClickListener(v -> {
            pendingImageTarget = 125;
            showImageSourceDialog();
        });
        // Up moves the font selection one row back and applies that font; at row 0 the current
        // font is applied again. Down mirrors this, stopping at the last row. Both scroll the list
        // so the row sits 10 dp from the top.
        btnMoveUpFont.setOnClickListener(v -> {
            if (selectedTextView != null) {
                FontAdapter adapter = fontAdapter;
                int position = adapter.selectedPosition;
                String font;
                if (position > 0) {
                    adapter.previousPosition = position;
                    position--;
                    adapter.selectedPosition = position;
                    font = adapter.fonts.get(adapter.selectedPosition);
                    adapter.layoutManager.scrollToPositionWithOffset(adapter.selectedPosition,
                            (int) DensityUtil.dpToPx(adapter.context, 10.0F));
                    adapter.notifyItemChanged(adapter.selectedPosition);
                    adapter.notifyItemChanged(adapter.previousPosition);
                } else {
                    font = adapter.fonts.get(position);
                }
                Typeface tf = loadTypeface(font);
                selectedTextView.getAutoResizeTextView().setFont(tf);
                selectedTextView.invalidate();
                selectedTextView.setFontName(font);
            }
        });
        btnMoveDownFont.setOnClickListener(v -> {
            if (selectedTextView != null) {
                FontAdapter adapter = fontAdapter;
                String font;
                if (adapter.selectedPosition < adapter.fonts.size() - 1) {
                    adapter.previousPosition = adapter.selectedPosition;
                    adapter.selectedPosition = adapter.previousPosition + 1;
                    font = adapter.fonts.get(adapter.selectedPosition);
                    adapter.layoutManager.scrollToPositionWithOffset(adapter.selectedPosition,
                            (int) DensityUtil.dpToPx(adapter.context, 10.0F));
                    adapter.notifyItemChanged(adapter.selectedPosition);
                    adapter.notifyItemChanged(adapter.previousPosition);
                } else {
                    font = adapter.fonts.get(adapter.selectedPosition);
                }
                Typeface tf = loadTypeface(font);
                selectedTextView.getAutoResizeTextView().setFont(tf);
                selectedTextView.invalidate();
                selectedTextView.setFontName(font);
            }
        });

        // The tabs show one text panel at a time: hideTextPanels hides all of them, including the
        // effect panel, and then the chosen panel is shown and its label highlighted.
        btnControlsTab.setOnClickListener(v -> {
            resetTabColors();
            hideTextPanels();
            llControls.setVisibility(View.VISIBLE);
            btnControlsTab.setTextColor(getResources().getColor(R.color.selected_text));
        });
        btnFontsTab.setOnClickListener(v -> {
            hideTextPanels();
            llFonts.setVisibility(View.VISIBLE);
            resetTabColors();
            btnFontsTab.setTextColor(getResources().getColor(R.color.selected_text));
        });
        btnColorTab.setOnClickListener(v -> {
            hideTextPanels();
            llColor.setVisibility(View.VISIBLE);
            resetTabColors();
            btnColorTab.setTextColor(getResources().getColor(R.color.selected_text));
        });
        btnOpacityTab.setOnClickListener(v -> {
            hideTextPanels();
            llOpacity.setVisibility(View.VISIBLE);
            resetTabColors();
            btnOpacityTab.setTextColor(getResources().getColor(R.color.selected_text));
        });
        btnShadowTab.setOnClickListener(v -> {
            hideTextPanels();
            llShadow.setVisibility(View.VISIBLE);
            resetTabColors();
            btnShadowTab.setTextColor(getResources().getColor(R.color.selected_text));
            // Opening Shadow on text without shadow blur starts a black shadow. The blur and
            // opacity bars move to 30 and 60, and as with any setProgress that changes the value,
            // their listeners are notified.
            if (selectedTextView != null && selectedTextView.getAutoResizeTextView().getBlurShadowValues() == 0) {
                // start from a visible default shadow
                selectedTextView.getAutoResizeTextView().setColorShadow(Color.BLACK);
                blurShadowSeek.setProgress(30);
                opacityShadowSeek.setProgress(60);
            }
        });
        btnBorderTab.setOnClickListener(v -> {
            hideTextPanels();
            llBorder.setVisibility(View.VISIBLE);
            resetTabColors();
            btnBorderTab.setTextColor(getResources().getColor(R.color.selected_text));
            // Opening Border on text with stroke size 0 does the same: a black border, size
            // progress 20 and opacity progress 60.
            if (selectedTextView != null && selectedTextView.getAutoResizeTextView().getSizeStroke() == 0.0F) {
                selectedTextView.getAutoResizeTextView().setBordorColor(Color.BLACK);
                borderSizeSeek.setProgress(20);
                borderOpacitySeek.setProgress(60);
            }
        });
        btnBackgroundTab.setOnClickListener(v -> {
            hideTextPanels();
            llBackground.setVisibility(View.VISIBLE);
            resetTabColors();
            btnBackgroundTab.setTextColor(getResources().getColor(R.color.selected_text));
        });
        btnUp.setClickListener(new TextUpLongPress(EditActivity.this));
        btnDown.setClickListener(new TextDownLongPress(EditActivity.this));
        btnRight.setClickListener(new TextRightLongPress(EditActivity.this));
        btnLeft.setClickListener(new TextLeftLongPress(EditActivity.this));
        btnAlignLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedTextView != null) {
                    // The alignment codes are "l", "c" and "r", the same letters createTextView
                    // reads from templates.
                    selectedTextView.setAlignment("l");
                    updateAlignButtons();
                }
            }
        });
        btnAlignCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedTextView != null) {
                    selectedTextView.setAlignment("c");
                    updateAlignButtons();
                }
            }
        });
        btnAlignRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedTextView != null) {
                    selectedTextView.setAlignment("r");
                    updateAlignButtons();
                }
            }
        });
        btnBold.setOnClickListener(v -> {
            if (selectedTextView != null) {
                // Each style toggle changes the text and then refreshes all four style icons from
                // the view.
                selectedTextView.toggleBold();
                updateStyleButtons();
            }
        });
        btnItalic.setOnClickListener(v -> {
            if (selectedTextView != null) {
                selectedTextView.toggleItalic();
                updateStyleButtons();
            }
        });

        btnUnderline.setOnClickListener(v -> {
            if (selectedTextView != null) {
                selectedTextView.toggleUnderline();
                updateStyleButtons();
            }
        });

        btnLowerCase.setOnClickListener(v -> {
            if (selectedTextView != null) {
                selectedTextView.toggleCase();
                updateStyleButtons();
            }
        });

        btnEdit.setOnClickListener(v -> {
            // Request 999 opens the input dialog filled with the selected text.
            showInputTextDialog(999);
        });
        // Layers are re-added ahead of any other children, so plain text views end up above the
        // layers.
        rebuildContainer();
        llControls.setVisibility(View.VISIBLE);
        btnControlsTab.setTextColor(getResources().getColor(R.color.selected_text));
        int DELAY_TIME = 500;
        // The loading dialog closes 500 ms after wiring.
        uiHandler.postDelayed(() -> hideLoading(), DELAY_TIME);

        // The saved panel states are applied last, once the panels exist. A missing key means
        // expanded, and for the layer panel 0 (VISIBLE) means open.
        isOptionLayerHidden = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean("option_layer", false);
        if (isOptionLayerHidden) {
            collapseOptionLayer();
        } else {
            expandOptionLayer();
        }

        isFooterHidden = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean("footer", false);
        if (isFooterHidden) {
            collapseFooter();
        } else {
            expandFooter();
        }

        if (getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt("layer", 0) == 0) {
            showLayerPanel();
        } else {
            hideLayerPanel();
        }
    }

    /**
     * Replaces the selected image layer's picture with a size-limited copy; limitSize recycles
     * croppedBm. selectedIndex must point at that layer, since its row takes the new bitmap as its
     * thumbnail.
     */
    public final void replaceSelectedImage(Bitmap croppedBm) {
        Bitmap scaled = limitSize(croppedBm);
        StickerView2 imageView = selectedImageView;
        if (imageView != null) {
            imageView.setStickerBitmap(scaled);
        }
        layerViewItems.get(selectedIndex).thumbnail = scaled;
        layerAdapter.setSelectedPosition(selectedIndex);
    }

    /**
     * Asks before removing a layer view. Yes removes it, rebuilds the layer list without selecting
     * anything, deselects every layer and hides the layer options.
     */
    public static void showRemoveDialog(EditActivity activity, View view) {
        activity.isRemoveDialogShown = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getResources().getString(R.string.remove_tittle));
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", (dialog, which) -> {
            activity.llContainerTextImage.removeView(view);
            activity.refreshLayers(false);
            activity.deselectAll();
            activity.llOptionLayer.setVisibility(View.INVISIBLE);
            activity.btnMoreOptionLayer.setVisibility(View.INVISIBLE);
            activity.isRemoveDialogShown = false;
        });
        builder.setNegativeButton("No", (dialog, which) -> activity.isRemoveDialogShown = false);
        builder.show();
    }

    /**
     * Builds an image layer from a template. The lock string is parsed so that anything other than
     * "true", in any case, means unlocked. The position comes from the item's bounds on the given
     * matrix, and the item itself is the default that Reset returns to.
     */
    public final void addImageLayer(LayerItem layerItem, Matrix matrix) {
        Bitmap bitmap = layerItem.bitmap;
        StickerView2 stickerView = new StickerView2(EditActivity.this, bitmap);
        stickerView.setImageTemplateDefault(layerItem);
        stickerView.setLock(Boolean.parseBoolean(layerItem.getLock()));
        stickerView.initFromBounds(layerItem.bounds, matrix);
        stickerView.setEditModeListener(editModeListener);
        stickerView.setPath(layerItem.getPath());
        llContainerTextImage.addView(stickerView);
    }

    /**
     * Builds an image layer from a saved or newly added item. The default is looked up in
     * default/<id>.dat; lock, bounds and hidden state come from the item, and the root matrix is
     * the current canvas matrix.
     */
    public final void restoreImageLayer(LayerItem layerItem, Matrix matrix, Bitmap bitmap) {
        StickerView2 stickerView = new StickerView2(EditActivity.this, bitmap);

        long idTempalte = layerItem.id;
        LayerItem templateDefault;
        try {
            FileInputStream fileIn = new FileInputStream(new File("/data/data/film.poster.photo.maker/file/edited/default/"
                    + idTempalte + ".dat"));
            ObjectInputStream in = new ObjectInputStream(fileIn);
            templateDefault = (LayerItem) in.readObject();
            in.close();
            fileIn.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            templateDefault = null;
        } catch (IOException e) {
            e.printStackTrace();
            templateDefault = null;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            templateDefault = null;
        }
        stickerView.setImageTemplateDefault(templateDefault);
        stickerView.setLock(Boolean.parseBoolean(layerItem.lock));
        stickerView.initFromBounds(layerItem.bounds, matrix);
        stickerView.setMatrixRoot(editCanvasView.getCanvasMatrix());
        stickerView.setEditModeListener(editModeListener);
        stickerView.setImageTemplateDefault(layerItem);
        stickerView.setHide(Boolean.parseBoolean(layerItem.hide));
        llContainerTextImage.addView(stickerView);
    }

    /**
     * Adds a picked image as a new top layer. The image is size-limited, given bounds that fit
     * inside the background, appended to stickerTemplates and built, then selected through
     * refreshLayers.
     */
    public void addImage(Bitmap bitmap) {
        Bitmap scaled = limitSize(bitmap);
        if (stickerTemplates == null) {
            stickerTemplates = new ArrayList<>();
        }
        Rect r;
        Bitmap maxImage = baseBitmap;
        int width = scaled.getWidth();
        int height = scaled.getHeight();
        // The ratios are width over height, so 1080x1350 gives 0.8.
        float screenRatio = ((float) maxImage.getWidth()) / maxImage.getHeight();
        float stickerRatio = ((float) width) / height;
        // choose whether the new image spans half the width or two thirds of the height
        if (screenRatio < 1.0F ? width > height || !(screenRatio > stickerRatio)
                : width > height && !(screenRatio > stickerRatio)) {
            // Width case: the image spans the middle half across and is centred vertically. On a
            // 1080x1350 background an 800x600 image gets left 270, right 810, height 600*540/800 =
            // 405, top 472 and bottom 877.
            int left = maxImage.getWidth() / 4;
            int right = (int) (maxImage.getWidth() * 3 / 4.0F);
            int imageHeight = scaled.getHeight() * (right - left) / scaled.getWidth();
            int top = (maxImage.getHeight() - imageHeight) / 2;
            int bottom = imageHeight + top;
            r = new Rect(left, top, right, bottom);
        } else {
            // Height case: the image spans the middle two thirds down and is centred across. On
            // the same background a 600x900 image gets top 225, bottom 1125, width 600*900/900 =
            // 600, left 240 and right 840.
            int top = maxImage.getHeight() / 6;
            int bottom = (int) (maxImage.getHeight() * 5 / 6.0F);
            int imageWidth = scaled.getWidth() * (bottom - top) / scaled.getHeight();
            int left = (maxImage.getWidth() - imageWidth) / 2;
            int right = left + imageWidth;
            r = new Rect(left, top, right, bottom);
        }
        BoundsF bounds = new BoundsF(r.left, r.top, r.right, r.bottom);
        LayerItem templateSItem = new LayerItem("", "", bounds);
        templateSItem.bitmap = scaled;
        stickerTemplates.add(templateSItem);
        restoreImageLayer(stickerTemplates.get(stickerTemplates.size() - 1), editCanvasView.getCanvasMatrix(), scaled);
        refreshLayers(true);
    }

    /**
     * Wraps a StrokeTextView in a StickerView and attaches it to the container. With null bounds,
     * as for saved edits, matrixTemplate is both the layer's matrix and its root; otherwise setup
     * places the layer from its bounds. The lock flag is read from the default template's lock
     * string, so that template must already be set.
     */
    public final void addTextSticker(String txt, StrokeTextView autoResizeTextView, BoundsF bounds, Matrix matrixTemplate, String font, int index,
                                     boolean isFilled) {
        float degRotate = autoResizeTextView.getRotate();
        StickerView t = new StickerView(EditActivity.this, DensityUtil.getScale(matrixTemplate));
        t.setIndex(index);
        t.setId(txt);
        t.setLock(Boolean.parseBoolean(autoResizeTextView.getDefaultTextTemplate().lock));
        // The offsets are divided by the matrix scale, so at scale 0.5 an offset of 10 becomes 20.
        t.setOffset(t.offsetX / DensityUtil.getScale(matrixTemplate), t.offsetY / DensityUtil.getScale(matrixTemplate));
        t.setAutoResizeTextView(autoResizeTextView);
        if (bounds == null) {
            t.setCanvasMatrix(matrixTemplate);
            t.setMatrixRoot(matrixTemplate);
            t.setCanvasRoot(editCanvasView.getCanvasMatrix());
        } else
            t.setup(bounds, matrixTemplate);

        // isFilled sets the new layer's scale to 0.3.
        if (isFilled) {
            t.setScale(0.3f);
        }

        int opacityText = autoResizeTextView.getOpacityText();
        // The opacity bar is set to this layer's value, mapped from 0..255 to 0..100, so 255 gives
        // 100.
        opacitySeek.setProgress((int) toProgress(opacityText, 0.0F, 255.0F));
        t.setOpacity(opacityText);

        t.setCalloutListener(calloutListener);

        t.attachTo(llContainerTextImage);
        t.setFontName(font);

        t.setRotate(degRotate);
        t.setHide(autoResizeTextView.hidden);
    }

    /**
     * Builds a template text layer, placed from the template's bounds on the given matrix.
     */
    public final void addTextTemplate(StickerItem templateItem, Matrix matrix, int index, boolean isFilled) {
        StrokeTextView autoResizeTextView = createTextView(templateItem);
        autoResizeTextView.setDefaultTextTemplate(templateItem);
        addTextSticker(templateItem.id, autoResizeTextView, templateItem.bounds, matrix, templateItem.font, index, isFilled);
    }

    /**
     * Copies only the title and the two layer lists.
     */
    public final TemplateItem toTemplateItem(LayoutItem layoutItem) {
        TemplateItem templateItem = new TemplateItem();
        templateItem.title = layoutItem.title;
        templateItem.layers = layoutItem.layers;
        templateItem.stickers = layoutItem.stickers;
        return templateItem;
    }

    /**
     * Builds the StrokeTextView for a template. Fonts are looked up only in the app's private font
     * folder, and the typeface is null otherwise. The rotation is negated, the style letters u, b
     * or B, and i turn on underline, bold and italic, and a "none" colour becomes transparent.
     * Every string field must be non-null, since each is tested with isEmpty or equals.
     */
    public final StrokeTextView createTextView(StickerItem templateItem) {
        String txt = templateItem.text;
        float textSize = templateItem.size;
        String color = templateItem.color;
        String font = templateItem.font;
        String style = templateItem.style;
        String space = templateItem.spacing;
        String line = templateItem.line;
        String align = templateItem.align;
        String degAngle = templateItem.rotation;
        int opacity = templateItem.opacityStroke;
        int size = templateItem.sizeStroke;
        int strokeColor = templateItem.colorStroke;
        Typeface eachTypeface = !font.isEmpty()
                && new File("/data/data/film.poster.photo.maker/file/edited/font/" + font).exists()
                ? Typeface.createFromFile(new File("/data/data/film.poster.photo.maker/file/edited", "/font/" + font))
                : null;

        StrokeTextView autoResizeTextView = new StrokeTextView(EditActivity.this, eachTypeface);
        autoResizeTextView.setDefaultTextTemplate(templateItem);
        autoResizeTextView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));

        autoResizeTextView.setOpacityBorder(opacity);
        autoResizeTextView.setSizeStroke(size);
        autoResizeTextView.setColorStroke(strokeColor);
        autoResizeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 1.0F);

        if (!degAngle.isEmpty()) {
            autoResizeTextView.setRotate(-Float.parseFloat(degAngle));
        }
        if (!style.isEmpty()) {
            if (style.contains("u"))
                autoResizeTextView.underline();
            if (style.contains("b") || style.contains("B")) {
                autoResizeTextView.setBold(true);
            }
            if (style.contains("i")) {
                autoResizeTextView.setItalic(true);
            }
        }
        if (!space.isEmpty()) {
            // saved edits already store the unscaled spacing
            float spacing = Float.parseFloat(space);
            // Template spacing is in 1/1100 units, so "550" becomes 0.5; in a saved edit, a value
            // of 1.5 or less is taken as already unscaled.
            autoResizeTextView.setSpacing(!sourceType.contains("json_save") || !(spacing <= 1.5F) ? spacing / 1100.0F : spacing);
        }
        if (!line.isEmpty()) {
            float lineValue = Float.parseFloat(line);
            // Line height works the same way with 4: "40" becomes 10, while a saved edit keeps
            // values of 100 or less as they are.
            autoResizeTextView.setLine(!sourceType.contains("json_save") || !(lineValue <= 100.0F) ? lineValue / 4.0F : lineValue);
        }
        autoResizeTextView.setText(txt);
        if (!align.isEmpty()) {
            if (align.contains("l") || align.contains("L")) {
                autoResizeTextView.setAlign("l");
            } else if (align.contains("c") || align.contains("C")) {
                autoResizeTextView.setAlign("c");
            } else if (align.contains("r") || align.contains("R")) {
                autoResizeTextView.setAlign("r");
            }
        } else {
            // With no alignment, the text is left-aligned through gravity.
            autoResizeTextView.setGravity(Gravity.LEFT);
        }

        if (color.equals("none")) {
            autoResizeTextView.setColor(Color.TRANSPARENT);
            autoResizeTextView.setColorString("none");
        } else {
            autoResizeTextView.setColor(Color.parseColor(color));
            autoResizeTextView.setColorString(color);
        }
        // The view is returned INVISIBLE.
        autoResizeTextView.setVisibility(View.INVISIBLE);
        return autoResizeTextView;
    }

    // Splits the container children into layer views and other views and builds the layer list items
    public final List<PreviewItem> collectLayers(ViewGroup container) {
        // Both layer lists are cleared first, and text and image layers alike add one item and one
        // stickerViews entry, so the result and stickerViews match in length and order.
        List<PreviewItem> items = new ArrayList<>();
        stickerViews.clear();
        textViews.clear();
        for (int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            PreviewItem item = new PreviewItem();
            if (view instanceof StickerView) {
                item.title = ((StickerView) view).getText();
                item.view = view;
                items.add(item);
                stickerViews.add(view);
            } else if (!(view instanceof StickerView2)) {
                textViews.add(view);
            } else {
                Bitmap bitmap = ((StickerView2) view).getStickerBitmap();
                // The thumbnail is made from a copy, so OPTIONS_RECYCLE_INPUT recycles only that
                // copy and the layer keeps its bitmap. Thumbnails are 100x100.
                item.thumbnail = ThumbnailUtils.extractThumbnail(bitmap.copy(bitmap.getConfig(), true), 100, 100,
                        ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                items.add(item);
                item.view = view;
                stickerViews.add(view);
            }
        }
        return items;
    }

    /**
     * Rebuilds the layer list from the container. With selectLast it also selects the top layer,
     * highlights it and scrolls to it, so at least one layer must exist then.
     */
    public final void refreshLayers(boolean selectLast) {
        layerViewItems.clear();
        layerViewItems = collectLayers(llContainerTextImage);
        LayerAdapter adapter = layerAdapter;
        adapter.layers = layerViewItems;
        adapter.notifyDataSetChanged();
        if (selectLast) {
            int last = layerViewItems.size() - 1;
            selectLayerView(layerViewItems.get(last).view);
            layerAdapter.setSelectedPosition(last);
            layerAdapter.layoutManager.scrollToPositionWithOffset(last, 0);
        }
    }

    /**
     * Static forwarders for helper classes that hold an EditActivity.
     */
    public static void callHideEffectPanel(EditActivity activity) {
        activity.hideEffectPanel();
    }

    public static void callOpenShare(EditActivity activity, String path) {
        activity.openShare(path);
    }

    public static void callHideLayerPanel(EditActivity activity) {
        activity.hideLayerPanel();
    }

    public static void callHideImageFooter(EditActivity activity) {
        activity.hideImageFooter();
    }

    public static void callHideTextFooter(EditActivity activity) {
        activity.hideTextFooter();
    }

    public final void hideImageFooter() {
        llFooterImage.setVisibility(View.INVISIBLE);
        btnUpDownFooter.setVisibility(View.INVISIBLE);
    }

    public final void hideTextFooter() {
        llFooterText.setVisibility(View.INVISIBLE);
        btnUpDownFooter.setVisibility(View.INVISIBLE);
    }

    /**
     * Slides the layer panel and the Lock All and Reset All buttons left by the panel width plus
     * the layer button height over 300 ms, then sets the panel INVISIBLE when the slide ends.
     * Nothing happens if the panel is already hidden.
     */
    public final void hideLayerPanel() {
        if (llLayer.getVisibility() != View.INVISIBLE) {
            int width = llLayer.getWidth();
            int offset = btnLayer.getHeight() + width;
            llLayer.animate().translationX(0).setDuration(0).start();
            ViewPropertyAnimator animator = llLayer.animate();
            float target = -offset;
            animator.translationX(target).setDuration(300).start();
            // block touches on the canvas until the panel is gone
            editCanvasView.setClickable(false);
            llBody.setClickable(false);
            llLayer.postDelayed(() -> {
                llLayer.setVisibility(View.INVISIBLE);
                editCanvasView.setClickable(true);
                llBody.setClickable(true);
            }, 300);
            llLockAll.animate().translationX(0).setDuration(0).start();
            llLockAll.animate().translationX(target).setDuration(300).start();
            llResetAll.animate().translationX(0).setDuration(0).start();
            llResetAll.animate().translationX(target).setDuration(300).start();
        }
    }

    /**
     * Cancels the dialog only while it is showing, so extra calls do nothing.
     */
    public void hideLoading() {
        if (loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingAnimation.pauseAnimation();
        }
    }

    /**
     * Slides the option strip and its button right by the strip width plus 10 dp, then switches
     * the button to the "show" icon after 50 ms.
     */
    public final void collapseOptionLayer() {
        llOptionLayer.animate().translationX(0).start();
        llOptionLayer.animate().translationX(DensityUtil.dpToPx(EditActivity.this, 10.0F) +
                llOptionLayer.getWidth()).setDuration(300).start();
        btnMoreOptionLayer.animate().translationX(0).start();
        btnMoreOptionLayer.animate().translationX(DensityUtil.dpToPx(EditActivity.this, 10.0F) + llOptionLayer.getWidth()).
                setDuration(300).start();
        int DELAY_TIME = 50;
        btnMoreOptionLayer.postDelayed(() ->
                        btnMoreOptionLayer.setImageDrawable(getResources().getDrawable(R.drawable.ic_show_option_layer)
                        ), DELAY_TIME
        );
    }

    public void resetStickerButton() {
        stickerLabel.setTextColor(getResources().getColor(R.color.white));
        stickerIcon.setImageResource(R.drawable.ic_sticker);
    }

    /**
     * Empties the container and re-adds stickerViews, then textViews. The container draws its
     * children in order, so this order is the layer stacking.
     */
    public final void rebuildContainer() {
        llContainerTextImage.removeAllViews();
        for (View view : stickerViews) {
            llContainerTextImage.addView(view);
        }
        for (View view : textViews) {
            llContainerTextImage.addView(view);
        }
    }

    public final void resetAlignButtons() {
        btnAlignRight.setImageResource(R.drawable.ic_align_right);
        btnAlignCenter.setImageResource(R.drawable.ic_align_center);
        btnAlignLeft.setImageResource(R.drawable.ic_align_left);
    }

    public final void resetTabColors() {
        btnControlsTab.setTextColor(Color.WHITE);
        btnFontsTab.setTextColor(Color.WHITE);
        btnColorTab.setTextColor(Color.WHITE);
        btnOpacityTab.setTextColor(Color.WHITE);
        btnShadowTab.setTextColor(Color.WHITE);
        btnBorderTab.setTextColor(Color.WHITE);
        btnBackgroundTab.setTextColor(Color.WHITE);
    }

    /**
     * Slides both footers and the toggle up from below by the text footer's height, which the
     * image footer also uses. The icon becomes "go down" after 50 ms.
     */
    public final void expandFooter() {
        llFooterText.animate().translationY(llFooterText.getHeight()).start();
        llFooterText.animate().translationY(0).setDuration(300).start();
        llFooterImage.animate().translationY(llFooterText.getHeight()).start();
        llFooterImage.animate().translationY(0).setDuration(300).start();
        btnUpDownFooter.animate().translationY(llFooterText.getHeight()).start();
        btnUpDownFooter.animate().translationY(0).setDuration(300).start();

        int DELAY_TIME = 50;
        btnUpDownFooter.postDelayed(() ->
                        btnUpDownFooter.setImageDrawable(getResources().getDrawable(R.drawable.ic_go_down)
                        ), DELAY_TIME
        );
    }

    /**
     * Showing one footer hides the other.
     */
    public final void showImageFooter() {
        llFooterImage.setVisibility(View.VISIBLE);
        llFooterText.setVisibility(View.INVISIBLE);
        btnUpDownFooter.setVisibility(View.VISIBLE);
    }

    public final void showTextFooter() {
        llFooterImage.setVisibility(View.INVISIBLE);
        llFooterText.setVisibility(View.VISIBLE);
        btnUpDownFooter.setVisibility(View.VISIBLE);
    }

    /**
     * Places the panel off screen to the left, then slides it and the two side buttons in over 300
     * ms.
     */
    public final void showLayerPanel() {
        llLayer.setVisibility(View.VISIBLE);
        llLayer.animate().translationX(-(llLayer.getWidth() + btnLayer.getHeight())).setDuration(0).start();
        llLayer.animate().translationX(0).setDuration(300).start();
        if (llLockAll.getVisibility() == View.INVISIBLE) {
            llLockAll.setVisibility(View.VISIBLE);
            llResetAll.setVisibility(View.VISIBLE);
        }
        llResetAll.animate().translationX(-(llLayer.getWidth() + btnLayer.getHeight())).setDuration(0).start();
        llResetAll.animate().translationX(0).setDuration(300).start();
        llLockAll.animate().translationX(-(llLayer.getWidth() + btnLayer.getHeight())).setDuration(0).start();
        llLockAll.animate().translationX(0).setDuration(300).start();
    }

    /**
     * Shows the dialog with no window background, so only the animation is visible. Does nothing
     * if the dialog is already showing.
     */
    public void showLoading() {
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
            loadingAnimation.playAnimation();
            loadingDialog.getWindow().setBackgroundDrawable(null);
        }
    }

    // Maps a value in [min, max] to a 0..100 seek bar progress
    public float toProgress(float x, float min, float max) {
        // For example, toProgress(153, 0, 255) = 60 and toProgress(10, -20, 100) = 25.
        return (x - min) * 100 / (max - min);
    }

    // Maps a 0..100 seek bar progress back to a value in [min, max]
    public float fromProgress(int progress, float min, float max) {
        // For example, fromProgress(60, 0, 255) = 153 and fromProgress(50, 0, 255) = 127.5.
        return ((max - min) * progress / 100) + min;
    }

    /**
     * Same lookup as the font list: an asset in "fonts" first, then the private font folder, and
     * null if neither has the font.
     */
    public final Typeface loadTypeface(String pickedFont) {
        Typeface eachTypeface;
        try {
            getAssets().open("fonts/" + pickedFont).close();
            eachTypeface = Typeface.createFromAsset(getAssets(), "fonts/" + pickedFont);
        } catch (IOException e) {
            File file = new File("/data/data/film.poster.photo.maker/file/edited/font/" + pickedFont);
            eachTypeface = file.exists() ? Typeface.createFromFile(file) : null;
        }
        return eachTypeface;
    }

    /**
     * Swaps two positions in stickerViews and rebuilds the container to match. For [A, B],
     * swapLayers(0, 1) runs remove(1) and add(1, A) to give [A, A], then remove(0) and add(0, B)
     * to give [B, A]. layerViewItems is not touched here; callers notify the adapter.
     */
    public final void swapLayers(int fromPos, int toPos) {
        View viewFrom = stickerViews.get(fromPos);
        View viewTo = stickerViews.get(toPos);
        stickerViews.remove(toPos);
        stickerViews.add(toPos, viewFrom);
        stickerViews.remove(fromPos);
        stickerViews.add(fromPos, viewTo);
        rebuildContainer();
    }

    /**
     * Entry point for pickers that return a bitmap: 125 replaces the selected image, 124 adds a
     * layer, and other codes are ignored.
     */
    public void onImagePicked(Bitmap bitmap, int callBackCode) {
        if (callBackCode == 125) {
            replaceSelectedImage(bitmap);
        } else if (callBackCode == 124) {
            addImage(bitmap);
        }
    }

    /**
     * Reverse of collapseOptionLayer, ending with the "hide" icon.
     */
    public final void expandOptionLayer() {
        llOptionLayer.animate().translationX(DensityUtil.dpToPx(EditActivity.this, 10.0F) +
                llOptionLayer.getWidth()).start();
        llOptionLayer.animate().translationX(0).setDuration(300).start();
        btnMoreOptionLayer.animate().translationX(DensityUtil.dpToPx(EditActivity.this, 10.0F) + llOptionLayer.getWidth()).
                start();
        btnMoreOptionLayer.animate().translationX(0).setDuration(300).start();
        int DELAY_TIME = 50;
        btnMoreOptionLayer.postDelayed(() ->
                btnMoreOptionLayer.setImageDrawable(getResources().getDrawable(R.drawable.ic_hide_option_layer)), DELAY_TIME
        );
    }

    /**
     * Stores the background on the selected text. The bitmap is built only once the view has a
     * width, and that build is posted to the UI thread, so background threads call this too.
     * selectedTextView must not be null.
     */
    public final void setTextBackground(Bitmap bitmap) {
        selectedTextView.getAutoResizeTextView().setBackgroundBitmap(bitmap);
        if (selectedTextView.getAutoResizeTextView().getWidth() == 0) {
            return;
        }
        runOnUiThread(() -> selectedTextView.createBackgroundBitmap());
    }

    /**
     * Request 141 lets a 141 result from the share screen close this editor as well.
     */
    public final void openShare(String path) {
        Intent intent = new Intent(EditActivity.this, SaveAndShareActivity.class);
        intent.putExtra("path", path);
        startActivityForResult(intent, 141);
    }

    /**
     * The camera writes tmp.jpg and returns under 323. The gallery uses ACTION_GET_CONTENT for any
     * image type and returns under 232.
     */
    public final void showImageSourceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(EditActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_action,
                new RelativeLayout(EditActivity.this));
        ImageView btnUseCamera = layout.findViewById(R.id.btnUseCamera);
        ImageView btnUseGallery = layout.findViewById(R.id.btnUseGallery);

        builder.setView(layout);
        Dialog dialog = builder.create();
        dialog.show();
        btnUseCamera.setOnClickListener(v -> {
            openCamera(323);
            dialog.dismiss();
        });
        btnUseGallery.setOnClickListener(v -> {
            Intent pictureActionIntent = new Intent();
            pictureActionIntent.setType("image/*");
            pictureActionIntent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(pictureActionIntent, 232);
            dialog.dismiss();
        });
    }

    /**
     * Clears the selection on every layer and hides both footers. Any non-text entry is cast to
     * StickerView2, relying on collectLayers keeping only the two layer types in stickerViews.
     */
    public final void deselectAll() {
        for (int i = 0; i < stickerViews.size(); i++) {
            View view = stickerViews.get(i);
            if (view instanceof StickerView) {
                ((StickerView) view).viewSelected = false;
            } else {
                ((StickerView2) view).selected = false;
            }
            view.invalidate();
        }
        hideTextFooter();
        hideImageFooter();
    }

    // Copies the bitmap, scales it down to at most maxBitmapSize and recycles the source
    public final Bitmap limitSize(Bitmap source) {
        // The source is drawn into a new bitmap first, so recycling it at the end leaves the
        // result intact; callers must not use the source afterwards.
        Bitmap copy = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
        Canvas copyCanvas = new Canvas(copy);
        copyCanvas.drawBitmap(source, 0, 0, null);
        // Landscape or square images are capped by width and others by height, keeping the ratio:
        // 3000x2000 becomes 1000x666 and 1500x3000 becomes 500x1000.
        if (copy.getWidth() > maxBitmapSize && copy.getWidth() >= copy.getHeight()) {
            float ratio = ((float) source.getWidth()) / source.getHeight();
            int reqWidth = maxBitmapSize;
            copy = Bitmap.createScaledBitmap(copy, reqWidth, (int) (reqWidth / ratio), false);
        } else if (copy.getHeight() > maxBitmapSize) {
            float ratio = ((float) source.getWidth()) / source.getHeight();
            int reqHeight = maxBitmapSize;
            copy = Bitmap.createScaledBitmap(copy, (int) (reqHeight * ratio), reqHeight, false);
        }
        source.recycle();
        return copy;
    }

    // 999 edits the selected text, 888 adds a new one
    public final void showInputTextDialog(int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(EditActivity.this);
        LayoutInflater inflater = getLayoutInflater();

        View layout = inflater.inflate(R.layout.dialog_inputtext, null, false);
        EditText inputText = layout.findViewById(R.id.inputText);
        TextView title = layout.findViewById(R.id.title);
        Button btnOk = layout.findViewById(R.id.btnOk);
        Button btnCancel = layout.findViewById(R.id.btnCancel);

        builder.setView(layout);
        Dialog dialog = builder.create();
        // Request 999 fills in the selected text and relabels the title and button, so
        // selectedTextView must be set.
        if (requestCode == 999) {
            inputText.setText(selectedTextView.getText());
            title.setText(getResources().getString(R.string.edit_text));
            btnOk.setText(getResources().getString(R.string.edit_label));
        }
        // When adding, the first tap in the field clears it and sets the Add Text title.
        inputText.setOnClickListener(v -> {
            if (isNewTextPending) {
                isNewTextPending = false;
                inputText.setText("");
                title.setText(getResources().getString(R.string.add_text));
            }
        });

        btnOk.setOnClickListener(v -> {
            String textEdit = inputText.getText().toString();
            // Empty input closes the dialog without changes.
            if (textEdit != null && !(textEdit.equals(""))) {
                if (requestCode == 999) {
                    if (selectedTextView != null) {
                        selectedTextView.setText(textEdit);
                    }
                    refreshLayers(false);
                } else if (requestCode == 888) {
                    // A new text gets a fresh id, a 50 dp size, white colour, "roboto.ttf", and
                    // empty style, spacing, line and align, then centre alignment and a 10 dp line
                    // height. The StrokeTextView goes into the container at once, and
                    // AddTextRunnable finishes the layer 200 ms later.
                    if (textTemplates == null) {
                        textTemplates = new ArrayList<>();
                    }
                    textTemplates.add(new StickerItem(DensityUtil.newId(), textEdit, DensityUtil.dpToPx(EditActivity.this, 50.0F), "#ffffff",
                            "roboto.ttf", null, "", "", "", ""));
                    StickerItem stickerItem = textTemplates.get(textTemplates.size() - 1);
                    stickerItem.align = "c";
                    StrokeTextView autoResizeTextView = createTextView(stickerItem);
                    autoResizeTextView.setLine(DensityUtil.dpToPx(EditActivity.this, 10.0F));
                    llContainerTextImage.addView(autoResizeTextView);
                    uiHandler.postDelayed(new AddTextRunnable(this, autoResizeTextView, stickerItem), 200);
                }
            }
            dialog.dismiss();
        });
        btnCancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Asks the camera to write tmp.jpg: in app storage through DensityUtil.createFile on API 24
     * and above, otherwise on external storage. These are the same paths onActivityResult decodes
     * for 323. Without a camera app a toast is shown. Returns the file path.
     */
    public String openCamera(int requestCode) {
        File f = null;
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                f = DensityUtil.createFile("tmp.jpg", EditActivity.this, "", "");
            } else {
                f = new File(Environment.getExternalStorageDirectory(), "tmp.jpg");
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, DensityUtil.getUri(EditActivity.this, f, false));
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "No camera", Toast.LENGTH_LONG).show();
        }
        return f.getAbsolutePath();
    }

    /**
     * Highlights the button for the selected text's alignment letter. Nothing changes if the
     * alignment holds none of l, c or r.
     */
    public final void updateAlignButtons() {
        if (selectedTextView != null) {
            String align = selectedTextView.getAutoResizeTextView().getAlign();
            if (align.contains("l")) {
                resetAlignButtons();
                btnAlignLeft.setImageResource(R.drawable.ic_align_left_selected);
            } else if (align.contains("c")) {
                resetAlignButtons();
                btnAlignCenter.setImageResource(R.drawable.ic_align_center_selected);
            } else if (align.contains("r")) {
                resetAlignButtons();
                btnAlignRight.setImageResource(R.drawable.ic_align_right_selected);
            }
        }
    }

    /**
     * The lock button shows the next action, so a locked layer shows Unlock, and its footer stays
     * hidden while it is locked.
     */
    public final void updateLockOption() {
        if (selectedTextView != null) {
            if (selectedTextView.isLocked()) {
                imvLock.setImageResource(R.drawable.ic_unlock);
                tvLock.setText("Unlock");
                hideTextFooter();
            } else {
                imvLock.setImageResource(R.drawable.ic_is_lock);
                tvLock.setText("Lock");
                showTextFooter();
            }
        } else if (selectedImageView != null) {
            if (selectedImageView.getLock()) {
                imvLock.setImageResource(R.drawable.ic_unlock);
                tvLock.setText("Unlock");
                hideImageFooter();
            } else {
                imvLock.setImageResource(R.drawable.ic_is_lock);
                tvLock.setText("Lock");
                showImageFooter();
            }
        }
    }

    /**
     * Loads each text seek bar from the selected text on these ranges: spacing 0..1.5, line
     * -20..100, opacities 0..255, blur and stroke 0..50. A line height of 10 gives (10 + 20) * 100
     * / 120 = 25.
     */
    public final void updateSeekBars() {
        if (selectedTextView != null) {
            spaceSeek.setProgress((int) toProgress(selectedTextView.getAutoResizeTextView().getSpace(), 0.0F, 1.5F));
            lineSeek.setProgress((int) toProgress(selectedTextView.getAutoResizeTextView().getLine(), -20.0F, 100.0F));
            opacitySeek.setProgress((int) toProgress((float) selectedTextView.getAutoResizeTextView().getOpacityText(), 0.0F, 255.0F));
            blurShadowSeek.setProgress((int) toProgress(selectedTextView.getAutoResizeTextView().getBlurShadow(), 0.0F, 50.0F));
            opacityShadowSeek.setProgress((int) toProgress(selectedTextView.getAutoResizeTextView().getOpacityShadow(), 0.0F, 255.0F));
            borderSizeSeek.setProgress((int) toProgress(selectedTextView.getAutoResizeTextView().getSizeStroke(), 0.0F, 50.0F));
            borderOpacitySeek.setProgress((int) toProgress(selectedTextView.getAutoResizeTextView().getOpacityBorder(), 0.0F, 255.0F));
        }
    }

    public final void closeStickerFragment() {
        if (stickerFragment != null && stickerFragment.isAdded()) {
            stickerFragment.dismiss();
            stickerLabel.setTextColor(getResources().getColor(R.color.white));
            stickerIcon.setImageResource(R.drawable.ic_sticker);
        }
    }

    /**
     * Each icon shows whether that style is on for the selected text.
     */
    public final void updateStyleButtons() {
        if (selectedTextView != null) {
            StrokeTextView tv = selectedTextView.getAutoResizeTextView();
            if (!tv.isLowerCase()) {
                btnLowerCase.setImageResource(R.drawable.ic_lowercase);
            } else {
                btnLowerCase.setImageResource(R.drawable.ic_lower_selected);
            }
            if (!tv.isUnderline()) {
                btnUnderline.setImageResource(R.drawable.ic_under);
            } else {
                btnUnderline.setImageResource(R.drawable.ic_under_selected);
            }
            if (!tv.isBold()) {
                btnBold.setImageResource(R.drawable.ic_bold);
            } else {
                btnBold.setImageResource(R.drawable.ic_bold_selected);
            }
            if (!tv.isItalic()) {
                btnItalic.setImageResource(R.drawable.ic_italic);
            } else {
                btnItalic.setImageResource(R.drawable.ic_italic_selected);
            }
        }
    }

    public View findRootLayout() {
        return findViewById(R.id.rootEdit);
    }

    public void hideTextPanels() {
        llControls.setVisibility(View.INVISIBLE);
        llFonts.setVisibility(View.INVISIBLE);
        llColor.setVisibility(View.INVISIBLE);
        llOpacity.setVisibility(View.INVISIBLE);
        llShadow.setVisibility(View.INVISIBLE);
        llBorder.setVisibility(View.INVISIBLE);
        llBackground.setVisibility(View.INVISIBLE);
        llEffect.setVisibility(View.INVISIBLE);
    }

    /**
     * Closes the effect panel and resets its button to white.
     */
    public final void hideEffectPanel() {
        llEffect.setVisibility(View.INVISIBLE);
        effectLabel.setTextColor(getResources().getColor(R.color.white));
        effectIcon.setImageResource(R.drawable.ic_effect);
    }

    /**
     * Reverse of expandFooter, ending with the "go up" icon.
     */
    public final void collapseFooter() {
        llFooterText.animate().translationY(0).start();
        llFooterText.animate().translationY(llFooterText.getHeight()).setDuration(300).start();
        llFooterImage.animate().translationY(0).start();
        llFooterImage.animate().translationY(llFooterText.getHeight()).setDuration(300).start();
        btnUpDownFooter.animate().translationY(0).start();
        btnUpDownFooter.animate().translationY(llFooterText.getHeight()).setDuration(300).start();

        int DELAY_TIME = 50;
        btnUpDownFooter.postDelayed(() ->
                        btnUpDownFooter.setImageDrawable(getResources().getDrawable(R.drawable.ic_go_up)
                        ), DELAY_TIME
        );
    }

    /**
     * Reads a saved edit from the given path in doInBackground, then calls initEditor on the UI
     * thread.
     */
    public class LoadEditTask extends AsyncTask<String, Void, LayoutItem> {

        @Override
        public LayoutItem doInBackground(String... params) {
            // The file holds a serialized LayoutItem. Its preview becomes the background, its
            // background the effect overlay, and projectInfo is built from it.
            LayoutItem saveItem = (LayoutItem) DensityUtil.readObject(params[0]);
            EditActivity activity = EditActivity.this;
            activity.baseBitmap = saveItem.preview;
            activity.effectBitmap = saveItem.background;
            activity.projectInfo = activity.toTemplateItem(saveItem);
            return saveItem;
        }

        @Override
        public void onPostExecute(LayoutItem saveItem) {
            super.onPostExecute(saveItem);
            EditActivity activity = EditActivity.this;
            activity.loadedEditState = saveItem;
            // label is parsed as the effect opacity progress and must be an integer string.
            activity.effectOpacitySeek.setProgress(Integer.parseInt(saveItem.label));
            EditActivity.this.initEditor();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Writes the edit as JSON plus side files. Text defaults, text backgrounds and image bitmaps
     * are saved under per-layer ids. The JSON goes to edited/edit as edit_<millis>.txt, and the
     * canvas bitmap and effect go to background/<key> and effect/<key>. The result is "" on
     * success and null on failure.
     */
    public class SaveEditTask extends AsyncTask<TemplateGroup, Void, String> {
        /**
         * The last id handed out; each new id is at least one above it.
         */
        public long lastId;

        @Override
        public String doInBackground(TemplateGroup... params) {
            TemplateGroup object = params[0];
            JSONObject js;
            try {
                // "o_e_t" holds the canvas view's effect alpha and "m_p_t" its matrix string.
                js = new JSONObject();
                js.put("idLayout", object.title);
                js.put("name", object.key);
                js.put("o_e_t", object.editListener.getAlphaPaint());
                js.put("m_p_t", object.editListener.getMatrixString());
                JSONArray textObjects = new JSONArray();
                for (int i = 0; i < object.stickers.size(); i++) {
                    // Ids are millisecond timestamps, one apart at least, so layers saved within the
                    // same millisecond keep their own .dat files.
                    long id = lastId = Math.max(System.currentTimeMillis(), lastId + 1);
                    // With lastId 1000 and a clock reading of 1000, the next ids are 1001, 1002
                    // and so on.
                    object.stickers.get(i).getAutoResizeTextView().setIdDefault(id);
                    DensityUtil.saveDefault(object.stickers.get(i).getAutoResizeTextView().defaultTemplate, id);
                    JSONObject textObj = new JSONObject();
                    StickerView textView = object.stickers.get(i);
                    textObj.put("idText", textView.getAutoResizeTextView().getIdTextTemplate());
                    textObj.put("text", textView.getText());
                    textObj.put("size", textView.getAutoResizeTextView().getSize());
                    textObj.put("color", textView.getAutoResizeTextView().getColorPaint());
                    textObj.put("font", textView.getFontName());
                    textObj.put("style", textView.getAutoResizeTextView().getStyleString());
                    textObj.put("spacing", "" + textView.getAutoResizeTextView().getSpace());
                    textObj.put("line", textView.getAutoResizeTextView().getLine());
                    textObj.put("align", textView.getAutoResizeTextView().getAlign());
                    textObj.put("opacityText", textView.getOpacity());
                    textObj.put("blurShadow", textView.getAutoResizeTextView().getBlurShadowValues());
                    textObj.put(AppKeys.opacityShadowKey, textView.getAutoResizeTextView().getOpacityShadow());
                    textObj.put("colorShadow", textView.getAutoResizeTextView().getColorShadow());
                    textObj.put("alphaBackground", textView.getAutoResizeTextView().getAlphaBackground());
                    textObj.put("opacityStroke", textView.getAutoResizeTextView().getOpacityStroke());
                    textObj.put("sizeStroke", textView.getAutoResizeTextView().getSizeStroke());
                    textObj.put("colorStroke", textView.getAutoResizeTextView().getColorStroke());
                    textObj.put("widthShadow", textView.getAutoResizeTextView().getWidthShadow());
                    textObj.put("lock", textView.isLocked());
                    textObj.put("hide", textView.isHidden());

                    // A text background is saved as backgroundText/<id>.dat.
                    if (textView.getAutoResizeTextView().getBackgroundBitmap() != null) {
                        DensityUtil.saveBitmap(textView.getAutoResizeTextView().getBackgroundBitmap(), "/backgroundText/",
                                id + ".dat");
                    }

                    textObj.put("matrix_text", textView.getMatrixString());
                    textObjects.put(textObj);
                }
                js.put("text", textObjects);

                JSONArray imageObjects = new JSONArray();
                for (int i = 0; i < object.layers.size(); i++) {
                    StickerView2 imageView = object.layers.get(i);
                    long id = lastId = Math.max(System.currentTimeMillis(), lastId + 1);
                    imageView.setIdTemplate(id);
                    DensityUtil.saveDefault(imageView.getImageTemplate(), id);
                    JSONObject imageItem = new JSONObject();
                    imageItem.put("idImage", imageView.getIdTemplate());
                    imageItem.put("path", imageView.getPathBitmap());
                    imageItem.put("matrix_image", imageView.getMatrixString());
                    imageItem.put("lock", imageView.getLock());
                    imageItem.put("hide", imageView.isHidden());
                    // Each image layer's rendered bitmap is saved as sticker/<id>.dat.
                    DensityUtil.saveBitmap(imageView.renderedBitmap, "/sticker/", id + ".dat");
                    imageObjects.put(imageItem);
                }
                js.put("image", imageObjects);
            } catch (JSONException e) {
                e.printStackTrace();
                js = null;
            }

            try {
                File fileDir = new File("/data/data/film.poster.photo.maker/file/edited/edit/");
                if (!(fileDir.exists())) {
                    fileDir.mkdirs();
                }
                File file = new File("/data/data/film.poster.photo.maker/file/edited/edit/",
                        "edit_" + System.currentTimeMillis() + ".txt");
                FileOutputStream out = new FileOutputStream(file);
                out.write(js.toString().getBytes());
                out.flush();
                out.close();

                File folderBackground = new File("/data/data/film.poster.photo.maker/file/edited/background/");
                if (!(folderBackground.exists())) {
                    folderBackground.mkdirs();
                }
                File forderEffect = new File("/data/data/film.poster.photo.maker/file/edited/effect/");
                if (!(forderEffect.exists())) {
                    forderEffect.mkdirs();
                }
                File fileB = new File("/data/data/film.poster.photo.maker/file/edited/background/" + object.key);
                FileOutputStream outB = new FileOutputStream(fileB);
                // The saved background is the canvas view's bitmap, as last set through setBitmap.
                object.editListener.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, outB);
                File fileE = new File("/data/data/film.poster.photo.maker/file/edited/effect/" + object.key);
                FileOutputStream outE = new FileOutputStream(fileE);
                // With no effect chosen the file stays empty, which reads back as no effect.
                if (object.editListener.getEffectBitap() != null)
                    object.editListener.getEffectBitap().compress(Bitmap.CompressFormat.PNG, 100, outE);
                outE.close();
                outB.close();
            } catch (Exception e) {
                // null tells onPostExecute that the edit was not saved
                e.printStackTrace();
                return null;
            }
            return "";
        }

        @Override
        public void onPostExecute(String path) {
            super.onPostExecute(path);
            // A failed save keeps the editor open with its layers.
            if (path == null) {
                EditActivity.this.hideLoading();
                Toast.makeText(EditActivity.this, "Could not save the edit", Toast.LENGTH_SHORT).show();
                return;
            }
            // Returning from a saved edit reports RESULT_OK to the caller; the screen closes after
            // the interstitial.
            if (EditActivity.this.sourceType.equals("json_save")) {
                Intent intent = new Intent();
                EditActivity.this.setResult(Activity.RESULT_OK, intent);
            }
            AdHelper.showInterstitial(EditActivity.this, () -> {
                EditActivity.this.hideLoading();
                EditActivity.this.finish();
            });
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The loading dialog stays up until onPostExecute.
            EditActivity.this.showLoading();
            // The layers are views, so the preview is drawn from them on the UI thread.
            exportImage(EditActivity.this, true);
        }
    }

    /**
     * Connects to the media scanner for one file and asks it to scan that path with the given MIME
     * type; the scan callback closes the connection.
     */
    public final class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        public String path;
        public String mimeType;
        public MediaScannerConnection connection;

        public MediaScanner(Context context, File file, String mimeType) {
            this.path = file.getAbsolutePath();
            this.mimeType = mimeType;
            this.connection = new MediaScannerConnection(context, this);
            this.connection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            MediaScannerConnection.scanFile(EditActivity.this, new String[]{path},
                    new String[]{mimeType}, (scannedPath, uri) -> connection.disconnect());
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            connection.disconnect();
        }
    }

    /**
     * Exports the flattened image and then opens the share screen. The export runs in
     * onPreExecute, and doInBackground only passes its path on.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, String> {
        public WeakReference<EditActivity> activityRef;
        public String exportedPath;

        public SaveImageTask(EditActivity reference) {
            activityRef = new WeakReference<>(reference);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            activityRef.get();
            // The layers are views, so the image is drawn from them on the UI thread.
            exportedPath = exportImage(EditActivity.this, false);
        }

        @Override
        public String doInBackground(Void... params) {
            return exportedPath;
        }

        @Override
        public void onPostExecute(String path) {
            super.onPostExecute(path);
            // A null path means the export failed, and nothing further happens.
            if (activityRef.get() != null && path != null) {
                new MediaScanner(EditActivity.this.getApplicationContext(), new File(path), "image/png").onMediaScannerConnected();
                AdHelper.showInterstitial(EditActivity.this, () -> callOpenShare(EditActivity.this, path));
            }
        }
    }

    /**
     * Draws the background and effect through canvasMatrix, which maps bitmap pixels to view
     * pixels and is the matrix layers are placed against. createMatrix makes a fresh identity, and
     * initEditor replaces it through setMatrixSetup.
     */
    public class EditCanvasView extends ScalableImageView {
        public Matrix canvasMatrix;
        public String pathBackground = "";
        /**
         * Progress 50 on the 0..255 scale, which is 127.
         */
        public int alphaValue = (int) EditActivity.this.fromProgress(50, 0.0F, 255.0F);
        public Bitmap imageBitmap;
        public Paint alphaPaint;

        public EditCanvasView(Context context, Bitmap bitmap) {
            super(context, bitmap);
            imageBitmap = bitmap;
            alphaPaint = new Paint();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Every touch clears the selected index and the layer highlight.
            super.onTouchEvent(event);
            EditActivity activity = EditActivity.this;
            activity.selectedIndex = -1;
            activity.layerAdapter.setSelectedPosition(activity.selectedIndex);
            invalidate();
            // The touch point is mapped into bitmap pixels through the inverse matrix, and the
            // touch is consumed only inside the bitmap. At scale 0.5 with no offset, a touch at
            // (300, 400) maps to (600, 800).
            float[] touchPoint = new float[]{event.getX(), event.getY()};
            Matrix inverse = new Matrix();
            canvasMatrix.invert(inverse);
            inverse.mapPoints(touchPoint);
            // only consume touches that land on the picture
            return !(touchPoint[0] < 0.0F) && !(touchPoint[0] > imageBitmap.getWidth())
                    && !(touchPoint[1] < 0.0F) && !(touchPoint[1] > imageBitmap.getHeight());
        }

        @Override
        public Matrix createMatrix() {
            canvasMatrix = new Matrix();
            return canvasMatrix;
        }

        @Override
        public float initialScale() {
            return 0.2f;
        }

        public int getAlphaPaint() {
            return alphaValue;
        }

        public Bitmap getBitmap() {
            return imageBitmap;
        }

        public Matrix getCanvasMatrix() {
            return canvasMatrix;
        }

        public Bitmap getEffectBitap() {
            return EditActivity.this.effectBitmap;
        }

        public int getIndexEffect() {
            return 1;
        }

        /**
         * Nine values joined by commas in Matrix order, so the identity gives
         * "1.0,0.0,0.0,0.0,1.0,0.0,0.0,0.0,1.0".
         */
        public String getMatrixString() {
            float[] matrixNumber = new float[9];
            canvasMatrix.getValues(matrixNumber);
            String matrixString = "";
            for (int i = 0; i < 9; i++) {
                matrixString += matrixNumber[i];
                if (i != 8) {
                    matrixString += ",";
                }
            }
            return matrixString;
        }

        public Paint getPaintAlpha() {
            return alphaPaint;
        }

        public String getPathBackground() {
            return pathBackground;
        }

        @Override
        public void onDraw(Canvas canvas) {
            // Layers are separate views, so this draws only the background and the effect. The
            // paint alpha is set from alphaValue on each draw.
            canvas.setMatrix(canvasMatrix);
            canvas.drawBitmap(imageBitmap, 0, 0, null);
            if (EditActivity.this.effectBitmap != null) {
                alphaPaint.setAlpha(alphaValue);
                canvas.drawBitmap(EditActivity.this.effectBitmap, 0, 0, alphaPaint);
            }
        }

        /**
         * Invalidates so the new opacity shows at once.
         */
        public void setAlphaPaint(int alpha) {
            alphaValue = alpha;
            invalidate();
        }

        /**
         * Does not redraw; callers invalidate afterwards.
         */
        public void setBitmap(Bitmap bitmap) {
            imageBitmap = bitmap;
        }

        public void setIndexEffect(int index) {
        }

        public void setMatrixSetup(Matrix matrixSetup) {
            // Replaces the matrix object itself, so anything still holding the old object keeps
            // the old values.
            canvasMatrix = matrixSetup;
        }

        public void setPathBackground(String pathBackground) {
            this.pathBackground = pathBackground;
        }
    }
}
