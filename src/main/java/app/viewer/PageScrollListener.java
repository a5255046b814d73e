/*
 * Forwards ViewPager scroll position and offset to a ScrollCallback and ignores selection and
 * state changes.
 */
package app.viewer;

import androidx.viewpager.widget.ViewPager;

public final class PageScrollListener implements ViewPager.OnPageChangeListener {
    public final ScrollCallback callback;

    public PageScrollListener(ScrollCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPageSelected(int value) {
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        // callback is not null-checked, so it must be non-null before any scroll happens.
        callback.onScrolled(position, offset);
    }

    @Override
    public void onPageScrollStateChanged(int value) {
    }
}
