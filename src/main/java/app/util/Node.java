package app.util;

/**
 * Head of the chain Node, ShapeNode, PathNode, ArcNode, LineNode. Stateless.
 */
abstract class Node {
    /**
     * The package-private constructor limits subclasses to this package.
     */
    Node() {
    }
}
