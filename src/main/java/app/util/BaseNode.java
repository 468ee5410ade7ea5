/*
 * Root of the node hierarchy with no members; subclassable only within app.util.
 */
package app.util;

abstract class BaseNode {
    BaseNode() {
    }
}
