/*
 * Drives the home screen under Robolectric against a stub file server that each test starts fresh,
 * with the server's URL written into the static ServerConfig.baseUrl before the activity is built.
 * The home() helper builds and sets up the activity, then polls with await until pagerAdapter is
 * set, which the tests treat as the home config having loaded. Tests then tap pages and buttons
 * and read the next started intent, requested permission, toast or fragment from Robolectric's
 * shadows. Some tests grant storage first and others leave it ungranted, to exercise both the
 * request path and the result path.
 */
package com.zaldavex.maker.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zaldavex.maker.ui.StyleTemplateActivity;
import com.zaldavex.maker.ui.edit.EditActivity;
import com.zaldavex.maker.ui.savedEdit.SavedEditActivity;
import com.zaldavex.maker.ui.savedTemplate.SavedActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import app.home.HomePermissions;
import app.network.ServerConfig;
import app.ratio.RatioFragment;
import app.ui.AppAdFragment;
import app.ui.NativeAdFragment;
import app.ui.PreviewFragment;
import film.poster.photo.maker.R;
import stub.FileServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * The two storage permissions, in the same order for grantPermissions and for
     * onRequestPermissionsResult, so each result array lines up index by index with these names.
     */
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Replaced in madeRefetchesTheConfigAfterAFailedFetch after the first server is stopped, so
     * stopServer always stops whichever server is current.
     */
    FileServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server pick a free port, which url() then carries; baseUrl has to be set
        // before any activity is built so its config request reaches this server.
        server = FileServer.start(0);
        ServerConfig.baseUrl = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Checks the condition up to 100 times, draining the main looper and sleeping 100 ms between
     * checks, so background work has about 10 seconds to post its results before the test fails.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // This last idle runs callbacks posted during the final sleep, so a result that arrived
        // just in time still counts before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /**
     * Builds the activity through create, start and resume, then waits until pagerAdapter is set,
     * the sign used throughout that the config has arrived.
     */
    static HomeActivity home() throws InterruptedException {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        await(() -> activity.pagerAdapter != null);
        return activity;
    }

    /**
     * Granting on the application's shadow makes permission checks pass, so taps act at once with
     * no request activity.
     */
    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    @Test
    public void configFillsThePager() throws Exception {
        HomeActivity activity = home();
        // three slider pages, the native ad page at native_ads_pos 1 and the app page at 3
        assertEquals(5, activity.pagerAdapter.getCount());
        assertTrue(activity.pagerAdapter.getItem(0) instanceof PreviewFragment);
        assertTrue(activity.pagerAdapter.getItem(1) instanceof NativeAdFragment);
        assertTrue(activity.pagerAdapter.getItem(2) instanceof PreviewFragment);
        assertTrue(activity.pagerAdapter.getItem(3) instanceof AppAdFragment);
        // The third page holds the second slider entry, so its path argument must come from the
        // config the stub server returns.
        assertEquals("slider/2.png", activity.pagerAdapter.getItem(2).getArguments().getString("path"));
        // After loading, type must be 2; madeRefetchesTheConfigAfterAFailedFetch waits on this
        // same value to know a refetch is done.
        assertEquals(2, activity.type);
    }

    @Test
    public void sliderTapOpensTheTemplateInTheEditor() throws Exception {
        grantStorage();
        HomeActivity activity = home();
        Fragment page = activity.pagerAdapter.getItem(0);
        // Storage is granted, so the tap on the first slider page starts the editor directly
        // rather than requesting permission.
        page.getView().findViewById(R.id.imvSlider).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("334", intent.getStringExtra("file"));
        String link = intent.getStringExtra("link");
        // The link must be absolute, the stub server's URL joined to the template's relative path;
        // passing link as the message shows the actual value when the check fails.
        assertTrue(link, link.startsWith(server.url()) && link.endsWith("templates/t1.zip"));
    }

    @Test
    public void sliderTapWaitsForThePermissionAndForgetsADenial() throws Exception {
        // No grant here, so the tap starts the platform's permission request activity with request
        // code 2 instead of the editor.
        HomeActivity denied = home();
        denied.pagerAdapter.getItem(0).getView().findViewById(R.id.imvSlider).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(denied).getNextStartedActivity().getAction());
        assertEquals(2, shadowOf(denied).getLastRequestedPermission().requestCode);
        // A denial must start nothing and clear the static pending callback, so a later grant
        // cannot replay this tap.
        denied.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(denied).getNextStartedActivity());
        assertNull(HomePermissions.pendingCallback);

        HomeActivity granted = home();
        granted.pagerAdapter.getItem(0).getView().findViewById(R.id.imvSlider).performClick();
        // Discards the permission request intent so the next read returns whatever the grant
        // starts.
        shadowOf(granted).getNextStartedActivity();
        // 0 is PERMISSION_GRANTED for both entries, which must run the held tap and open the
        // editor with the same extras as a granted tap.
        granted.onRequestPermissionsResult(2, STORAGE, new int[]{0, 0});
        Intent intent = shadowOf(granted).getNextStartedActivity();
        assertEquals("334", intent.getStringExtra("file"));
        assertTrue(intent.getStringExtra("link").endsWith("templates/t1.zip"));
    }

    @Test
    public void appPageOpensThePromotedAppInTheStore() throws Exception {
        HomeActivity activity = home();
        // Selecting page 3 attaches the app ad page, so appAdPage and its view exist once the
        // looper has idled.
        activity.viewPager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        AppAdFragment page = activity.appAdPage;
        TextView headline = page.getView().findViewById(R.id.ad_headline);
        // The headline fills in later, so the test waits for it before clicking; the expected text
        // and package come from the stub server's content.
        await(() -> "Photo Frames".contentEquals(headline.getText()));
        page.adView.performClick();
        assertEquals("market://details?id=com.example.frames", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void nativeAdPageWithoutAnAdLeavesTheHomeWorking() throws Exception {
        grantStorage();
        HomeActivity activity = home();
        // Page 1 is the native ad page; it must still attach its fragment when the stub supplies
        // no ad.
        activity.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.nativeAdPage.isAdded());
        // no ad arrives here; the other pages and buttons still work
        activity.viewPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // A button press after leaving the empty ad page shows the activity still reacts as usual.
        activity.madeButton.performClick();
        assertEquals(StyleTemplateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buttonsOpenTheirScreens() throws Exception {
        grantStorage();
        HomeActivity activity = home();

        // With storage granted, create shows the ratio picker as a fragment tagged "ratioFragment"
        // instead of starting an activity.
        activity.createButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("ratioFragment") instanceof RatioFragment);

        activity.madeButton.performClick();
        Intent made = shadowOf(activity).getNextStartedActivity();
        assertEquals(StyleTemplateActivity.class.getName(), made.getComponent().getClassName());
        // type and span are both expected as 2 and link as a relative data path, all carried as
        // extras to the style screen.
        assertEquals(2, made.getIntExtra("type", 0));
        assertEquals(2, made.getIntExtra("span", 0));
        assertEquals("data/film/style.json", made.getStringExtra("link"));

        // Saved edits and saved templates each open their own activity; no extras are checked for
        // either.
        activity.savedEditsButton.performClick();
        assertEquals(SavedEditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.savedTemplatesButton.performClick();
        assertEquals(SavedActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Rate opens a VIEW intent whose URL ends with policy.html.
        activity.rateButton.performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertTrue(rate.getDataString().endsWith("policy.html"));

        // Share sends the app's store page URL as plain EXTRA_TEXT.
        activity.shareAppButton.performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=film.poster.photo.maker", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void createWithoutPermissionShowsNothingUntilGranted() throws Exception {
        // No grant, so create requests permission with request code 0 and shows nothing yet.
        HomeActivity activity = home();
        activity.createButton.performClick();
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
        // A denial with code 0 must leave no ratio picker behind.
        activity.onRequestPermissionsResult(0, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ratioFragment"));
        // Granting afterwards with the same code opens the picker, so an earlier denial does not
        // block a later grant.
        activity.onRequestPermissionsResult(0, STORAGE, new int[]{0, 0});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("ratioFragment").isAdded());
        // back closes the ratio picker first
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ratioFragment"));
        // Back was used up closing the picker, so the exit toast must not appear.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twoBackPressesExitOneShowsTheToast() throws Exception {
        HomeActivity activity = home();
        // A first press only shows the toast; the process stays alive.
        activity.onBackPressed();
        assertEquals("Click again to back", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // a second press after 1500 ms counts as a first press again
        Thread.sleep(1600);
        // Clearing the toast record makes the next assertion see only the toast from the following
        // press.
        ShadowToast.reset();
        activity.onBackPressed();
        assertEquals("Click again to back", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // An immediate second press falls within the window and ends the process, which
        // ShadowProcess records.
        activity.onBackPressed();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void madeRefetchesTheConfigAfterAFailedFetch() throws Exception {
        grantStorage();
        // Stopping the server before the activity is built makes the config fetch fail, which the
        // test waits for through loadFailed.
        server.stop();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        await(() -> activity.loadFailed);
        // A new server gets a new free port, so baseUrl is updated again for the refetch to reach
        // it.
        server = FileServer.start(0);
        ServerConfig.baseUrl = server.url();

        activity.madeButton.performClick();
        // not started yet: the wait message shows and the config is fetched again
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The refetch is done once type becomes 2; only then does a second tap start the style
        // screen.
        await(() -> activity.type == 2);
        activity.madeButton.performClick();
        assertEquals(StyleTemplateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
