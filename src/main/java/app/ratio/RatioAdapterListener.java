/*
 * Holds the RatioFragment as the ratio group adapter's listener; it overrides no callback.
 */
package app.ratio;

import app.adapter.RatioGroupAdapter;

public class RatioAdapterListener implements RatioGroupAdapter.RatioGroupListener {
    public final RatioFragment fragment;

    public RatioAdapterListener(RatioFragment fragment) {
        this.fragment = fragment;
    }
}
