package net.pelvania.dash_poker.c;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;

import java.io.File;

import net.pelvania.dash_poker.Modules.DownloadTask;
import net.pelvania.dash_poker.Modules.Response;

/**
 * Shows images kept in the app's cache directory, downloading each file only once.
 */
public class ImageLoader {

    /**
     * A cached fileName is shown at once; otherwise url is downloaded into it first.
     */
    public static void load(String url, String fileName, ImageView view, int rotation) {
        String path = new File(view.getContext().getCacheDir(), fileName).getAbsolutePath();
        ImageLoadCallback callback = new ImageLoadCallback(path, rotation, view);
        if (new File(path).exists()) {
            callback.onResponse(new Response());
        } else {
            new DownloadTask().execute(url, path, callback);
        }
    }

    /**
     * A null bitmap stays null.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
