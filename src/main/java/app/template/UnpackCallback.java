package app.template;

import android.content.Context;

import com.google.android.gms.ads.internal.zzas;

import app.edit.SessionCallbacks;
import app.util.DensityUtil;

import h.h0;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import k.b_2;
import k.d0;
import k.d_2;

/**
 * Receives a template archive, saves it to disk, expands it and passes the extracted files to the
 * loader.
 */
public class UnpackCallback implements d_2<h0> {

    public final Context context;
    public final TemplateLoader loader;

    public UnpackCallback(TemplateLoader loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void a(b_2<h0> call, final d0<h0> response) {
        if (response.a()) {
            // Work happens in a scratch unpack folder that is deleted once the template is parsed.
            final File internal = DensityUtil.getInternalDir(context, "/unpack", "");
            if (!internal.exists()) {
                internal.mkdirs();
            }
            File tmp = new File(internal, File.separator + "tmp.dat");
            boolean success = true;
            h0 body = response.b;

            InputStream is = null;
            OutputStream os = null;

            try {
                byte[] buffer = new byte[4096];
                // The body is read as a stream in 4 KB chunks so the whole archive is never held
                // in memory.
                body.j();

                is = body.i();
                os = new FileOutputStream(tmp);

                int len;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
                os.flush();

            } catch (IOException ignored) {
                success = false;
            } finally {
                // Both streams are closed even after a read error; a failing close also blocks
                // unpacking.
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException ignored) {
                    success = false;
                }
            }
            if (success) {
                try {
                    // The extracted paths are kept statically so other code can reach them after
                    // this folder is removed.
                    TemplateLoader.fontPaths = zzas.a(context,
                        tmp.getParent(), tmp, new AtomicBoolean(false), "dat");
                    loader.loadTemplate(TemplateLoader.fontPaths);
                } catch (Exception e) {
                    e.printStackTrace();
                    ((SessionCallbacks) loader.listener).onError("");
                } finally {
                    // The scratch folder is deleted whether or not parsing succeeded.
                    DensityUtil.deleteDir(internal);
                }
            }
        }
    }

    @Override
    public void a(b_2<h0> call, Throwable t) {
        ((SessionCallbacks) loader.listener).onError("");
    }
}
