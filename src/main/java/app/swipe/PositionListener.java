/*
 * Contract for being told the new integer position of something.
 */
package app.swipe;

public interface PositionListener {
    void onPositionChanged(int position);
}
