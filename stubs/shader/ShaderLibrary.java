// Stand-in for the 2D engine's shader library: hands out the default sprite shader.
package shader;

public final class ShaderLibrary {

    private static final ShaderProgram DEFAULT = new ShaderProgram();

    private ShaderLibrary() {
    }

    public static ShaderProgram getDefault() {
        return DEFAULT;
    }
}
