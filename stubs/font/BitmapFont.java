// Stand-in for the 2D engine's bitmap font: a typeface at a size; text is measured with android.graphics.Paint.
package font;

import android.graphics.Paint;
import android.graphics.Typeface;

import atlas.GlyphTexture;

public class BitmapFont {

    private final GlyphTexture texture;
    private final Paint paint = new Paint();

    BitmapFont(GlyphTexture texture, Typeface typeface, float size, boolean antialias) {
        this.texture = texture;
        paint.setTypeface(typeface);
        paint.setTextSize(size);
        paint.setAntiAlias(antialias);
    }

    /** Loads the glyph atlas (no GL work here). */
    public void load() {
        texture.load();
    }

    /** Width of the widest line of the text in pixels. */
    public float getTextWidth(CharSequence text) {
        float width = 0;
        int start = 0;
        int length = text.length();
        for (int i = 0; i <= length; i++) {
            if (i == length || text.charAt(i) == '\n') {
                width = Math.max(width, paint.measureText(text, start, i));
                start = i + 1;
            }
        }
        return width;
    }

    /**
     * Distance from one baseline to the next in pixels; the text size where the host's Paint gives
     * no font metrics (a test host without font rendering).
     */
    public float getLineHeight() {
        float spacing = paint.getFontSpacing();
        return spacing > 0 ? spacing : paint.getTextSize();
    }
}
