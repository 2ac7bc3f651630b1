/*
 * Decodes the picture behind a Uri, scales it to the given width with its proportions kept, and
 * returns a copy rotated by the given degrees.
 */
package res;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads a picture from a Uri, scaled to a width and turned by some degrees.
 */
public final class BitmapLoader {

    private BitmapLoader() {
    }

    public static Bitmap load(Context context, Uri uri, int width, float degrees) throws IOException {
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) throw new IOException("Not a picture: " + uri);
        // Integer division keeps the ratio: a 40 by 20 picture at width 32 gives 32 * 20 / 40 =
        // 16, and a very flat one still gets height 1.
        int height = Math.max(1, width * bitmap.getHeight() / bitmap.getWidth());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(scaled, 0, 0, width, height, matrix, true);
    }
}
