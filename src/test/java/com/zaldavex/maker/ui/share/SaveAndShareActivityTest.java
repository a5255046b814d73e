/*
 * Writes a small file into the saved folder, opens the share screen with its path, and checks what
 * each share button starts. Installed packages and intent filters registered on the shadow package
 * manager decide between a direct send to one package, a toast for a missing app and the system
 * chooser. In each case checked, the poster must reach the target as a content URI under the app's
 * provider authority.
 */
package com.zaldavex.maker.ui.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;

import film.poster.photo.maker.R;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J20: the saved poster goes to the chosen app as a content:// stream. */
@RunWith(RobolectricTestRunner.class)
public class SaveAndShareActivityTest {
    /**
     * Both are rebuilt before each test, so clicks in one test never see another test's intents.
     */
    private File poster;
    private SaveAndShareActivity activity;

    @Before
    public void openShareScreen() throws Exception {
        // FileProvider keeps its roots in a static cache; each test has its own external storage.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        poster = new File(Environment.getExternalStorageDirectory(), "Cover maker/Saved/cm1700000000000.png");
        poster.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(poster)) {
            // The first four bytes match the PNG signature and the rest is filler; the file only
            // has to be non-empty so a copy of it can be compared byte for byte.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4, 5, 6, 7, 8, 9});
        }
        activity = Robolectric.buildActivity(SaveAndShareActivity.class,
                new Intent().putExtra("path", poster.getAbsolutePath())).setup().get();
    }

    /**
     * Checks the scheme, the provider authority and the last path segment, leaving the path in
     * between free.
     */
    private static void assertPosterUri(Uri uri, String name) {
        assertEquals("content", uri.getScheme());
        assertEquals("film.poster.photo.maker.provider", uri.getAuthority());
        assertEquals(name, uri.getLastPathSegment());
    }

    @Test
    public void installedAppReceivesPosterStream() {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Registering the package makes it count as installed, so the tap must send straight to it
        // with the poster's URI.
        shadowOf(activity.getPackageManager()).installPackage(whatsapp);
        activity.findViewById(R.id.llWhatapp).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertPosterUri(sent.getParcelableExtra(Intent.EXTRA_STREAM), poster.getName());
    }

    @Test
    public void missingAppShowsItsMessage() {
        // Nothing is installed for this button, so no activity starts and the app's own message
        // string shows as a toast.
        activity.findViewById(R.id.llInstagram).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.no_instagram_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void snapchatAndMoreGoThroughTheChooser() throws Exception {
        activity.findViewById(R.id.llSnapchat).performClick();
        // The started intent wraps the send intent in EXTRA_INTENT, which is unwrapped here to
        // read its stream.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // This button shares a copy named imageShare.png in the app's files directory, and that
        // copy must match the poster byte for byte.
        assertPosterUri(send.getParcelableExtra(Intent.EXTRA_STREAM), "imageShare.png");
        assertArrayEquals(Files.readAllBytes(poster.toPath()),
                Files.readAllBytes(new File(activity.getFilesDir(), "imageShare.png").toPath()));

        // "More" (android:onClick="onShare", next to Snapchat) offers the poster itself.
        ((ViewGroup) activity.findViewById(R.id.llSnapchat).getParent()).getChildAt(2).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertPosterUri(send.getParcelableExtra(Intent.EXTRA_STREAM), poster.getName());
    }

    @Test
    public void twitterGoesToItsComposerElseTheChooser() throws Exception {
        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        shadowOf(activity.getPackageManager()).installPackage(twitter);
        activity.findViewById(R.id.llwitter).performClick();
        // With the package installed but no activity of it resolving for an image send, the tap
        // must fall back to the chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        ComponentName composer = new ComponentName("com.twitter.android", "com.twitter.composer.ComposerActivity");
        // The filter matches SEND with the default category and image types, so the composer
        // resolves for an image send on the second tap.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(composer);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(composer, filter);
        activity.findViewById(R.id.llwitter).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        // Once the composer resolves, the intent targets that component directly and carries the
        // poster's own URI rather than a copy.
        assertEquals(composer, sent.getComponent());
        assertPosterUri(sent.getParcelableExtra(Intent.EXTRA_STREAM), poster.getName());
    }
}
