/*
 * Drives MainActivity under Robolectric against the bundled skins.json. The assertions expect
 * three skins in the order Green, Red, Blue: the first two have 128-pixel view images and the
 * third has an online texture. Before each test, @Before resets the static SettingsAlien switches,
 * because they outlive each test. It also registers PicassoProvider as the host would and runs the
 * main looper until the first rows are laid out. Helpers reach rows by scrolling and idling, tap a
 * row's click target, and poll for Picasso's asynchronous results. Assertions read the activity's
 * static detail views directly.
 */
package com.lanvalin.aliensimpleskin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvalin.aliensimpleskin.adapter.SkinAdapter;
import com.lanvalin.aliensimpleskin.config.SettingsAlien;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The list, search, selection and lock, through MainActivity as it starts with the shipped skins.json. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Install URL of the third skin; the page assertions and the tool-URL assertion compare
     * against it.
     */
    private static final String ONLINE_INSTALL = "https://assets.example/skins/blue_alien.png";

    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void start() {
        // The tests change these static fields, so each test sets them back first; no test here
        // changes INTERVAL, so it stays as declared.
        SettingsAlien.MODE_3D_SKIN_VIEW = "1";
        SettingsAlien.REWARD_MODE = "1";
        SettingsAlien.COUNTER = 0;
        Robolectric.setupContentProvider(PicassoProvider.class);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.recyclerView);
        // Runs the posted layout pass so the first rows exist before a test reads them.
        shadowOf(getMainLooper()).idle();
    }

    // A row a skin, named without ".png"; a view image from Picasso, or else the CSS 3D page
    @Test
    public void listShowsEverySkinWithItsPreview() throws Exception {
        assertEquals(Arrays.asList("Green Alien", "Red Alien", "Blue Alien"), rowNames());
        ImageView local = row(0).findViewById(R.id.imgskin);
        // loadedHeight waits for Picasso, so this also checks that the local view image finished
        // loading.
        assertEquals(128, loadedHeight(local));
        assertPageShowsTexture(row(2).findViewById(R.id.webskin));
    }

    @Test
    public void searchFiltersByNameIgnoringCase() throws Exception {
        EditText search = activity.findViewById(R.id.search);
        // Robolectric filters on the calling thread, so the worker step is called alone: the list that the rows
        // show changes only when the main thread takes the result
        ReflectionHelpers.callInstanceMethod(((SkinAdapter) list.getAdapter()).getFilter(), "performFiltering",
                ReflectionHelpers.ClassParameter.from(CharSequence.class, "rED aL"));
        // performFiltering only computes the result without publishing it, so the count stays at 3
        // even though just one name matches.
        assertEquals(3, list.getAdapter().getItemCount());
        search.setText("rED aL");
        // setText fires onTextChanged and so the filter, but the result reaches the rows later on
        // the main looper, hence the polling.
        waitFor(() -> rowNames().size() == 1);
        assertEquals(Arrays.asList("Red Alien"), rowNames());
        search.setText("purple");
        waitFor(() -> rowNames().isEmpty());
        // No match leaves no row views at all, not stale ones.
        assertEquals(0, list.getChildCount());
        search.setText("");
        waitFor(() -> rowNames().size() == 3);
        assertEquals(Arrays.asList("Green Alien", "Red Alien", "Blue Alien"), rowNames());

        // A row reused between a skin with a view image and one without shows none of the old preview
        search.setText("blue");
        waitFor(() -> rowNames().equals(Arrays.asList("Blue Alien")));
        // Blue Alien has no view image, so the reused first row must have its ImageView cleared.
        assertNull(((ImageView) row(0).findViewById(R.id.imgskin)).getDrawable());
        search.setText("");
        waitFor(() -> rowNames().size() == 3);
        // Back on the full list, row 0 is Green Alien again, and its web view must hold
        // about:blank rather than the Blue texture page.
        assertEquals("about:blank", shadowOf((WebView) row(0).findViewById(R.id.webskin)).getLastLoadedUrl());
    }

    // A local skin shows its two images and no web page
    @Test
    public void tapOnLocalSkinShowsItsImages() throws Exception {
        tap(0);
        // The title carries the ".png" that the row name drops.
        assertEquals("Green Alien.png", MainActivity.txttitle.getText().toString());
        assertTrue(MainActivity.mySwitch.isEnabled());
        assertEquals(View.GONE, MainActivity.mWebView.getVisibility());
        assertEquals(View.GONE, MainActivity.mWebView2.getVisibility());
        assertEquals(View.GONE, MainActivity.fb3d.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.imgSkin2d.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.imgInstall.getVisibility());
        // imgSkin2d gets the 128-pixel view image and imgInstall the 64-pixel texture, which tells
        // the two loads apart.
        assertEquals(128, loadedHeight(MainActivity.imgSkin2d));
        assertEquals(64, loadedHeight(MainActivity.imgInstall));
    }

    @Test
    public void tapOnOnlineSkinShowsThePageAndThe3dButtonShowsTheTool() throws Exception {
        tap(2);
        assertEquals(View.GONE, MainActivity.imgSkin2d.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.mWebView.getVisibility());
        assertPageShowsTexture(MainActivity.mWebView);
        // The tool page is loaded into mWebView2 at tap time while it is still hidden; the 3D
        // button afterwards only changes visibility.
        assertEquals(SettingsAlien.URL_SKIN_TOOL + ONLINE_INSTALL, shadowOf(MainActivity.mWebView2).getLastLoadedUrl());
        assertEquals(View.GONE, MainActivity.mWebView2.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.fb3d.getVisibility());

        MainActivity.fb3d.performClick();
        assertEquals(View.VISIBLE, MainActivity.mWebView2.getVisibility());
        assertEquals(View.GONE, MainActivity.mWebView.getVisibility());
    }

    @Test
    public void without3dModeTheOnlineSkinHasNoToolPage() {
        // Set after @Before, so it affects only the taps in this test; this passing shows the mode
        // is read at tap time.
        SettingsAlien.MODE_3D_SKIN_VIEW = "0";
        tap(2);
        assertEquals(View.VISIBLE, MainActivity.mWebView.getVisibility());
        assertEquals(View.GONE, MainActivity.fb3d.getVisibility());
        // A web view that was never loaded reports a null last URL.
        assertNull(shadowOf(MainActivity.mWebView2).getLastLoadedUrl());
    }

    // The third tap locks the panel until the unlock control is used
    @Test
    public void everyThirdTapLocksUntilUnlocked() {
        // COUNTER starts at 0: the first two taps count it up to INTERVAL (2), and the third finds
        // it equal to 2, resets it to 0 and locks.
        tap(0);
        tap(1);
        assertEquals(2, SettingsAlien.COUNTER);
        assertEquals(View.GONE, MainActivity.layLock.getVisibility());
        tap(2);
        assertEquals(0, SettingsAlien.COUNTER);
        assertEquals(View.VISIBLE, MainActivity.layLock.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.layViewAds.getVisibility());
        assertEquals(View.GONE, MainActivity.layActvion.getVisibility());
        // While locked, the 3D button stays hidden even though skin 2 is online and 3D mode is on.
        assertEquals(View.GONE, MainActivity.fb3d.getVisibility());

        MainActivity.layViewAds.performClick();
        assertEquals(View.GONE, MainActivity.layLock.getVisibility());
        assertEquals(View.GONE, MainActivity.layViewAds.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.layActvion.getVisibility());
    }

    @Test
    public void withoutRewardModeTapsNeitherLockNorCount() {
        SettingsAlien.REWARD_MODE = "0";
        // With COUNTER already at INTERVAL, reward mode would lock on this tap; here COUNTER must
        // stay unchanged and the action row visible.
        SettingsAlien.COUNTER = SettingsAlien.INTERVAL;
        tap(2);
        assertEquals(SettingsAlien.INTERVAL, SettingsAlien.COUNTER);
        assertEquals(View.GONE, MainActivity.layLock.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.layActvion.getVisibility());
    }

    private View row(int position) {
        // Scrolling makes the RecyclerView bind the row, and idling runs the layout; without both,
        // findViewHolderForAdapterPosition returns null for off-screen positions.
        list.scrollToPosition(position);
        shadowOf(getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void tap(int position) {
        // The click goes to the cd_klik2 view inside the row rather than to the row itself.
        row(position).findViewById(R.id.cd_klik2).performClick();
    }

    private List<String> rowNames() {
        List<String> names = new ArrayList<>();
        // Reads only the attached row views in layout order, so it reflects what is on screen, not
        // the adapter's data.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_title)).getText().toString());
        }
        return names;
    }

    private static void assertPageShowsTexture(WebView webView) throws Exception {
        // The page was loaded as encoded data, so it is decoded with URLDecoder before the CSS
        // rule is matched as plain text.
        String page = URLDecoder.decode(shadowOf(webView).getLastLoadData().data, "utf-8");
        assertTrue(page.contains("#skin-viewer *{ background-image: url('" + ONLINE_INSTALL + "'); }"));
    }

    // Height of the bitmap Picasso delivers: the view images are 128 pixels high, the textures 64
    private static int loadedHeight(ImageView image) throws InterruptedException {
        waitFor(() -> image.getDrawable() != null);
        // If the wait ran out with no drawable, this line throws and the test fails here.
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight();
    }

    // Picasso works off the main thread and hands back through the main looper
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of a 20 ms sleep, which lets Picasso's threads work, plus 50 ms of
        // main-looper time to deliver results. That is about 5 s of real time, after which it
        // returns silently and the caller's next assertion reports the failure.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
