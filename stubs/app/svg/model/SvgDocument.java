// Stand-in for the 2D engine's parsed SVG: hands on to an AndroidSVG document, recorded into a Picture.
package app.svg.model;

import android.graphics.Picture;

import com.caverock.androidsvg.SVG;

public class SvgDocument {

    private final SVG svg;
    private Picture picture;

    public SvgDocument(SVG svg) {
        this.svg = svg;
    }

    /** The drawing at the document's own size (its width/height or viewBox), recorded once. */
    public synchronized Picture getSource() {
        if (picture == null) {
            picture = svg.renderToPicture();
        }
        return picture;
    }
}
