/*
 * Turns a measured text view into a placed text layer. It reads the view's laid-out size and
 * removes the view from its container. It then builds a matrix from DensityUtil.fitMatrix for a
 * blank bitmap of that size within the editing area, scales it to 60% about the view's mapped
 * center and saves it as a string on the item. Finally it hands the last text template and the
 * matrix to addTextTemplate and refreshes the layers. It must run after layout, since
 * Bitmap.createBitmap throws on a zero width or height.
 */
package app.edit;

import app.util.DensityUtil;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.TypedValue;

import com.zaldavex.maker.ui.edit.EditActivity;

import app.model.StickerItem;
import e.d.a.g.text.StrokeTextView;

public class NewTextLayerTask implements Runnable {
    public final EditActivity activity;
    public final StrokeTextView view;
    public final StickerItem item;

    public NewTextLayerTask(EditActivity activity, StrokeTextView view, StickerItem item) {
        this.activity = activity;
        this.view = view;
        this.item = item;
    }

    @Override
    public void run() {
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        activity.llContainerTextImage.removeView(view);

        activity.baseBitmap.getWidth();
        Matrix placementMatrix = new Matrix();
        Bitmap placeholder = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);

        int canvasWidth = activity.screenWidth;
        // Editing height example: a 2000 px screen, 112dp at density 2.0 (224 px) and a 100 px ad
        // give 2000 - 224 - 100 = 1676 px.
        int canvasHeight = (int) (activity.screenHeight -
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 112, activity.getResources().getDisplayMetrics()))
                - activity.adHeight;

        Matrix snapping = DensityUtil.fitMatrix(placeholder, canvasWidth, canvasHeight);
        placementMatrix.postConcat(snapping);

        float[] center = {viewWidth / 2, viewHeight / 2};
        placementMatrix.mapPoints(center);
        placementMatrix.postScale(0.6f, 0.6f, center[0], center[1]);
        item.matrix = DensityUtil.matrixToString(placementMatrix);

        StickerItem newText = activity.textTemplates.get(activity.textTemplates.size() - 1);
        activity.addTextTemplate(newText, placementMatrix, activity.textTemplates.size() - 1, false);
        activity.refreshLayers(true);
    }
}
