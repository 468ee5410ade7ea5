// Stand-in for the 2D engine's vertex-buffer manager (the last constructor argument of every entity); nothing is uploaded here.
package graphics;

public class RenderScene {
}
