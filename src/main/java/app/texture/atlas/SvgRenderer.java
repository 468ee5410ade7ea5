/*
 * Texture source that parses an SVG asset when it is constructed, using the given Android
 * context's assets and an optional callback, and passes the parsed document and size up to
 * SvgAtlasSource.
 */
package app.texture.atlas;

import app.svg.model.SvgCallback;
import app.svg.model.SvgDocument;

import app.svg.parser.SvgParser;

import android.content.Context;

import app.log.Logger;

public class SvgRenderer extends SvgAtlasSource {
    // ===========================================================
    // Fields
    // ===========================================================

    private final Context context;
    private final String assetPath;

    // ===========================================================
    // Constructors
    // ===========================================================

    public SvgRenderer(final Context pContext, final String pAssetPath, final int pWidth, final int pHeight) {
        // No callback.
        this(pContext, pAssetPath, pWidth, pHeight, null);
    }

    public SvgRenderer(final Context pContext, final String pAssetPath,
                       final int pWidth, final int pHeight, final SvgCallback callback) {
        // Parsing must happen inside the super call because the superclass needs the document;
        // loadSvg is static since no instance fields exist yet.
        super(SvgRenderer.loadSvg(pContext, pAssetPath, callback), pWidth, pHeight);

        this.context = pContext;
        this.assetPath = pAssetPath;
    }

    // ===========================================================
    // Methods
    // ===========================================================

    private static SvgDocument loadSvg(final Context context, final String assetPath, final SvgCallback callback) {
        try {
            return SvgParser.parse(context.getAssets(), assetPath, callback);
        } catch (final Throwable t) {
            Logger.e("Failed loading SVG in SVGAssetBitmapTextureAtlasSource. AssetPath: " + assetPath, t);
            throw new IllegalArgumentException("Failed loading SVG. AssetPath: " + assetPath, t);
        }
    }
}
