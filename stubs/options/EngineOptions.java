// Stand-in for the 2D engine's options: fullscreen, orientation, resolution policy, camera and audio needs.
package options;

import camera.ViewCamera;
import resolution.RenderOptions;

/**
 * Unlike the engine's options, fullscreen, orientation and resolution policy are dropped; the
 * sound and music setters store nothing.
 */
public class EngineOptions {

    private final ViewCamera camera;
    private final AudioOptions audioOptions = new AudioOptions();

    public EngineOptions(boolean fullscreen, ScreenOrientation orientation, RenderOptions renderOptions,
            ViewCamera camera) {
        this.camera = camera;
    }

    public ViewCamera getCamera() {
        return camera;
    }

    public AudioOptions getAudioOptions() {
        return audioOptions;
    }

    public static class AudioOptions {

        private final SoundOptions soundOptions = new SoundOptions();

        public void setNeedsSound(boolean needsSound) {
        }

        public void setNeedsMusic(boolean needsMusic) {
        }

        public SoundOptions getSoundOptions() {
            return soundOptions;
        }
    }

    public static class SoundOptions {

        private int maxSounds = 5;

        public void setMaxSounds(int maxSounds) {
            this.maxSounds = maxSounds;
        }

        public int getMaxSounds() {
            return maxSounds;
        }
    }
}
