// Stand-in for the 2D engine's picture texture source: a bitmap source that draws a Picture scaled to its size.
package app.texture.source;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.RectF;

import bitmap.BitmapSource;

public class TextureSource extends BitmapSource {

    private final Picture picture;

    public TextureSource(Picture picture, int x, int y, int width, int height) {
        super(x, y, width, height);
        this.picture = picture;
    }

    @Override
    public Bitmap render(Bitmap.Config config) {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), config);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawPicture(picture, new RectF(0, 0, getWidth(), getHeight()));
        return bitmap;
    }
}
