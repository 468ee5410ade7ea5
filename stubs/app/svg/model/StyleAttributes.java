// Stand-in for the 2D engine's SVG style attributes: an element's attributes (and its "style" declarations), with inheritance from a parent.
package app.svg.model;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;

public class StyleAttributes {

    private final Map<String, String> values = new HashMap<String, String>();
    private StyleAttributes parent;

    /**
     * @param readStyle whether the declarations of the "style" attribute are read as attributes too
     *                  (they win over plain attributes of the same name)
     */
    public StyleAttributes(Attributes attributes, boolean readStyle) {
        for (int i = 0; i < attributes.getLength(); i++) {
            values.put(attributes.getLocalName(i).length() > 0 ? attributes.getLocalName(i) : attributes.getQName(i), attributes.getValue(i));
        }
        String style = values.get("style");
        if (readStyle && style != null) {
            for (String declaration : style.split(";")) {
                int colon = declaration.indexOf(':');
                if (colon > 0) {
                    values.put(declaration.substring(0, colon).trim(), declaration.substring(colon + 1).trim());
                }
            }
        }
    }

    public void inherit(StyleAttributes parent) {
        this.parent = parent;
    }

    /** The value of the attribute, looked up in the parents too when inherited is true; null if unset. */
    public String resolveAttribute(String name, boolean inherited) {
        String value = values.get(name);
        if (value == null && inherited && parent != null) {
            value = parent.resolveAttribute(name, true);
        }
        return value;
    }
}
