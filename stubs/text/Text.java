// Stand-in for the 2D engine's text entity: its size follows the text (widest line by number of lines, measured by the font).
package text;

import entity.Entity;
import font.BitmapFont;
import graphics.RenderScene;

public class Text extends Entity {

    private final BitmapFont font;
    private volatile CharSequence text = "";

    public Text(float x, float y, BitmapFont font, CharSequence text, RenderScene renderScene) {
        this(x, y, font, text, text == null ? 0 : text.length(), renderScene);
    }

    /** maxLength only sized the vertex buffer; longer texts are kept whole. */
    public Text(float x, float y, BitmapFont font, CharSequence text, int maxLength, RenderScene renderScene) {
        super(x, y, 0, 0);
        this.font = font;
        setText(text);
    }

    public void setText(CharSequence text) {
        this.text = text == null ? "" : text;
        float width = 0;
        String[] lines = this.text.toString().split("\n", -1);
        if (font != null) {
            for (String line : lines) {
                width = Math.max(width, font.getTextWidth(line));
            }
        }
        setSize(width, font == null ? 0 : lines.length * font.getLineHeight());
    }

    public CharSequence getText() {
        return text;
    }
}
