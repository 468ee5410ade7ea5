// Stand-in for the 2D engine's asset bitmap source factory: a bitmap source on an image file under assets/.
package bitmap;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public final class AssetBitmapFactory {

    private AssetBitmapFactory() {
    }

    /** The size is read from the image header; an image that cannot be read counts as 1x1. */
    public static BitmapSource createFromAsset(final AssetManager assets, final String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(assets, path, bounds);
        int width = bounds.outWidth > 0 ? bounds.outWidth : 1;
        int height = bounds.outHeight > 0 ? bounds.outHeight : 1;
        return new BitmapSource(0, 0, width, height) {
            @Override
            public Bitmap render(Bitmap.Config config) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = config;
                return decode(assets, path, options);
            }
        };
    }

    private static Bitmap decode(AssetManager assets, String path, BitmapFactory.Options options) {
        try (InputStream in = assets.open(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
