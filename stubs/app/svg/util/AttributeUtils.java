// Stand-in for the 2D engine's SVG attribute helpers.
package app.svg.util;

import org.xml.sax.Attributes;

public final class AttributeUtils {

    private AttributeUtils() {
    }

    /** The id an "xlink:href" (or "href") attribute points to, without its leading '#'; null if there is none. */
    public static String getHref(Attributes attributes) {
        String href = attributes.getValue("xlink:href");
        if (href == null) {
            href = attributes.getValue("href");
        }
        if (href != null && href.startsWith("#")) {
            href = href.substring(1);
        }
        return href;
    }
}
