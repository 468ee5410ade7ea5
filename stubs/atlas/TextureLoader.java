// Stand-in for the 2D engine's texture region factory: puts a bitmap source into an atlas and gives its (tiled) region.
package atlas;

import android.content.Context;

import app.render.RenderTexture;
import bitmap.AssetBitmapFactory;
import bitmap.BitmapSource;
import texture.TextureRegion;

public final class TextureLoader {

    private static String assetBasePath = "";

    private TextureLoader() {
    }

    public static void setAssetBasePath(String path) {
        assetBasePath = path;
    }

    public static TextureRegion createFromAsset(RenderTexture texture, Context context, String path) {
        return createFromSource(texture, AssetBitmapFactory.createFromAsset(context.getAssets(), assetBasePath + path));
    }

    public static TextureRegion createTiledFromAsset(RenderTexture texture, Context context, String path, int cols, int rows) {
        return createTiledFromSource(texture, AssetBitmapFactory.createFromAsset(context.getAssets(), assetBasePath + path), cols, rows);
    }

    public static TextureRegion createFromSource(RenderTexture texture, BitmapSource source) {
        return createTiledFromSource(texture, source, 1, 1);
    }

    /** The source is cut into cols x rows tiles; one tile is width / cols wide. */
    public static TextureRegion createTiledFromSource(RenderTexture texture, BitmapSource source, int cols, int rows) {
        texture.addTextureSource(source);
        return new TextureRegion(texture, source.getX(), source.getY(), source.getWidth(), source.getHeight(), cols, rows);
    }

    /** A region of the source's size at x, y of a plain atlas. */
    public static TextureRegion createRegion(GlyphTexture texture, BitmapSource source, int x, int y) {
        return new TextureRegion(texture, x, y, source.getWidth(), source.getHeight(), 1, 1);
    }
}
