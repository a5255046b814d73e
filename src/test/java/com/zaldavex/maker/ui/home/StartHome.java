package com.zaldavex.maker.ui.home;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.network.ServerConfig;
import stub.FileServer;

/**
 * The start command (README "Start"): runs the stub content server, points the app at it, launches
 * the launcher activity under Robolectric, waits for the home config, prints what the home screen
 * shows and writes target/home.png. Not a test of the suite (surefire's default names skip it):
 * mvn -B test -Dtest=StartHome
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHome {

    @Test
    public void start() throws Exception {
        // The app reads these static URLs, so both are set before the activity is built and its
        // first requests go to this server.
        FileServer server = FileServer.start(0);
        ServerConfig.baseUrl = server.url();
        ServerConfig.assetsUrl = server.url() + "assets/";
        try {
            HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
            // the config and the slider thumbnails arrive on other threads
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            System.out.println("Home screen, content from " + server.url());
            print(activity, activity.getWindow().getDecorView(), "  ");
            for (int i = 0; activity.pagerAdapter != null && i < activity.pagerAdapter.getCount(); i++) {
                System.out.println("  page " + i + ": " + activity.pagerAdapter.getItem(i).getClass().getSimpleName()
                        + " " + activity.pagerAdapter.getItem(i).getArguments());
            }
            View decor = activity.getWindow().getDecorView();
            // Bitmap.createBitmap throws for a width or height of 0, so this needs the decor to
            // have been laid out by setup().
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // Relative to the working directory, which is the project folder under mvn.
            File png = new File("target/home.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /** Prints the shown views that have an id, with their text. */
    static void print(HomeActivity activity, View view, String indent) {
        // A hidden view's whole subtree is skipped.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only ids of the app package (top byte 0x7f) are printed; getResourceEntryName would
        // throw for generated ids, which are not resources.
        if (view.getId() > 0 && view.getId() >>> 24 == 0x7f) {
            System.out.println(indent + activity.getResources().getResourceEntryName(view.getId()) + " ("
                    + view.getClass().getSimpleName() + ")" + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
        }
        if (view instanceof ViewGroup) {
            // Children keep the same indent, so the output is a flat list.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(activity, ((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
