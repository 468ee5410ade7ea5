// Stand-in for the 2D engine's vertex-buffer draw type.
package graphics;

public enum RenderMode {
    STATIC
}
