/*
 * Turns extracted template files into a TemplateItem: the layout text is parsed from JSON into
 * text stickers and image layers, the background and layer images are decoded, and fonts missing
 * locally are downloaded before the listener gets the template. Delivery is either immediate or
 * left to the last FontCallback, which shares the totalFonts and loadedFonts counters. Static
 * helpers also enqueue Retrofit requests for page configuration and section lists.
 */
package app.template;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import app.api.FilmApi;
import app.model.BoundsF;
import app.model.HomeConfig;
import app.model.LayerItem;
import app.model.SectionList;
import app.model.StickerItem;
import app.model.TemplateItem;
import app.edit.SessionCallbacks;

import app.util.DensityUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import retrofit2.Callback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateLoader {

    /**
     * Filled by UnpackCallback with the paths of the last extracted archive before loadTemplate is
     * called.
     */
    public static List<String> extractedPaths;

    /**
     * Every use casts this to SessionCallbacks, so the listener must implement that type.
     */
    public TemplateListener listener;

    /**
     * Set and reset by loadTemplate, incremented by FontCallback; delivery happens when they
     * become equal.
     */
    public int totalFonts = 0;
    public int loadedFonts = 0;

    public final void loadTemplate(List<String> paths) {
        final Map<String, Bitmap> images = new HashMap<>();
        String bgPath = "";
        String layoutPath = "";

        // Checks run in order, so a path containing both bg_ and image is taken as the background,
        // not as a layer image.
        for (int i = 0; i < paths.size(); i++) {
            if (paths.get(i).contains("bg_")) {
                bgPath = paths.get(i);
            } else if (paths.get(i).contains(".txt")) {
                layoutPath = paths.get(i);
            } else if (paths.get(i).contains("image")) {
                // A file that fails to open is skipped with a stack trace, and its layer later
                // gets no bitmap.
                try (InputStream stream = new FileInputStream(new File(paths.get(i)))) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(stream);
                    images.put(paths.get(i), bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Any IOException here, such as a background or layout file that cannot be read, ends
        // loading with only a stack trace; the listener is not called.
        try (InputStream stream = new FileInputStream(bgPath)) {
            final Bitmap bitmap = BitmapFactory.decodeStream(stream);
            final TemplateItem template = parseTemplate(
                DensityUtil.readText(layoutPath));
            template.preview = bitmap;

            // Collect the fonts that are not stored locally yet
            final List<String> fonts = new ArrayList<>();
            for (int i = 0; i < template.stickers.size(); i++) {
                final String link = template.stickers.get(i).font;

                // A font link must be at least 10 characters, since the local file name drops the
                // first 10; links are deduplicated, so two stickers sharing a missing font trigger
                // one download.
                final File file = new File(
                    "/data/data/film.poster.photo.maker/file/edited/font/" + link.substring(10));
                if (!file.exists()) {
                    if (!fonts.contains(link)) {
                        fonts.add(link);
                    }
                }
            }

            for (int i = 0; i < template.layers.size(); i++) {
                final LayerItem layerItem = template.layers.get(i);
                // getKey picks the last path containing the label; if that path was not decoded as
                // an image, the layer's bitmap is null.
                layerItem.bitmap = images.get(getKey(paths, layerItem.label));
            }

            int count = fonts.size();
            // Both counters are set before any request is enqueued, so an early callback still
            // compares against the right total; for example, two missing fonts give totalFonts 2
            // and delivery on the second save.
            totalFonts = count;
            loadedFonts = 0;

            for (int i = 0; i < count; i++) {
                final String link = fonts.get(i);
                final String fontName = DensityUtil.getFontUrl(link);
                DensityUtil.getRetrofit()
                    .create(FilmApi.class).fetchUrl(fontName)
                    .enqueue(new FontCallback(this, link, template, fontName));
            }
            // With no missing fonts no FontCallback exists to deliver, so the template is passed
            // on here.
            if (fonts.isEmpty()) {
                ((SessionCallbacks) listener).onTemplateLoaded(template);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans every path and keeps the last one containing value, returning an empty key when none
     * does.
     */
    private static String getKey(List<String> paths, String value) {
        String key = "";
        for (int i = 0; i < paths.size(); i++) {
            if (paths.get(i).contains(value)) {
                key = paths.get(i);
            }
        }
        return key;
    }

    /**
     * A JSONException is only printed, so the result keeps whatever was read before it, for
     * instance the stickers parsed before a malformed entry.
     */
    public static TemplateItem parseTemplate(String templateJson) {
        final List<StickerItem> stickers = new ArrayList<>();
        final List<LayerItem> layers = new ArrayList<>();
        String id = "";
        String title = "";
        try {
            final JSONObject object = new JSONObject(templateJson);
            title = object.getString("name");
            id = object.getString("background");

            final JSONArray text = object.optJSONArray("text");
            if (text != null) {
                for (int i = 0; i < text.length(); i++) {
                    final JSONObject o = text.getJSONObject(i);

                    final String content = o.optString("text");
                    final String color = o.optString("color");
                    // optString gives an empty string for a missing key, so size and x must be
                    // present and numeric or parseFloat throws NumberFormatException, which
                    // propagates out; y uses getString, so a missing y raises JSONException
                    // instead.
                    final float size = Float.parseFloat(o.optString("size"));
                    final String family = o.optString("font");
                    final float x = Float.parseFloat(o.optString("x"));
                    final float y = Float.parseFloat(o.getString("y"));
                    final String style = o.optString("style", "");
                    final String spacing = o.optString("spacing", "");
                    final String line = o.optString("line", "");
                    final String align = o.optString("align", "");
                    final String rotation = o.optString("rotate", "");
                    final String opacity = o.optString("opacity", "255");
                    final String strokeSize = o.optString("strokeSize", "");
                    final String strokeColor = o.optString("strokeColor", "");
                    final String lock = o.optString("lock", "false");
                    // Each parse gives every sticker a fresh random id, so ids differ between
                    // loads of the same template.
                    String uuid = UUID.randomUUID().toString();

                    BoundsF bounds = new BoundsF(x, y);
                    final StickerItem item = new StickerItem(uuid, content, size, color, family,
                        bounds, style, spacing, line, align);
                    item.rotation = rotation;
                    // opacity defaults to 255 when absent; rotation and lock stay strings.
                    item.alpha = Integer.parseInt(opacity);
                    item.lock = lock;
                    if (!strokeSize.isEmpty()) {
                        item.sizeStroke = Integer.parseInt(strokeSize);
                    }

                    if (!strokeColor.isEmpty()) {
                        // Color.parseColor throws IllegalArgumentException for an unrecognised
                        // colour, which the JSONException catch does not handle.
                        item.colorStroke = Color.parseColor(strokeColor);
                    }

                    stickers.add(item);
                }
            }

            final JSONArray images = object.optJSONArray("image");
            if (images != null) {
                for (int i = 0; i < images.length(); i++) {
                    final JSONObject o = images.getJSONObject(i);
                    final String label = o.getString("path");
                    final float x = Float.parseFloat(o.getString("x"));
                    final float y = Float.parseFloat(o.getString("y"));
                    // Width and height become edges: x 10 with width 100 gives right 110.
                    final float right = Float.parseFloat(o.getString("width")) + x;
                    final float bottom = Float.parseFloat(o.getString("height")) + y;
                    final String lock = o.optString("lock", "false");
                    final BoundsF bounds = new BoundsF(x, y, right, bottom);
                    // The bitmap stays null until loadTemplate matches the label to an extracted
                    // image.
                    LayerItem item = new LayerItem(null, label, bounds);
                    item.lock = lock;
                    layers.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final TemplateItem template = new TemplateItem();
        template.title = title;
        template.id = id;
        template.stickers = stickers;
        template.layers = layers;

        return template;
    }

    public static void fetchTemplate(String url, Callback<HomeConfig> callback) {
        // When DensityUtil.isEmpty reports the url as empty, no request is sent and the callback
        // is never called.
        if (!DensityUtil.isEmpty(url)) {
            DensityUtil.getRetrofit()
                .create(FilmApi.class)
                .getPageConfig(url)
                .enqueue(callback);
        }
    }

    public static void fetchCategory(Callback<SectionList> callback, String url) {
        // Unlike fetchTemplate, the url is passed on without an emptiness check.
        DensityUtil.getRetrofit()
            .create(FilmApi.class)
            .getSections(url)
            .enqueue(callback);
    }

    /**
     * loadTemplate and the callbacks reach the listener through a SessionCallbacks cast rather
     * than through this type.
     */
    public interface TemplateListener {
        void onTemplateLoaded(TemplateItem item);

        void onError(String error);
    }
}
