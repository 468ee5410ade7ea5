package app.util;

/**
 * Closes the chain that ends in LineNode; GroupNode is its public subtype. Stateless.
 */
abstract class ElementNode extends LineNode {
    /**
     * The package-private constructor limits subclasses to this package.
     */
    ElementNode() {
    }
}
