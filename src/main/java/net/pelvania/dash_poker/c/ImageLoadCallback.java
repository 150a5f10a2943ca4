/*
 * When its request completes, loads the image at the stored file path, rotates it by the stored
 * amount and puts it into the stored image view.
 */
package net.pelvania.dash_poker.c;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;

import net.pelvania.dash_poker.Modules.Response;
import net.pelvania.dash_poker.Modules.ResponseCallback;

final class ImageLoadCallback implements ResponseCallback {
    final String path;
    final int rotation;
    final ImageView imageView;

    ImageLoadCallback(String path, int rotation, ImageView imageView) {
        this.path = path;
        this.rotation = rotation;
        this.imageView = imageView;
    }

    @Override
    public void onResponse(Response response) {
        File file = new File(path);
        // The response is not read here, and decodeFile returns null if the file is missing or
        // cannot be decoded.
        Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
        Bitmap rotatedBitmap = ImageLoader.rotateBitmap(bm, rotation);
        imageView.setImageBitmap(rotatedBitmap);
    }
}
