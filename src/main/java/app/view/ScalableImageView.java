/*
 * Base view that zooms and pans through a Matrix supplied by the subclass: touches feed a
 * ScaleGestureDetector whose listener scales about the display centre, and multi-finger moves
 * translate by the change in pointer position. A minimum scale from initialScale stops further
 * shrinking.
 */
package app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public abstract class ScalableImageView extends View {

    public boolean scaling = false;
    public int pointerId;
    public float[] lastTouch;
    public Matrix matrix;
    public ScaleGestureDetector scaleDetector;

    public float scaleFactor;
    public float minScale;
    public float[] pivot;

    public int viewWidth, viewHeight;

    public ScalableImageView(Context context, Bitmap bitmap) {
        super(context);
        // These abstract methods run inside the base constructor, before any subclass field
        // initialisers, so their implementations cannot rely on subclass fields.
        matrix = createMatrix();
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        lastTouch = new float[2];

        minScale = initialScale();
        pivot = new float[2];

        // viewWidth and viewHeight hold the display size, not the view's own size.
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        viewWidth = metrics.widthPixels;
        viewHeight = metrics.heightPixels;
    }

    public abstract Matrix createMatrix();
    public abstract float initialScale();

    /**
     * Reads the x-axis scale even under rotation: scale X 0.6 with skew Y 0.8 gives sqrt(0.36 +
     * 0.64) = 1.
     */
    public float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);

        float sx = values[Matrix.MSCALE_X];
        float sy = values[Matrix.MSKEW_Y];

        return (float) Math.sqrt(sx * sx + sy * sy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch[0] = event.getX(pointerId);
                lastTouch[1] = event.getY(pointerId);
                break;
            case MotionEvent.ACTION_MOVE:
                final float x = event.getX(pointerId);
                final float y = event.getY(pointerId);

                // Panning only happens while more than one finger is down
                if (event.getPointerCount() > 1) {
                    matrix.postTranslate(x - lastTouch[0], y - lastTouch[1]);
                }
                // The last position is updated on every move, even with one finger, so a later pan
                // starts from a fresh baseline instead of jumping.
                lastTouch[0] = x;
                lastTouch[1] = y;
                break;
            case MotionEvent.ACTION_UP:
                if (scaling) {
                    scaling = false;
                }
                break;
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scaling = true;
            scaleFactor = detector.getScaleFactor();
            // Integer division, so an odd width such as 1081 gives a pivot of 540.
            pivot[0] = viewWidth / 2;
            pivot[1] = viewHeight / 2;
            scaleFactor = detector.getScaleFactor();

            // The check uses the scale before this step, so one step can dip below the minimum:
            // scale 1.05, minimum 1 and factor 0.9 give 0.945; growing is never blocked.
            float scale = getScale();

            // Do not shrink any further once the minimum scale is reached
            if (scale < minScale && scaleFactor < 1) {
                scaleFactor = 1;
            }

            matrix.postScale(scaleFactor, scaleFactor, pivot[0], pivot[1]);
            return true;
        }
    }
}
