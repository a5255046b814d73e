/*
 * Keeps HomeActivity.currentPage equal to the position reported by every ViewPager scroll
 * callback; the selection and scroll-state callbacks do nothing, so currentPage changes only while
 * pages move.
 */
package app.home;

import androidx.viewpager.widget.ViewPager;

import com.zaldavex.maker.ui.home.HomeActivity;

public class HomePageListener implements ViewPager.OnPageChangeListener {
    public final HomeActivity activity;

    public HomePageListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        activity.currentPage = position;
    }

    @Override
    public void onPageSelected(int position) {
        // no-op
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // no-op
    }
}
