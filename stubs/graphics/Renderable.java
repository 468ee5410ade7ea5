// Stand-in for the 2D engine's vertex-buffer interface.
package graphics;

public interface Renderable {
}
