/*
 * Drives the ratio picker that the home screen's create button opens, and checks what each card
 * starts. Setup points the app at a local stub file server, grants storage permissions, builds the
 * home activity, clicks create and looks the fragment up by its "ratioFragment" tag. tapCard
 * reaches a card through a group's nested list. typeCustomSize fills in and confirms the
 * custom-size dialog, then returns the activity started for a result, or null when the input was
 * refused.
 */
package app.ratio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldavex.maker.ui.background.BackgroundActivity;
import com.zaldavex.maker.ui.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.adapter.RatioDetailsAdapter;
import app.adapter.RatioGroupAdapter;
import app.network.ServerConfig;
import film.poster.photo.maker.R;
import stub.FileServer;

@RunWith(RobolectricTestRunner.class)
public class RatioFragmentTest {
    FileServer server;
    HomeActivity home;
    RatioFragment fragment;

    @Before
    public void openRatioPicker() throws Exception {
        // The server is started for each test and stopped in stopServer; baseUrl is static, so it
        // is set again each time to this server's address.
        server = FileServer.start(0);
        ServerConfig.baseUrl = server.url();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.createButton.performClick();
        // Lets the click's fragment transaction and any posted work run on the main looper;
        // without this, findFragmentByTag can still return null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        fragment = (RatioFragment) home.getSupportFragmentManager().findFragmentByTag("ratioFragment");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    void tapCard(int group, int card) {
        // Cards live in a nested RecyclerView held by each group row, so the outer holder is found
        // first and the inner card holder after it; both lookups give null for a position that is
        // not laid out.
        RecyclerView details = ((RatioGroupAdapter.GroupHolder) fragment.ratioRecycler.findViewHolderForAdapterPosition(group)).detailsView;
        ((RatioDetailsAdapter.RatioDetailsHolder) details.findViewHolderForAdapterPosition(card)).rootView.performClick();
    }

    ShadowActivity.IntentForResult typeCustomSize(String w, String h) {
        tapCard(0, 6); // the 0 x 0 "custom" card
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edtWidth)).setText(w);
        ((EditText) dialog.findViewById(R.id.edtHeight)).setText(h);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Reading the next started activity consumes it, so each call sees only what its own
        // confirm started; a refused size starts nothing and gives null.
        return shadowOf(home).getNextStartedActivityForResult();
    }

    @Test
    public void presetCardStartsTheBackgroundScreenWithItsSize() {
        tapCard(0, 3); // RATIO, 4 x 3
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        // The test pins request code 141 and "from" 112 exactly, while w and h carry the card's
        // ratio numbers 4 and 3 rather than a pixel size.
        assertEquals(141, started.requestCode);
        Intent intent = started.intent;
        assertEquals(BackgroundActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(112, intent.getIntExtra("from", 0));
        assertEquals(4, intent.getIntExtra("w", 0));
        assertEquals(3, intent.getIntExtra("h", 0));
    }

    @Test
    public void customSizeRefusesEmptyAndOutOfRange() {
        // An empty width is refused with the error_ratio string and 3001 with the size message,
        // while 3000 by 1500 is accepted, so 3000 is the largest side allowed.
        assertNull(typeCustomSize("", "5"));
        assertEquals(home.getString(R.string.error_ratio), ShadowToast.getTextOfLatestToast());
        assertNull(typeCustomSize("3001", "10"));
        assertEquals("Width or height must smaller 3000", ShadowToast.getTextOfLatestToast());

        Intent intent = typeCustomSize("3000", "1500").intent;
        assertEquals(3000, intent.getIntExtra("w", 0));
        assertEquals(1500, intent.getIntExtra("h", 0));
    }
}
