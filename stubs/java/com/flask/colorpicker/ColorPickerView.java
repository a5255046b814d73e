// Stand-in for the QuadFlask colour picker library (com.flask.colorpicker), which no registry serves.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A field of colours the user touches to pick one: hue runs left to right; from top to bottom a
 * colour goes from white to full saturation, then down to black. density is the number of steps
 * in each direction.
 */
public class ColorPickerView extends View {
    /** Only the name is used here: every wheel type shows the same field. */
    public enum WHEEL_TYPE { FLOWER }

    private final Paint paint = new Paint();
    private int density = 12;
    private int selectedColor;
    private int selectedCol = -1;
    private int selectedRow = -1;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        invalidate();
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    /** The colour of cell (col, row). */
    private int colorAt(int col, int row) {
        float t = (row + 0.5f) / density;
        float saturation = t < 0.5f ? t * 2 : 1;
        float value = t < 0.5f ? 1 : (1 - t) * 2;
        return Color.HSVToColor(new float[]{col * 360f / density, saturation, value});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / (float) density;
        float h = getHeight() / (float) density;
        paint.setStyle(Paint.Style.FILL);
        for (int col = 0; col < density; col++) {
            for (int row = 0; row < density; row++) {
                paint.setColor(colorAt(col, row));
                canvas.drawRect(col * w, row * h, (col + 1) * w, (row + 1) * h, paint);
            }
        }
        if (selectedCol >= 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            paint.setColor(selectedRow < density / 2 ? Color.BLACK : Color.WHITE);
            canvas.drawRect(selectedCol * w, selectedRow * h, (selectedCol + 1) * w, (selectedRow + 1) * h, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        selectedCol = Math.min(density - 1, Math.max(0, (int) (event.getX() * density / getWidth())));
        selectedRow = Math.min(density - 1, Math.max(0, (int) (event.getY() * density / getHeight())));
        selectedColor = colorAt(selectedCol, selectedRow);
        invalidate();
        if (listener != null) {
            listener.onColorSelected(selectedColor);
        }
        return true;
    }
}
