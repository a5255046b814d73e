package stub;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for GPUImage's renderer under Robolectric, which has no OpenGL: the picture is handed
 * back unfiltered. Registered for every run in src/test/resources/robolectric.properties, with
 * ShadowOpenGlEs2ActivityManager, the device answer GPUImage needs to start.
 */
@Implements(GPUImage.class)
public class ShadowGPUImage {
    @RealObject GPUImage real;

    @Implementation
    protected Bitmap getBitmapWithFilterApplied() {
        Bitmap current = ReflectionHelpers.getField(real, "currentBitmap");
        // Returns an unfiltered copy of currentBitmap. The real GPUImage renders it through the
        // set filter.
        return current.copy(current.getConfig(), true);
    }
}
