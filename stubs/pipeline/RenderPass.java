// Stand-in for the 2D engine's GL state handed to the draw hooks; nothing draws, so both calls do nothing.
package pipeline;

public class RenderPass {

    public void flush() {
    }

    public void reset() {
    }
}
