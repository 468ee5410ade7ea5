// Stand-in for the 2D engine's resolution policy (fill the surface); it holds nothing here.
package resolution;

public class RenderOptions {
}
