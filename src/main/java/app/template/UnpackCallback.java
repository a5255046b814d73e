/*
 * Handles the download of a template archive: the body is streamed into tmp.dat inside an internal
 * unpack directory, extracted with zzas.unzip, and the extracted paths are stored in
 * TemplateLoader.extractedPaths and passed to loadTemplate. The unpack directory is deleted once a
 * body has been handled, whether extraction succeeds or not, and each failure handled here reports
 * onError with an empty message.
 */
package app.template;

import android.content.Context;

import com.google.android.gms.ads.internal.zzas;

import app.edit.SessionCallbacks;
import app.util.DensityUtil;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

public class UnpackCallback implements Callback<ResponseBody> {

    public final Context context;
    public final TemplateLoader loader;

    public UnpackCallback(TemplateLoader loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            final File internal = DensityUtil.getInternalDir(context, "/unpack", "");
            if (!internal.exists()) {
                internal.mkdirs();
            }
            // The archive is always written under the same name, so a later download into this
            // directory overwrites it.
            File tmp = new File(internal, File.separator + "tmp.dat");
            boolean success = true;
            ResponseBody body = response.body();

            InputStream is = null;
            OutputStream os = null;

            try {
                byte[] buffer = new byte[4096];
                body.contentLength();

                is = body.byteStream();
                os = new FileOutputStream(tmp);

                int len;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
                os.flush();

            } catch (IOException ignored) {
                // A read or write error only clears success; the streams are still closed in
                // finally.
                success = false;
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException ignored) {
                    // A close failure also clears success, so the archive is not extracted.
                    success = false;
                }
            }
            if (success) {
                try {
                    // Extraction targets tmp's parent, the unpack directory, and the result is
                    // stored statically before loadTemplate reads it.
                    TemplateLoader.extractedPaths = zzas.unzip(context,
                        tmp.getParent(), tmp, new AtomicBoolean(false), "dat");
                    loader.loadTemplate(TemplateLoader.extractedPaths);
                } catch (Exception e) {
                    e.printStackTrace();
                    ((SessionCallbacks) loader.listener).onError("");
                } finally {
                    // Deletion runs after loadTemplate returns, by which point it has read the
                    // background, layout and layer images; fonts are saved under a separate
                    // directory.
                    DensityUtil.deleteDir(internal);
                }
            } else {
                DensityUtil.deleteDir(internal);
                ((SessionCallbacks) loader.listener).onError("");
            }
        } else {
            ((SessionCallbacks) loader.listener).onError("");
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        ((SessionCallbacks) loader.listener).onError("");
    }
}
