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
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.media.BoardManager;
import app.media.ClickableBoard;
import app.media.TextureConverter;
import app.media.TextureManager;
import app.media.TouchCoverSprite;
import app.level.PieceType;
import engine.RenderContext;
import entity.Entity;
import render.RenderView;
import sprite.Sprite;
import text.Text;

/**
 * Runs MainActivity in its host, Robolectric: the engine's update thread and the main looper run
 * in real time; touches go to the render view as the platform would send them.
 */
class Host {

	/**
	 * Screen qualifiers, 800x480 landscape; the pixel positions in openFirstLevel hold only for
	 * this size.
	 */
	static final String SCREEN = "w800dp-h480dp-land";

	final ActivityController<MainActivity> controller;
	final MainActivity activity;
	private long last = System.nanoTime();

	Host(Intent intent) {
		// Each host is a new process: the converter singleton starts unset.
		try {
			// Cleared through the private static field; if the field is renamed, every host fails
			// here with an AssertionError.
			Field instance = TextureConverter.class.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		// The host's part: every media file reports a length, so MediaPlayer can prepare it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		// setup() takes the activity through create, start and resume before the constructor
		// returns.
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		activity = controller.get();
	}

	RenderContext engine() {
		return activity.getEngine();
	}

	/** Lets the main looper run along with real time for the given seconds. */
	void run(double seconds) {
		// 0.05 seconds gives 50,000,000 ns; the do-while steps at least once, even for zero
		// seconds.
		long end = System.nanoTime() + (long) (seconds * 1e9);
		do {
			step();
		} while (System.nanoTime() < end);
	}

	/** Runs until the condition holds; fails after the given seconds. */
	void waitFor(String what, double seconds, BooleanSupplier condition) {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		// A condition that already holds returns without a step; the timeout is only checked after
		// a failed test.
		while (!condition.getAsBoolean()) {
			if (System.nanoTime() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			step();
		}
	}

	private void step() {
		long now = System.nanoTime();
		// Only whole milliseconds are idled, and last moves by just those, so the rest carries
		// over: 7.6 ms elapsed idles 7 ms and keeps 0.6 ms for the next step.
		long millis = (now - last) / 1_000_000L;
		last += millis * 1_000_000L;
		// Moves the main looper's clock ahead by that much and runs the tasks that fall due, so
		// posted delays follow real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		try {
			// The pause lets the engine's update thread run between steps.
			Thread.sleep(5);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The scene among the main scene's children that stands on screen now. */
	GameScene currentScene() {
		for (Entity child : engine().getScene().getChildren()) {
			// Other scenes stay children of the main scene; only the visible one at the origin
			// counts. Null when none is.
			if (child instanceof GameScene && child.isVisible() && child.getX() == 0 && child.getY() == 0) {
				return (GameScene) child;
			}
		}
		return null;
	}

	<T> T scene(Class<T> type) {
		for (Entity child : engine().getScene().getChildren()) {
			if (type.isInstance(child)) {
				// The first child of the type, shown or not.
				return type.cast(child);
			}
		}
		return null;
	}

	RenderView view() {
		return find(activity.getWindow().getDecorView(), RenderView.class);
	}

	/** The first view of the type in the tree, depth first, or null. */
	static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The window that takes touches: the game's view, unless a caller puts another in front. */
	View window() {
		return view();
	}

	/** A touch at screen pixels (y down), on the window in front. */
	void touch(int action, float x, float y) {
		View window = window();
		int[] at = new int[2];
		// MotionEvent coordinates are relative to the view, so its screen offset is taken off.
		window.getLocationOnScreen(at);
		long time = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(time, time, action, x - at[0], y - at[1], 0);
		window.dispatchTouchEvent(event);
		event.recycle();
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// Fifty milliseconds between down and up let the update thread see the press.
		run(0.05);
		touch(MotionEvent.ACTION_UP, x, y);
		run(0.05);
	}

	void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		// Ten moves, each a tenth further, 20 ms apart: from x 100 to 300 they land at 120, 140,
		// ..., 300.
		for (int i = 1; i <= 10; i++) {
			run(0.02);
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		run(0.05);
	}

	/** Waits for the title with its signpost slid into place; returns the row texts, top to bottom. */
	List<Entity> signpostRows() {
		waitFor("the title scene", 60, () -> currentScene() instanceof TitleScene);
		TitleScene title = (TitleScene) currentScene();
		Entity signpost = null;
		for (Entity child : title.getChildren()) {
			if (child instanceof Sprite
					&& ((Sprite) child).getTextureRegion() == title.textureManager.getMenuTexture("signpost.svg")) {
				signpost = child;
			}
		}
		// A final copy for the lambda; if no signpost was found, the wait throws on null.
		Entity sign = signpost;
		// it slides in from above with a bounce: in place once its move modifier has ended
		waitFor("the signpost in place", 20, () -> sign.getY() > 0 && modifiers(sign).isEmpty());
		return sign.getChildren();
	}

	private static List<?> modifiers(Entity entity) {
		try {
			// Entity's private modifiers list; empty means no modifier is running.
			Field modifiers = Entity.class.getDeclaredField("modifiers");
			modifiers.setAccessible(true);
			return (List<?>) modifiers.get(entity);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until the current scene shows the board of this id (BoardManager) slid into place. */
	LevelBoard board(int id) {
		LevelBoard board = (LevelBoard) BoardManager.getInstance().getBoards().get(id);
		// In place means: the current scene shows this board, its sprite is within half a pixel of
		// its centre x, and no modifier runs on it.
		waitFor("board " + id + " in place", 10, () -> Integer.valueOf(id).equals(BoardManager.getInstance()
				.getBoardId(currentScene())) && Math.abs(board.getSprite().getX() - board.getCenterX()) < 0.5f
				&& modifiers(board.getSprite()).isEmpty());
		return board;
	}

	/** The visible buttons of a board that show the given art. */
	List<ClickableBoard> buttons(LevelBoard board, String art) {
		TextureManager textures = BoardManager.getResources();
		List<ClickableBoard> found = new ArrayList<>();
		for (Entity child : board.getSprite().getChildren()) {
			if (child instanceof ClickableBoard && child.isVisible()) {
				Object region = ((ClickableBoard) child).getTextureRegion();
				// The art may come from either the menu or the UI textures.
				if (region == textures.getMenuTexture(art) || region == textures.getUiTexture(art)) {
					found.add((ClickableBoard) child);
				}
			}
		}
		return found;
	}

	/**
	 * From the levels board's page of worlds: the world's button, then level 1 on its page (pixels
	 * of the 800x480 screen); returns once the level has zoomed in and shows its HUD, so its pieces
	 * take touches.
	 */
	LevelScene openFirstLevel(int world) {
		LevelBoard levels = board(1);
		// Button centres of worlds 1 to 4 in screen pixels; world counts from 1.
		float[][] worlds = {{272, 173}, {504, 173}, {272, 317}, {504, 312}};
		tap(worlds[world - 1][0], worlds[world - 1][1]);
		waitFor("the page of world " + world, 10, () -> text(levels.getSprite(), "World " + world) != null);
		// Level 1's button on the world's page.
		tap(216, 192);
		return level();
	}

	/** Waits for the level scene, zoomed in and showing its HUD, so its pieces take touches. */
	LevelScene level() {
		waitFor("the level scene", 90, () -> currentScene() instanceof LevelScene);
		LevelScene level = (LevelScene) currentScene();
		// Ready once the camera zoom is exactly 1 and the " / " move counter has scaled to full
		// size.
		waitFor("the HUD", 30, () -> engine().getCamera().getZoomFactor() == 1 && text(level, " / ") != null
				&& text(level, " / ").getScaleX() == 1);
		return level;
	}

	/** The turtle's sprite in the level scene. */
	static TouchCoverSprite turtle(LevelScene level) {
		for (Entity child : level.getChildren()) {
			if (child instanceof TouchCoverSprite && ((TouchCoverSprite) child).getPiece() != null
					&& ((TouchCoverSprite) child).getPiece().getType() == PieceType.TURTLE) {
				return (TouchCoverSprite) child;
			}
		}
		return null;
	}

	/** A visible text under the entity that contains the given part, or null. */
	static Text text(Entity entity, String part) {
		// An invisible entity hides its whole subtree from the search.
		if (!entity.isVisible()) {
			return null;
		}
		if (entity instanceof Text && ((Text) entity).getText().toString().contains(part)) {
			return (Text) entity;
		}
		for (Entity child : entity.getChildren()) {
			Text found = text(child, part);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the middle of an entity, through the engine at its scene point. */
	void tap(Entity entity) {
		// Unlike tap(x, y), this skips the view and hands scene coordinates straight to the
		// engine.
		float[] p = entity.convertLocalToSceneCoordinates(entity.getWidth() / 2, entity.getHeight() / 2);
		engine().onTouchEvent(MotionEvent.ACTION_DOWN, p[0], p[1]);
		run(0.05);
		engine().onTouchEvent(MotionEvent.ACTION_UP, p[0], p[1]);
		run(0.05);
	}
}
