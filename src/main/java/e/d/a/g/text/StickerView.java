/*
 * Draws a text sticker over an editing canvas and lets the user move, scale, rotate, snap or
 * delete it by touch. A StrokeTextView renders the text, and cacheContent snapshots it into
 * contentBitmap and derives padded bounds. onDraw paints that snapshot through canvasMatrix,
 * together with an optional background image, a selection mask and corner handles. onTouchEvent
 * maps each touch into content coordinates through inverseMatrix, which only onDraw refreshes;
 * ACTION_DOWN picks the hit handle or body, and ACTION_MOVE posts scale, rotation or translation
 * onto canvasMatrix, while a ScaleGestureDetector adds pinch scaling. The touch code casts
 * calloutListener to TextSelectionCallbacks, so the listener must be of that type.
 */
package e.d.a.g.text;

import app.util.DensityUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ScaleGestureDetector.SimpleOnScaleGestureListener;
import android.view.View;
import android.view.ViewGroup;

import com.zaldavex.maker.ui.edit.EditActivity;

import app.util.MathUtil;
import app.model.BoundsF;
import app.edit.TextSelectionCallbacks;

import film.poster.photo.maker.R;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class StickerView extends View implements Serializable {
   
   /**
    * Colour used for fillPaint; it starts as -1, which is opaque white as an ARGB int. setBgColor
    * and setColorFill only store it, so it reaches fillPaint on the next initPaints call, which
    * every successful cacheContent makes.
    */
   public int bgColor;
   public String selfId;
   public CalloutListener calloutListener;
   /**
    * Content-space rectangle of the snapshot, grown by paddingX and paddingY on every side. It
    * stays null until cacheContent runs on a laid-out text view, and the hit tests and handle
    * drawing depend on it.
    */
   public Rect bounds;
   /**
    * Background image sized contentWidth by contentHeight; onDraw rebuilds it when it is missing
    * or its width no longer matches contentWidth.
    */
   public Bitmap backgroundBitmap;
   public Bitmap contentBitmap;
   public Context context;
   public Paint fillPaint;
   public Paint handlePaint;
   public Paint borderPaint;
   public StrokeTextView textView;
   public int index;
   /**
    * While false, onDraw re-snapshots the text on every frame. A touch sets it true, so a gesture
    * reuses the existing snapshot, and ACTION_UP clears it again.
    */
   public boolean dirty;
   public Canvas contentCanvas;
   /**
    * Maps content coordinates to view coordinates; every move, scale and rotate is posted onto
    * this one matrix.
    */
   public Matrix canvasMatrix;
   public int contentWidth;
   public int contentHeight;
   /**
    * Raw view position of the tracked pointer at the previous event, used to work out translation
    * deltas while dragging.
    */
   public float[] lastTouch = new float[2];
   public int pointerId;
   public int pointerIndex;
   public boolean moving;
   /**
    * Decides whether onDraw shows the mask and handles and whether onTouchEvent consumes the
    * event. Most hit tests clear it as a side effect when they miss.
    */
   public boolean viewSelected;
   public boolean inScaleArea;
   public boolean inRotateArea;
   public boolean inTopRightArea;
   public boolean inDeleteArea;
   public boolean scaling;
   /**
    * Inverse of canvasMatrix, recomputed only in onDraw, so touches are mapped with the transform
    * that was last drawn.
    */
   public Matrix inverseMatrix;
   /**
    * Raw position of the current touch event, read by ScaleListener as its pinch pivot; ACTION_UP
    * sets it to null.
    */
   public float[] touchPoint;
   
   /**
    * Handle circle radius in pixels (15 dp), also used as the side length of every icon bitmap.
    */
   public int handleRadius;
   public float[] matrixValues;
   /**
    * Negated computeAngle of the touch around centerPoint at the previous step; rotation moves by
    * the difference between this and the new angle.
    */
   public float rotation;
   public float[] scaleValues;
   public float scaleFactor;
   /**
    * Cached getScale value; the hit tests divide handleRadius by it so handles keep their
    * on-screen size.
    */
   public float scale;
   /**
    * View position of the scale-handle touch at the previous step, used as the start point for the
    * next scale ratio.
    */
   public PointF center;
   /**
    * View-space pivot for handle scaling and rotation: the centre of bounds mapped through
    * canvasMatrix on ACTION_DOWN. ScaleListener overwrites it with the pinch position.
    */
   public float[] centerPoint;
   /**
    * True while a drag-rotation is snapped to a right angle; onDraw then draws the horizontal and
    * vertical guide lines.
    */
   public boolean rotating;
   public Paint linePaint;
   public int paintAlpha;
   /**
    * The first info and matrix passed to setup are kept here and in initialMatrix, and
    * resetToOriginal replays them.
    */
   public BoundsF stickerInfo;
   public String fontName;
   /**
    * Origin (0,0) mapped through a placement matrix; applyTransform and resetTransform scale about
    * it.
    */
   public float[] pivot;
   public Matrix initialMatrix;
   public boolean hidden;
   public boolean locked;
   /**
    * Extra pixels added to the snapshot width and height in cacheContent; setOffset stores them
    * truncated to int.
    */
   public int offsetX;
   public int offsetY;
   /**
    * Gap between the snapshot and bounds on each side, in the same units as the snapshot.
    */
   public int paddingX;
   public int paddingY;
   
   public Paint maskPaint;
   /**
    * Translation and axis scale taken from the first matrix passed to setup, or from the matrix
    * given to setCanvasRoot.
    */
   public float translateX;
   public float translateY;
   public float scaleX;
   public float scaleY;
   
   public Path scalePath;
   public Path rotatePath;
   public Bitmap deleteIcon;
   public Bitmap scaleIcon;
   public Bitmap rotateIcon;
   public Bitmap flipIcon;
   public ScaleGestureDetector scaleDetector;
   

   /**
    * ratio divides the padding. For example, if DensityUtil.dpToPx returns 30 for 10 dp and ratio
    * is 2, then paddingX and paddingY are both 15.
    */
   public StickerView(Context context, float ratio) {
      super(context);
      canvasMatrix = new Matrix();

      inverseMatrix = new Matrix();
      matrixValues = new float[9];
      scaleValues = new float[9];
      rotation = 0.0F;
      scale = 1.0F;
      center = new PointF();
      centerPoint = new float[2];
      rotating = false;

      paintAlpha = 255;
      bgColor = -1;
      fontName = "";
      locked = false;
      offsetX = 0;
      offsetY = 0;
      paddingX = 0;
      paddingY = 0;
      dirty = false;
      rotatePath = new Path();
      scalePath = new Path();
      linePaint = new Paint();
      hidden = false;
      this.context = context;
      // onScale reads touchPoint, which onTouchEvent sets before it passes each event to this
      // detector.
      scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
      deleteIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_delete_view);
      scaleIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_scale_view);
      flipIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_flip_h_);
      rotateIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_rotate_view);
      // Unit 1 is COMPLEX_UNIT_DIP, so 15 dp is converted to pixels and truncated to an int; at
      // density 2.0 this gives 30.
      handleRadius = (int) TypedValue.applyDimension(1, 15.0F, this.getResources().getDisplayMetrics());
      // All four icons are scaled to the same handleRadius square. This is why onDraw can centre
      // any of them using deleteIcon's size.
      deleteIcon = Bitmap.createScaledBitmap(deleteIcon, handleRadius, handleRadius, false);
      scaleIcon = Bitmap.createScaledBitmap(scaleIcon, handleRadius, handleRadius, false);
      rotateIcon = Bitmap.createScaledBitmap(rotateIcon, handleRadius, handleRadius, false);
      flipIcon = Bitmap.createScaledBitmap(flipIcon, handleRadius, handleRadius, false);

      maskPaint = new Paint();
      // -16777216 is opaque black (0xFF000000); the alpha of 50 then makes the selection mask
      // translucent.
      this.maskPaint.setColor(-16777216);
      this.maskPaint.setAlpha(50);
      this.maskPaint.setStyle(Style.FILL);
      paddingX = paddingY = (int) DensityUtil.dpToPx(context, 10.0F);
      // The float division is truncated to an int, so a padding of 10 with ratio 3 becomes 3.
      paddingX = (int) (paddingX / ratio);
      paddingY = (int) (paddingY / ratio);
      initPaints();
   }


   public void setIndex(int index) {
      this.index = index;
   }
   
   

   /***
    * 배경색을 설정한다.
    */
   public void setBgColor(int color) {
      // Only stores the colour; it shows up after the next cacheContent, which calls initPaints.
      bgColor = color;
   }

   public final void initPaints() {
      // fillPaint, handlePaint and borderPaint are rebuilt on every call, while linePaint is
      // created once in the constructor and only restyled here. borderPaint starts white, and
      // onDraw sets its colour again before each use.
      fillPaint = new Paint();
      fillPaint.setColor(bgColor);
      handlePaint = new Paint();
      handlePaint.setStyle(Style.FILL);
      handlePaint.setColor(-1);
      borderPaint = new Paint();
      borderPaint.setColor(-1);
      borderPaint.setStyle(Style.STROKE);
      borderPaint.setStrokeWidth(DensityUtil.dpToPx(context, 2.0F));
      linePaint.setColor(-65536);
      linePaint.setStyle(Style.STROKE);
      linePaint.setStrokeWidth(DensityUtil.dpToPx(context, 0.5F));
   }
   
   

   /***
    * 문자를 설정한다.
    */
   public void setText(String text) {
      // The snapshot is taken 200 ms later instead of now, giving the text view time to lay out
      // the new text. cacheContent does nothing while the view's height is 0.
      textView.setText(text);
      textView.invalidate();
      postDelayed(new Runnable() {
         @Override
         public void run() {
            cacheContent();
            invalidate();
         }
      }, 200L);
   }

   /***
    * text 문자 설정한다.
    */
   public void setText(SpannableString text) {
      // No explicit re-cache is needed: the invalidate leads to onDraw, which re-snapshots
      // whenever dirty is false.
      textView.setText(text);
      invalidate();
   }

   /***
    * 글자 크기를 설정한다.
    */
   public void setTextSize(int size) {
      // Relayout of the text view followed by a redraw; onDraw then picks up the new size on its
      // next snapshot.
      textView.setTextSize(size);
      textView.requestLayout();
      invalidate();
   }

   public void toggleBold() {
      // Each toggle delegates to the text view and redraws, and the snapshot is refreshed in
      // onDraw while no gesture is active.
      textView.toggleBold();
      invalidate();
   }

   public void toggleItalic() {
      textView.toggleItalic();
      invalidate();
   }

   public void toggleCase() {
      textView.toggleCase();
      invalidate();
   }

   public void toggleUnderline() {
      textView.toggleUnderline();
      invalidate();
   }

   /** Puts the sticker back where it was first placed and re-caches its (replaced) text view. */
   public void refreshLayout() {
      // The matrix is reset before the text is set again, so the delayed re-snapshot lands on the
      // original placement.
      resetToOriginal();
      setText(getText());
   }
   
   public void attachTo(ViewGroup group) {
      // The text view is added after this view, so in the default drawing order it sits above it
      // in the group.
      group.addView(this);
      StrokeTextView strokeTextView = textView;
      group.addView(strokeTextView);
   }
   

   /***
    * 텍스트뷰를 설정한다
    */
   public void setAutoResizeTextView(StrokeTextView strokeTextView) {
      // Only swaps the reference; attachTo adds a text view to a parent, and this method does not.
      textView = null;
      textView = strokeTextView;
      textView.requestLayout();
   }

   public void setup(BoundsF info, Matrix matrix) {
      // Only the first call records info and matrix as the originals; later calls keep them, and
      // resetToOriginal relies on that.
      if (stickerInfo == null) {
         stickerInfo = info;
         initialMatrix = matrix;
      }

      // With both arguments given, translations and scale come from initialMatrix, and the passed
      // matrix only supplies the pivot. For example, info at (10,20), initial translation (5,5)
      // and scale 2 about pivot (5,5) send content point (0,0) to (15,25) and then to (25,45).
      if (info != null && matrix != null) {
         canvasMatrix.postScale(1.0F, 1.0F);
         translateX = DensityUtil.translateXOf(initialMatrix);
         translateY = DensityUtil.translateYOf(initialMatrix);
         scaleX = DensityUtil.scaleXOf(initialMatrix);
         scaleY = DensityUtil.scaleYOf(initialMatrix);
         canvasMatrix.postTranslate(info.x, info.y);
         canvasMatrix.postTranslate(translateX, translateY);
         pivot = new float[] { 0.0F, 0.0F };
         matrix.mapPoints(pivot);
         canvasMatrix.postScale(scaleX, scaleY, pivot[0], pivot[1]);
         invalidate();
      } else {
         // With a null argument the placement is not rebuilt; canvasMatrix is reset and then takes
         // a copy of initialMatrix's values.
         canvasMatrix.reset();
         matrix = canvasMatrix;
         matrix.set(initialMatrix);
      }
   }

   public void applyTransform() {
      // pivot must already be set by setup or setCanvasRoot. Repeated calls compound, because each
      // one posts onto the current matrix.
      canvasMatrix.postTranslate(translateX, translateY);
      Matrix matrix = canvasMatrix;
      matrix.postScale(scaleX, scaleY, pivot[0], pivot[1]);
   }

   public void resetTransform() {
      // Undoes applyTransform in reverse order, first the scale and then the translation, so
      // scaleX and scaleY must be nonzero.
      canvasMatrix.postScale(1.0F / scaleX, 1.0F / scaleY, pivot[0], pivot[1]);
      canvasMatrix.postTranslate(-translateX, -translateY);
   }

   public void resetToOriginal() {
      // The reset is needed because setup posts onto whatever canvasMatrix already holds.
      canvasMatrix.reset();
      setup(stickerInfo, initialMatrix);
      invalidate();
   }
   
   /***
    * 이동시킨다.
    */
   public void translateHorizontal(int dx) {
      Matrix matrix = canvasMatrix;
      // postTranslate applies after the existing transform, so dx is in view pixels whatever the
      // current scale or rotation.
      matrix.postTranslate((float) dx, 0.0F);
      invalidate();
   }
   
   /***
    * stickerview 변화 시킨다.
    */
   public void setScale(float factor) {
      // Scales about the view origin (0,0) and does not request a redraw.
      canvasMatrix.postScale(factor, factor);
   }

   public void translateVertical(int dy) {
      Matrix matrix = canvasMatrix;
      matrix.postTranslate(0.0F, (float) dy);
      invalidate();
   }

   /***
    * stickerview 설정한다.
    */
   public void setHeight(int height) {
      // Height goes to the text view; the snapshot and bounds follow on a later cacheContent.
      this.textView.setHeight(height);
      textView.requestLayout();
      invalidate();
   }

   /***
    * stickerview 기준을 설정한다.
    */
   public void setGravity(int gravity) {
      textView.setGravity(gravity);
      textView.requestLayout();
      invalidate();
   }

   /***
    * stickerview 글꼴을 설정한다.
    */
   public void setFontName(String name) {
      fontName = name;
   }
   
   /***
    * stickerview 너비를 설정한다.
    */
   public void setWidth(int width) {
      textView.setWidth(width);
      textView.requestLayout();
      invalidate();
   }


   /***
    * stickerview Typeface를 설정한다.
    */
   public void setTypeface(Typeface typeface) {
      textView.setTypeface(typeface);
      textView.requestLayout();
      invalidate();
   }

   /***
    * 배경이미지를 생성한다.
    */
   public void createBackgroundBitmap() {
      // The bitmap covers the padded content size, and onDraw draws it at (-paddingX,-paddingY),
      // so it lines up with bounds.
      this.backgroundBitmap = Bitmap.createBitmap(contentWidth, contentHeight, Config.ARGB_8888);
      Matrix fitMatrix = DensityUtil.centerCropMatrix(
            new Rect(0, 0, contentWidth, contentHeight), textView.getBackgroundBitmap());
      Canvas backgroundCanvas = new Canvas(backgroundBitmap);
      backgroundCanvas.setMatrix(fitMatrix);
      backgroundCanvas.drawBitmap(textView.getBackgroundBitmap(), 0.0F, 0.0F, null);
      invalidate();
   }

   /***
    * 텍스트를 정렬하는지 아닌지를 설정한다.
    */
   public void setAlignment(String alignment) {
      textView.setAlign(alignment);
      invalidate();
   }

   /***
    * 호출하기 위하여 Listener를 설정한다.
    */
   public void setCalloutListener(CalloutListener listener) {
      this.calloutListener = listener;
   }

   /***
    * 캔버스 matrix를 설정한다.
    */
   public void setCanvasMatrix(Matrix matrix) {
      // Keeps the caller's Matrix object itself, so later gestures change that same object.
      canvasMatrix = matrix;
      float[] origin = new float[] { 0.0F, 0.0F };
      this.canvasMatrix.mapPoints(origin);
      canvasMatrix.postScale(1.0F, 1.0F, origin[0], origin[1]);
   }

   /***
    * 배경 채우기 색을 설정한다.
    */
   public void setColorFill(int color) {
      // Like setBgColor but also redraws; fillPaint still changes only at the next initPaints.
      bgColor = color;
      invalidate();
   }

   public void setHide(boolean hide) {
      // No redraw here, unlike toggleHidden; hidden also makes onTouchEvent ignore touches.
      hidden = hide;
   }

   /***
    * id를 설정한다.
    */
   public void setId(String id) {
      // A String overload, so it leaves View's own int id unchanged.
      selfId = id;
   }

   public void setLock(boolean lock) {
      locked = lock;
   }
   
   
   /***
    * StickerView의 처음단계 
    */
   public void setMatrixRoot(Matrix matrix) {
      // Copies the values, so later changes to the argument do not affect this view.
      initialMatrix = new Matrix();
      initialMatrix.set(matrix);
   }

   /***
    * 불투명 정도에 기초하여 texView의 알파를 설정한다.
    */
   public void setOpacity(int opacity) {
      boolean bool;
      // dirty becomes true only when a live snapshot exists, so onDraw reuses it; otherwise the
      // next draw takes a new snapshot.
      if (contentBitmap != null && !contentBitmap.isRecycled()) {
         bool = true;
      } else {
         bool = false;
      }

      dirty = bool;
      textView.setOpacityText(opacity);
      // paintAlpha is the alpha onDraw uses for the content bitmap, from 0 to 255.
      paintAlpha = opacity;
      invalidate();
   }

   public void setRotate(float degrees) {
      // The rotation is posted to run 5 ms later. It turns about the content midpoint mapped into
      // view space, using integer halves, so a contentWidth of 101 gives 50.
      postDelayed(new Runnable() {
         public void run() {
            
            float[] contentCenter = new float[] { contentWidth / 2, contentHeight / 2 };
            canvasMatrix.mapPoints(contentCenter);
            canvasMatrix.postRotate(degrees, contentCenter[0], contentCenter[1]);
            invalidate();
         }
      }, 5L);
   }

   /***
    * 보기가 선택된다
    */
   public void setViewSelected(boolean selected) {
      // Stored only; it takes effect on the next redraw and decides whether onTouchEvent consumes
      // events.
      viewSelected = selected;
   }

   public Matrix getCanvasMatrix() {
      return canvasMatrix;
   }

   public String getFontName() {
      return fontName;
   }

   public int getIndex() {
      return index;
   }

   public String getMatrixString() {
      // Joins the nine values in Matrix.getValues order (scale X, skew X, translate X, and so on
      // row by row), with a comma between them and none after the last.
      float[] values = new float[9];
      canvasMatrix.getValues(values);
      String str = "";
      for (int i = 0; i < 9; i++) {
         StringBuilder builder = MathUtil.newBuilder(str);
         builder.append(values[i]);
         str = builder.toString();
         if (i != 8) {
            str = MathUtil.concat(str, ",");
         }
      }
      return str;
   }

   public int getOpacity() {
      return textView.getOpacityText();
   }

   public int getPaintAlpha() {
      return paintAlpha;
   }

   public StrokeTextView getAutoResizeTextView() {
      return textView;
   }

   public String getSelfId() {
      return selfId;
   }
   
   public String getText() {
      return this.textView.getText().toString();
   }
   
   public Bitmap getBitmap() {
      // Draws only the text view at its own size, without offsets or padding; a zero width or
      // height makes createBitmap throw.
      Bitmap bitmap = Bitmap.createBitmap(textView.getWidth(), textView.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      textView.draw(canvas);
      return bitmap;
   }

   public void setOffset(float x, float y) {
      // The casts truncate toward zero, so 3.9 becomes 3 and -1.5 becomes -1.
      offsetX = ((int) x);
      offsetY = ((int) y);
   }
   
   public float getScale() {
      // Returns 0 when there is no matrix.
      if (this.canvasMatrix == null) {
         return 0.0F;
      }

      canvasMatrix.getValues(scaleValues);
      
      // values[0] is s·cosθ and values[3] is s·sinθ for a uniform scale s with rotation θ, so the
      // root gives s at any angle. For example, scale 2 turned 90° gives 0 and 2, which yields 2.
      return (float) Math.sqrt(scaleValues[0] * scaleValues[0] + scaleValues[3] * scaleValues[3]);
   }

   public boolean isHidden() {
      return this.hidden;
   }

   public boolean isLocked() {
      return this.locked;
   }
   
   
   @Override
   public void onDraw(Canvas parsCanvas) {
      
      super.onDraw(parsCanvas);
      // Nothing is drawn until the text view has a nonzero width and height.
      boolean isContent = textView.getWidth() > 0 && textView.getHeight() > 0;
      if (isContent) {
         if (!this.dirty) {
            cacheContent();
         }
         
         // Everything up to setMatrix(null) is drawn in content coordinates, so it moves, scales
         // and rotates with the sticker.
         parsCanvas.setMatrix(this.canvasMatrix);
         Paint contentPaint = new Paint();
         if (textView.getBackgroundBitmap() != null) {
            // Only a width change triggers a rebuild; a change in height alone keeps the old
            // background bitmap.
            if (this.backgroundBitmap == null || this.backgroundBitmap.getWidth() != this.contentWidth) {
               createBackgroundBitmap();
            }
            contentPaint.setAlpha(textView.getAlphaBackground());
            // Drawn before the hidden check, using the text view's background alpha.
            parsCanvas.drawBitmap(this.backgroundBitmap, -paddingX, -paddingY, contentPaint);
         }
         
         // A hidden sticker still runs the draw pass, but its text is painted fully transparent.
         if (hidden) {
            contentPaint.setAlpha(0);
         } else {
            contentPaint.setAlpha(this.paintAlpha);
         }
         if (this.contentBitmap != null && !this.contentBitmap.isRecycled()) {
            // A copy of the snapshot is drawn and recycled each frame, and contentBitmap itself is
            // kept.
            Bitmap contentCopy = Bitmap.createBitmap(this.contentBitmap);
            parsCanvas.drawBitmap(contentCopy, 0.0F, 0.0F, contentPaint);
            contentCopy.recycle();
         }
         if (canvasMatrix != null) {
            // This is the only place the inverse is refreshed; onTouchEvent uses it to map touches
            // into content space.
            this.canvasMatrix.invert(this.inverseMatrix);
         }

         scale = getScale();
         if (this.rotating) {
            // Guide lines are drawn through the centre of bounds, one horizontal and one vertical.
            // Their stroke is divided by the scale so they keep a fixed on-screen width; at scale
            // 2 the 2 dp becomes 1 dp in content units.
            float guideInset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0F, getResources().getDisplayMetrics());
            float guideStrokeWidth = DensityUtil.dpToPx(this.context, 2F) / getScale();
            this.linePaint.setStrokeWidth(guideStrokeWidth);
            // Row order is top-middle, right-middle, bottom-middle and left-middle of bounds.
            float[][] guidePoints = (float[][]) Array.newInstance(float.class, new int[] { 4, 2 });
            guidePoints[0][0] = this.bounds.centerX();
            guidePoints[0][1] = this.bounds.top;
            guidePoints[1][0] = this.bounds.right;
            guidePoints[1][1] = this.bounds.centerY();
            guidePoints[2][0] = this.bounds.centerX();
            guidePoints[2][1] = this.bounds.bottom;
            guidePoints[3][0] = this.bounds.left;
            guidePoints[3][1] = this.bounds.centerY();
            this.rotatePath.reset();
            this.scalePath.reset();
            this.rotatePath.moveTo(guidePoints[3][0] + guideInset, guidePoints[3][1]);
            this.rotatePath.lineTo(guidePoints[1][0] - guideInset, guidePoints[1][1]);
            this.scalePath.moveTo(guidePoints[0][0], guidePoints[0][1] + guideInset);
            this.scalePath.lineTo(guidePoints[2][0], guidePoints[2][1] - guideInset);
            parsCanvas.drawPath(this.rotatePath, this.linePaint);
            parsCanvas.drawPath(this.scalePath, this.linePaint);
         }

         boolean isBounds = viewSelected && !hidden && bounds != null;
         if (isBounds) {
            Paint maskPaint;
            // Paint.setColor also resets the alpha, so setAlpha must follow it. A locked sticker
            // gets a faint red mask and red border; an unlocked one gets a black mask at alpha 50
            // and a white border.
            if (locked) {
               maskPaint = this.maskPaint;
               maskPaint.setColor(-65536);
               maskPaint = this.maskPaint;
               maskPaint.setAlpha(20);
               maskPaint = this.borderPaint;
               maskPaint.setColor(-65536);
            } else {
               maskPaint = this.maskPaint;
               maskPaint.setColor(-16777216);
               maskPaint = this.maskPaint;
               maskPaint.setAlpha(50);
               maskPaint = this.borderPaint;
               maskPaint.setColor(-1);
            }
            parsCanvas.drawRect(this.bounds, this.maskPaint);
            // A locked sticker shows only the mask, with no border or handles.
            if (!locked) {
               // Corner order is 0 top-left, 1 right-middle, 2 bottom-right, 3 top-right and 4
               // bottom-left.
               List<float[]> corners = new ArrayList<float[]>();
               corners.add(new float[] { bounds.left, bounds.top });
               corners.add(new float[] { bounds.right, bounds.centerY() });
               corners.add(new float[] { bounds.right, bounds.bottom });
               corners.add(new float[] { bounds.right, bounds.top });
               corners.add(new float[] { bounds.left, bounds.bottom });
               for (float[] corner: corners) {
                  // The corners are mapped to view space because the matrix is cleared next, which
                  // keeps line widths and handle sizes constant on screen at any zoom.
                  this.canvasMatrix.mapPoints(corner);
               }
               
               parsCanvas.setMatrix(null);
               // The border runs 0→3→2→4→0 around the mapped rectangle, so it follows any
               // rotation.
               parsCanvas.drawLine(corners.get(0)[0], corners.get(0)[1], corners.get(3)[0], corners.get(3)[1], this.borderPaint);
               parsCanvas.drawLine(corners.get(3)[0], corners.get(3)[1], corners.get(2)[0], corners.get(2)[1], this.borderPaint);
               parsCanvas.drawLine(corners.get(2)[0], corners.get(2)[1], corners.get(4)[0], corners.get(4)[1], this.borderPaint);
               parsCanvas.drawLine(corners.get(4)[0], corners.get(4)[1], corners.get(0)[0], corners.get(0)[1], this.borderPaint);
               // The handles drawn are rotate at the top-left, delete at the bottom-left and scale
               // at the bottom-right. This matches the hit tests in onTouchEvent, and each icon is
               // centred on its circle.
               parsCanvas.drawCircle(corners.get(0)[0], corners.get(0)[1], this.handleRadius, this.handlePaint);
               parsCanvas.drawBitmap(rotateIcon, corners.get(0)[0] - this.deleteIcon.getHeight() / 2, corners.get(0)[1] - this.deleteIcon.getWidth() / 2, null);
               parsCanvas.drawCircle(corners.get(4)[0], corners.get(4)[1], this.handleRadius, this.handlePaint);
               parsCanvas.drawBitmap(this.deleteIcon, corners.get(4)[0] - this.deleteIcon.getHeight() / 2, corners.get(4)[1] - this.deleteIcon.getHeight() / 2, null);
               parsCanvas.drawCircle(corners.get(2)[0], corners.get(2)[1], this.handleRadius, this.handlePaint);
               parsCanvas.drawBitmap(this.scaleIcon, corners.get(2)[0] - this.deleteIcon.getHeight() / 2, corners.get(2)[1] - this.deleteIcon.getHeight() / 2, null);
            }
         }
      }
   }

   /***
    * StickView 내용을 캐시한다.
    */
   public final void cacheContent() {
      
      // Skipped unless the height is between 1 and 9999; when skipped, the previous snapshot and
      // bounds stay in place.
      if ((this.textView.getHeight() > 0) && (this.textView.getHeight() < 10000)) {
         // Width adds offsetX and height adds offsetY; each offset is truncated to int by setOffset
         // before it gets here.
         this.contentBitmap = Bitmap.createBitmap(this.textView.getWidth() + this.offsetX, this.textView.getHeight() + this.offsetY, Bitmap.Config.ARGB_8888);
         this.contentCanvas = new Canvas(this.contentBitmap);
         this.textView.draw(this.contentCanvas);
         int width = this.contentBitmap.getWidth();
         int height = this.contentBitmap.getHeight();
         // For example, a 200×80 snapshot with padding 15 gives bounds (-15,-15,215,95), with
         // contentWidth 230 and contentHeight 110.
         Rect rect = new Rect(-this.paddingX, -this.paddingY, width + this.paddingX, height + this.paddingY);
         this.bounds = rect;
         this.contentWidth = (this.bounds.right - this.bounds.left);
         this.contentHeight = (this.bounds.bottom - this.bounds.top);
         // fillPaint is rebuilt here so it picks up the latest bgColor.
         initPaints();
      }
      return;
   }
   
   
   @Override
   public boolean onTouchEvent(MotionEvent event) {
      // Returning false lets a locked or hidden sticker pass every touch to views below it.
      if (this.locked || this.hidden) {
         return false;
      }
      boolean flag = true;
      float eventX = event.getX();
      float eventY = event.getY();
      float[] mappedPoint = new float[] { eventX, eventY };
      // The touch is mapped into content coordinates, where the hit tests compare it against
      // bounds.
      this.inverseMatrix.mapPoints(mappedPoint);
      // Marks a gesture in progress so onDraw stops re-snapshotting until ACTION_UP.
      this.dirty = true;
      this.touchPoint = new float[] { eventX, eventY };
      // Every event goes to the pinch detector first, after touchPoint has been set for its
      // onScale.
      this.scaleDetector.onTouchEvent(event);
      int activePointerId;
      float currentDistance;
      // Action 0 is ACTION_DOWN, 1 is ACTION_UP and 2 is ACTION_MOVE. Secondary-pointer actions
      // carry index bits, so they match none of these cases.
      switch (event.getAction()) {
         case 1:
            this.touchPoint = null;
            this.dirty = false;
            this.rotating = false;
            ((TextSelectionCallbacks) this.calloutListener).onVisibilityChanged(true);
            break;

         case 0:
            // Tracks the first pointer; the body drag follows this pointer only.
            pointerId = event.getPointerId(0);
            pointerIndex = event.findPointerIndex(pointerId);
            this.lastTouch[0] = event.getX(pointerIndex);
            this.lastTouch[1] = event.getY(pointerIndex);
            // The hit tests that miss clear viewSelected, but the assignment just below replaces
            // it with the body result anyway.
            inScaleArea = isInBottomRightHandle(mappedPoint[0], mappedPoint[1]);
            inRotateArea = isInTopLeftHandle(mappedPoint[0], mappedPoint[1]);
            inTopRightArea = isInTopRightHandle(mappedPoint[0], mappedPoint[1]);
            inDeleteArea = isInBottomLeftHandle(mappedPoint[0], mappedPoint[1]);
            moving = isInsideBody(mappedPoint[0], mappedPoint[1]);
            this.viewSelected = this.moving;
            // The delete handle wins unless the scale handle is hit too. The dialog opens only
            // when one is not already showing, and no gesture state is prepared in that case.
            if (!this.inScaleArea && this.inDeleteArea) {
                EditActivity activity = ((TextSelectionCallbacks) this.calloutListener).activity;
                if((!activity.isRemoveDialogShown)) {
                    EditActivity.showRemoveDialog(activity, this);
                }
            } else {
                // Records the start point and the view-space pivot shared by the scale and rotate
                // steps.
                this.center.set(eventX, eventY);
                this.centerPoint[0] = this.bounds.centerX();
                this.centerPoint[1] = this.bounds.centerY();
                this.canvasMatrix.mapPoints(this.centerPoint, this.centerPoint);
                this.rotation = (-computeAngle(eventX, eventY, this.centerPoint[0], this.centerPoint[1]));
                
                // Any hit selects this sticker and hides the effect panel, while a miss asks the
                // listener to clear it as the current editor.
                boolean cond = this.inScaleArea || this.moving || this.inRotateArea || this.inTopRightArea || this.inDeleteArea;
                if (cond) {
                    this.viewSelected = true;
                    CalloutListener listener = this.calloutListener;
                    if (listener != null) {
                        TextSelectionCallbacks callbacks = (TextSelectionCallbacks) listener;
                        // The selection is set on the UI thread, before the effect panel is hidden.
                        callbacks.setCurrentEditor(this);
                        EditActivity.callHideEffectPanel(callbacks.activity);
                    }
                } else {
                    if (this.calloutListener != null) {
                        ((TextSelectionCallbacks)this.calloutListener).clearCurrentEditor(this);
                    }
                }
            }
            break;

         // Reports false on every move and true again on ACTION_UP.
         case 2:
            ((TextSelectionCallbacks) this.calloutListener).onVisibilityChanged(false);
            if (this.inScaleArea) {
               float[] pivotPoint = this.centerPoint;
               float dx = eventX - pivotPoint[0];
               float dxSquared = (eventX - pivotPoint[0]) * dx;
               float[] centerPoint = this.centerPoint;
               float dy = eventY - centerPoint[1];
               currentDistance = (float) Math.sqrt(MathUtil.distanceSquared(eventY, centerPoint[1], dy, dxSquared));
               float startDx = center.x - this.centerPoint[0];
               float startDxSquared = (center.x - this.centerPoint[0]) * startDx;
               float startDy = center.y - this.centerPoint[1];
               float startDistance = (float) Math.sqrt(MathUtil.distanceSquared(this.center.y, this.centerPoint[1], startDy, startDxSquared));
               float scaleRatio = currentDistance / startDistance;
               this.scale = this.getScale();
               // Shrinking stops once the scale drops below 0.1. For example, at 0.08 a ratio of
               // 0.9 is ignored, but 1.1 still applies.
               if ((this.scale >= 0.1F) || ((this.scale < 0.1F) && (scaleRatio > 1.0F))) {
                  this.canvasMatrix.postScale(scaleRatio, scaleRatio, this.centerPoint[0], this.centerPoint[1]);
                  // center moves to the current touch, so each ratio is relative to the previous
                  // step and the steps compound.
                  this.center.set(eventX, eventY);
                  this.scale = this.getScale();
               }
            } else {
               if (this.inRotateArea) {
                  float[] pivotPoint = this.centerPoint;
                  float touchAngle = -computeAngle(eventX, eventY, pivotPoint[0], pivotPoint[1]);
                  // readRotation gives atan2(skewX, scaleX), which is the negative of the angle
                  // posted through postRotate, rounded to whole degrees.
                  float matrixAngle = this.readRotation(this.canvasMatrix);
                  // When the matrix already sits exactly at a right angle, finger moves under 4°
                  // are absorbed: no rotation happens and rotation is not updated. The snap
                  // therefore holds until the finger turns 4° away.
                  if (((matrixAngle == 0.0F) || (matrixAngle == 90.0F) || (matrixAngle == 180.0F) || (matrixAngle == -180.0F) || (matrixAngle == -90.0F)) && (Math.abs(this.rotation - touchAngle) < 4.0F)) {
                     this.rotating = true;
                  } else {
                     // 직각에 가까우면 회전 각도를 맞춘다.
                     if (Math.abs(matrixAngle - this.rotation + touchAngle) < 4.0F) {
                        touchAngle = this.rotation - matrixAngle;
                        this.rotating = true;
                     } else if (Math.abs(90.0F - (matrixAngle - this.rotation + touchAngle)) < 4.0F) {
                        touchAngle = 90.0F + this.rotation - matrixAngle;
                        this.rotating = true;
                     } else if (Math.abs(180.0F - (matrixAngle - this.rotation + touchAngle)) < 4.0F) {
                        touchAngle = 180.0F + this.rotation - matrixAngle;
                        this.rotating = true;
                     } else if (Math.abs(-180.0F - (matrixAngle - this.rotation + touchAngle)) < 4.0F) {
                        touchAngle = -180.0F + this.rotation - matrixAngle;
                        this.rotating = true;
                     } else if (Math.abs(-90.0F - (matrixAngle - this.rotation + touchAngle)) < 4.0F) {
                        touchAngle = -90.0F + this.rotation - matrixAngle;
                        this.rotating = true;
                     } else {
                        this.rotating = false;
                     }
                     Matrix matrix = this.canvasMatrix;
                     // The matrix turns by the change in finger angle around centerPoint, and
                     // rotation is kept for the next step.
                     float delta = this.rotation - touchAngle;
                     float[] rotationCenter = this.centerPoint;
                     matrix.postRotate(delta, rotationCenter[0], rotationCenter[1]);
                     this.rotation = touchAngle;
                  }
                  this.invalidate();
               } else {
                  if (this.moving) {
                      activePointerId = this.pointerId;
                      // The delta is in raw view pixels, so the sticker follows the finger at any
                      // scale or angle.
                      if (activePointerId >= 0) {
                          try {
                              this.pointerIndex = event.findPointerIndex(this.pointerId);
                              float pointerX = event.getX(this.pointerIndex);
                              float pointerY = event.getY(this.pointerIndex);
                              Matrix matrix = this.canvasMatrix;
                              float dx = pointerX - this.lastTouch[0];
                              float dy = pointerY - this.lastTouch[1];
                              matrix.postTranslate(dx, dy);
                              this.lastTouch[0] = event.getX(this.pointerIndex);
                              this.lastTouch[1] = event.getY(this.pointerIndex);
                          } catch (IllegalArgumentException ignored) {
                              ;
                          }
                      }
                  }
              }
            }
            break;
      }
      this.invalidate();

      // The event is consumed only while selected, and only ACTION_DOWN and the hit tests change
      // that.
      if (!this.viewSelected) {
         flag = false;
      }
      return flag;
   }
   
   

   /***
    * 선택한 영역인지를 판단한다.
    */
   public boolean isInTopLeftHandle(float eventX, float eventY) {
      // Tests a circle around the top-left corner of bounds with radius handleRadius/scale in
      // content units. For example, radius 30 at scale 2 gives a threshold of 225, a radius of 15
      // content units, which is 30 view pixels. This test does not touch viewSelected.
      int setBound1 = bounds.left;
      int sqrtVal1 = bounds.top;
      float distanceSquared = MathUtil.distanceSquared(eventY, sqrtVal1, eventY - sqrtVal1, ((float) setBound1 - eventX) * ((float) setBound1 - eventX));
      return !(distanceSquared >= handleRadius * handleRadius / (scale * scale));
   }
   /***
    * 선택한 영역인지를 판단한다.
    */
   public boolean isInTopRightHandle(float eventX, float eventY) {
      // Same circle test at the top-right corner; a miss clears viewSelected.
      int setBound1 = bounds.right;
      int sqrtVal1 = bounds.top;
      float distanceSquared = MathUtil.distanceSquared(eventY, sqrtVal1, eventY - sqrtVal1, ((float) setBound1 - eventX) * ((float) setBound1 - eventX));
      boolean bool = !(distanceSquared >= handleRadius * handleRadius / (scale * scale));
      if (!bool) {
         viewSelected = false;
      }
      return bool;
   }
   /***
    * 선택한 영역인지를 판단한다.
    */
   public boolean isInBottomRightHandle(float eventX, float eventY) {
      // Same circle test at the bottom-right corner, the scale handle; a miss clears viewSelected.
      int setBound1 = bounds.right;
      int sqrtVal1 = bounds.bottom;
      float distanceSquared = MathUtil.distanceSquared(eventY, sqrtVal1, eventY - sqrtVal1, ((float) setBound1 - eventX) * ((float) setBound1 - eventX));
      boolean bool = !(distanceSquared >= handleRadius * handleRadius / (scale * scale));
      if (!bool) viewSelected = false;
      
      return bool;
   }
   /***
    * 선택한 영역인지를 판단한다.
    */
   public boolean isInBottomLeftHandle(float eventX, float eventY) {
      // Same circle test at the bottom-left corner, the delete handle; a miss clears viewSelected.
      int setBound1 = bounds.left;
      int sqrtVal1 = bounds.bottom;
      float distanceSquared = MathUtil.distanceSquared(eventY, sqrtVal1, eventY - sqrtVal1, ((float) setBound1 - eventX) * ((float) setBound1 - eventX));
      boolean bool = !(distanceSquared >= handleRadius * handleRadius / (scale * scale));
      if (!bool) viewSelected = false;
      
      return bool;
   }

   //컨텐츠영역에 있는지를 판별한다.
   public boolean isInsideBody(float eventX, float eventY) {
      // The body includes the padding but not its edges. With bounds (-15,-15,215,95), x = -15
      // misses and x = 0 hits; a miss clears viewSelected.
      int setBound1 = bounds.width();
      int setBound2 = bounds.height();
      float currentScale = getScale();
      int scaleOrder;
      if (currentScale < 0.2F) {
         scaleOrder = -1;
      } else if (currentScale == 0.2F) {
         scaleOrder = 0;
      } else {
         scaleOrder = 1;
      }

      boolean flag = true;
      if (!(eventX <= (float) bounds.left + 0.0F) && !(eventX >= (float) bounds.right - 0.0F) && !(eventY <= (float) bounds.top + 0.0F) && !(eventY >= (float) bounds.bottom - 0.0F))
         return flag;
         
       
         flag =  false;
      viewSelected = false;
      return flag;
   }

   public static int computeAngle(float endX, float endY, float startX, float startY) {

      // Returns the angle from start to end in whole degrees with y pointing down: 0 points right,
      // 90 down, 180 left and 270 up. For example, end (110,110) from start (100,100) gives 45,
      // end (100,90) gives 270, and equal points give 0.
      if (endX >= startX && endY < startY) {
         return 270 + (int) Math.toDegrees(Math.atan((double) (endX - startX) / (startY - endY)));
      } else if (endX > startX && endY >= startY) {
         return (int) Math.toDegrees(Math.atan((double) (endY - startY) / (endX - startX)));
      } else if (endX <= startX && endY > startY) {
         return 90 + (int) Math.toDegrees(Math.atan((double) (startX - endX) / (endY - startY)));
      } else if (!(endX >= startX) && !(endY > startY)) {
         return 180 + (int) Math.toDegrees(Math.atan((double) (startY - endY) / (startX - endX)));
      } else
         return 0;
   }
   
   
   public float readRotation(Matrix matrix) {
      matrix.getValues(this.matrixValues);
      float[] values = this.matrixValues;
      // 57.2957… is 180/π, so the radians become degrees rounded to the nearest whole number.
      return Math.round(Math.atan2(values[1], values[0]) * 57.295779513082323D);
   }
   
   public void toggleHidden() {
      // Flips visibility and redraws; while hidden, the text is drawn transparent and touches are
      // ignored.
      hidden = !hidden;
      invalidate();
   }
   
   public static interface CalloutListener {
      /**
       * Called with false on each move and with true on ACTION_UP.
       */
      void onVisibilityChanged(boolean visible);
      void onEditorSelected(StickerView view);
      void clearCurrentEditor(StickerView view);
   }
   
   
   public void setCanvasRoot(Matrix matrix) {
      float[] values = new float[9];
      matrix.getValues(values);
      // Reads the translation (indexes 2 and 5) and the axis scale (indexes 0 and 4) of the given
      // matrix, without changing canvasMatrix.
      translateX = values[2];
      values = new float[9];
      matrix.getValues(values);
      translateY = values[5];
      values = new float[9];
      matrix.getValues(values);
      scaleX = values[0];
      values = new float[9];
      matrix.getValues(values);
      scaleY = values[4];
      // The mapped origin becomes the pivot for later applyTransform and resetTransform calls.
      pivot = new float[] { 0.0F, 0.0F };
      matrix.mapPoints(pivot);
   }
   
   
   /**
    * Pinch scaling about the current touch point. Each factor is relative to the previous onScale
    * call, so the posted scales compound.
    */
   public class ScaleListener extends SimpleOnScaleGestureListener {

      public ScaleListener() {
         super();
      }

      @Override
      public boolean onScale(ScaleGestureDetector scaleDetector) {
         scaling = true;
         scaleFactor = scaleDetector.getScaleFactor();
         // centerPoint is overwritten here, so a pinch also moves the pivot that handle scaling
         // and rotation use afterwards.
         centerPoint[0] = touchPoint[0];
         centerPoint[1] = touchPoint[1];
         scaleFactor = scaleDetector.getScaleFactor();
         canvasMatrix.postScale(scaleFactor, scaleFactor, centerPoint[0], centerPoint[1]);
         return true;
      }
   }
   
}
