/*
 * Adds nothing to ArcNode; its constructor limits subclasses to app.util.
 */
package app.util;

abstract class LineNode extends ArcNode {
    LineNode() {
    }
}
