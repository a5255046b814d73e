/*
 * Image view that fits its drawable inside the view and lets the user pan with one finger and
 * pinch-zoom between minScale and maxScale. All placement lives in imageMatrix, which is drawn
 * through ScaleType.MATRIX. onMeasure builds a centered fit when the size changes at scale 1, the
 * touch listener adds drag offsets, and ScaleListener adds scaling. After each change,
 * fixTranslate clamps the translation against matchViewWidth and matchViewHeight times
 * currentScale. A touch that moves less than 3 pixels becomes performClick.
 */
package com.zaldavex.maker.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchImageView extends AppCompatImageView {
  public Matrix imageMatrix;
  /**
   * Holds NONE, DRAG or ZOOM. A pinch sets ZOOM, which stops drag moves until the next
   * ACTION_DOWN.
   */
  public int touchMode = 0;
  private final int NONE = 0;
  private final int DRAG = 1;
  private final int ZOOM = 2;

  /**
   * Scratch array for the nine matrix values, where index 2 is the x translation and index 5 the y
   * translation.
   */
  public float[] matrixValues = null;

  public PointF lastPoint = new PointF();
  public PointF startPoint = new PointF();

  public float minScale = 1f;
  public float maxScale = 3f;
  public float currentScale = 1f;

  /**
   * Size of the image at the fit scale, in view pixels; multiplying by currentScale gives the size
   * shown on screen.
   */
  public float matchViewWidth;
  public float matchViewHeight;

  public ScaleGestureDetector scaleDetector;

  public int viewWidth;
  public int viewHeight;
  public int prevViewWidth;
  public int prevViewHeight;

  public TouchImageView(Context context) {
    super(context);
    initialize(context);
  }

  public TouchImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initialize(context);
  }

  @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
    this.viewHeight = MeasureSpec.getSize(heightMeasureSpec);

    // Refits only when the measured size changes and both sides are non-zero, so repeated measures
    // at the same size keep the user's pan and zoom.
    if ((prevViewWidth == viewWidth && prevViewHeight == viewHeight) || this.viewWidth == 0
        || this.viewHeight == 0) {
      return;
    }
    // Set view width and height
    this.prevViewWidth = this.viewWidth;
    this.prevViewHeight = this.viewHeight;

    // Fit content within view
    if (this.currentScale == 1f) {
      float srcWidth, srcHeight;
      Drawable drawable = getDrawable();
      if (drawable == null || drawable.getIntrinsicWidth() == 0
          || drawable.getIntrinsicHeight() == 0) {
        return;
      }

      int bmWidth = drawable.getIntrinsicWidth();
      int bmHeight = drawable.getIntrinsicHeight();

      srcWidth = bmWidth;
      srcHeight = bmHeight;

      float scaleX, scaleY;

      scaleX = viewWidth / srcWidth;
      scaleY = viewHeight / srcHeight;

      // Example: a 1000x500 drawable in a 500x500 view gives scaleX 0.5 and scaleY 1, so fitScale
      // is 0.5 and the image is 500x250. The 250 spare pixels in y are split into 125 above and
      // 125 below, and matchViewWidth and matchViewHeight become 500 and 250.
      float fitScale = Math.min(scaleX, scaleY);
      this.imageMatrix.setScale(fitScale, fitScale);

      float redundantYSpace = viewHeight - (fitScale * srcHeight);
      float redundantXSpace = viewWidth - (fitScale * srcWidth);

      redundantYSpace = redundantYSpace / 2;
      redundantXSpace = redundantXSpace / 2;
      this.imageMatrix.postTranslate(redundantXSpace, redundantYSpace);

      this.matchViewWidth = viewWidth - (2 * redundantXSpace);
      this.matchViewHeight = viewHeight - (2 * redundantYSpace);
      setImageMatrix(this.imageMatrix);
    }
    fixTranslate();
  }

  /**
   * Reads the current translation and shifts each axis back into its allowed range through
   * computeFixTranslation. It changes only imageMatrix, which takes effect on the next
   * setImageMatrix call.
   */
  public void fixTranslate() {
    this.imageMatrix.getValues(matrixValues);
    float transX = matrixValues[2];
    float transY = matrixValues[5];

    float fixTransX = computeFixTranslation(transX, this.viewWidth, this.matchViewWidth * currentScale);
    float fixTransY = computeFixTranslation(transY, viewHeight, this.matchViewHeight * currentScale);

    if (fixTransX != 0 || fixTransY != 0) {
      this.imageMatrix.postTranslate(fixTransX, fixTransY);
    }
  }

  /**
   * Returns the shift that brings offset into range. Content larger than the view may sit between
   * viewSize - contentSize and 0, so no gap shows at either edge; smaller content stays between 0
   * and viewSize - contentSize. Example: view 500, content 800 gives the range -300..0, so offset
   * 50 gets a fix of -50 and offset -400 gets +100.
   */
  public float computeFixTranslation(float offset, float viewSize, float contentSize) {
    float translationFix = 0;
    float minTranslation = viewSize - contentSize;
    float maxTranslation = 0;

    if (contentSize <= viewSize) {
      minTranslation = 0;
      maxTranslation = viewSize - contentSize;
    }

    if (offset < minTranslation) {
      translationFix = -offset + minTranslation;
    } else if (offset > maxTranslation) {
      translationFix = -offset + maxTranslation;
    }
    return translationFix;
  }

  /**
   * Drag on an axis is dropped whenever the content fits within the view on that axis, so a fitted
   * image stays where it is.
   */
  public float computeDragDelta(float offset, float viewSize, float contentSize) {
    float delta = offset;
    if (contentSize <= viewSize) {
      delta = 0;
    }
    return delta;
  }

  public final void initialize(Context context) {
    super.setClickable(true);
    this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    this.imageMatrix = new Matrix();
    this.matrixValues = new float[9];
    setImageMatrix(imageMatrix);
    setScaleType(ScaleType.MATRIX);

    setOnTouchListener(new OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        // Every event reaches the scale detector first, so a pinch can update the matrix before
        // the drag handling below runs.
        TouchImageView.this.scaleDetector.onTouchEvent(event);
        PointF currentPoint = new PointF(event.getX(), event.getY());

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          lastPoint.set(currentPoint);
          startPoint.set(lastPoint);
          touchMode = DRAG;
          break;
        case MotionEvent.ACTION_MOVE:
          if (touchMode == DRAG) {
            float deltaX = currentPoint.x - lastPoint.x;
            float deltaY = currentPoint.y - lastPoint.y;
            float fixTransX = computeDragDelta(deltaX, viewWidth, matchViewWidth * currentScale);
            float fixTransY = computeDragDelta(deltaY, viewHeight, matchViewHeight * currentScale);
            imageMatrix.postTranslate(fixTransX, fixTransY);
            fixTranslate();
            lastPoint.set(currentPoint.x, currentPoint.y);
          }
          break;
        case MotionEvent.ACTION_UP:
          touchMode = NONE;
          int xDiff = (int) Math.abs(currentPoint.x - startPoint.x);
          int yDiff = (int) Math.abs(currentPoint.y - startPoint.y);
          // An up within 3 pixels of the down point on both axes counts as a tap. Because this
          // listener consumes every event, performClick here is the only click path.
          if (xDiff < 3 && yDiff < 3) {
            performClick();
          }
          break;

        // Lifting one finger of a pinch ends ZOOM without going back to DRAG, so moves are ignored
        // until the next ACTION_DOWN.
        case MotionEvent.ACTION_POINTER_UP:
          touchMode = NONE;
          break;
        }

        setImageMatrix(imageMatrix);
        invalidate();
        return true; // indicate event was handled
      }
    });
  }

  /**
   * Changes only the upper bound; an image already zoomed past it keeps its scale until the next
   * pinch step clamps it.
   */
  public void setMaxZoom(float x) {
    maxScale = x;
  }

  public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    @Override public boolean onScaleBegin(ScaleGestureDetector detector) {
      touchMode = ZOOM;
      return true;
    }

    /**
     * Multiplies currentScale by the gesture's factor, clamps it to minScale..maxScale, and
     * recomputes the factor so the matrix gets the clamped step. Example: at 2.8 with factor 1.2
     * the scale would be 3.36, so it becomes 3 and the factor becomes 3/2.8, about 1.071.
     */
    @Override public boolean onScale(ScaleGestureDetector detector) {
      float scaleFactor = detector.getScaleFactor();
      float origScale = TouchImageView.this.currentScale;
      TouchImageView.this.currentScale *= scaleFactor;
      if (TouchImageView.this.currentScale > maxScale) {
        TouchImageView.this.currentScale = maxScale;
        scaleFactor = maxScale / origScale;
      } else if (TouchImageView.this.currentScale < minScale) {
        TouchImageView.this.currentScale = minScale;
        scaleFactor = minScale / origScale;
      }

      // While the zoomed image still fits the view on either axis, it scales around the view
      // center. Once it is larger on both axes, it scales around the gesture's focus point, and
      // fixTranslate then clamps the result.
      if ((matchViewWidth * TouchImageView.this.currentScale <= viewWidth)
          || (matchViewHeight * TouchImageView.this.currentScale <= viewHeight)) {
        TouchImageView.this.imageMatrix.postScale(scaleFactor, scaleFactor, viewWidth / 2,
            viewHeight / 2);
      } else {
        TouchImageView.this.imageMatrix.postScale(scaleFactor, scaleFactor,
            detector.getFocusX(), detector.getFocusY());
      }

      fixTranslate();
      return true;
    }
  }
}
