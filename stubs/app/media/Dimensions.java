// Stand-in for the 2D engine's texture atlas packer: places sources in rows (shelves) with border spacing, source spacing and padding.
package app.media;

import java.util.List;

import bitmap.BitmapSource;

public class Dimensions {

    private final int borderSpacing;
    private final int sourceSpacing;
    private final int sourcePadding;

    public Dimensions(int borderSpacing, int sourceSpacing, int sourcePadding) {
        this.borderSpacing = borderSpacing;
        this.sourceSpacing = sourceSpacing;
        this.sourcePadding = sourcePadding;
    }

    /**
     * Places the sources in order, left to right in shelves from the top; throws when one does not
     * fit into an atlas of the given size.
     */
    public void pack(int atlasWidth, int atlasHeight, List<BitmapSource> sources) throws BuildException {
        int right = atlasWidth - borderSpacing;
        int bottom = atlasHeight - borderSpacing;
        int x = borderSpacing;
        int y = borderSpacing;
        int shelfHeight = 0;
        for (BitmapSource source : sources) {
            int w = source.getWidth() + 2 * sourcePadding;
            int h = source.getHeight() + 2 * sourcePadding;
            if (x + w > right) {
                x = borderSpacing;
                y += shelfHeight + sourceSpacing;
                shelfHeight = 0;
            }
            if (x + w > right || y + h > bottom) {
                throw new BuildException("Source of " + source.getWidth() + "x" + source.getHeight()
                        + " does not fit into the " + atlasWidth + "x" + atlasHeight + " atlas.");
            }
            x += w + sourceSpacing;
            shelfHeight = Math.max(shelfHeight, h);
        }
    }

    public static class BuildException extends Exception {
        public BuildException(String message) {
            super(message);
        }
    }
}
