// Stand-in for the 2D engine's game activity base: builds the engine, view, resources and scene in onCreate and runs the engine's update thread until onDestroy.
package activity;

import android.app.Activity;
import android.os.Bundle;

import app.effects.ConnectionHandle;
import app.music.DisplayHandle;
import engine.RenderContext;
import graphics.RenderScene;
import options.EngineOptions;
import render.RenderView;
import scene.SceneRoot;

public abstract class GameActivity extends Activity {

    protected RenderContext engine;
    protected RenderView renderSurfaceView;
    private EngineOptions engineOptions;

    public abstract EngineOptions onCreateEngineOptions();

    protected abstract void onCreateResources();

    protected abstract SceneRoot onCreateScene();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engineOptions = onCreateEngineOptions();
        engine = new RenderContext(engineOptions);
        onSetContentView();
        onCreateResources();
        engine.setScene(onCreateScene());
        engine.start();
    }

    @Override
    protected void onDestroy() {
        if (engine != null) {
            engine.stop();
        }
        super.onDestroy();
    }

    protected void onSetContentView() {
        renderSurfaceView = new RenderView(this);
        renderSurfaceView.setRenderer(engine, this);
        setContentView(renderSurfaceView);
    }

    /** The running engine (the one onCreate built). */
    protected RenderContext createRenderContext() {
        return engine;
    }

    /** The running engine, for a test or start harness. */
    public RenderContext getEngine() {
        return engine;
    }

    public RenderScene getBufferManager() {
        return engine.getBufferManager();
    }

    public void runOnGameThread(Runnable runnable) {
        engine.runOnUpdateThread(runnable);
    }

    public ConnectionHandle createConnectionHandle() {
        return new ConnectionHandle(engineOptions.getAudioOptions().getSoundOptions().getMaxSounds());
    }

    public DisplayHandle createDisplayHandle() {
        return new DisplayHandle();
    }
}
