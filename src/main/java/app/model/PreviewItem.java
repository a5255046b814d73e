/*
 * Mutable holder pairing a view with its title, thumbnail, text and a selection flag that starts
 * as false.
 */
package app.model;

import android.graphics.Bitmap;
import android.view.View;

public class PreviewItem {
     public View view;
     public String title;
     public Bitmap thumbnail;
     public boolean selected;
     public String text;

     public boolean isSelected() {
          return selected;
     }

     public String getTitle() {
          return title;
     }
}
