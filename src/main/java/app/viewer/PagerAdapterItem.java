/*
 * ViewPager2 page callback that keeps no reference to its ScrollCallback and overrides no events.
 */
package app.viewer;

import androidx.viewpager2.widget.ViewPager2;

public final class PagerAdapterItem extends ViewPager2.OnPageChangeCallback {

    public PagerAdapterItem(ScrollCallback callback) {
    }

}
