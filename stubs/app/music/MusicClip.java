// Stand-in for the 2D engine's music: one prepared platform MediaPlayer.
package app.music;

import android.media.MediaPlayer;

import java.io.IOException;

public class MusicClip {

    private final MediaPlayer player;
    private boolean stopped;
    private boolean released;

    MusicClip(MediaPlayer player) {
        this.player = player;
    }

    /** Starts or resumes; a stopped clip is prepared again first and starts from the beginning. */
    public void play() {
        if (stopped) {
            try {
                player.prepare();
            } catch (IOException e) {
                throw new IllegalStateException("Music could not be prepared again.", e);
            }
            stopped = false;
        }
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.stop();
        stopped = true;
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    public void setVolume(float volume) {
        player.setVolume(volume, volume);
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        player.setOnCompletionListener(listener);
    }

    public void release() {
        player.release();
        released = true;
    }

    public boolean isReleased() {
        return released;
    }
}
