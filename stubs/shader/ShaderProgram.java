// Stand-in for the 2D engine's shader program; nothing is compiled here.
package shader;

public class ShaderProgram {
}
