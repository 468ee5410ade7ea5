/*
 * Public abstract subclass of ElementNode that declares no members of its own.
 */
package app.util;

abstract public class GroupNode extends ElementNode {
}
