/*
 * Public abstract subclass of ParentNode that declares no members of its own.
 */
package app.util;

abstract public class FrameNode extends ParentNode {
}
