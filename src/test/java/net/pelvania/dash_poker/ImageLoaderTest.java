/*
 * Checks that ImageLoader fetches an image over HTTP once, stores it in the app's cache directory
 * under the given name, and shows it rotated. A second load of the same name must come from the
 * cache without another request. A local HttpServer serves one generated PNG and counts every
 * request it gets.
 */
package net.pelvania.dash_poker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import net.pelvania.dash_poker.c.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void downloadsOnceIntoCacheAndShowsRotated() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The 4x2 size makes a rotation visible: a 90 degree turn swaps width and height, so the
        // shown bitmap must be 2 wide and 4 high.
        Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        AtomicInteger requests = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            requests.incrementAndGet();
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/card.png";
            ImageView first = new ImageView(context), second = new ImageView(context);
            ImageLoader.load(url, "card.png", first, 90);
            // The download finishes on another thread, so Host.until keeps stepping the main
            // looper until the result has been posted to the view.
            Host.until(() -> first.getDrawable() != null);
            Bitmap shown = ((BitmapDrawable) first.getDrawable()).getBitmap();
            assertEquals(2, shown.getWidth());
            assertEquals(4, shown.getHeight());
            assertTrue(new File(context.getCacheDir(), "card.png").exists());

            // There is no wait here, so the cached file is expected to reach the view before load
            // returns. Rotation 0 keeps the width at 4, and a request count of 1 shows that no
            // second download happened.
            ImageLoader.load(url, "card.png", second, 0);
            assertEquals(4, ((BitmapDrawable) second.getDrawable()).getBitmap().getWidth());
            assertEquals(1, requests.get());
        } finally {
            server.stop(0);
        }
    }
}
