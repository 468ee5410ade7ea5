// Stand-in for the 2D engine's sound manager: owns the platform SoundPool the sound clips play in.
package app.effects;

import android.media.AudioAttributes;
import android.media.SoundPool;

public class ConnectionHandle {

    private final SoundPool soundPool;

    public ConnectionHandle(int maxSounds) {
        soundPool = new SoundPool.Builder()
                .setMaxStreams(maxSounds)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
    }

    SoundPool getSoundPool() {
        return soundPool;
    }
}
