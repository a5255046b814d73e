/*
 * Builds the template grid from an intent carrying a span and a list of two SliderItem entries,
 * lays out its RecyclerView at 1080 by 1920 so item views exist, and taps the second template. The
 * editor must be started for a result with the resolved link, and when result 141 is fed back the
 * grid must finish with that same code.
 */
package com.zaldavex.maker.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.zaldavex.maker.ui.edit.EditActivity;

import app.model.SliderItem;
import app.util.DensityUtil;

import film.poster.photo.maker.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** A template tap in the grid starts the editor with the template's link. */
@RunWith(RobolectricTestRunner.class)
public class TemplateListActivityTest {

    /**
     * Builds a SliderItem with only thumb and link set; its other fields keep their defaults.
     */
    private static SliderItem slider(String thumb, String link) {
        SliderItem item = new SliderItem();
        item.thumb = thumb;
        item.link = link;
        return item;
    }

    @Test
    public void templateTapStartsEditorAndChainResultClosesGrid() {
        ArrayList<SliderItem> list = new ArrayList<>();
        list.add(slider("templates/t1.jpg", "templates/t1.zip"));
        list.add(slider("templates/t2.jpg", "templates/t2.zip"));
        Intent start = new Intent().putExtra("span", 2).putExtra("list", list);
        TemplateListActivity activity = Robolectric.buildActivity(TemplateListActivity.class, start).setup().get();
        // The explicit measure and layout bind the visible holders; without them
        // findViewHolderForAdapterPosition could return null.
        activity.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        activity.recyclerView.layout(0, 0, 1080, 1920);
        assertEquals(2, activity.recyclerView.getAdapter().getItemCount());

        // Position 1 is the second entry, so the expected link is t2's, not t1's.
        activity.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imv).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EditActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals("334", edit.intent.getStringExtra("file"));
        // The expected link is computed with DensityUtil.resolveLink on the same relative path, so
        // the check does not depend on the base URL.
        assertEquals(DensityUtil.resolveLink("templates/t2.zip"), edit.intent.getStringExtra("link"));

        // The editor's 141 ("back to home") is passed up.
        shadowOf(activity).receiveResult(edit.intent, 141, new Intent());
        assertTrue(activity.isFinishing());
        assertEquals(141, shadowOf(activity).getResultCode());
    }
}
