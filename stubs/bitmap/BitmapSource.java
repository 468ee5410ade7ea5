// Stand-in for the 2D engine's bitmap texture source: something of a known size, at a texture position, that renders into a Bitmap.
package bitmap;

import android.graphics.Bitmap;

public abstract class BitmapSource {

    private final int x;
    private final int y;
    private final int width;
    private final int height;

    protected BitmapSource(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** Texture position of the source in its atlas. */
    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** A new bitmap of getWidth() x getHeight(), or null when the source cannot be read. */
    public abstract Bitmap render(Bitmap.Config config);
}
