/*
 * Adds nothing to BaseNode; its constructor limits subclasses to app.util.
 */
package app.util;

abstract class LeafNode extends BaseNode {
    LeafNode() {
    }
}
