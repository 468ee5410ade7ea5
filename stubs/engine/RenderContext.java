// Stand-in for the 2D engine's engine: owns the camera, the scene and a real update thread (about 60 ticks a second, under the engine lock), and turns touches into scene touch events.
package engine;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.ReentrantLock;

import app.media.GraphicsContext;
import camera.ViewCamera;
import font.FontFactory;
import graphics.RenderScene;
import hud.CoverLayer;
import input.TouchEvent;
import options.EngineOptions;
import scene.SceneRoot;

public class RenderContext {

    private static final String TAG = "RenderContext";
    private static final long TICK_NANOS = 1_000_000_000L / 60;
    private static final float MAX_TICK_SECONDS = 0.1f;

    private final ViewCamera camera;
    private final ReentrantLock engineLock = new ReentrantLock();
    private final Queue<Runnable> updateQueue = new ConcurrentLinkedQueue<>();
    private final RenderScene bufferManager = new RenderScene();
    private final GraphicsContext textureCache = new GraphicsContext();
    private final FontFactory fontFactory = new FontFactory();
    private volatile SceneRoot scene;
    private volatile View renderView;
    private volatile Thread updateThread;

    public RenderContext(EngineOptions options) {
        this.camera = options.getCamera();
    }

    public ViewCamera getCamera() {
        return camera;
    }

    public SceneRoot getScene() {
        return scene;
    }

    public void setScene(SceneRoot scene) {
        this.scene = scene;
    }

    public RenderScene getBufferManager() {
        return bufferManager;
    }

    public GraphicsContext getTextureCache() {
        return textureCache;
    }

    public FontFactory getFontFactory() {
        return fontFactory;
    }

    /** Held for every tick and every touch dispatch. */
    public ReentrantLock getEngineLock() {
        return engineLock;
    }

    /** Runs the runnable at the start of the next tick (first in, first out). */
    public void runOnUpdateThread(Runnable runnable) {
        updateQueue.add(runnable);
    }

    // ---- update thread ----

    public synchronized void start() {
        if (updateThread != null) {
            return;
        }
        Thread thread = new Thread(this::runTicks, "UpdateThread");
        thread.setDaemon(true);
        updateThread = thread;
        thread.start();
    }

    public synchronized void stop() {
        Thread thread = updateThread;
        updateThread = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    private void runTicks() {
        long last = System.nanoTime();
        while (updateThread == Thread.currentThread()) {
            long now = System.nanoTime();
            float secondsElapsed = Math.min((now - last) / 1e9f, MAX_TICK_SECONDS);
            last = now;
            try {
                onUpdate(secondsElapsed);
            } catch (Throwable t) {
                // a failing tick must not end the thread: callers wait on modifiers it runs
                Log.e(TAG, "update failed", t);
            }
            long sleep = TICK_NANOS - (System.nanoTime() - now);
            if (sleep > 0) {
                try {
                    Thread.sleep(sleep / 1_000_000L, (int) (sleep % 1_000_000L));
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /**
     * One tick, under the engine lock: the queued runnables, then the camera (and its HUD), then
     * the scene. The update thread calls it; a test may call it too.
     */
    public void onUpdate(float secondsElapsed) {
        engineLock.lock();
        try {
            // only those queued before this tick; ones they queue wait for the next
            for (int n = updateQueue.size(); n > 0; n--) {
                Runnable runnable = updateQueue.poll();
                if (runnable == null) {
                    break;
                }
                runnable.run();
            }
            camera.onUpdate(secondsElapsed);
            SceneRoot s = scene;
            if (s != null) {
                s.onUpdate(secondsElapsed);
            }
        } finally {
            engineLock.unlock();
        }
    }

    // ---- touch ----

    public void setRenderView(View renderView) {
        this.renderView = renderView;
    }

    /**
     * A touch on the render view, in view pixels (y down). With no laid-out view the pixels are
     * taken as camera units.
     */
    public boolean onTouchEvent(MotionEvent event) {
        View view = renderView;
        float viewWidth = view != null && view.getWidth() > 0 ? view.getWidth() : camera.getWidth();
        float viewHeight = view != null && view.getHeight() > 0 ? view.getHeight() : camera.getHeight();
        // shares of the surface, y down
        float surfaceX = event.getX() / viewWidth;
        float surfaceY = event.getY() / viewHeight;
        float zoom = camera.getZoomFactor();
        return dispatch(event.getActionMasked(),
                camera.getCenterX() + (surfaceX - 0.5f) * camera.getWidth() / zoom,
                camera.getCenterY() + (0.5f - surfaceY) * camera.getHeight() / zoom);
    }

    /** A touch at a scene point (y up), as if the finger were there on the screen now. */
    public boolean onTouchEvent(int action, float sceneX, float sceneY) {
        return dispatch(action, sceneX, sceneY);
    }

    /**
     * Offers the touch to the HUD's touch areas in screen units (y up, unzoomed), then to the
     * scene's in scene coordinates. Synchronous, under the engine lock.
     */
    private boolean dispatch(int action, float sceneX, float sceneY) {
        float zoom = camera.getZoomFactor();
        float hudX = camera.getWidth() / 2 + (sceneX - camera.getCenterX()) * zoom;
        float hudY = camera.getHeight() / 2 + (sceneY - camera.getCenterY()) * zoom;
        engineLock.lock();
        try {
            CoverLayer hud = camera.getHud();
            if (hud != null && hud.onSceneTouchEvent(new TouchEvent(action, hudX, hudY))) {
                return true;
            }
            SceneRoot s = scene;
            return s != null && s.onSceneTouchEvent(new TouchEvent(action, sceneX, sceneY));
        } finally {
            engineLock.unlock();
        }
    }
}
