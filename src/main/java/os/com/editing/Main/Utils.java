package os.com.editing.Main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Reading, shrinking and writing the pictures the editor works on.
 */
public class Utils {

    /**
     * Longest side, in pixels, that scaleDown leaves a picture at.
     */
    private static final int MAX_SIDE = 1280;

    /**
     * Decodes the file at path, halving while decoding (as often as it takes) a picture whose sides
     * are both more than twice MAX_SIDE. Null when the file can't be decoded.
     */
    public static Bitmap getBitmapSdcard(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) > 2 * MAX_SIDE && options.outHeight / (sampleSize * 2) > 2 * MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The picture shrunk, keeping its proportions, so that neither side is longer than MAX_SIDE;
     * a picture already small enough is returned as it is.
     */
    public static Bitmap scaleDown(Bitmap bitmap) {
        float ratio = Math.min((float) MAX_SIDE / bitmap.getWidth(), (float) MAX_SIDE / bitmap.getHeight());
        if (ratio >= 1f) {
            return bitmap;
        }
        int width = Math.max(1, Math.round(ratio * bitmap.getWidth()));
        int height = Math.max(1, Math.round(ratio * bitmap.getHeight()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Writes the bitmap over the file at path: PNG when the name ends in .png, else JPEG, which
     * has no alpha: there, transparent parts are written white.
     */
    public static void saveBitmap(String path, Bitmap bitmap) throws IOException {
        Bitmap.CompressFormat format = path.toLowerCase(Locale.ROOT).endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        if (format == Bitmap.CompressFormat.JPEG && bitmap.hasAlpha()) {
            Bitmap opaque = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            opaque.eraseColor(Color.WHITE);
            new Canvas(opaque).drawBitmap(bitmap, 0, 0, null);
            bitmap = opaque;
        }
        FileOutputStream outputStream = new FileOutputStream(path);
        try {
            if (!bitmap.compress(format, 100, outputStream)) {
                throw new IOException("could not encode " + path);
            }
            outputStream.flush();
        } finally {
            outputStream.close();
        }
    }
}
