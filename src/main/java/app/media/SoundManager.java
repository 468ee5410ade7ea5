/*
 * Plays short sound effects, title music, five numbered music tracks and spoken tutorial steps
 * through one lazily created instance. init() must run before anything plays: it stores the roots,
 * activity and context, reads the sound and music switches from preferences, loads the six effects
 * and sets the loader roots that later music loads use. One current music clip is either the title
 * music or a track, and finished tracks move on to the next index through onCompletion. While a
 * voice-over plays, the ducked flag lowers music and new effects to 0.18, and queued tutorial
 * steps play one after another through the voice-over completion listener.
 */
package app.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.util.Log;

import app.effects.ConnectionHandle;
import app.effects.EffectClip;
import app.effects.EffectLoader;
import app.music.DisplayHandle;
import app.music.MusicClip;
import app.music.MusicLoader;

import com.evvodor.turtletrails.MainActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class SoundManager implements MediaPlayer.OnCompletionListener {

    private static final String TAG = "TT.SoundManager";

    private ConnectionHandle effectRoot;
    private DisplayHandle musicRoot;
    private MainActivity activity;
    private Context appContext;

    /**
     * Created by getInstance() on first use and cleared by reset().
     */
    private static SoundManager instance;
    private EffectClip swooshSound;
    private EffectClip impactSound;
    private EffectClip magicWandSound;
    private EffectClip applauseSound;
    private EffectClip finishJingleSound;
    private EffectClip rustleSound;
    private MusicClip tutorialClip;
    private MusicClip titleMusic;
    private MusicClip trackMusic;
    /**
     * The clip now in charge of music, the same object as titleMusic or trackMusic; onCompletion
     * and toggleMusic compare it to titleMusic by reference to choose what plays next.
     */
    private MusicClip musicClip;

    /**
     * 0 until a track is chosen, after that 1 to 5; lastTrackIndex holds the index of the track
     * last loaded, which lets playNextTrack skip reloading a track that is still playing.
     */
    private int trackIndex;
    private int lastTrackIndex;

    private boolean soundsEnabled;
    private boolean musicEnabled;
    /**
     * Set from the start of a voice-over until its completion listener runs; while set, effects,
     * tracks and title music start at 0.18 instead of 1.0, and queueTutorial only adds steps
     * without starting them.
     */
    private boolean ducked;

    /**
     * Steps in the order they were queued, each at most once; a step's position here decides which
     * step plays after it.
     */
    private List tutorialQueue = new ArrayList();
    private String language;

    private SharedPreferences prefs;

    private SoundManager() {
        Set<String> supportedLanguages = new HashSet<String>();
        supportedLanguages.add("de");
        supportedLanguages.add("en");

        // Voice-over file names end in this language code, so only a supported code is used; any
        // other device language, for example "fr", falls back to "en".
        String defLanguage = Locale.getDefault().getLanguage();
        if (defLanguage != null &&
                supportedLanguages.contains(defLanguage.toLowerCase(Locale.ENGLISH))) {
            language = defLanguage.toLowerCase(Locale.ENGLISH);
        } else {
            language = "en";
        }
    }

    /**
     * Steps without a voice-over file (NODE_OCCUPIED, MOVE_TO_DESTINATION) play nothing and pass
     * the chain of queued steps on to the step queued after them.
     */
    private void playTutorialVoiceOver(final TutorialStep step) {
        // With sounds off nothing plays and the chain stops here; ducked stays false, so the next
        // queueTutorial call starts its own step directly.
        if (!soundsEnabled) return;

        String filename = null;
        switch (step) {
            case FIRST_MOVE:
                filename = "tutorial_voice_over_1_" + language + ".ogg";
                break;
            case CLEAR_OCCUPIED_NODES:
                filename = "tutorial_voice_over_2_" + language + ".ogg";
                break;
            case TRAIL_IS_CLEAR:
                filename = "tutorial_voice_over_3_" + language + ".ogg";
                break;
            case DESTINATION_REACHED:
                filename = "tutorial_voice_over_4_" + language + ".ogg";
                break;
        }

        if (filename == null) {
            // A step not in the queue gives indexOf -1, so the search goes on with the first
            // queued step.
            int next_index = tutorialQueue.indexOf(step) + 1;
            if (tutorialQueue.size() > next_index) {
                playTutorialVoiceOver((TutorialStep) tutorialQueue.get(next_index));
            }
            return;
        }

        try {
            // Music drops to 0.18 while a voice-over plays; the completion handler restores 1.0
            // before it passes on to the next queued step, which ducks it again if it plays.
            if (isClipPlaying(musicClip)) {
                setClipVolume(musicClip, 0.18f);
            }

            // Only one voice-over clip is kept; the previous one is released before the next is
            // loaded into the field.
            releaseClip(tutorialClip);
            tutorialClip = MusicLoader.load(musicRoot, appContext, filename);
            tutorialClip.setLooping(false);

            tutorialClip.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    ducked = false;
                    if (isClipPlaying(musicClip)) {
                        musicClip.setVolume(1.0f);
                    }
                    // Moves on by queue position, so a step that was queued while this one played,
                    // and that queueTutorial left waiting because of the duck, is started here.
                    int step_index = tutorialQueue.indexOf(step);
                    step_index++;
                    if (tutorialQueue.size() > step_index) {
                        playTutorialVoiceOver((TutorialStep) tutorialQueue.get(step_index));
                    }
                }
            });

            // Set before playback so effects triggered from now on use the lowered volume; if
            // loading throws, the flag keeps its old value and no listener is attached.
            ducked = true;

            playClip(tutorialClip);
        } catch (IOException e) {
            Log.e(TAG, "Error loading tutorial track.", e);
        }
    }

    /**
     * Each of the six clip helpers ignores a null or released clip and logs instead of throwing,
     * so callers can pass a field that may not be loaded yet.
     */
    private void releaseClip(final MusicClip musicClip) {
        try {
            if (musicClip != null && !musicClip.isReleased()) {
                musicClip.release();
            }
        } catch (Exception e) {
            Log.e(TAG, "Error while releasing music.", e);
        }
    }

    private void setClipVolume(final MusicClip musicClip, float level) {
        try {
            if (musicClip != null && !musicClip.isReleased()) {
                musicClip.setVolume(level);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error while releasing music.", e);
        }
    }

    private void stopClip(final MusicClip musicClip) {
        try {
            if (musicClip != null && !musicClip.isReleased()) {
                musicClip.stop();
            }
        } catch (Exception e) {
            Log.e(TAG, "Error while stopping music.", e);
        }
    }

    /**
     * Releases the music and voice-over clips and drops the singleton; the next getInstance()
     * builds a fresh, uninitialised instance that needs init() again.
     */
    public static void reset() {
        if (instance != null) {
            instance.releaseClip(instance.musicClip);
            instance.releaseClip(instance.tutorialClip);
        }
        instance = null;
    }

    public static SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    /**
     * Returns false for a null or released clip and also when the check throws.
     */
    private boolean isClipPlaying(final MusicClip musicClip) {
        try {
            if (musicClip != null && !musicClip.isReleased()) {
                return musicClip.isPlaying();
            }
        } catch (Exception e) {
            Log.e(TAG, "Error while releasing music.", e);
        }
        return false;
    }

    private void pauseClip(final MusicClip musicClip) {
        try {
            if (musicClip != null && !musicClip.isReleased() && isClipPlaying(musicClip)) {
                musicClip.pause();
            }
        } catch (Exception e) {
            Log.e(TAG, "Error while pausing music.", e);
        }
    }

    private void playClip(final MusicClip musicClip) {
        try {
            if (musicClip != null && !musicClip.isReleased()) {
                musicClip.play();
            }
        } catch (Exception e) {
            Log.e(TAG, "Error while playing music.", e);
        }
    }

    /**
     * Each effect method follows the same pattern: nothing plays when sounds are off or when the
     * effect failed to load in init(); otherwise it plays at the duck level, for example 0.18
     * while a voice-over runs.
     */
    public void playRustle() {
        if (!soundsEnabled) return;

        if (rustleSound != null) {
            rustleSound.setVolume(ducked ? 0.18f : 1.0f);
            rustleSound.play();
        }
    }

    public void playSwoosh() {
        if (!soundsEnabled) return;

        if (swooshSound != null) {
            swooshSound.setVolume(ducked ? 0.18f : 1.0f);
            swooshSound.play();
        }
    }

    /**
     * With music off, the current clip is stopped and nothing else happens. If the title music is
     * already current and playing, the method returns early. Any other current clip is stopped,
     * released and dropped before the title music is loaded fresh and started looping.
     */
    public void playTitleMusic() {
        if (!musicEnabled) {
            stopClip(musicClip);
            return;
        }
        if (musicClip != null &&
                titleMusic != null &&
                musicClip == titleMusic &&
                !titleMusic.isReleased() &&
                isClipPlaying(titleMusic)) return;

        if (musicClip != null) {
            stopClip(musicClip);
            releaseClip(musicClip);
            musicClip = null;
        }

        try {
            titleMusic = MusicLoader.load(musicRoot, appContext, "title.ogg");
            titleMusic.setLooping(true);
            titleMusic.setOnCompletionListener(this);
            titleMusic.setVolume(ducked ? 0.18f : 1.0f);

            musicClip = titleMusic;
            playClip(musicClip);
        } catch (Exception e) {
            Log.e(TAG, "Error loading title music", e);
        }
    }

    public void clearQueue() {
        tutorialQueue.clear();
    }

    /**
     * Duplicates are ignored, so each step plays at most once until clearQueue(). While ducked,
     * the step is only added, and the running voice-over's completion listener reaches it later.
     */
    public void queueTutorial(TutorialStep step) {
        if (!tutorialQueue.contains(step)) {
            tutorialQueue.add(step);
            if (!ducked) {
                playTutorialVoiceOver(step);
            }
        }
    }

    /**
     * Maps a non-negative index onto 1 to 5: for example 7 % 5 gives 2, which stays 2, while 5 or
     * 10 give 0, which becomes 5.
     */
    public void setTrackIndex(int index) {
        trackIndex = index % 5;
        if (trackIndex == 0) {
            trackIndex = 5;
        }

        playNextTrack();
    }

    /**
     * With force, the clip fades out over about one second and is then released on the fade
     * thread; a clip that is not playing is left as it is, because fadeMusic returns early for it.
     * Without force, the clip is stopped and released at once. In both cases musicClip keeps
     * pointing at the released clip, which the helpers treat like no clip.
     */
    public void stopMusic(boolean force) {
        if (musicClip == null || musicClip.isReleased()) return;

        if (force) {
            fadeMusic(true, true);
        } else {
            if (!musicClip.isReleased()) {
                stopClip(musicClip);
                releaseClip(musicClip);
            }
        }
    }

    public void toggleMusic() {
        // The new setting is stored with commit() before anything plays or pauses.
        musicEnabled = !musicEnabled;
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("music", musicEnabled);
        prefsEditor.commit();

        // With no current clip, or a released one, the scene state picks the clip: title music
        // while a scene loads, otherwise a track.
        if (musicClip == null || musicClip.isReleased()) {
            if (!musicEnabled) return;

            if (activity.isSceneLoading()) {
                playTitleMusic();
            } else {
                playNextTrack();
            }
        } else {
            // With a live clip, title music keeps playing while a scene loads and gives way to a
            // track otherwise; a track gives way to title music while loading and resumes
            // otherwise. Turning music off only pauses, so the clip stays for a later resume.
            if (musicEnabled) {
                if (musicClip == titleMusic) {
                    if (activity.isSceneLoading()) {
                        playClip(musicClip);
                    } else {
                        playNextTrack();
                    }
                } else {
                    if (activity.isSceneLoading()) {
                        playTitleMusic();
                    } else {
                        playClip(musicClip);
                    }
                }
            } else {
                pauseClip(musicClip);
            }
        }
    }

    public void toggleSounds() {
        soundsEnabled = !soundsEnabled;

        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("sounds", soundsEnabled);
        prefsEditor.commit();

        // Only a voice-over that is already playing is muted or restored; effects check
        // soundsEnabled when they play, and ducked is left unchanged.
        if (tutorialClip != null && isClipPlaying(tutorialClip)) {
            tutorialClip.setVolume(soundsEnabled ? 1.0f : 0.0f);
        }
    }

    /**
     * Returns at once unless the current clip is playing. The thread reads musicClip when it runs,
     * so the fade acts on the clip that is current at that moment.
     */
    public void fadeMusic(final boolean fadeOut, final boolean releaseAfterwards) {
        if (musicClip == null || musicClip.isReleased() || !isClipPlaying(musicClip)) return;

        // Changes the volume in 50 steps of 20 ms on a background thread.
        Thread fadeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                final MusicClip clip = musicClip;
                // With fadeOut true the level falls from the current level by 1/50 per step, e.g.
                // 1.0 to 0.0 after 50 steps, and the clip is paused at the end; otherwise it rises
                // from 0.0 to 1.0.
                float level = fadeOut ? (ducked ? 0.18f : 1.0f) : 0.0f;
                float delta = 1.0f / 50;
                for (int i = 0; i < 50; i++) {
                    level = (fadeOut) ? level - delta : level + delta;
                    setClipVolume(clip, level);

                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {}
                }

                // The clip may have been released by another call during the fade, so it is
                // checked again; with releaseAfterwards it is then stopped and released, which
                // stopMusic(true) depends on.
                if (clip != null && !clip.isReleased()) {
                    if (fadeOut && isClipPlaying(clip)) {
                        pauseClip(clip);
                    }
                    if (releaseAfterwards) {
                        stopClip(clip);
                        releaseClip(clip);
                    }
                }
            }
        });
        fadeThread.setPriority(Thread.MIN_PRIORITY);
        fadeThread.start();
    }

    public boolean isMusicEnabled() {
        return musicEnabled;
    }

    /**
     * Both title music and tracks register this object. A finished title clip is loaded again
     * through playTitleMusic; a finished track moves the index on, for example 5 wraps to 1, and
     * playNextTrack replaces the finished clip because it is no longer playing.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (musicClip == titleMusic) {
            playTitleMusic();
        } else {
            trackIndex++;
            if (trackIndex > 5) {
                trackIndex = 1;
            }
            playNextTrack();
        }
    }

    public boolean isSoundEnabled() {
        return soundsEnabled;
    }

    public void init(ConnectionHandle effectRoot, DisplayHandle musicRoot, MainActivity activity, Context appContext) {
        this.effectRoot = effectRoot;
        this.musicRoot = musicRoot;
        this.activity = activity;

        // The application context is kept in the field, while the preferences and effects below
        // are read through the context that was passed in.
        this.appContext = appContext.getApplicationContext();

        prefs = appContext.getSharedPreferences("settingsTurtleTrails", Context.MODE_PRIVATE);
        soundsEnabled = prefs.getBoolean("sounds", true);
        musicEnabled = prefs.getBoolean("music", true);

        // The effect root is set before the six loads and the music root after them. A failure in
        // one load skips the loads after it, leaving those fields null, so their play methods do
        // nothing.
        EffectLoader.setRoot("sounds/");
        try {
            swooshSound = EffectLoader.load(effectRoot, appContext, "swoosh.ogg");
            impactSound = EffectLoader.load(effectRoot, appContext, "impact.ogg");
            magicWandSound = EffectLoader.load(effectRoot, appContext, "magic_wand.ogg");
            applauseSound = EffectLoader.load(effectRoot, appContext, "applause.ogg");
            finishJingleSound = EffectLoader.load(effectRoot, appContext, "finish_jingle.ogg");
            rustleSound = EffectLoader.load(effectRoot, appContext, "rustle.ogg");
        } catch (Exception e) {
            Log.e(TAG, "Could not load sounds: ", e);
        }
        MusicLoader.setRoot("music/");
    }

    public void pause() {
        pauseClip(musicClip);
        pauseClip(tutorialClip);
    }

    /**
     * Music resumes only when enabled; a voice-over resumes only while ducked, meaning it was
     * started and has not completed.
     */
    public void resume() {
        if (musicClip != null && musicEnabled && !isClipPlaying(musicClip)) {
            playClip(musicClip);
        }
        if (tutorialClip != null && ducked) {
            playClip(tutorialClip);
        }
    }

    public void playApplause() {
        if (!soundsEnabled) return;

        if (applauseSound != null) {
            applauseSound.setVolume(ducked ? 0.18f : 1.0f);
            applauseSound.play();
        }
    }

    /**
     * Once music is enabled, the title music is stopped, released and dropped first. A live
     * current clip is replaced when it has stopped or when its index differs. For example, with
     * track 2 playing, trackIndex 2 returns early, while trackIndex 3 stops and releases track 2
     * and loads track_3.ogg.
     */
    public void playNextTrack() {
        if (!musicEnabled) return;

        if (trackIndex == 0) {
            trackIndex = 1;
        }
        stopClip(titleMusic);
        releaseClip(titleMusic);
        titleMusic = null;

        try {
            if (musicClip != null && !musicClip.isReleased()) {
                if (!isClipPlaying(musicClip) || trackIndex != lastTrackIndex) {
                    stopMusic(false);
                } else {
                    // the requested track is already playing
                    return;
                }
            }

            trackMusic = MusicLoader.load(musicRoot, appContext, "track_" + trackIndex + ".ogg");
            trackMusic.setLooping(false);
            trackMusic.setOnCompletionListener(this);
            trackMusic.setVolume(ducked ? 0.18f : 1.0f);

            playClip(trackMusic);
            musicClip = trackMusic;
            // Set only after a successful load, so a failed load keeps the previous value.
            lastTrackIndex = trackIndex;
        } catch (Exception e) {
            Log.e(TAG, "Error loading music.", e);
        }
    }

    public void playFinishJingle() {
        if (!soundsEnabled) return;

        if (finishJingleSound != null) {
            finishJingleSound.setVolume(ducked ? 0.18f : 1.0f);
            finishJingleSound.play();
        }
    }

    public void playImpact() {
        if (!soundsEnabled) return;

        if (impactSound != null) {
            impactSound.setVolume(ducked ? 0.18f : 1.0f);
            impactSound.play();
        }
    }

    public void playMagicWand() {
        if (!soundsEnabled) return;

        if (magicWandSound != null) {
            magicWandSound.setVolume(ducked ? 0.18f : 1.0f);
            magicWandSound.play();
        }
    }
}
