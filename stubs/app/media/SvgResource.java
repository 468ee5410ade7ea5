// Stand-in for the 2D engine's file bitmap source, here on the PNG files TextureConverter writes to the app's files dir.
package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import bitmap.BitmapSource;

public class SvgResource extends BitmapSource {

    private final String file;

    private SvgResource(String file, int x, int y, int width, int height) {
        super(x, y, width, height);
        this.file = file;
    }

    /**
     * @param path file name resolved against the app's files dir, e.g. "/node.svg.png"; the size is
     *             read from the image header, and a file that cannot be read counts as 1x1
     */
    public static SvgResource create(Context context, String path, int x, int y) {
        String file = new File(context.getFilesDir(), path).getPath();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, bounds);
        return new SvgResource(file, x, y, bounds.outWidth > 0 ? bounds.outWidth : 1, bounds.outHeight > 0 ? bounds.outHeight : 1);
    }

    @Override
    public Bitmap render(Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config;
        return BitmapFactory.decodeFile(file, options);
    }
}
