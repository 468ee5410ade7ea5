/*
 * Adds nothing to Node; its constructor limits subclasses to app.util.
 */
package app.util;

abstract class ShapeNode extends Node {
    ShapeNode() {
    }
}
