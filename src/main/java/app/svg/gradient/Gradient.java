/*
 * SVG gradient read from SAX attributes that may point, through an href, to another gradient whose
 * style attributes it inherits. resolve must run with the map of all gradients before the
 * inherited values are complete; applyTo then runs the collected stop effects on a Paint.
 */
package app.svg.gradient;

import app.svg.model.StyleAttributes;

import app.svg.util.AttributeUtils;

import android.graphics.Paint;

import app.exception.SvgException;
import app.paint.effect.PaintEffect;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;

public class Gradient {
	private final String id;
	private final String href;

	private final StyleAttributes styleAttributes;
	private Gradient parent;

	private final ArrayList stops = new ArrayList();

	// ===========================================================
	// Constructors
	// ===========================================================

	public Gradient(final String pID, final Attributes pAttributes) {
		this.id = pID;

		this.href = AttributeUtils.getHref(pAttributes);
		this.styleAttributes = new StyleAttributes(pAttributes, true);
	}

  private void resolveHref(final HashMap pAllGradients) {
		// The href string is used as the map key as stored, so keys must match it exactly.
		Gradient parentGradient = (Gradient) pAllGradients.get(this.href);
		if (parentGradient == null) {
			throw new SvgException("Could not resolve href: '" + this.href + "' of SVGGradient: '" + this.id + "'.");
		} else {
			// The parent is resolved first so its own inherited attributes are in place before
			// they are copied; for A linking to B linking to C, C feeds B before B feeds A.
			parentGradient.resolve(pAllGradients);
			this.parent = parentGradient;
			this.styleAttributes.inherit(parentGradient.styleAttributes);
		}
	}

  public void addStop(final PaintEffect pStop) {
		this.stops.add(pStop);
	}

	public void applyTo(Paint paint) {
		this.styleAttributes.resolveAttribute("x", true);
		final ArrayList stops = this.stops;
		// Stops run in the order they were added.
		for(int i = 0; i < stops.size(); i++) {
			((PaintEffect) stops.get(i)).apply(paint);
		}
	}

  public void resolve(final HashMap pAllGradients) {
    // A gradient without an href, or with a parent already set, needs no work, so repeat calls
    // return at once.
    if (this.isResolved()) { return; }

    this.resolveHref(pAllGradients);
  }

  public boolean isResolved() {
    return this.href == null || this.parent != null;
  }
}
