/*
 * Shows one image layer as a movable, scalable, rotatable and stretchable sticker, with a hue
 * filter and opacity applied before drawing. All placement lives in canvasMatrix, which onDraw
 * installs on the canvas; onDraw also refreshes inverseMatrix, the cached scale and the four edge
 * handle points that onTouchEvent reads. A finger-down is therefore mapped back into bitmap space
 * through the inverse from the last draw, hit-tested against corners, edges and the interior, and
 * later move events post-concatenate translations, scales or rotations onto canvasMatrix. Hue
 * changes rebuild renderedBitmap from stickerBitmap through GPUImage, so stickerBitmap stays
 * unfiltered and renderedBitmap is what gets drawn.
 */
package e.d.a.g.text;

import app.util.DensityUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.zaldavex.maker.ui.edit.EditActivity;

import app.util.MathUtil;
import app.model.BoundsF;
import app.model.LayerItem;
import app.edit.EditPanelListener;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import film.poster.photo.maker.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StickerView2 extends View implements Serializable {
    public Paint borderPaint;
    public Paint shadowPaint;
    public Paint guidePaint = new Paint();
    /**
     * Filled by onDraw with the inverse of canvasMatrix; onTouchEvent uses it to turn a screen
     * touch into bitmap coordinates, so hit tests are only current after at least one draw.
     */
    public Matrix inverseMatrix = new Matrix();
    public boolean inCenter = false;
    /**
     * Id of the pointer that drives center dragging; -1 while no gesture is in progress.
     */
    public int activePointerId = -1;
    public boolean locked;
    public long templateId;
    public float hue;
    public LayerItem imageTemplate;
    public BoundsF imageBounds;
    public boolean showGuides = false;
    public float paddingY = 50;
    public float paddingX = 50f;
    public Bitmap rotateIcon;
    public Bitmap deleteIcon;
    public Bitmap flipIcon;
    public Bitmap scaleIcon;
    public Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public int handleSize = 15;
    public Context context;


    /**
     * Last screen position of the dragging pointer; each move translates by the difference from it
     * and then overwrites it.
     */
    public PointF lastPoint = new PointF();

    public boolean rotateTouched;
    public boolean flipTouched;
    public boolean scaleTouched = false;
    public boolean deleteTouched;
    public EditLayerListener editModeListener;
    public boolean touchingLeftMid;
    public boolean touchingRightMid;
    public boolean touchingBottomMid;
    public boolean touchingTopMid;
    /**
     * Sums 1 minus each vertical stretch ratio applied through the top or bottom edge handle; once
     * it reaches 1.5 further vertical stretching is refused and the value is held at 1.5.
     */
    public float yScaleAccum;
    public float xScaleAccum;
    /**
     * Holds the touch in bitmap coordinates during hit testing on finger-down, then is overwritten
     * with the screen-space sticker center that scaling and rotation pivot around.
     */
    public float[] touchPoint = new float[2];
    public Matrix scratchMatrix = new Matrix();
    /**
     * Overall scale of canvasMatrix as returned by getScale, refreshed in onDraw and during corner
     * scaling; hit-test radii are divided by its square so they stay the same size on screen.
     */
    public float scale = 1f;
    public Matrix scratchMatrix2 = new Matrix();
    /**
     * Finger angle (already negated) seen on the previous rotate event; the next event rotates by
     * the difference between it and the new angle.
     */
    public float rotation = 0f;
    public float[] matrixValues = new float[9];
    public float[] matrixValues2 = new float[9];
    public boolean selected = false;
    public Paint bitmapPaint = new Paint();
    /**
     * Screen position of the previous corner-scale event, so each move scales by the ratio of the
     * new to the old distance from the center.
     */
    public PointF startPoint = new PointF();
    public String bitmapPath;
    public Rect bounds;
    public float boundsLeft = 0f;
    public float boundsTop = 0f;
    public float boundsRight = 0f;
    public float boundsBottom = 0f;
    /**
     * Drawing and hit-test rectangle in bitmap space: the bitmap bounds grown by paddingX and
     * paddingY on each side.
     */
    public RectF stickerRect;
    public float screenWidth;
    public float screenHeight;


    public Bitmap stickerBitmap;
    public ScaleGestureDetector scaleDetector;

    // touch on the bottom middle handle
    public boolean hitBottomMid(float x, float y) {
        float handleX = this.handlePoints[2][0];
        float dxSquared = (x - handleX) * (x - handleX);
        float handleY = this.handlePoints[2][1];
        // Threshold 900 divided by scale squared shrinks as the sticker grows: at scale 2 it is
        // 225, at scale 0.5 it is 3600, so the touch area keeps a constant size on screen while
        // the test runs in bitmap coordinates.
        return !(MathUtil.distanceSquared(y, handleY, y - handleY, dxSquared) >= 900.0f / (this.scale * this.scale));
    }

    /**
     * Edge handle centers in bitmap space, rewritten by each onDraw: 0 top middle, 1 right middle,
     * 2 bottom middle, 3 left middle.
     */
    public float[][] handlePoints = new float[4][2];
    public boolean hitBottomLeft(float x, float y) {
        float cornerX = this.stickerRect.left;
        int i = 0;
        float dxSquared = (x - cornerX) * (x - cornerX);
        float cornerY = this.stickerRect.bottom;
        // Compares against handleSize squared divided by scale squared, the corner counterpart of
        // the 900 threshold used by the edge handles; a miss also clears selected as a side
        // effect, which onTouchEvent may set back to true if another area was hit.
        if (MathUtil.distanceSquared(y, cornerY, y - cornerY, dxSquared) >= ((float) (this.handleSize * this.handleSize)) / (this.scale * this.scale)) {
            this.selected = false;
            i = 1;
        }
        return i == 0;
    }
    public boolean hitTopRight(float x, float y) {
        float cornerX = this.stickerRect.right;
        int i = 0;
        float dxSquared = (x - cornerX) * (x - cornerX);
        float cornerY = this.stickerRect.top;
        // Top-right corner is the flip handle; like the other corner tests it clears selected on a
        // miss.
        if (MathUtil.distanceSquared(y, cornerY, y - cornerY, dxSquared) >= ((float) (this.handleSize * this.handleSize)) / (this.scale * this.scale)) {
            this.selected = false;
            i = 1;
        }
        return i == 0;
    }
    public boolean hitBottomRight(float x, float y) {
        float cornerX = this.stickerRect.right;
        int i = 0;
        float dxSquared = (x - cornerX) * (x - cornerX);
        float cornerY = this.stickerRect.bottom;
        // Bottom-right corner is the scale handle drawn with scaleIcon.
        if (MathUtil.distanceSquared(y, cornerY, y - cornerY, dxSquared) >= ((float) (this.handleSize * this.handleSize)) / (this.scale * this.scale)) {
            this.selected = false;
            i = 1;
        }
        return i == 0;
    }
    public boolean hitTopLeft(float x, float y) {
        float cornerX = this.stickerRect.left;
        int i = 0;
        float dxSquared = (x - cornerX) * (x - cornerX);
        float cornerY = this.stickerRect.top;
        // Top-left corner is the rotate handle; unlike the other three corner tests this one
        // leaves selected untouched on a miss.
        if (MathUtil.distanceSquared(y, cornerY, y - cornerY, dxSquared) >= ((float) (this.handleSize * this.handleSize)) / (this.scale * this.scale)) {
            i = 1;
        }
        return i == 0;
    }
    /**
     * Full placement of the sticker from bitmap space to view space; every gesture and every
     * placement helper post-concatenates onto it.
     */
    public Matrix canvasMatrix = new Matrix();

    public boolean getLock() {
        return this.locked;
    }

    public StickerView2(Context context2, Bitmap bitmap) {
        super(context2);
        this.stickerBitmap = bitmap;

        // Seeds renderedBitmap from the source so onDraw has an image to draw before any hue has
        // been applied.
        this.renderedBitmap = Bitmap.createBitmap(bitmap);

        // Handle radius becomes 15 dp in pixels; the four icons are scaled to this size so they
        // fit inside the handle circles.
        this.handleSize = (int) DensityUtil.dpToPx(context2, 15.0f);
        this.context = context2;
        this.deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete_view);
        this.rotateIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_rotate_view);
        this.flipIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_flip_h_);
        this.scaleIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_scale_view);
        this.deleteIcon = Bitmap.createScaledBitmap(this.deleteIcon, this.handleSize, this.handleSize, false);
        this.scaleIcon = Bitmap.createScaledBitmap(this.scaleIcon, this.handleSize, this.handleSize, false);
        this.flipIcon = Bitmap.createScaledBitmap(this.flipIcon, this.handleSize, this.handleSize, false);
        this.rotateIcon = Bitmap.createScaledBitmap(this.rotateIcon, this.handleSize, this.handleSize, false);
        // Only the scale detector is kept in a field; onTouchEvent feeds it every event while the
        // view is unlocked and visible.
        scaleDetector = new ScaleGestureDetector(context2, new ScaleListener());
        new GestureDetector(context2, new GestureListener());

        this.screenWidth = (float) getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = (float) getResources().getDisplayMetrics().heightPixels;
        Math.min(this.screenWidth, this.screenHeight);

        this.shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.shadowPaint.setColor(2011028957);
        // Padding is zeroed before updateBounds runs, so stickerRect starts out equal to the
        // bitmap bounds.
        this.paddingX = 0f;
        this.paddingY = 0f;
        this.handlePaint.setColor(-1);
        this.guidePaint.setColor(-65536);
        this.guidePaint.setStyle(Paint.Style.STROKE);
        this.guidePaint.setStrokeWidth(DensityUtil.dpToPx(context2, 0.5f));

        // GPUImage renders the hue filter off the view; its image is reset from stickerBitmap on
        // every renderBitmap call.
        renderer = new GPUImage(context2);
        renderer.setImage(bitmap);
        hueFilter = new GPUImageHueFilter();
        updateBounds();
    }

    /**
     * Rebuilds stickerRect and the four bounds fields from the current bitmap size and padding;
     * with padding 0 and a 200x100 bitmap the result is (0, 0, 200, 100). Must be called after any
     * bitmap swap, because hit tests, handles and the border all read stickerRect.
     */
    public final void updateBounds() {
        Rect rect = new Rect(0, 0, this.stickerBitmap.getWidth(), this.stickerBitmap.getHeight());
        this.bounds = rect;
        this.boundsLeft = -this.paddingX;
        this.boundsTop = -this.paddingY;
        this.boundsRight = ((float) rect.width()) + this.paddingX;
        this.boundsBottom = ((float) this.bounds.height()) + this.paddingY;
        this.stickerRect = new RectF(this.boundsLeft, this.boundsTop, this.boundsRight, this.boundsBottom);
    }

    public void setLock(boolean lockState) {
        this.locked = lockState;
        invalidate();
    }

    /**
     * Hue is a 0..100 progress value; renderBitmap maps it to degrees, so 50 becomes 180.
     */
    public void setHue(int hue) {
        this.hue = hue;
        renderBitmap();
        invalidate();
    }

    public float getHue() {
        return hue;
    }

    public void setIdTemplate(long templateId) {
        this.templateId = templateId;
    }

    /**
     * Applies the hue filter to the unfiltered stickerBitmap and copies the result into a new
     * bitmap with the same size and config, so repeated calls never filter an already filtered
     * image.
     */
    public void renderBitmap() {
        this.renderer.setImage(this.stickerBitmap);
        hueFilter.setHue(interpolate((int) hue, 0, 360));
        this.renderer.setFilter(this.hueFilter);
        this.renderedBitmap = Bitmap.createBitmap(stickerBitmap.getWidth(), stickerBitmap.getHeight(), stickerBitmap.getConfig());

        Canvas canvas = new Canvas(this.renderedBitmap);
        canvas.drawBitmap(this.renderer.getBitmapWithFilterApplied(), 0.0f, 0.0f, null);
        invalidate();
    }

    /**
     * Places the sticker inside a target box given in the coordinates of the supplied matrix. The
     * box width is width minus x, so x 100 and width 300 give 200; with a 400-wide bitmap the
     * horizontal fit factor is 0.5. All steps post-concatenate onto canvasMatrix, so it expects a
     * matrix that was just reset. imageBounds keeps only the first box passed in.
     */
    public void initFromBounds(BoundsF boundsF, Matrix matrix) {
        if (imageBounds == null) {
            imageBounds = boundsF;
        }
        float width = boundsF.width - boundsF.x;
        float height = boundsF.height - boundsF.y;
        float width2 = (float) this.stickerBitmap.getWidth();
        float height2 = (float) this.stickerBitmap.getHeight();
        float f = width / width2;
        float f2 = height / height2;
        float[] fArr = new float[9];
        // Entries 2, 5, 0 and 4 of getValues are the translate-x, translate-y, scale-x and scale-y
        // of the matrix.
        matrix.getValues(fArr);
        this.initialTranslateX = fArr[2];
        float[] fArr2 = new float[9];
        matrix.getValues(fArr2);
        this.initialTranslateY = fArr2[5];
        float[] fArr3 = new float[9];
        matrix.getValues(fArr3);
        this.initialScaleX = fArr3[0];
        float[] fArr4 = new float[9];
        matrix.getValues(fArr4);
        this.initialScaleY = fArr4[4];

        // Order matters: move to the box origin, add the parent translation, scale by the parent
        // scale around where the parent maps (0,0), then apply the fit factors around where the
        // parent maps the box corner.
        this.canvasMatrix.postTranslate(boundsF.x, boundsF.y);
        this.canvasMatrix.postTranslate(this.initialTranslateX, this.initialTranslateY);
        this.initialPivot = new float[]{0.0f, 0.0f};
        matrix.mapPoints(this.initialPivot);

        canvasMatrix.postScale(initialScaleX, initialScaleY, initialPivot[0], initialPivot[1]);
        float[] fArr5 = new float[]{boundsF.x, boundsF.y};
        matrix.mapPoints(fArr5);
        this.canvasMatrix.postScale(f, f2, fArr5[0], fArr5[1]);
        invalidate();
    }

    /**
     * Pinch scaling around pivotX and pivotY; onTouchEvent feeds the detector before it updates
     * the pivot, so the pivot comes from the previous touch event.
     */
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        ScaleListener() {
        }

        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            StickerView2.this.canvasMatrix.postScale(scaleGestureDetector.getScaleFactor(), scaleGestureDetector.getScaleFactor(), StickerView2.this.pivotX, StickerView2.this.pivotY);
            return true;
        }
    }

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Scroll distances are previous minus current position, so negating them moves the sticker
         * with the finger.
         */
        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
            StickerView2.this.canvasMatrix.postTranslate(-f, -f2);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            return super.onDoubleTap(motionEvent);
        }
    }

    public void setEditModeListener(EditLayerListener gridImageLayerListener) {
        this.editModeListener = gridImageLayerListener;
    }

    // maps a 0..100 progress value onto the range f..f2
    public float interpolate(int i, float f, float f2) {
        return f + ((((float) i) * (f2 - f)) / 100.0f);
    }

    /**
     * Records the parent matrix's translation, scale and the point it maps (0,0) to, so
     * applyMatrixRoot and removeMatrixRoot can add or take away that transform later.
     */
    public void setMatrixRoot(Matrix matrix) {
        float[] fArr = new float[9];
        matrix.getValues(fArr);
        this.initialTranslateX = fArr[2];
        float[] fArr2 = new float[9];
        matrix.getValues(fArr2);
        this.initialTranslateY = fArr2[5];
        float[] fArr3 = new float[9];
        matrix.getValues(fArr3);
        this.initialScaleX = fArr3[0];
        float[] fArr4 = new float[9];
        matrix.getValues(fArr4);
        this.initialScaleY = fArr4[4];
        this.initialPivot = new float[]{0.0f, 0.0f};
        matrix.mapPoints(this.initialPivot);
    }

    public boolean isHidden() {
        return this.hidden;
    }

    /**
     * Post-translates and then post-scales around the stored pivot; removeMatrixRoot must undo
     * these in reverse order.
     */
    public void applyMatrixRoot() {
        this.canvasMatrix.postTranslate(this.initialTranslateX, this.initialTranslateY);
        Matrix matrix = this.canvasMatrix;
        float f = this.initialScaleX;
        float f2 = this.initialScaleY;
        float[] fArr = this.initialPivot;
        matrix.postScale(f, f2, fArr[0], fArr[1]);
    }

    public float initialTranslateX;
    public float initialTranslateY;
    public float initialScaleX;
    public float initialScaleY;
    public float[] initialPivot;

    /**
     * Reverse of applyMatrixRoot: divide out the scale around the same pivot first, then remove
     * the translation. With scale 2, pivot (10,10) and translation (5,0), a point at 0 goes to 5
     * and then to 0 after apply, and back to 5 and then to 0 after remove. A stored scale of 0
     * makes the reciprocal infinite.
     */
    public void removeMatrixRoot() {
        Matrix matrix = this.canvasMatrix;
        float f = 1.0f / this.initialScaleX;
        float f2 = 1.0f / this.initialScaleY;
        float[] fArr = this.initialPivot;
        matrix.postScale(f, f2, fArr[0], fArr[1]);
        this.canvasMatrix.postTranslate(-this.initialTranslateX, -this.initialTranslateY);
    }

    // distance from fArr to the projection of fArr3 onto the line fArr-fArr2, relative to the length of fArr-fArr2
    public final double projectionRatio(float[] fArr, float[] fArr2, float[] fArr3) {
        // A vertical line has no finite slope, so only the y distances are compared; if the first
        // two points coincide both divisions are 0/0 and the result is NaN.
        if (fArr[0] == fArr2[0]) {
            return Math.sqrt(Math.pow((double) (fArr3[1] - fArr[1]), 2.0d)) / Math.sqrt(Math.pow((double) (fArr2[1] - fArr[1]), 2.0d));
        }
        // Foot of the perpendicular from the third point onto the line y = slope·x + intercept
        // through the first two points.
        double slope = (double) ((fArr2[1] - fArr[1]) / (fArr2[0] - fArr[0]));
        double intercept = ((double) fArr[1]) - (((double) fArr[0]) * slope);
        double footX = ((((double) fArr3[1]) * slope) + ((-slope * intercept) + ((double) fArr3[0]))) / ((slope * slope) + 1.0d);
        double footY = (footX * slope) + intercept;
        double pow = Math.pow(footX - ((double) fArr[0]), 2.0d);
        double sqrt = Math.sqrt(Math.pow(footY - ((double) fArr[1]), 2.0d) + pow);
        double pow2 = Math.pow((double) (fArr2[0] - fArr[0]), 2.0d);
        // Ratio of the distance from the first point to that foot over the first-to-second
        // distance. With points (0,0), (100,0) and touch (150,40) the foot is (150,0) and the
        // ratio is 1.5; the value is never negative, even when the foot lies behind the first
        // point.
        return sqrt / Math.sqrt(Math.pow((double) (fArr2[1] - fArr[1]), 2.0d) + pow2);
    }

    /**
     * Offsets are in view pixels because they post-concatenate after the current placement.
     */
    public void moveHorizontally(int i) {
        this.canvasMatrix.postTranslate((float) i, 0.0f);
        invalidate();
    }

    public void moveVertically(int i) {
        this.canvasMatrix.postTranslate(0.0f, (float) i);
        invalidate();
    }

    public GPUImageHueFilter hueFilter;
    public GPUImage renderer;
    public Bitmap renderedBitmap;
    public boolean inputLocked;

    @Override
    public void onDraw(Canvas canvas) {
        // Replaces the canvas matrix, so everything drawn below is in bitmap coordinates until the
        // handle section switches to screen space.
        canvas.setMatrix(canvasMatrix);

        // Inverse and cached scale are refreshed on every draw for the next touch event.
        canvasMatrix.invert(inverseMatrix);
        scratchMatrix.reset();
        scratchMatrix2.reset();
        scale = getScale();

        handlePoints[0][0] = stickerRect.centerX();
        handlePoints[0][1] = stickerRect.top;

        handlePoints[1][0] = stickerRect.right;
        handlePoints[1][1] = stickerRect.centerY();

        handlePoints[2][0] = stickerRect.centerX();
        handlePoints[2][1] = stickerRect.bottom;

        handlePoints[3][0] = stickerRect.left;
        handlePoints[3][1] = stickerRect.centerY();


        if (renderedBitmap != null && !renderedBitmap.isRecycled()) {
            // A hidden sticker is still drawn, only with alpha 0, and onTouchEvent ignores it.
            if (hidden) {
                bitmapPaint.setAlpha(0);
            } else
                bitmapPaint.setAlpha(bitmapAlpha);
            canvas.drawBitmap(renderedBitmap, 0, 0, bitmapPaint);
        }



        if (showGuides) {
            float strokeWidth = 0;
            // With a stroke of 0 dp, f is 0, so the guide lines run across the whole width and
            // height of the sticker.
            float f = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, strokeWidth, getResources().getDisplayMetrics());

            // Stroke width in bitmap space is divided by the current scale so the lines stay
            // roughly 2 dp on screen at any zoom.
            float finalWidth = DensityUtil.dpToPx(context, 2.0f) /getScale();
            guidePaint.setStrokeWidth(finalWidth);

            guidePathH.reset();
            guidePathV.reset();
            guidePathH.moveTo(handlePoints[3][0] + f, handlePoints[3][1]);
            guidePathH.lineTo(handlePoints[1][0] - f, handlePoints[1][1]);
            guidePathV.moveTo(handlePoints[0][0], handlePoints[0][1] + f);
            guidePathV.lineTo(handlePoints[2][0], handlePoints[2][1] - f);
            canvas.drawPath(guidePathH, guidePaint);
            canvas.drawPath(guidePathV, guidePaint);
        }

        if (selected && !this.hidden) {
            if (this.borderPaint == null) {
                this.borderPaint = new Paint();
                this.borderPaint.setStyle(Paint.Style.STROKE);
                this.borderPaint.setColor(-1);
            }
            float finalWidth = DensityUtil.dpToPx(context, 2.0f)  / getScale();
            borderPaint.setStrokeWidth(finalWidth);
            // Border is red while locked and white otherwise.
            borderPaint.setColor(locked ? -65536 : -1);
            canvas.drawRect(stickerRect, this.borderPaint);

        }
        // Handles are only drawn for a selected, visible, unlocked sticker: indices 0 to 3 are the
        // edge points, 4 bottom-right scale, 5 top-left rotate, 6 top-right flip and 7 bottom-left
        // delete, matching the corner hit tests.
        if (selected && this.bitmapAlpha > 0 && !locked) {
            List<float[]> arrayList = new ArrayList<>();
            arrayList.add(new float[]{handlePoints[0][0], handlePoints[0][1]});
            arrayList.add(new float[]{handlePoints[1][0], handlePoints[1][1]});
            arrayList.add(new float[]{handlePoints[2][0], handlePoints[2][1]});
            arrayList.add(new float[]{handlePoints[3][0], handlePoints[3][1]});
            arrayList.add(new float[]{stickerRect.right, stickerRect.bottom});
            arrayList.add(new float[]{stickerRect.left, stickerRect.top});
            arrayList.add(new float[]{this.boundsRight, this.boundsTop});
            arrayList.add(new float[]{this.boundsLeft, this.boundsBottom});

            for (float[] fArr : arrayList) {

                // Each point is mapped to view space in place, so their positions follow the
                // sticker but their size does not scale with it.
                canvasMatrix.mapPoints(fArr);
            }
            // handles are drawn in screen coordinates so they keep their size
            canvas.setMatrix(null);

            canvas.drawCircle(arrayList.get(4)[0], arrayList.get(4)[1], (float) this.handleSize, this.handlePaint);
            // Icons are offset by half the handle size (integer division) to sit centered in
            // circles of radius handleSize.
            canvas.drawBitmap(scaleIcon, arrayList.get(4)[0] - (float) (this.handleSize / 2), arrayList.get(4)[1] - (float) (this.handleSize / 2), null);
            canvas.drawCircle(arrayList.get(5)[0], arrayList.get(5)[1], (float) this.handleSize, this.handlePaint);
            canvas.drawBitmap(rotateIcon, arrayList.get(5)[0] - (float) (this.handleSize / 2), arrayList.get(5)[1] - (float) (this.handleSize / 2), null);
            canvas.drawCircle(arrayList.get(6)[0], arrayList.get(6)[1], (float) this.handleSize, this.handlePaint);
            canvas.drawBitmap(flipIcon, arrayList.get(6)[0] - (float) (this.handleSize / 2), arrayList.get(6)[1] - (float) (this.handleSize / 2), null);
            canvas.drawCircle(arrayList.get(7)[0], arrayList.get(7)[1], (float) this.handleSize, this.handlePaint);
            canvas.drawBitmap(deleteIcon, arrayList.get(7)[0] - (float) (this.handleSize / 2), arrayList.get(7)[1] - (float) (this.handleSize / 2), null);

            canvas.drawCircle(arrayList.get(0)[0], arrayList.get(0)[1], 10, handlePaint);
            canvas.drawCircle(arrayList.get(1)[0], arrayList.get(1)[1], 10, handlePaint);
            canvas.drawCircle(arrayList.get(2)[0], arrayList.get(2)[1], 10, handlePaint);
            canvas.drawCircle(arrayList.get(3)[0], arrayList.get(3)[1], 10, handlePaint);
            // Restores the sticker matrix after drawing handles in view space.
            canvas.setMatrix(canvasMatrix);

        }


    }

    public Path guidePathH = new Path();
    public Path guidePathV = new Path();

    /**
     * Unlike setHide, this invalidates so the change shows at once.
     */
    public void toggleHidden() {
        this.hidden = !this.hidden;
        invalidate();
    }

    /**
     * Swaps the image while keeping the on-screen footprint: a factor is chosen from the two
     * aspect ratios so the new bitmap fits the old size, and preScale applies it in bitmap space
     * before the existing placement. Old 400x200 and new 100x100 give factor 200/100 = 2; old
     * 200x400 and new 300x100 give 200/300.
     */
    public void setStickerBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int width2 = stickerBitmap.getWidth();
        int height2 = stickerBitmap.getHeight();
        float f = (float) width2;
        float f2 = (float) height2;
        float f3 = f / f2;
        float f4 = (float) width;
        float f5 = (float) height;
        float f6 = f4 / f5;
        float f7;
        // scale factor that fits the new bitmap into the size of the current one
        if (f3 < 1.0f ? width > height || !(f3 > f6) : width > height && !(f3 > f6)) {
            f7 = f / f4;
        } else {
            f7 = f2 / f5;
        }
        canvasMatrix.preScale(f7, f7);
        stickerBitmap = bitmap;
        updateBounds();
        this.renderBitmap();
    }

    public void resetMatrix() {
        this.canvasMatrix.reset();
    }

    /** Back to the template's image, hue and opacity with no placement; the caller places it again. */
    public void resetToDefault() {
        resetMatrix();
        stickerBitmap = imageTemplate.bitmap;
        hue = 0;
        bitmapAlpha = 255;
        updateBounds();
        renderBitmap();
    }

    public Matrix getCanvasMatrix() {
        return this.canvasMatrix;
    }

    // touch inside the sticker, away from its edges
    public boolean hitCenter(float f, float f2) {
        RectF rectF = this.stickerRect;
        float width = rectF.width() / 10.0f;
        float height = this.stickerRect.height() / 10.0f;
        if (getScale() < minScaleFactor * 2.0f) {
            width = -width;
            height = -height;
        }

        return !(f <= rectF.left + width) && !(f >= rectF.right - width) && !(f2 <= rectF.top + height) && !(f2 >= rectF.bottom - height);


    }

    // touch on the left middle handle
    public boolean hitLeftMid(float x, float y) {
        float dx = x - this.handlePoints[3][0];
        float dxSquared = (x - this.handlePoints[3][0]) * dx;
        float dy = y - this.handlePoints[3][1];
        float distanceSquared = MathUtil.distanceSquared(y, this.handlePoints[3][1], dy, dxSquared);
        return !(distanceSquared >= 900.0f / (this.scale * this.scale));
    }

    // touch on the right middle handle
    public boolean hitRightMid(float x, float y) {
        float dx = x - this.handlePoints[1][0];
        float dxSquared = (x - this.handlePoints[1][0]) * dx;
        float dy = y - this.handlePoints[1][1];
        float distanceSquared = MathUtil.distanceSquared(y, this.handlePoints[1][1], dy, dxSquared);
        return !(distanceSquared >= 900.0f / (this.scale * this.scale));
    }

    // touch on the top middle handle
    public boolean hitTopMid(float x, float y) {
        float dx = x - this.handlePoints[0][0];
        float dxSquared = (x - this.handlePoints[0][0]) * dx;
        float dy = y - this.handlePoints[0][1];
        float distanceSquared = MathUtil.distanceSquared(y, this.handlePoints[0][1], dy, dxSquared);
        return !(distanceSquared >= 900.0f / (this.scale * this.scale));
    }

    /**
     * Length of the matrix's mapped x unit vector, built from scale-x and skew-y; it is unchanged
     * by rotation, so a 90 degree turn at scale 2 still yields 2, but after a horizontal-only
     * stretch it reports just the x scale.
     */
    public float getScale() {
        this.canvasMatrix.getValues(this.matrixValues2);
        float[] fArr = this.matrixValues2;
        float f = fArr[0];
        float f2 = fArr[3];
        return (float) Math.sqrt((double) ((f * f) + (f2 * f2)));
    }

    public Bitmap getStickerBitmap() {
        return this.stickerBitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {

        // Locked or hidden stickers take no gestures and return false so touches fall through to
        // views below.
        if (!locked && !hidden) {
            scaleDetector.onTouchEvent(motionEvent);
            pivotY = motionEvent.getY();
            pivotX = motionEvent.getX();

            float x = motionEvent.getX();
            float y = motionEvent.getY();
            // Masked action codes: 0 down, 1 up, 2 move, 5 pointer down, 6 pointer up.
            int action = motionEvent.getAction() & 255;
            if (!(action == 0)) {
                if (!(action == 1)) {
                    int i;
                    if (action != 2) {
                        if (action != 5) {
                            if (action == 6) {
                                // Bits 8 to 15 give the index of the lifted pointer; if it was the
                                // dragging pointer, dragging moves to pointer 1 when pointer 0
                                // lifted and to pointer 0 otherwise, resetting lastPoint to avoid
                                // a jump.
                                int action2 = (motionEvent.getAction() & 65280) >> 8;
                                if (motionEvent.getPointerId(action2) == this.activePointerId) {
                                    if (action2 == 0) {
                                        i = 1;
                                    } else {
                                        i = 0;
                                    }
                                    if (i >= 0 && i < motionEvent.getPointerCount()) {
                                        this.lastPoint.set(motionEvent.getX(i), motionEvent.getY(i));
                                        this.activePointerId = motionEvent.getPointerId(i);
                                    }
                                }
                            }
                        }
                    } else {
                        ((EditPanelListener) this.editModeListener).setPanelVisible(false);

                        // touchPoint now holds the screen-space center, so the factor is the
                        // current distance from the center over the previous one: 100 px before
                        // and 110 px now gives 1.1.
                        if (this.scaleTouched) {

                            float f3 = x - this.touchPoint[0];
                            float f4 = (x - this.touchPoint[0]) * f3;
                            float f5 = y - this.touchPoint[1];

                            float scaled = (float) Math.sqrt((double) MathUtil.distanceSquared(y, this.touchPoint[1], f5, f4));
                            float f6 = this.startPoint.x - this.touchPoint[0];
                            float f7 = (this.startPoint.x - this.touchPoint[0]) * f6;
                            float f8 = this.startPoint.y - this.touchPoint[1];
                            float sqrt2 = (float) Math.sqrt((double) MathUtil.distanceSquared(this.startPoint.y, this.touchPoint[1], f8, f7));

                            float scalex = scaled / sqrt2;
                            this.scale = getScale();
                            // below the minimum size only growing is allowed
                            if (!(((float) this.stickerBitmap.getWidth()) * this.scale >= 5.0f / this.scale)) {
                                if (!(((float) this.stickerBitmap.getWidth()) * this.scale < 5.0f / this.scale && scalex > 1.0f)) {

                                    invalidate();
                                    return true;
                                }
                            }
                            this.canvasMatrix.postScale(scalex, scalex, this.touchPoint[0], this.touchPoint[1]);
                            // Next move measures from this point, so each event applies only its
                            // own increment.
                            this.startPoint.set(x, y);
                            this.scale = getScale();
                        } else if (this.rotateTouched) {
                            // Finger angle around the screen center, negated; the matrix is
                            // rotated by the change from the previous value.
                            float a2 = -angleBetween(x, y, this.touchPoint[0], this.touchPoint[1]);

                            float snapedRotation = a2;
                            float currentRotation = rotationOf(canvasMatrix);
                            // While the matrix rotation, rounded to whole degrees by rotationOf,
                            // is exactly a right angle and the finger stays within 4 degrees of
                            // the last angle, nothing rotates and guides stay on, so the sticker
                            // holds at that angle.
                            if (currentRotation != 0f && currentRotation != 90f && currentRotation != 180f && currentRotation != -180f && currentRotation != -90f
                                    || !(Math.abs(this.rotation - a2) < 4.0f)) {
                                // snap to a right angle when within 4 degrees of it
                                if (Math.abs(currentRotation - this.rotation + a2) < 4.0f) {
                                    snapedRotation = this.rotation;
                                    a2 = snapedRotation - currentRotation;
                                    this.showGuides = true;
                                } else if (Math.abs(90.0f - ((currentRotation - this.rotation) + a2)) < 4.0f) {
                                    snapedRotation = this.rotation + 90.0f;
                                    a2 = snapedRotation - currentRotation;
                                    this.showGuides = true;
                                } else if (Math.abs(180.0f - ((currentRotation - this.rotation) + a2)) < 4.0f) {
                                    snapedRotation = this.rotation + 180.0f;
                                    a2 = snapedRotation - currentRotation;
                                    this.showGuides = true;
                                } else if (Math.abs(-180.0f - ((currentRotation - this.rotation) + a2)) < 4.0f) {
                                    snapedRotation = this.rotation + -180.0f;
                                    a2 = snapedRotation - currentRotation;
                                    this.showGuides = true;
                                } else if (Math.abs(-90.0f - ((currentRotation - this.rotation) + a2)) < 4.0f) {
                                    snapedRotation = this.rotation + -90.0f;
                                    a2 = snapedRotation - currentRotation;
                                    this.showGuides = true;
                                } else {
                                    this.showGuides = false;
                                }
                                // totalRotation accumulates every applied increment so the edge
                                // stretch code can undo and redo the rotation; rotation keeps this
                                // event's angle for the next delta.
                                canvasMatrix.postRotate(rotation - a2, this.touchPoint[0], this.touchPoint[1]);
                                totalRotation = totalRotation + (rotation - a2);
                                rotation = a2;
                            } else {
                                this.showGuides = true;
                            }

                        } else {
                            if (this.touchingTopMid) {

                                // Bottom edge is the fixed anchor and the top edge is the moving
                                // end; all three points are mapped to screen space so they can be
                                // compared with the raw touch.
                                float[] fArr = {stickerRect.centerX(), stickerRect.bottom};
                                float[] fArr15 = {stickerRect.centerX(), stickerRect.top};
                                float[] fArr16 = {stickerRect.centerX(), stickerRect.centerY()};
                                canvasMatrix.mapPoints(fArr);
                                canvasMatrix.mapPoints(fArr16);
                                canvasMatrix.mapPoints(fArr15);
                                // Ratio of where the finger projects onto the bottom-to-top axis
                                // to the current height; projecting halfway gives 0.5, halving the
                                // height, and adds 0.5 to yScaleAccum.
                                double projectionRatio2 = projectionRatio(fArr, fArr15, new float[]{motionEvent.getX(), motionEvent.getY()});
                                this.yScaleAccum = this.yScaleAccum + (1.0f - ((float) projectionRatio2));
                                if (this.yScaleAccum < 1.5f) {
                                    // scale along the sticker's own axis: undo the rotation, scale, rotate back
                                    canvasMatrix.postRotate(-totalRotation, fArr16[0], fArr16[1]);
                                    Matrix matrix2 = new Matrix();
                                    matrix2.postRotate(-totalRotation, fArr16[0], fArr16[1]);
                                    matrix2.mapPoints(fArr);
                                    // Scale is applied only along y while the rotation is removed,
                                    // with the anchor rotated the same way so it stays put.
                                    canvasMatrix.postScale(1.0f, (float) projectionRatio2, fArr[0], fArr[1]);
                                    canvasMatrix.postRotate(totalRotation, fArr16[0], fArr16[1]);
                                } else {
                                    this.yScaleAccum = 1.5f;
                                }
                            } else if (this.touchingBottomMid) {

                                // Same as the top handle with the ends swapped: the top edge stays
                                // fixed and the bottom follows the finger.
                                float[] fArr3 = {stickerRect.centerX(), stickerRect.top};
                                float[] fArr17 = {stickerRect.centerX(), stickerRect.bottom};
                                float[] fArr18 = {stickerRect.centerX(), stickerRect.centerY()};
                                this.canvasMatrix.mapPoints(fArr3);
                                this.canvasMatrix.mapPoints(fArr18);
                                this.canvasMatrix.mapPoints(fArr17);
                                double projectionRatio3 = projectionRatio(fArr3, fArr17, new float[]{motionEvent.getX(), motionEvent.getY()});
                                this.yScaleAccum = this.yScaleAccum + (1.0f - ((float) projectionRatio3));
                                if (((double) this.yScaleAccum) < 1.5d) {
                                    canvasMatrix.postRotate(-totalRotation, fArr18[0], fArr18[1]);
                                    Matrix matrix3 = new Matrix();
                                    matrix3.postRotate(-totalRotation, fArr18[0], fArr18[1]);
                                    matrix3.mapPoints(fArr3);
                                    this.canvasMatrix.postScale(1.0f, (float) projectionRatio3, fArr3[0], fArr3[1]);
                                    this.canvasMatrix.postRotate(this.totalRotation, fArr18[0], fArr18[1]);
                                } else {
                                    this.yScaleAccum = 1.5f;
                                }
                            } else if (this.touchingLeftMid) {

                                // Horizontal stretch: the right edge stays fixed, the left follows
                                // the finger, and the third point is the pivot used to undo and
                                // redo totalRotation.
                                float[] fArr5 = {stickerRect.right, stickerRect.centerY()};
                                float[] fArr19 = {stickerRect.left, stickerRect.centerY()};
                                float[] fArr20 = {stickerRect.centerY(), stickerRect.centerY()};
                                this.canvasMatrix.mapPoints(fArr5);
                                this.canvasMatrix.mapPoints(fArr20);
                                this.canvasMatrix.mapPoints(fArr19);
                                double projectionRatio4 = projectionRatio(fArr5, fArr19, new float[]{motionEvent.getX(), motionEvent.getY()});
                                this.xScaleAccum = this.xScaleAccum + (1.0f-(float)projectionRatio4);
                                if (this.xScaleAccum < 1.5f) {
                                    canvasMatrix.postRotate(-totalRotation, fArr20[0], fArr20[1]);
                                    Matrix matrix4 = new Matrix();
                                    matrix4.postRotate(-totalRotation, fArr20[0], fArr20[1]);
                                    matrix4.mapPoints(fArr5);
                                    this.canvasMatrix.postScale((float)projectionRatio4, 1.0f, fArr5[0], fArr5[1]);
                                    this.canvasMatrix.postRotate(this.totalRotation, fArr20[0], fArr20[1]);
                                } else {
                                    this.xScaleAccum = 1.5f;
                                }
                            } else if (this.touchingRightMid) {

                                // Mirror of the left handle: the left edge is fixed and the right
                                // edge follows the finger.
                                float[] fArr7 = {stickerRect.left, stickerRect.centerY()};
                                float[] fArr21 = {stickerRect.right, stickerRect.centerY()};
                                float[] fArr22 = {stickerRect.centerY(), stickerRect.centerY()};
                                this.canvasMatrix.mapPoints(fArr7);
                                this.canvasMatrix.mapPoints(fArr22);
                                this.canvasMatrix.mapPoints(fArr21);
                                double projectionRatio5 = projectionRatio(fArr7, fArr21, new float[]{motionEvent.getX(), motionEvent.getY()});
                                this.xScaleAccum = this.xScaleAccum + (1.0f - ((float) projectionRatio5));
                                if (this.xScaleAccum < 1.5f) {
                                    canvasMatrix.postRotate(-totalRotation, fArr22[0], fArr22[1]);
                                    Matrix matrix5 = new Matrix();
                                    matrix5.postRotate(-totalRotation, fArr22[0], fArr22[1]);
                                    matrix5.mapPoints(fArr7);
                                    this.canvasMatrix.postScale((float) projectionRatio5, 1.0f, fArr7[0], fArr7[1]);
                                    this.canvasMatrix.postRotate(this.totalRotation, fArr22[0], fArr22[1]);
                                } else {
                                    this.xScaleAccum = 1.5f;
                                }
                            } else if (this.inCenter) {
                                // Dragging follows the active pointer rather than index 0, so a
                                // second finger landing does not move the sticker.
                                int findPointerIndex = motionEvent.findPointerIndex(this.activePointerId);
                                if (findPointerIndex >= 0 && findPointerIndex < motionEvent.getPointerCount()) {
                                    float x2 = motionEvent.getX(findPointerIndex);
                                    float y2 = motionEvent.getY(findPointerIndex);
                                    Matrix matrix = this.canvasMatrix;
                                    PointF pointF2 = this.lastPoint;
                                    matrix.postTranslate(x2 - pointF2.x, y2 - pointF2.y);
                                    this.lastPoint.set(x2, y2);
                                }
                            } else {
                                // A move that started outside every handle and the interior is not
                                // consumed.
                                invalidate();
                                return false;
                            }
                        }

                    }
                } else {
                    ((EditPanelListener) editModeListener).setPanelVisible(true);
                    // Clears inputLocked on this thread's looper 100 ms after the finger lifts.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            inputLocked = false;
                        }
                    }, 100);

                    this.showGuides = false;
                    this.inCenter = false;
                    this.activePointerId = -1;
                }
            } else {

                // Finger down decides the mode for the whole gesture through the hit-test flags.
                this.inCenter = false;
                this.scaleTouched = false;
                this.touchPoint[0] = x;
                this.touchPoint[1] = y;
                // touch position in the sticker's own coordinates
                this.inverseMatrix.mapPoints(this.touchPoint, this.touchPoint);
                this.inCenter = hitCenter(this.touchPoint[0], this.touchPoint[1]);
                this.scaleTouched = hitBottomRight(this.touchPoint[0], this.touchPoint[1]);
                this.flipTouched = hitTopRight(this.touchPoint[0], this.touchPoint[1]);
                this.rotateTouched = hitTopLeft(this.touchPoint[0], this.touchPoint[1]);
                this.deleteTouched = hitBottomLeft(this.touchPoint[0], this.touchPoint[1]);

                // Delete opens the confirmation dialog at most once at a time and ends the event
                // early, skipping the edge tests and selection below.
                if (this.deleteTouched) {
                    EditActivity editActivity = ((EditPanelListener) this.editModeListener).activity;
                    if (!editActivity.isRemoveDialogShown) {
                        EditActivity.showRemoveDialog(editActivity, this);
                    }
                    invalidate();
                    return true;
                } else if (this.flipTouched) {

                    // mirror the bitmap horizontally
                    Bitmap flippedBitmap = Bitmap.createBitmap(this.stickerBitmap.getWidth(), this.stickerBitmap.getHeight(), this.stickerBitmap.getConfig());
                    Canvas canvas2 = new Canvas(flippedBitmap);
                    Matrix matrix6 = new Matrix();
                    matrix6.postScale(-1.0f, 1.0f, flippedBitmap.getWidth() / 2f, flippedBitmap.getHeight() / 2f);
                    canvas2.setMatrix(matrix6);
                    canvas2.drawBitmap(this.stickerBitmap, 0.0f, 0.0f, null);
                    stickerBitmap = flippedBitmap;
                    this.renderer.setImage(flippedBitmap);
                    renderBitmap();
                }
                this.touchingBottomMid = hitBottomMid(this.touchPoint[0], this.touchPoint[1]);
                this.touchingRightMid = hitRightMid(this.touchPoint[0], this.touchPoint[1]);
                this.touchingLeftMid = hitLeftMid(this.touchPoint[0], this.touchPoint[1]);
                this.touchingTopMid = hitTopMid(this.touchPoint[0], this.touchPoint[1]);
                this.lastPoint.set(x, y);
                this.startPoint.set(x, y);
                // From here on touchPoint is the sticker center in screen space, the pivot for
                // corner scaling and rotation.
                this.touchPoint[0] = this.stickerRect.centerX();
                this.touchPoint[1] = this.stickerRect.centerY();
                Matrix matrix7 = this.canvasMatrix;
                float[] fArr8 = this.touchPoint;
                matrix7.mapPoints(fArr8, fArr8);
                this.rotation = -angleBetween(x, y, this.touchPoint[0], this.touchPoint[1]);
                this.activePointerId = motionEvent.getPointerId(0);
                // Any hit makes this sticker the activity's selected image, clears the selected
                // text view, recomputes the selected index and hides the effect panel; a flip tap
                // also selects.
                if (this.inCenter || this.scaleTouched || this.touchingTopMid || this.touchingBottomMid || this.touchingLeftMid || this.touchingRightMid || this.deleteTouched || this.rotateTouched || this.flipTouched) {

                    ((EditPanelListener) this.editModeListener).activity.selectedTextView = null;
                    ((EditPanelListener) this.editModeListener).activity.selectedImageView = this;
                    EditActivity editActivity2 = ((EditPanelListener) this.editModeListener).activity;
                    editActivity2.selectedIndex = EditActivity.findSelectedIndex(editActivity2);
                    EditActivity.callHideEffectPanel(((EditPanelListener) this.editModeListener).activity);
                    this.selected = true;
                } else {
                    // A miss deselects, notifies the listener and returns false so the touch can
                    // reach other layers.
                    selected = false;
                    ((EditPanelListener) this.editModeListener).onSelectionCleared(this);
                    invalidate();
                    return false;
                }
            }
            invalidate();
            return true;

        }
        return false;

    }

    /**
     * Rotation and hit-test code compare the scale with twice this value.
     */
    public static float minScaleFactor = 0.2F;

    // angle in degrees (0..360) of the point (f, f2) around the center (f3, f4)
    public static int angleBetween(float f, float f2, float f3, float f4) {
        int degrees;
        if (f >= f3 && f2 < f4) {
            double d = (double) (f - f3);
            double d2 = (double) (f4 - f2);
            degrees = ((int) Math.toDegrees(Math.atan(d / d2))) + 270;
        } else if (f > f3 && f2 >= f4) {
            double d3 = (double) (f2 - f4);
            double d4 = (double) (f - f3);
            degrees = (int) Math.toDegrees(Math.atan(d3 / d4));
        } else if (f <= f3 && f2 > f4) {
            double d5 = (double) (f3 - f);
            double d6 = (double) (f2 - f4);
            degrees = ((int) Math.toDegrees(Math.atan(d5 / d6))) + 90;
        } else if (!(f >= f3) && !(f2 > f4)) {
            double d7 = (double) (f4 - f2);
            double d8 = (double) (f3 - f);
            degrees = ((int) Math.toDegrees(Math.atan(d7 / d8))) + 180;
        } else {
            degrees = 0;
        }
        return degrees;
    }

    public float getAlphaPaint() {
        return (float) this.bitmapAlpha;
    }

    public String getPathBitmap() {
        return this.bitmapPath;
    }

    public long getIdTemplate() {
        return this.templateId;
    }

    public LayerItem getImageTemplate() {
        return this.imageTemplate;
    }

    public boolean hidden;
    public float pivotX = 0.0f;
    public float pivotY = 0.0f;

    /**
     * Paint alpha from 0 (invisible) to 255 (opaque), used by onDraw unless the sticker is hidden.
     */
    public void setBitmapAlpha(int i) {
        this.bitmapAlpha = i;
        invalidate();
    }


    public int bitmapAlpha = 255;
    /**
     * Sum of all rotation increments applied by the rotate handle, in degrees; the edge stretch
     * code rotates by its negative around the center, scales and rotates back.
     */
    public float totalRotation = 0f;

    /**
     * Matrix rotation from skew-y and scale-x via atan2, converted to degrees and rounded, giving
     * -180 to 180; the rounding lets the snap code compare it with right angles exactly.
     */
    public float rotationOf(Matrix matrix) {
        matrix.getValues(this.matrixValues);
        return (float) Math.round(Math.atan2((double) this.matrixValues[1], (double) this.matrixValues[0]) * 57.29577951308232d);
    }

    /**
     * Does not invalidate; callers must trigger a redraw themselves.
     */
    public void setHide(boolean hidden) {
        this.hidden = hidden;
    }

    public void setPath(String str) {
        this.bitmapPath = str;
    }

    /**
     * Does not invalidate, so handles and border change only on the next draw.
     */
    public void setViewSelected(boolean z) {
        this.selected = z;
    }

    public void setImageTemplateDefault(LayerItem imageTemplate2) {
        this.imageTemplate = imageTemplate2;
    }

    /**
     * Serializes the nine getValues entries in order, adding a comma after each one except the
     * ninth.
     */
    public String getMatrixString() {
        float[] fArr = new float[9];
        this.canvasMatrix.getValues(fArr);
        String str = "";
        for (int i = 0; i < 9; i++) {
            str = MathUtil.newBuilder(str).append(fArr[i]).toString();
            if (i != 8) {
                str = MathUtil.concat(str, ",");
            }
        }
        return str;
    }

    /**
     * Callbacks for selection changes and the edit panel; onTouchEvent also casts the listener to
     * EditPanelListener to reach its activity.
     */
    public interface EditLayerListener {
        void onSelectionCleared(StickerView2 sticker);
        void setPanelVisible(boolean visible);
    }
}
