/*
 * Writes textured quads into the vertex array of a BaseQuadBatch as two triangles each. Each quad
 * has six vertices of five floats (x, y, z, u, v), so 30 floats per quad. The offset field is the
 * write cursor shared by both add methods: each call fills data[offset..offset+29], then advances
 * the cursor by 30, and setPosition sets it directly. No bounds check is made, so the array from
 * getVertices must already hold offset + 30 floats.
 */
package render.quads;

import texture.Texture;
import graphics.BaseQuadBatch;
import graphics.RenderMode;
import graphics.RenderScene;
import vertex.VertexFormat;

public class QuadBatch extends BaseQuadBatch implements QuadBuffer {
    /**
     * This is a float index, not a quad index: after three quads from 0 it is 90.
     */
    protected int offset;

    public QuadBatch(RenderScene renderScene, int initialSize, RenderMode renderMode, boolean immediate, VertexFormat vertexFormat) {
        super(renderScene, initialSize, renderMode, immediate, vertexFormat);
    }
    /**
     * Vertices are written as left-top, left-bottom, right-top, then right-top, left-bottom,
     * right-bottom, forming two triangles that share the left-bottom to right-top diagonal.
     */
    @Override
    public void addQuad(Texture texture, float l, float t, float r, float b, float z) {
        final float[] data = this.getVertices();
        // Writes use this local copy, and the field is advanced once at the end by the same 30
        // values written.
        int offset = this.offset;
        float u1 = texture.getU1();
        float v1 = texture.getV1();
        float u2 = texture.getU2();
        float v2 = texture.getV2();
        // For a rotated region the texture axes swap: u runs from top to bottom of the quad and v
        // from left to right. For example, left-bottom gets (u2, v1).
        if (texture.isRotated()) {
            data[offset] = l;
            ++offset;
            data[offset] = t;
            ++offset;
            data[offset] = z;
            ++offset;
            data[offset] = u1;
            ++offset;
            data[offset] = v1;
            ++offset;
            data[offset] = l;
            ++offset;
            data[offset] = b;
            ++offset;
            data[offset] = z;
            ++offset;
            data[offset] = u2;
            ++offset;
            data[offset] = v1;
            ++offset;
            data[offset] = r;
            ++offset;
            data[offset] = t;
            ++offset;
            data[offset] = z;
            ++offset;
            data[offset] = u1;
            ++offset;
            data[offset] = v2;
            ++offset;
            data[offset] = r;
            ++offset;
            data[offset] = t;
            ++offset;
            data[offset] = z;
            ++offset;
            data[offset] = u1;
            ++offset;
            data[offset] = v2;
            ++offset;
            data[offset] = l;
            ++offset;
            data[offset] = b;
            ++offset;
            data[offset] = z;
            ++offset;
            data[offset] = u2;
            ++offset;
            data[offset] = v1;
            ++offset;
            data[offset] = r;
            ++offset;
            data[offset] = b;
            ++offset;
            data[offset] = z;
            ++offset;
            data[offset] = u2;
            ++offset;
            data[offset] = v2;
        } else {
        // Unrotated: u1 is on the left, u2 on the right, v2 on the top edge and v1 on the bottom.
        // For example, left-top gets (u1, v2).
        data[offset] = l;
        ++offset;
        data[offset] = t;
        ++offset;
        data[offset] = z;
        ++offset;
        data[offset] = u1;
        ++offset;
        data[offset] = v2;
        ++offset;

        data[offset] = l;
        ++offset;
        data[offset] = b;
        ++offset;
        data[offset] = z;
        ++offset;
        data[offset] = u1;
        ++offset;
        data[offset] = v1;
        ++offset;

        data[offset] = r;
        ++offset;
        data[offset] = t;
        ++offset;
        data[offset] = z;
        ++offset;
        data[offset] = u2;
        ++offset;
        data[offset] = v2;
        ++offset;

        data[offset] = r;
        ++offset;
        data[offset] = t;
        ++offset;
        data[offset] = z;
        ++offset;
        data[offset] = u2;
        ++offset;
        data[offset] = v2;
        ++offset;

        data[offset] = l;
        ++offset;
        data[offset] = b;
        ++offset;
        data[offset] = z;
        ++offset;
        data[offset] = u1;
        ++offset;
        data[offset] = v1;
        ++offset;

        data[offset] = r;
        ++offset;
        data[offset] = b;
        ++offset;
        data[offset] = z;
        ++offset;
        data[offset] = u2;
        ++offset;
        data[offset] = v1;
        }

        // Example: starting at 60, this quad fills data[60..89] and the next one starts at 90.
        this.offset += 6 * 5;
    }

    /**
     * Corners are written as triangles (1, 2, 3) and (3, 2, 4). Corners 1, 2, 3 and 4 take the
     * texture coordinates of addQuad's left-top, left-bottom, right-top and right-bottom.
     */
    @Override
    public void addTexturedQuad(Texture texture, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, float z) {
        final float[] data = this.getVertices();
        int offset = this.offset;
        float u1 = texture.getU1();
        float v1 = texture.getV1();
        float u2 = texture.getU2();
        float v2 = texture.getV2();

        // Rotated: corner 2 gets (u2, v1) and corner 3 gets (u1, v2), as in addQuad's rotated
        // case.
        if (texture.isRotated()) {
            data[offset] = x1;
            ++offset;
            data[offset] = y1;
            ++offset;
            data[offset] = z;
            ++offset;
            data[offset] = u1;
            ++offset;
            data[offset] = v1;
            ++offset;

            data[offset] = x2;
            ++offset;
            data[offset] = y2;
            ++offset;
            data[offset] = z;
            ++offset;
            data[offset] = u2;
            ++offset;
            data[offset] = v1;
            ++offset;

            data[offset] = x3;
            ++offset;
            data[offset] = y3;
            ++offset;
            data[offset] = z;
            ++offset;
            data[offset] = u1;
            ++offset;
            data[offset] = v2;
            ++offset;

            data[offset] = x3;
            ++offset;
            data[offset] = y3;
            ++offset;
            data[offset] = z;
            ++offset;
            data[offset] = u1;
            ++offset;
            data[offset] = v2;
            ++offset;

            data[offset] = x2;
            ++offset;
            data[offset] = y2;
            ++offset;
            data[offset] = z;
            ++offset;
            data[offset] = u2;
            ++offset;
            data[offset] = v1;
            ++offset;

            data[offset] = x4;
            ++offset;
            data[offset] = y4;
            ++offset;
            data[offset] = z;
            ++offset;
            data[offset] = u2;
            ++offset;
            data[offset] = v2;

        } else {
        // The unrotated mapping matches addQuad's: corner 1 (u1, v2), 2 (u1, v1), 3 (u2, v2), 4
        // (u2, v1).
        data[offset] = x1;
        ++offset;
        data[offset] = y1;
        ++offset;
        data[offset] = z;
        ++offset;
        data[offset] = u1;
        ++offset;
        data[offset] = v2;
        ++offset;

        data[offset] = x2;
        ++offset;
        data[offset] = y2;
        ++offset;
        data[offset] = z;
        ++offset;
        data[offset] = u1;
        ++offset;
        data[offset] = v1;
        ++offset;

        data[offset] = x3;
        ++offset;
        data[offset] = y3;
        ++offset;
        data[offset] = z;
        ++offset;
        data[offset] = u2;
        ++offset;
        data[offset] = v2;
        ++offset;

        data[offset] = x3;
        ++offset;
        data[offset] = y3;
        ++offset;
        data[offset] = z;
        ++offset;
        data[offset] = u2;
        ++offset;
        data[offset] = v2;
        ++offset;

        data[offset] = x2;
        ++offset;
        data[offset] = y2;
        ++offset;
        data[offset] = z;
        ++offset;
        data[offset] = u1;
        ++offset;
        data[offset] = v1;
        ++offset;

        data[offset] = x4;
        ++offset;
        data[offset] = y4;
        ++offset;
        data[offset] = z;
        ++offset;
        data[offset] = u2;
        ++offset;
        data[offset] = v1;
        }

        this.offset += 6 * 5;
    }

    /**
     * Sets the float index of the next write; a multiple of 30 keeps writes aligned to whole
     * quads.
     */
    @Override
    public void setPosition(int position) {
        this.offset = position;
    }
}
