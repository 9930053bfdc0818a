/*
 * Renders the started app to a PNG. It registers PicassoProvider, creates MainActivity and waits
 * until the first row's preview image has loaded. It then draws the window's decor view onto a
 * bitmap and writes it to target/screen.png. NATIVE graphics mode makes the drawing produce real
 * pixels rather than blank bitmaps.
 */
package com.lanvalin.aliensimpleskin;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as the host would (PicassoProvider, then MainActivity) and writes a picture of its
 * window to target/screen.png. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // findViewById on the activity returns the first matching view in the hierarchy, here the
        // preview of the first list row.
        final ImageView firstPreview = activity.findViewById(R.id.imgskin);
        MainActivityTest.waitFor(() -> firstPreview.getDrawable() != null);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300)); // the rest of the batch and Picasso's fade-in

        View window = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // The target directory must already exist, as it does under the Maven run; otherwise
        // FileOutputStream throws and the test fails.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
