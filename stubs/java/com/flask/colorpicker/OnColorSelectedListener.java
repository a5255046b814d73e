// Stand-in for the QuadFlask colour picker library (com.flask.colorpicker), which no registry serves.
package com.flask.colorpicker;

/** Told each colour the user touches in the picker. */
public interface OnColorSelectedListener {
    void onColorSelected(int color);
}
