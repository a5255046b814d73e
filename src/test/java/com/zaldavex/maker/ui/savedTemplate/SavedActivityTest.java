/*
 * Creates two empty PNG files under the external "Cover maker/Saved" folder whose names differ
 * only in the number after "cm", builds the saved list, and checks its order, opening and deletion
 * through item views. A second test builds the screen with no such files and expects an empty
 * adapter.
 */
package com.zaldavex.maker.ui.savedTemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.zaldavex.maker.ui.share.SaveAndShareActivity;

import film.poster.photo.maker.R;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Saved posters are listed newest first, open in the share screen, and can be deleted. */
@RunWith(RobolectricTestRunner.class)
public class SavedActivityTest {

    /**
     * Measures and lays out the list on every call, so after a deletion the holders are rebound
     * before the view with the given id is looked up at that position.
     */
    private static View item(SavedActivity activity, int position, int id) {
        activity.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        activity.recyclerView.layout(0, 0, 1080, 1920);
        return activity.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void listOpenAndDelete() throws Exception {
        // Both files are created before the activity is built, since the test expects the list
        // read at setup to contain them.
        File dir = new File(Environment.getExternalStorageDirectory(), "Cover maker/Saved");
        dir.mkdirs();
        File older = new File(dir, "cm1600000000000.png");
        File newer = new File(dir, "cm1700000000000.png");
        older.createNewFile();
        newer.createNewFile();
        SavedActivity activity = Robolectric.buildActivity(SavedActivity.class).setup().get();
        // The file with the larger number is listed first, so cm1700000000000 comes before
        // cm1600000000000; savedItems holds absolute paths.
        assertEquals(Arrays.asList(newer.getAbsolutePath(), older.getAbsolutePath()), activity.savedItems);
        assertEquals(2, activity.recyclerView.getAdapter().getItemCount());

        // After sorting, position 1 is the older file, which must open in the share screen with
        // its path.
        item(activity, 1, R.id.thumbnails).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveAndShareActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(older.getAbsolutePath(), open.getStringExtra("path"));

        // Removing at position 0 must delete the newer file on disk and shrink the adapter to one
        // item.
        item(activity, 0, R.id.llRemove).performClick();
        assertFalse(newer.exists());
        assertEquals(1, activity.recyclerView.getAdapter().getItemCount());
        // The remaining item now sits at position 0 and opens its own file.
        item(activity, 0, R.id.thumbnails).performClick();
        assertEquals(older.getAbsolutePath(), shadowOf(activity).getNextStartedActivity().getStringExtra("path"));
    }

    @Test
    public void noSavesYetShowsAnEmptyList() {
        SavedActivity activity = Robolectric.buildActivity(SavedActivity.class).setup().get();
        assertEquals(0, activity.recyclerView.getAdapter().getItemCount());
    }
}
