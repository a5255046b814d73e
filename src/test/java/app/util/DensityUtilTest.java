/*
 * Pins the static helpers of DensityUtil: the matrix text round trip and scale, fit and
 * centre-crop placement, server URLs and the cached Retrofit client, the boolean preference write,
 * and reading a saved edit file into a LayoutItem. Each test calls the helpers directly under
 * Robolectric with no activity. The URL test changes the static ServerConfig.baseUrl between calls
 * and expects the helpers to follow the new value.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

import app.model.LayoutItem;
import app.network.ServerConfig;
import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
public class DensityUtilTest {

    @Test
    public void matrixSurvivesStringAndBack() {
        Matrix m = new Matrix();
        m.setScale(1.5f, 0.5f);
        m.postRotate(30);
        m.postTranslate(12.25f, -3f);
        // The string holds the nine matrix values separated by commas, and parseMatrix must give
        // back each of them within 1e-5.
        String s = DensityUtil.matrixToString(m);
        assertEquals(9, s.split(",").length);
        float[] expected = new float[9];
        float[] actual = new float[9];
        m.getValues(expected);
        DensityUtil.parseMatrix(s).getValues(actual);
        for (int i = 0; i < 9; i++) {
            assertEquals(expected[i], actual[i], 1e-5f);
        }
        // After the 30 degree rotation, MSCALE_X is about 1.5 * cos30 = 1.299, so the expected 1.5
        // is the length of the rotated x axis (1.299, 0.75) rather than a raw cell.
        assertEquals(1.5f, DensityUtil.getScale(m), 1e-5f);
    }

    @Test
    public void fitPlacesInsideAndCenterCropCovers() {
        Bitmap b = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        float[] v = new float[9];
        // A 100 x 50 bitmap fitted into 200 x 200 takes the smaller factor, min(2, 4) = 2, which
        // gives 200 x 100, centred vertically by (200 - 100) / 2 = 50.
        DensityUtil.fitMatrix(b, 200, 200).getValues(v);
        assertEquals(2f, v[Matrix.MSCALE_X], 1e-5f);
        assertEquals(50f, v[Matrix.MTRANS_Y], 1e-5f);
        // Centre crop takes the larger factor, max(2, 4) = 4, which gives 400 x 200, shifted by
        // (200 - 400) / 2 = -100 so the middle of the image fills the square.
        DensityUtil.centerCropMatrix(new Rect(0, 0, 200, 200), b).getValues(v);
        assertEquals(4f, v[Matrix.MSCALE_X], 1e-5f);
        assertEquals(-100f, v[Matrix.MTRANS_X], 1e-5f);
    }

    @Test
    public void urlsAndClientFollowTheServerSetting() {
        ServerConfig.baseUrl = "http://127.0.0.1:1111/";
        // Each link is the current baseUrl, then the fixed "example-org/covmker/master/" path,
        // then the relative path; fonts and downloads use the same form.
        assertEquals("http://127.0.0.1:1111/example-org/covmker/master/templates/t1.zip", DensityUtil.resolveLink("templates/t1.zip"));
        assertEquals("http://127.0.0.1:1111/example-org/covmker/master/data/font/A.ttf", DensityUtil.getFontUrl("data/font/A.ttf"));
        Retrofit first = DensityUtil.getRetrofit();
        // The client is reused while baseUrl stays the same, and is rebuilt with the new base URL
        // once baseUrl changes.
        assertSame(first, DensityUtil.getRetrofit());
        ServerConfig.baseUrl = "http://127.0.0.1:2222/";
        assertNotSame(first, DensityUtil.getRetrofit());
        assertEquals("http://127.0.0.1:2222/", DensityUtil.getRetrofit().baseUrl().toString());
        assertEquals("http://127.0.0.1:2222/example-org/covmker/master/b/c.png", DensityUtil.getDownloadUrl("b/c.png"));
    }

    @Test
    public void saveBooleanWritesTheEditorPreferences() {
        Context c = RuntimeEnvironment.getApplication();
        DensityUtil.saveBoolean(c, "footer", true);
        // The value lands in the private preferences file named "mySharePereferences", which is
        // read back directly here.
        assertTrue(c.getSharedPreferences("mySharePereferences", Context.MODE_PRIVATE).getBoolean("footer", false));
    }

    @Test
    public void readObjectLoadsASavedEdit() throws Exception {
        File f = File.createTempFile("edit_", ".txt");
        try (FileWriter w = new FileWriter(f)) {
            w.write("{\"idLayout\":\"1\",\"name\":\"t1\",\"o_e_t\":127,\"m_p_t\":\"1,0,0,0,1,0,0,0,1\","
                    + "\"text\":[{\"idText\":5,\"text\":\"Hi\",\"size\":40.0,\"color\":\"#ffffff\",\"font\":\"a.ttf\","
                    + "\"style\":\"\",\"spacing\":\"0.0\",\"line\":0,\"align\":\"c\"}],"
                    + "\"image\":[{\"idImage\":7,\"path\":\"image1.png\",\"matrix_image\":\"1,0,0,0,1,0,0,0,1\"}]}");
        }
        // The assertions pin where readObject puts the values it reads: label, fontPath and title
        // as shown, one sticker from the text array and one layer from the image array.
        LayoutItem item = (LayoutItem) DensityUtil.readObject(f.getPath());
        assertEquals("50", item.label);
        assertEquals("1,0,0,0,1,0,0,0,1", item.fontPath);
        assertEquals("t1", item.title);
        assertEquals(1, item.stickers.size());
        assertEquals(1, item.layers.size());
        // A path that does not exist yields null rather than an exception.
        assertFalse(DensityUtil.readObject(f.getPath() + ".missing") != null);
    }
}
