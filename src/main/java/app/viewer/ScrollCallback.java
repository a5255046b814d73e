package app.viewer;

/**
 * Receives the page scroll position and offset from PageScrollListener.
 */
public interface ScrollCallback {
    /**
     * Receives each scroll update with the position and offset that PageScrollListener reports.
     */
    void onScrolled(int position, float offset);
}
