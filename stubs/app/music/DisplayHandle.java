// Stand-in for the 2D engine's music manager; each music clip owns its own MediaPlayer, so it holds nothing.
package app.music;

public class DisplayHandle {

    public DisplayHandle() {
    }
}
