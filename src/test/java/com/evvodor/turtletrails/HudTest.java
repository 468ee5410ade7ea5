package com.evvodor.turtletrails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

import app.media.BoardManager;
import app.media.TouchCoverSprite;
import entity.Entity;
import sprite.Sprite;
import sprite.TiledSprite;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.SCREEN)
public class HudTest {

	@Test
	public void hudBoardsHintOptionsAndReset() {
		// World 1 level 1, par 4.
		Host host = start(1, 1);
		LevelScene level = host.scene(LevelScene.class);
		SharedPreferences progress = host.activity.getSharedPreferences("gameProgressTurtleTrails",
				Context.MODE_PRIVATE);
		TouchCoverSprite turtle = Host.turtle(level);
		float startX = turtle.getX();
		float startY = turtle.getY();

		// moves: board 7 shows the par and the moves for 3, 2 and 1 stars; a second tap closes it
		open(host, level, "moves_button.svg", 7);
		// Par 4 and the limits for 3, 2 and 1 stars (5, 6, 7); the spaces keep " 4 " from matching
		// inside a longer number.
		for (String moves : new String[] {" 4 ", " 5 ", " 6 ", " 7 "}) {
			assertNotNull(moves, Host.text(onBoard(level), moves));
		}
		host.tap(find(level, "moves_button.svg"));
		host.waitFor("board 7 to close", 10, () -> board(level) == null);

		// help: first the help board (a second tap closes it), whose confirm turns hints on; then
		// each tap plays a hint
		open(host, level, "help_button.svg", 5);
		// Closing the first help board without confirming leaves hints off.
		host.tap(find(level, "help_button.svg"));
		host.waitFor("board 5 to close", 10, () -> board(level) == null);
		open(host, level, "help_button.svg", 5);
		host.tap(onBoard(level, "confirm_button.svg"));
		host.waitFor("board 5 to close", 10, () -> board(level) == null);
		host.tap(find(level, "help_button.svg"));
		// Right after the tap the model already has the turtle on node 0, before its sprite has
		// moved.
		assertEquals(0, turtle.getPiece().getNode().getId());
		host.waitFor("the turtle to move", 10, () -> turtle.getX() != startX || turtle.getY() != startY);
		settle(host, turtle);
		// One hint leaves the counter at 2 of par 4 and saves 2 moves; the saved hash has the
		// turtle on node 0.
		assertNotNull(Host.text(level, "2 / 4"));
		assertEquals("0:0;1:-1;2:1;3:-1;", progress.getString("constellation_hash_level_101", null));
		assertEquals(2, progress.getInt("user_moves_level_101", -1));

		// options: the sound toggle, then replay turns to the reset page, whose confirm resets
		open(host, level, "options_button.svg", 4);
		TiledSprite sound = (TiledSprite) onBoard(level, "sound_button.svg");
		host.tap(sound);
		assertFalse(level.soundManager.isSoundEnabled());
		// Tile 2 is the "off" frame.
		assertEquals(2, sound.getCurrentTileIndex());
		host.tap(onBoard(level, "replay_button.svg"));
		host.waitFor("the reset page", 10, () -> Host.text(onBoard(level), host.activity.getString(2131623998)) != null);
		host.tap(onBoard(level, "confirm_button.svg"));
		host.waitFor("board 4 to close", 10, () -> board(level) == null);
		// Exact float equality: reset puts the sprite back on precisely its start position.
		host.waitFor("the turtle back at its start", 10, () -> turtle.getX() == startX && turtle.getY() == startY);
		assertEquals(1, turtle.getPiece().getNode().getId());
		assertNotNull(Host.text(level, "0 / 4"));
		// Reset also saves the initial hash and zero moves, not only the screen state.
		assertEquals("0:-1;1:0;2:1;3:-1;", progress.getString("constellation_hash_level_101", null));
		assertEquals(0, progress.getInt("user_moves_level_101", -1));

		// back closes an open board, then goes back to the title
		open(host, level, "options_button.svg", 4);
		// The first back only closes the board; the level stays until the second.
		back(host);
		host.waitFor("board 4 to close", 10, () -> board(level) == null);
		back(host);
		host.waitFor("the title scene", 20, () -> host.currentScene() instanceof TitleScene);
	}

	/** Stars by moves against par: par < 10 counts moves above par, par >= 10 takes shares of it. */
	@Test
	public void starsByMovesBelowAndFromParTen() throws Exception {
		// Any level will do; setLevel below switches the scene to each level whose par is tested.
		Host host = start(2, 1);
		LevelScene level = host.scene(LevelScene.class);
		Method movesForStars = LevelScene.class.getDeclaredMethod("movesForStars", int.class);
		Method starsForMoves = LevelScene.class.getDeclaredMethod("starsForMoves", int.class);
		movesForStars.setAccessible(true);
		starsForMoves.setAccessible(true);
		// world 1 level 1: par 4; world 3 level 1: par 10; world 2 level 1: par 14
		int[][] levels = {{1, 1, 5, 6, 7}, {3, 1, 11, 12, 14}, {2, 1, 16, 17, 20}};
		for (int[] l : levels) {
			level.setLevel(l[0], l[1]);
			for (int stars = 3; stars >= 1; stars--) {
				int limit = (Integer) movesForStars.invoke(level, stars);
				// l[5 - stars] picks column 2 for 3 stars, down to column 4 for 1 star.
				assertEquals("par of world " + l[0] + ", stars " + stars, l[5 - stars], limit);
				// The limit is the last move count still worth those stars; one more drops a star,
				// and one past the 1-star limit gives 0.
				assertEquals(stars, starsForMoves.invoke(level, limit));
				assertEquals(stars - 1, starsForMoves.invoke(level, limit + 1));
			}
			// Fewer moves than par still give 3 stars.
			assertEquals(3, starsForMoves.invoke(level, 1));
		}
	}

	private static Host start(int world, int number) {
		Intent intent = new Intent("startLevel");
		intent.putExtra(MainActivity.WORLD_KEY, world);
		intent.putExtra(MainActivity.LEVEL_KEY, number);
		Host host = new Host(intent);
		host.waitFor("the level", 90, () -> host.currentScene() instanceof LevelScene);
		LevelScene level = host.scene(LevelScene.class);
		host.waitFor("the HUD", 30, () -> {
			Entity help = find(level, "help_button.svg");
			// The help button at full scale and camera zoom 1 mark the HUD as ready.
			return help != null && help.getScaleX() == 1 && host.engine().getCamera().getZoomFactor() == 1;
		});
		return host;
	}

	private static Integer board(LevelScene level) {
		return BoardManager.getInstance().getBoardId(level);
	}

	/** Taps a HUD button and waits until its board has slid into place. */
	private static void open(Host host, LevelScene level, String button, int id) {
		host.tap(find(level, button));
		// The board id is set as soon as the tap is handled, before the board slides in.
		assertEquals(Integer.valueOf(id), board(level));
		settle(host, ((LevelBoard) BoardManager.getInstance().getBoards().get(id)).getSprite());
	}

	/** The open board. */
	private static Entity onBoard(LevelScene level) {
		return ((LevelBoard) BoardManager.getInstance().getBoards().get(board(level))).getSprite();
	}

	/** The button with the named art on the open board. */
	private static Entity onBoard(LevelScene level, String art) {
		return find(onBoard(level), level, art);
	}

	private static void back(Host host) {
		host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.run(0.1);
	}

	/** Waits until the entity has kept its place for a third of a second. */
	private static void settle(Host host, Entity entity) {
		// NaN equals nothing, so the first check always records the position and starts the clock.
		float[] last = {Float.NaN, Float.NaN};
		long[] since = {0};
		host.waitFor("it to stop", 10, () -> {
			long now = System.nanoTime();
			if (entity.getX() != last[0] || entity.getY() != last[1]) {
				last[0] = entity.getX();
				last[1] = entity.getY();
				since[0] = now;
			}
			// 300,000,000 ns is the third of a second.
			return now - since[0] > 300_000_000L;
		});
	}

	/** The visible entity of the level scene (HUD or open board) drawn with the named art. */
	private static Entity find(LevelScene level, String art) {
		return find(level, level, art);
	}

	private static Entity find(Entity entity, LevelScene level, String art) {
		if (!entity.isVisible()) {
			return null;
		}
		if (entity instanceof Sprite) {
			Object region = ((Sprite) entity).getTextureRegion();
			// A sprite without a region never matches, even if a getter gives null.
			if (region != null && (region == level.textureManager.getUiTexture(art)
					|| region == level.textureManager.getMenuTexture(art))) {
				return entity;
			}
		}
		for (Entity child : entity.getChildren()) {
			Entity found = find(child, level, art);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
