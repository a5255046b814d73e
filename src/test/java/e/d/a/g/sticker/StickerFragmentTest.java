/*
 * Runs the editor's sticker panel under Robolectric against a local FileServer over
 * stubs/server/data. setUp points ServerConfig's two URLs and AppKeys.stickerLink at that server
 * before any editor opens. Each test opens the editor, drives the panel through its view holders,
 * and checks group names, adapter items, files stored under STICKERS and the number of layers in
 * the editor. The sticker folder is wiped before and after each test, so a sticker stored by one
 * test never looks stored to the next. waitFor drains the main looper in a loop, because the
 * server's answers arrive after a click has already returned.
 */
package e.d.a.g.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.robolectric.RuntimeEnvironment;

import com.zaldavex.maker.ui.edit.EditActivity;

import app.media.AppKeys;
import app.network.ServerConfig;
import film.poster.photo.maker.R;
import stub.FileServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The sticker panel of the editor lists the server's groups, downloads and adds stickers. */
@RunWith(RobolectricTestRunner.class)
public class StickerFragmentTest {
    /**
     * Where the panel keeps stickers, one folder per group, so a downloaded sticker lands at
     * STICKERS/Basic/red.png. Tests both seed this folder and inspect it.
     */
    static final File STICKERS = new File("/data/data/film.poster.photo.maker/file/sticker");

    FileServer server;
    EditActivity activity;

    @Before
    public void setUp() throws Exception {
        // Clearing it first means a file left over by an aborted run cannot make a sticker count
        // as already stored.
        deleteStickers(STICKERS);
        // Port 0 takes any free port, so every URL below is built from server.url() rather than a
        // fixed address.
        server = FileServer.start(0);
        // Both URLs must be set before the editor opens, since the panel loads its list when it is
        // shown.
        ServerConfig.baseUrl = server.url();
        ServerConfig.assetsUrl = server.url() + "assets/";
        // A path relative to the data folder; listErrorStatusClosesThePanel swaps it for a file
        // that is not there, to get a 404.
        AppKeys.stickerLink = "data/film/sticker.json";
    }

    @After
    public void tearDown() {
        // The server goes down before the folder is deleted.
        stopServer();
        deleteStickers(STICKERS);
    }

    /**
     * Nulling the field makes a second call do nothing, so tests that stop the server themselves
     * can still reach tearDown.
     */
    void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * Depth first: File.delete fails on a directory that is not empty, so the children go before
     * their parent. listFiles gives null for a plain file or a missing path, and that ends the
     * recursion.
     */
    static void deleteStickers(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteStickers(c);
            }
        }
        f.delete();
    }

    /** The editor on a plain colour canvas, as the size picker opens it, with the sticker panel open. */
    StickerFragment openPanel() {
        openEditor();
        activity.findViewById(R.id.btnSticker).performClick();
        // The click only queues the fragment transaction; idling runs it, so findFragmentByTag can
        // find the panel.
        shadowOf(Looper.getMainLooper()).idle();
        StickerFragment fragment = (StickerFragment) activity.getSupportFragmentManager().findFragmentByTag("stickerFragment");
        // Waits until detailAdapter is set, from either the server list or the offline path.
        waitFor(() -> fragment.detailAdapter != null);
        return fragment;
    }

    void openEditor() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("file", "color").putExtra("color", Color.WHITE).putExtra("w", 4).putExtra("h", 5);
        // setup() takes the activity through create, start, resume and visible.
        activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        // Advances the paused main-looper clock by 300 ms, so anything the editor posts with a
        // delay in that window runs before the test goes on.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
    }

    /**
     * Polls for up to 10 s of real time. Each round idles the main looper so posted results are
     * delivered, then sleeps 20 ms so work on other threads can progress. Past the deadline the
     * assertion fails with "timed out". The final idle flushes whatever the satisfying step
     * posted.
     */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    int imageLayers() {
        // Tests count one child of this container per added sticker.
        return activity.llContainerTextImage.getChildCount();
    }

    /**
     * The view holder must already be bound. findViewHolderForAdapterPosition gives null for a
     * position that is not laid out, and the cast call then throws.
     */
    void tapSticker(StickerFragment fragment, int position) {
        ((app.adapter.StickerDetailsAdapter.StickerDetailsViewHolder)
                fragment.detailsRecycler.findViewHolderForAdapterPosition(position)).image.performClick();
    }

    @Test
    public void listsTheServersGroupsAndStickers() {
        StickerFragment fragment = openPanel();

        // The stub list has two groups in this order. The first group holds two stickers, and
        // red.png comes first.
        assertEquals(Arrays.asList("Basic", "Shapes"), fragment.groupNames);
        assertEquals(2, fragment.detailAdapter.getItemCount());
        assertEquals("red.png", fragment.detailAdapter.items.get(0).fileName);
        // the group icon and the not yet downloaded sticker show their images from the hosts
        waitFor(() -> ((app.adapter.StickerGroupAdapter.StickerGroupViewHolder) fragment.groupRecycler
                .findViewHolderForAdapterPosition(0)).image.getDrawable() != null);
        waitFor(() -> ((app.adapter.StickerDetailsAdapter.StickerDetailsViewHolder) fragment.detailsRecycler
                .findViewHolderForAdapterPosition(0)).image.getDrawable() != null);

        ((app.adapter.StickerGroupAdapter.StickerGroupViewHolder)
                fragment.groupRecycler.findViewHolderForAdapterPosition(1)).root.performClick();
        // Runs the adapter update that the group click posts, so the assertions see the second
        // group.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fragment.groupAdapter.selectedPosition);
        assertEquals("green.png", fragment.detailAdapter.items.get(0).fileName);
    }

    @Test
    public void tapDownloadsTheStickerAndAddsAnImageLayer() {
        StickerFragment fragment = openPanel();
        int before = imageLayers();

        tapSticker(fragment, 0);
        File stored = new File(STICKERS, "Basic/red.png");
        // The layer appears only once the download has finished, so the test waits on it rather
        // than asserting at once.
        waitFor(() -> imageLayers() == before + 1);

        assertTrue(stored.length() > 0);
        assertTrue(fragment.detailAdapter.items.get(0).downloaded);
    }

    @Test
    public void storedStickerIsAddedWithoutADownload() throws Exception {
        new File(STICKERS, "Basic").mkdirs();
        // Seeds a stored copy of the same file the server would send, so the panel finds the
        // sticker already stored.
        Files.copy(new File("stubs/server/data/sample-owner/sample-repo/master/stickers/basic/red.png").toPath(),
                new File(STICKERS, "Basic/red.png").toPath());
        StickerFragment fragment = openPanel();
        // The list has already loaded. With the server gone, any request for the sticker would
        // fail, so an immediate new layer shows that the stored file was used.
        stopServer();
        int before = imageLayers();

        tapSticker(fragment, 0);

        // Synchronous: no request is made for a stored sticker.
        assertEquals(before + 1, imageLayers());
    }

    @Test
    public void failedDownloadLeavesTheStickerToRetry() {
        StickerFragment fragment = openPanel();
        int before = imageLayers();

        // first the host answers 404, then it is gone
        ServerConfig.baseUrl = server.url() + "missing/";
        // On the first pass the base URL leads to a folder that is not there, giving a 404.
        // stopServer then makes the second pass fail to connect. Each pass must clear loading and
        // leave no layer, no downloaded flag and no file.
        for (int attempt = 0; attempt < 2; attempt++) {
            tapSticker(fragment, 0);
            waitFor(() -> !fragment.detailAdapter.items.get(0).loading);

            assertEquals(before, imageLayers());
            assertFalse(fragment.detailAdapter.items.get(0).downloaded);
            assertFalse(new File(STICKERS, "Basic/red.png").exists());
            // On the second pass the server is already null, so this does nothing.
            stopServer();
        }
    }

    @Test
    public void listErrorStatusClosesThePanel() {
        AppKeys.stickerLink = "data/film/missing.json";
        openEditor();
        List<Fragment> closed = new ArrayList<>();
        // Registered before the click, so the panel's detach cannot be missed. false skips child
        // fragment managers.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDetached(FragmentManager fm, Fragment f) {
                closed.add(f);
            }
        }, false);
        activity.findViewById(R.id.btnSticker).performClick();

        waitFor(() -> !closed.isEmpty());
        assertTrue(closed.get(0) instanceof StickerFragment);
        // Only the panel closes; the editor itself stays open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void offlineListsTheStoredGroups() throws Exception {
        new File(STICKERS, "Saved").mkdirs();
        // One byte is enough, because only the listing of the folder is checked here.
        Files.write(new File(STICKERS, "Saved/a.png").toPath(), new byte[]{1});
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection, so the panel lists what is stored
        // on disk.
        shadowOf(cm).setActiveNetworkInfo(null);

        StickerFragment fragment = openPanel();

        // Only the stored group appears, not the server's groups.
        assertEquals(Arrays.asList("Saved"), fragment.groupNames);
        assertEquals(1, fragment.detailAdapter.getItemCount());
        assertTrue(fragment.detailAdapter.items.get(0).downloaded);
    }
}
