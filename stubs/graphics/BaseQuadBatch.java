// Stand-in for the 2D engine's vertex-buffer base: it owns the float array the quads are written into.
package graphics;

import vertex.VertexFormat;

public abstract class BaseQuadBatch implements Renderable {

    private final float[] vertices;

    /**
     * @param capacity size of the vertex array in floats
     */
    protected BaseQuadBatch(RenderScene renderScene, int capacity, RenderMode renderMode, boolean autoDispose,
            VertexFormat vertexFormat) {
        this.vertices = new float[capacity];
    }

    public float[] getVertices() {
        return vertices;
    }
}
