/*
 * Texture source backed by a parsed SVG document; it passes the document's source and the
 * placement to TextureSource and keeps the document itself.
 */
package app.texture.atlas;

import app.svg.model.SvgDocument;

import app.texture.source.TextureSource;

public abstract class SvgAtlasSource extends TextureSource {

    private final SvgDocument svg;

    public SvgAtlasSource(final SvgDocument svg, final int width,
                             final int height) {
        // Places the texture at position 0,0.
        this(svg, 0, 0, width, height);
    }

    public SvgAtlasSource(final SvgDocument svg, final int texturePositionX, final int texturePositionY,
                             final int width, final int height) {
        super(svg.getSource(), texturePositionX, texturePositionY, width, height);
        this.svg = svg;
    }
}
