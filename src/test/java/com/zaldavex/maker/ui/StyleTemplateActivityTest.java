/*
 * Runs the style and template browsing screen against the local stub server. start builds the
 * screen from an intent with a type, a span of 2 and a config link. The main test waits for the
 * loaded list, then taps through a style row, the section fragment, the More button and a template
 * thumbnail, checking each intent started on the way. Other tests cover rebinding a recycled style
 * row, a type-1 page config that hands off straight to the template grid, and a missing file or a
 * stopped server.
 */
package com.zaldavex.maker.ui;

import static com.zaldavex.maker.ui.home.HomeActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldavex.maker.ui.edit.EditActivity;
import com.zaldavex.maker.ui.main.TemplateListActivity;

import app.model.SliderItem;
import app.network.ServerConfig;
import app.util.DensityUtil;

import film.poster.photo.maker.R;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.FileServer;

/** Styles, sections, More, and a template opened from a section row, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class StyleTemplateActivityTest {
    private FileServer server;

    @Before
    public void startServer() throws Exception {
        server = FileServer.start(0);
        // Both base URLs point at this server so config files and images are served locally; they
        // are static, so they are reset for each test.
        ServerConfig.baseUrl = server.url();
        ServerConfig.assetsUrl = server.url() + "assets/";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private StyleTemplateActivity start(int type, String link) {
        Intent intent = new Intent().putExtra("type", type).putExtra("span", 2).putExtra("link", link);
        return Robolectric.buildActivity(StyleTemplateActivity.class, intent).setup().get();
    }

    /**
     * The list is measured and laid out at a fixed 1080 x 1920 before a holder is looked up,
     * because findViewHolderForAdapterPosition only finds attached rows; a position outside that
     * area gives null.
     */
    private static View child(RecyclerView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void stylesFromServerThenSectionsThenTemplate() throws Exception {
        StyleTemplateActivity activity = start(2, "data/film/style.json");
        // The test requires that, once the adapter is set, the loading dialog is closed and the
        // list shows one row per item.
        await(() -> activity.recyclerView.getAdapter() != null);
        assertFalse(activity.loadingDialog.isShowing());
        assertEquals(activity.items.size(), activity.recyclerView.getAdapter().getItemCount());
        assertTrue(activity.items.size() > 0);
        // the style's images arrive from the image host
        ImageView styleText = (ImageView) child(activity.recyclerView, 0, R.id.imvText);
        await(() -> styleText.getDrawable() != null);

        // Clicking a style's background opens the section fragment, whose grid must use the
        // style's gridCount as its span.
        child(activity.recyclerView, 0, R.id.imvBg).performClick();
        await(() -> activity.topicFragment != null && activity.topicFragment.recyclerView != null);
        RecyclerView sections = activity.topicFragment.recyclerView;
        assertEquals(activity.topicFragment.sections.size(), sections.getAdapter().getItemCount());
        assertEquals(activity.items.get(0).gridCount, activity.topicFragment.spanCount);

        // More opens the grid with the section's templates.
        child(sections, 0, R.id.btnMore).performClick();
        // The grid receives the section's sliders as a serializable list; only the first link is
        // compared.
        Intent grid = shadowOf(activity).getNextStartedActivity();
        assertEquals(TemplateListActivity.class.getName(), grid.getComponent().getClassName());
        List<SliderItem> sliders = (List<SliderItem>) grid.getSerializableExtra("list");
        SliderItem first = activity.topicFragment.sections.get(0).sliders.get(0);
        assertEquals(first.link, sliders.get(0).link);

        // A thumbnail of the row opens the editor with the template's link.
        RecyclerView row = (RecyclerView) child(sections, 0, R.id.reDetails);
        ImageView thumb = (ImageView) child(row, 0, R.id.imv);
        await(() -> thumb.getDrawable() != null);
        thumb.performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        // The editor must get the fully resolved URL, not the relative link the slider holds.
        assertEquals(DensityUtil.resolveLink(first.link), edit.getStringExtra("link"));

        // Back, tapped where the header shows it above the sections, closes them before the screen
        // (the screen is laid out anew: child() laid the lists out at a phone's size).
        activity.recyclerView.requestLayout();
        // Idling for 100 ms of looper time lets the new layout pass run before the button's
        // position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int[] at = new int[2];
        activity.backButton.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        // Down and up are dispatched through the decor view 5 px inside the button, so the touch
        // takes the same route a real tap would, including any view laid over the header.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + 5, at[1] + 5, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.topicFragment.isAdded());
        // Back must first remove the sections fragment while the activity itself stays open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void recycledStyleRowDropsTheEarlierItemsImages() throws Exception {
        StyleTemplateActivity activity = start(2, "data/film/style.json");
        await(() -> activity.recyclerView.getAdapter() != null);
        ImageView text = (ImageView) child(activity.recyclerView, 0, R.id.imvText);
        ImageView bg = (ImageView) child(activity.recyclerView, 0, R.id.imvBg);
        await(() -> text.getDrawable() != null && bg.getDrawable() != null);

        // the row is bound again, as when recycled, to a colour style without a text image
        activity.items.get(1).bgText = null;
        RecyclerView.Adapter adapter = activity.recyclerView.getAdapter();
        // Calling onBindViewHolder directly rebinds the holder at position 0 with item 1's data,
        // as a recycled row would be.
        adapter.onBindViewHolder(activity.recyclerView.findViewHolderForAdapterPosition(0), 1);
        assertNull(text.getDrawable());
        assertNull(bg.getDrawable());
    }

    @Test
    public void pageConfigGoesStraightToTheGrid() throws Exception {
        StyleTemplateActivity activity = start(1, "data/film/page.json");
        // The page config shows no list on this screen: it finishes and starts the grid with every
        // template it loaded.
        await(activity::isFinishing);
        Intent grid = shadowOf(activity).getNextStartedActivity();
        assertEquals(TemplateListActivity.class.getName(), grid.getComponent().getClassName());
        assertEquals(activity.templates.size(), ((List<?>) grid.getSerializableExtra("list")).size());
    }

    @Test
    public void serverErrorClosesLoadingAndLeavesListEmpty() throws Exception {
        // missing.json is not on the server, so the request fails; the dialog must still close,
        // and no adapter is set.
        StyleTemplateActivity activity = start(2, "data/film/missing.json");
        await(() -> !activity.loadingDialog.isShowing());
        assertNull(activity.recyclerView.getAdapter());
        // With the server stopped, the connection itself fails, and that must end the same way.
        server.stop();
        StyleTemplateActivity offline = start(2, "data/film/style.json");
        await(() -> !offline.loadingDialog.isShowing());
        assertNull(offline.recyclerView.getAdapter());
    }
}
