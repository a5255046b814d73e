package app.edit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.zaldavex.maker.ui.edit.EditActivity;

import e.d.a.g.text.StickerView;
import e.d.a.g.text.StickerView2;
import film.poster.photo.maker.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Test helper: the editor on a plain colour canvas, as the size picker opens it, and a finger. */
public class EditorHost {

    /**
     * Opens the editor on a 600 x 800 grey colour canvas, with the extras the size picker sends.
     */
    public static EditActivity open() {
        return open(new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).putExtra("file", "color")
                .putExtra("color", Color.GRAY).putExtra("w", 600).putExtra("h", 800));
    }

    public static EditActivity open(Intent intent) {
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        // The canvas view can still be null when setup() returns, so this waits until it exists.
        waitFor(() -> activity.editCanvasView != null);
        // Runs the work posted during setup before a test touches the editor.
        idle(600);
        return activity;
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Some selection runs off the main thread: waits, bounded, until it lands. */
    public static void waitFor(java.util.function.BooleanSupplier done) {
        // Stops after 500 rounds, about 10 s of real sleep and 5 s of looper time. It returns
        // without failing, so the caller's next assertion reports a timeout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle(10);
            // idleFor only advances the main looper's clock. The real sleep gives background
            // threads time to finish.
            SystemClock.sleep(20);
        }
    }

    /** Types a text into the add-text dialog, as btnText opens it, and returns the new layer. */
    public static StickerView addText(EditActivity activity, String text) {
        activity.btnText.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.inputText)).setText(text);
        dialog.findViewById(R.id.btnOk).performClick();
        idle(500);
        // A new layer is always appended, so it is the last item in layerViewItems.
        StickerView view = (StickerView) activity.layerViewItems.get(activity.layerViewItems.size() - 1).view;
        waitFor(() -> activity.selectedTextView == view);
        return view;
    }

    /** An image layer, handed in as StickerFragment hands a sticker. */
    public static StickerView2 addImage(EditActivity activity, int w, int h) {
        activity.onImagePicked(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888), 124);
        idle(200);
        return (StickerView2) activity.layerViewItems.get(activity.layerViewItems.size() - 1).view;
    }

    /** Where the matrix puts a content point: where a finger must go. */
    public static float[] onScreen(android.graphics.Matrix m, float x, float y) {
        float[] p = {x, y};
        m.mapPoints(p);
        return p;
    }

    /** Draws the view as a frame would; the layers measure their handles while drawing. */
    public static void frame(View view) {
        view.draw(new Canvas(Bitmap.createBitmap(2 * view.getWidth(), 2 * view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** One finger down at from, moved to to, lifted; the view is drawn first. */
    public static boolean drag(View view, float[] from, float[] to) {
        frame(view);
        long t = SystemClock.uptimeMillis();
        // The DOWN result tells whether the view took the gesture. MOVE and UP share the same down
        // time t, so they belong to one gesture.
        boolean taken = view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        // Real time passes between the events, although their timestamps are only 10 ms apart.
        SystemClock.sleep(30);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, to[0], to[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to[0], to[1], 0));
        idle(200);
        return taken;
    }
}
