/*
 * Empty marker type; AdHelper.loadBanner casts any non-null handler of it to
 * EditActivityAdCallback.
 */
package app.ads;

public interface AdEventHandler {
}
