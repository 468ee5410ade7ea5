// Stand-in for the 2D engine's sound: one sound loaded into the SoundPool, played at its volume.
package app.effects;

import android.media.SoundPool;

public class EffectClip {

    private final SoundPool soundPool;
    private final int soundId;
    private float volume = 1.0f;

    EffectClip(SoundPool soundPool, int soundId) {
        this.soundPool = soundPool;
        this.soundId = soundId;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void play() {
        soundPool.play(soundId, volume, volume, 1, 0, 1.0f);
    }
}
