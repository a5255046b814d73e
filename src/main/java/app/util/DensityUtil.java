package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;

import androidx.core.content.FileProvider;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;

import app.media.AppKeys;
import app.model.LayerItem;
import app.model.LayoutItem;
import app.model.StickerItem;
import app.network.ServerConfig;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Shared helpers: units, the server client and its URLs, files, bitmaps and matrices.
 */
public class DensityUtil {
    /**
     * The app's data folder as an absolute path; saveBitmap uses any folder that starts with it
     * unchanged.
     */
    public static final String FILE_DIR = "/data/data/film.poster.photo.maker/file";
    /** Base of the relative folders given to saveBitmap; readObject reads the saved edit's bitmaps from here. */
    public static final String EDITED_DIR = FILE_DIR + "/edited";
    /** Repository root of every relative path the server serves. */
    public static final String REPO_PATH = "example-org/covmker/master/";

    /**
     * Rebuilt only in getRetrofit, under the class lock. retrofitBaseUrl keeps the URL this
     * instance was built with.
     */
    private static Retrofit retrofit;
    private static String retrofitBaseUrl;

    /**
     * Example: at density 3.0, 10dp gives 30px.
     */
    public static float dpToPx(Context c, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, c.getResources().getDisplayMetrics());
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** One Retrofit per base URL, so a changed ServerConfig.baseUrl gets a new instance. */
    public static synchronized Retrofit getRetrofit() {
        if (retrofit == null || !ServerConfig.baseUrl.equals(retrofitBaseUrl)) {
            retrofit = new Retrofit.Builder().baseUrl(ServerConfig.baseUrl)
                    // Answers are handed to the main thread, as Retrofit does on a device (it detects Android
                    // only on Dalvik, so on another VM they would arrive on OkHttp's threads).
                    .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create()).build();
            retrofitBaseUrl = ServerConfig.baseUrl;
        }
        return retrofit;
    }

    public static boolean isNetworkAvailable(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Full URL of a path relative to the repository root on the server. */
    public static String toUrl(String path) {
        // A base with or without a trailing slash ends up with exactly one slash. For example,
        // base "b" gives "b/" + "example-org/covmker/master/" + path. path is appended as is.
        String base = ServerConfig.baseUrl.endsWith("/") ? ServerConfig.baseUrl : ServerConfig.baseUrl + "/";
        return base + REPO_PATH + path;
    }

    public static String getDownloadUrl(String link) {
        return toUrl(link);
    }

    /** A slider/section link (the template archive) as the absolute URL the editor downloads. */
    public static String resolveLink(String link) {
        return toUrl(link);
    }

    /** URL of a template font link such as "data/font/Name.ttf". */
    public static String getFontUrl(String link) {
        return toUrl(link);
    }

    /**
     * Lists only the direct subfolders' names, with no recursion. A missing or unreadable dir
     * gives an empty list.
     */
    public static List<String> listFolders(String dir) {
        List<String> names = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    names.add(f.getName());
                }
            }
        }
        return names;
    }

    /** Writes b as PNG to dir/fileName; a dir outside the app's folder is taken under EDITED_DIR. */
    public static void saveBitmap(Bitmap b, String dir, String fileName) {
        // Example: dir "/background/x" becomes EDITED_DIR + "/background/x", so a relative dir
        // needs its leading "/".
        File folder = new File(dir.startsWith(FILE_DIR) ? dir : EDITED_DIR + dir);
        // A failed write is only printed. The caller gets no error and no return value.
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, fileName))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** Camera output file in the app's files folder. */
    public static File createFile(String name, Context c, String a, String b) {
        return new File(c.getFilesDir(), name);
    }

    public static Uri getUri(Context c, File f, boolean b) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(c, c.getPackageName() + ".provider", f);
        }
        return Uri.fromFile(f);
    }

    /** The sponsored block needs the network to show anything. */
    public static boolean isSponsoredEnabled(Context c) {
        return isNetworkAvailable(c);
    }

    /** Centre-fit matrix placing b inside w x h. */
    public static Matrix fitMatrix(Bitmap b, int w, int h) {
        Matrix m = new Matrix();
        // Example: a 200x100 bitmap in a 1000x1000 box scales by 5 to 1000x500 and sits at y
        // 250..750.
        m.setRectToRect(new RectF(0, 0, b.getWidth(), b.getHeight()), new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
        return m;
    }

    /** Matrix that makes b cover dst, centred. */
    public static Matrix centerCropMatrix(Rect dst, Bitmap b) {
        // Example: dst 100x100 and bitmap 200x50 give scale max(0.5, 2) = 2, so the bitmap becomes
        // 400x100. It is shifted by x -150, so the overflow is cut equally on both sides.
        float scale = Math.max(dst.width() / (float) b.getWidth(), dst.height() / (float) b.getHeight());
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        m.postTranslate(dst.left + (dst.width() - b.getWidth() * scale) / 2, dst.top + (dst.height() - b.getHeight() * scale) / 2);
        return m;
    }

    /**
     * Writes the nine values in Matrix order, comma-separated, which is the form parseMatrix
     * reads. The identity matrix gives "1.0,0.0,0.0,0.0,1.0,0.0,0.0,0.0,1.0".
     */
    public static String matrixToString(Matrix m) {
        float[] v = new float[9];
        m.getValues(v);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 9; i++) {
            sb.append(i == 0 ? "" : ",").append(v[i]);
        }
        return sb.toString();
    }

    public static Matrix parseMatrix(String s) {
        // Fewer than nine parts throws ArrayIndexOutOfBoundsException, and a non-number throws
        // NumberFormatException. Parts after the ninth are ignored.
        String[] parts = s.split(",");
        float[] v = new float[9];
        for (int i = 0; i < 9; i++) {
            v[i] = Float.parseFloat(parts[i].trim());
        }
        Matrix m = new Matrix();
        m.setValues(v);
        return m;
    }

    /**
     * Copies all nine values on each call. i follows the Matrix index constants.
     */
    private static float value(Matrix m, int i) {
        float[] v = new float[9];
        m.getValues(v);
        return v[i];
    }

    /**
     * Uses entries 0 and 3, the length of the mapped x axis, so rotation does not change it.
     * Example: scale 2 rotated 90° has entries 0 and 2, giving 2.
     */
    public static float getScale(Matrix m) {
        return (float) Math.sqrt(value(m, 0) * value(m, 0) + value(m, 3) * value(m, 3));
    }

    public static float translateXOf(Matrix m) {
        return value(m, 2);
    }

    public static float translateYOf(Matrix m) {
        return value(m, 5);
    }

    /**
     * The raw entry, which differs from getScale once the matrix is rotated.
     */
    public static float scaleXOf(Matrix m) {
        return value(m, 0);
    }

    public static float scaleYOf(Matrix m) {
        return value(m, 4);
    }

    /** Written to the file the editor reads its flags from. */
    public static void saveBoolean(Context c, String key, boolean v) {
        // The file name must match the reader's exactly, spelling included.
        c.getSharedPreferences("mySharePereferences", Context.MODE_PRIVATE).edit().putBoolean(key, v).apply();
    }

    public static String newId() {
        // A random UUID, different on each call.
        return UUID.randomUUID().toString();
    }

    /** Serializes a layer's default state to edited/default/<id>.dat, where the editor reads it back. */
    public static void saveDefault(Object item, long id) {
        // One file per id, and saving the same id again overwrites it. A non-Serializable item
        // makes writeObject throw, which is only printed.
        File dir = new File(EDITED_DIR + "/default");
        dir.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, id + ".dat")))) {
            out.writeObject(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Loads a saved edit (the JSON of EditActivity.SaveEditTask) as a LayoutItem; null if unreadable. */
    public static Object readObject(String path) {
        try {
            JSONObject js = new JSONObject(readText(path));
            String name = js.getString("name");
            List<StickerItem> texts = new ArrayList<>();
            JSONArray t = js.optJSONArray("text");
            // A missing "text" array yields no texts. The "image" array below is handled the same
            // way.
            for (int i = 0; t != null && i < t.length(); i++) {
                JSONObject o = t.getJSONObject(i);
                // idText and size are required, and their absence makes the whole read return
                // null. Other fields fall back to defaults.
                String id = o.getString("idText");
                StickerItem item = new StickerItem(id, o.optString("text"), (float) o.getDouble("size"),
                        o.optString("color"), o.optString("font"), null, o.optString("style"),
                        o.optString("spacing"), o.optString("line"), o.optString("align"));
                // Absent values default to opacity 255, lock and hide "false", and 0 for the
                // remaining numbers.
                item.opacityText = o.optString("opacityText", "255");
                item.blurShadow = o.optInt("blurShadow");
                item.opacityShadow = o.optInt(AppKeys.opacityShadowKey);
                item.colorShadow = o.optInt("colorShadow");
                item.alphaBackground = o.optInt("alphaBackground");
                item.opacityStroke = o.optInt("opacityStroke", 255);
                item.sizeStroke = o.optInt("sizeStroke");
                item.colorStroke = o.optInt("colorStroke");
                item.widthShadow = (float) o.optDouble("widthShadow", 0);
                item.lock = o.optString("lock", "false");
                item.hide = o.optString("hide", "false");
                item.matrix = o.optString("matrix_text");
                // decodeFile yields null when the file is absent or can't be decoded, so the text
                // then has no background image.
                item.backgroundBitmap = decodeFile(EDITED_DIR + "/backgroundText/" + id + ".dat");
                texts.add(item);
            }
            List<LayerItem> layers = new ArrayList<>();
            JSONArray im = js.optJSONArray("image");
            for (int i = 0; im != null && i < im.length(); i++) {
                JSONObject o = im.getJSONObject(i);
                String id = o.getString("idImage");
                LayerItem layer = new LayerItem(id, o.optString("path"), null);
                layer.bitmap = decodeFile(EDITED_DIR + "/sticker/" + id + ".dat");
                // idImage serves both as the bitmap's file name and as a long id. A non-numeric id
                // throws, and the whole read returns null.
                layer.id = o.getLong("idImage");
                layer.matrix = o.optString("matrix_image");
                layer.lock = o.optString("lock", "false");
                layer.hide = o.optString("hide", "false");
                layers.add(layer);
            }
            // o_e_t is the effect alpha 0..255; the editor reads a 0..100 progress.
            String progress = String.valueOf(Math.round(js.getInt("o_e_t") * 100 / 255f));
            // Example: o_e_t 128 gives progress "50", and 255 gives "100". m_p_t is required.
            LayoutItem item = new LayoutItem(js.optString("idLayout"), null, name, progress, js.getString("m_p_t"), texts, layers);
            item.title = name;
            // The saved edit's name is the file name in both the background and effect folders.
            item.preview = decodeFile(EDITED_DIR + "/background/" + name);
            item.background = decodeFile(EDITED_DIR + "/effect/" + name);
            return item;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String readText(String path) throws FileNotFoundException {
        try (Scanner s = new Scanner(new File(path), "UTF-8")) {
            // "\\A" makes the whole file one token. An empty file gives "".
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }

    /** App-internal scratch folder <filesDir><sub>/<name>. */
    public static File getInternalDir(Context c, String sub, String name) {
        // sub is concatenated directly, so "/tmp" gives <filesDir>/tmp/<name>.
        return new File(c.getFilesDir() + sub, name);
    }

    public static void deleteDir(File dir) {
        // Children go first, because File.delete fails on a non-empty folder. A plain file has no
        // listing and is deleted directly. Failures are ignored.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteDir(f);
            }
        }
        dir.delete();
    }
}
