package app.viewer;

import support.pager.widget.PagerView;

/**
 * The callback argument is not kept.
 */
public final class PagerAdapterItem extends PagerView.PageCallback {

    public PagerAdapterItem(ScrollCallback callback) {
    }

}
