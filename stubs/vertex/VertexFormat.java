// Stand-in for the 2D engine's vertex attribute layout (x, y, z, u, v per vertex).
package vertex;

public class VertexFormat {
}
