/*
 * Adds nothing to PathNode; the package-private constructor limits subclasses to app.util.
 */
package app.util;

abstract class ArcNode extends PathNode {
    ArcNode() {
    }
}
