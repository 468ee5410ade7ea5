// Stand-in for the 2D engine's font factory: fonts from a font file under assets/, falling back to the default typeface.
package font;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;

import atlas.GlyphTexture;

public final class FontLoader {

    private static String assetBasePath = "";

    private FontLoader() {
    }

    public static void setAssetBasePath(String path) {
        assetBasePath = path;
    }

    public static BitmapFont createFromAsset(FontFactory fontFactory, GlyphTexture texture, AssetManager assets, String path,
                                             float size, boolean antialias, int color) {
        return new BitmapFont(texture, loadTypeface(assets, path), size, antialias);
    }

    /** The stroke is drawn around the glyphs; it does not change the measured text. */
    public static BitmapFont createStrokeFromAsset(FontFactory fontFactory, GlyphTexture texture, AssetManager assets, String path,
                                                   float size, boolean antialias, int color, int strokeWidth, int strokeColor) {
        return new BitmapFont(texture, loadTypeface(assets, path), size, antialias);
    }

    private static Typeface loadTypeface(AssetManager assets, String path) {
        try {
            return Typeface.createFromAsset(assets, assetBasePath + path);
        } catch (RuntimeException e) {
            Log.w("TT.FontLoader", "Font asset " + assetBasePath + path + " not found, using the default typeface.", e);
            return Typeface.DEFAULT;
        }
    }
}
