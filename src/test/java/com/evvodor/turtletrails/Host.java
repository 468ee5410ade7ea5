package com.evvodor.turtletrails;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.media.TextureConverter;
import engine.RenderContext;
import entity.Entity;
import render.RenderView;

/**
 * Runs MainActivity in its host, Robolectric: the engine's update thread and the main looper run
 * in real time; touches go to the render view as the platform would send them.
 */
class Host {

	static final String SCREEN = "w800dp-h480dp-land";

	final ActivityController<MainActivity> controller;
	final MainActivity activity;
	private long last = System.nanoTime();

	Host(Intent intent) {
		// Each host is a new process: the converter singleton starts unset.
		try {
			Field instance = TextureConverter.class.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		// The host's part: every media file reports a length, so MediaPlayer can prepare it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		activity = controller.get();
	}

	RenderContext engine() {
		return activity.getEngine();
	}

	/** Lets the main looper run along with real time for the given seconds. */
	void run(double seconds) {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		do {
			step();
		} while (System.nanoTime() < end);
	}

	/** Runs until the condition holds; fails after the given seconds. */
	void waitFor(String what, double seconds, BooleanSupplier condition) {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		while (!condition.getAsBoolean()) {
			if (System.nanoTime() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			step();
		}
	}

	private void step() {
		long now = System.nanoTime();
		long millis = (now - last) / 1_000_000L;
		last += millis * 1_000_000L;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		try {
			Thread.sleep(5);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The scene among the main scene's children that stands on screen now. */
	GameScene currentScene() {
		for (Entity child : engine().getScene().getChildren()) {
			if (child instanceof GameScene && child.isVisible() && child.getX() == 0 && child.getY() == 0) {
				return (GameScene) child;
			}
		}
		return null;
	}

	<T> T scene(Class<T> type) {
		for (Entity child : engine().getScene().getChildren()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
		}
		return null;
	}

	RenderView view() {
		return find(activity.getWindow().getDecorView());
	}

	private static RenderView find(View view) {
		if (view instanceof RenderView) {
			return (RenderView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				RenderView found = find(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A touch at view pixels (y down). */
	void touch(int action, float x, float y) {
		long time = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
		view().dispatchTouchEvent(event);
		event.recycle();
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		run(0.05);
		touch(MotionEvent.ACTION_UP, x, y);
		run(0.05);
	}

	void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 10; i++) {
			run(0.02);
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		run(0.05);
	}

	/** Taps the middle of an entity, through the engine at its scene point. */
	void tap(Entity entity) {
		float[] p = entity.convertLocalToSceneCoordinates(entity.getWidth() / 2, entity.getHeight() / 2);
		engine().onTouchEvent(MotionEvent.ACTION_DOWN, p[0], p[1]);
		run(0.05);
		engine().onTouchEvent(MotionEvent.ACTION_UP, p[0], p[1]);
		run(0.05);
	}
}
