// Stand-in for the 2D engine's SVG parser: hands the parsing to AndroidSVG.
package app.svg.parser;

import android.content.res.AssetManager;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.IOException;

import app.svg.model.SvgCallback;
import app.svg.model.SvgDocument;

public final class SvgParser {

    private SvgParser() {
    }

    /** The callback has no hooks here and is not used. */
    public static SvgDocument parse(AssetManager assets, String path, SvgCallback callback) throws IOException, SVGParseException {
        return new SvgDocument(SVG.getFromAsset(assets, path));
    }
}
