// Stand-in for the 2D engine's texture region: a rectangle of an atlas cut into a grid of cols x rows tiles (1 x 1 = a plain region).
package texture;

import atlas.GlyphTexture;

public class TextureRegion implements Texture {

    private final GlyphTexture texture;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final int cols;
    private final int rows;

    /**
     * @param width  width of the whole grid in pixels; one tile is width / cols wide
     * @param height height of the whole grid in pixels; one tile is height / rows high
     */
    public TextureRegion(GlyphTexture texture, int x, int y, int width, int height, int cols, int rows) {
        this.texture = texture;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.cols = Math.max(1, cols);
        this.rows = Math.max(1, rows);
    }

    @Override
    public float getWidth() {
        return (float) width / cols;
    }

    @Override
    public float getHeight() {
        return (float) height / rows;
    }

    public int getTileCount() {
        return cols * rows;
    }

    /** One quad per tile. */
    public int getQuadCount() {
        return cols * rows;
    }

    @Override
    public float getU1() {
        return texture.getWidth() == 0 ? 0 : (float) x / texture.getWidth();
    }

    @Override
    public float getV1() {
        return texture.getHeight() == 0 ? 0 : (float) y / texture.getHeight();
    }

    @Override
    public float getU2() {
        return texture.getWidth() == 0 ? 1 : (float) (x + width) / texture.getWidth();
    }

    @Override
    public float getV2() {
        return texture.getHeight() == 0 ? 1 : (float) (y + height) / texture.getHeight();
    }

    @Override
    public boolean isRotated() {
        return false;
    }

    @Override
    public GlyphTexture getTexture() {
        return texture;
    }
}
