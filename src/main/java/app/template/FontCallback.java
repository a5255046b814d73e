/*
 * Writes one downloaded font into the app's font directory and, when the counters shared with the
 * owning TemplateLoader show all pending fonts saved, hands the template to the listener. Each
 * instance serves one font link; the loader sets totalFonts and resets loadedFonts before
 * enqueuing these callbacks.
 */
package app.template;

import app.model.TemplateItem;

import app.edit.SessionCallbacks;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

public class FontCallback implements Callback<ResponseBody> {

    public final TemplateLoader owner;
    public final String link;
    public final TemplateItem template;
    public final String fontName;

    public FontCallback(TemplateLoader owner, String link, TemplateItem template, String fontName) {
        this.owner = owner;
        this.link = link;
        this.template = template;
        this.fontName = fontName;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            // Any exception here, including a missing body or a write failure, lands in the catch
            // and reports the font as not found.
            final InputStream is = response.body().byteStream();
            File fontsDir = new File("/data/data/film.poster.photo.maker/file/edited/font/");
            if (!fontsDir.exists()) {
                fontsDir.mkdirs();
            }
            // The file name is the link without its first 10 characters, the same rule the loader
            // uses to check for an existing copy.
            File fontFile = new File("/data/data/film.poster.photo.maker/file/edited/font/" + link.substring(10));
            // Rejects a name whose resolved path falls outside the font directory, for example one
            // containing ../.
            if (!fontFile.getCanonicalPath().startsWith(fontsDir.getCanonicalPath() + File.separator)) {
                throw new IOException("Invalid font path");
            }
            final OutputStream os = new FileOutputStream(fontFile);
            final byte[] buff = new byte[1024];
            int len;
            while ((len = is.read(buff)) != -1) {
                os.write(buff, 0, len);
            }
            os.flush();
            os.close();
            is.close();
            // A failed font is never counted, so loadedFonts then cannot reach totalFonts and no
            // delivery happens from these callbacks.
            owner.loadedFonts++;
            // The template is delivered once every missing font has been saved
            if (owner.loadedFonts == owner.totalFonts) {
                ((SessionCallbacks) owner.listener).onTemplateLoaded(template);
            }
        } catch (Exception ignored) {
            ((SessionCallbacks) owner.listener).onError(fontName + " not found");
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        ((SessionCallbacks) owner.listener).onError(fontName + " not found");
    }
}
