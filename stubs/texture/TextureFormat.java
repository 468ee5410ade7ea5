// Stand-in for the 2D engine's texture options (filtering and wrapping of an atlas); only the default set is used.
package texture;

public enum TextureFormat {
    DEFAULT
}
