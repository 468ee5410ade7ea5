/*
 * Adds nothing to ShapeNode; its constructor limits subclasses to app.util.
 */
package app.util;

abstract class PathNode extends ShapeNode {
    PathNode() {
    }
}
