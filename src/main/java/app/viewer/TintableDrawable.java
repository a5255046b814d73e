/*
 * GradientDrawable whose setColor override only passes the color to the superclass.
 */
package app.viewer;

import android.graphics.drawable.GradientDrawable;

public final class TintableDrawable extends GradientDrawable {

    @Override
    public void setColor(int color){
        super.setColor(color);
    }

}
