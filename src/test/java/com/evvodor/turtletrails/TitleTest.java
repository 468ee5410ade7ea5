/*
 * Taps through the title scene's signpost rows and level board and checks what they open and post.
 * The first test opens boards 1 to 3 from the three rows, closes them by button or back key, and
 * checks that back with no board open brings an exit question whose deny button only closes it.
 * The second presets progress in the "gameProgressTurtleTrails" preferences, opens world 2 and
 * checks each level button's number, "new!", stars and lock, turns pages with the arrows and
 * reopens world 1 on the page of its last played level. Helpers read which level buttons are
 * visible and which MenuAction a touch queued on the title's handler.
 */
package com.evvodor.turtletrails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.level.LevelButton;
import app.media.BoardManager;
import app.media.ClickableBoard;
import app.media.MenuAction;
import entity.Entity;
import sprite.Sprite;
import sprite.TiledSprite;
import text.Text;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.SCREEN)
public class TitleTest {

	@Test
	public void signpostRowsOpenTheBoardsAndTheBackKeyClosesOrAsksToExit() {
		Host host = new Host(new Intent(Intent.ACTION_MAIN));
		List<Entity> rows = host.signpostRows();
		TitleScene title = host.scene(TitleScene.class);

		host.tap(rows.get(0));
		// The levels board from the first row is shut by its own close button.
		host.tap(host.buttons(host.board(1), "close_button.svg").get(0));
		closed(host, title);

		host.tap(rows.get(1));
		host.board(2);
		// The back key closes an open board without exiting.
		back(host);
		closed(host, title);

		host.tap(rows.get(2));
		host.board(3);
		back(host);
		closed(host, title);

		// back with no board open asks to exit; deny (the left close button) only closes
		back(host);
		// The exit question reuses board id 3 and has two close buttons; the left one, with the
		// smaller x, denies.
		LevelBoard exit = host.board(3);
		List<ClickableBoard> close = host.buttons(exit, "close_button.svg");
		host.tap(close.get(0).getX() < close.get(1).getX() ? close.get(0) : close.get(1));
		closed(host, title);
		assertFalse(host.activity.isFinishing());
		// confirm posts EXIT_GAME (exitGame ends the process, so the message is taken off)
		back(host);
		// press takes the message off the queue, so the test learns the action without the game
		// exiting.
		assertEquals(MenuAction.EXIT_GAME, press(host, host.buttons(host.board(3), "confirm_button.svg").get(0)));
	}

	@Test
	public void worldButtonShowsItsLevelPageWithTheSavedProgressAndArrowsTurnPages() {
		RuntimeEnvironment.getApplication().getSharedPreferences("gameProgressTurtleTrails", Context.MODE_PRIVATE)
				.edit().putInt("stars_level_201", 2).putBoolean("level_finished_before_201", true)
				.putInt("locked_level_202", 0).putInt("lastLevelWorld1", 14).commit();
		Host host = new Host(new Intent(Intent.ACTION_MAIN));
		host.tap(host.signpostRows().get(0));
		LevelBoard levels = host.board(1);

		// world 2's button, touched where level 27 of the hidden third page lies under it
		host.tap(levels.getMove(3).findByLevelNumber(27).getBoard());
		// range(1) is levels 1 to 12, world 2's first page.
		host.waitFor("world 2's first page", 5, () -> shown(levels).equals(range(1)));
		Text headline = levels.getMove(1).getHeadline().getLabel();
		assertEquals("World 2", headline.getText().toString());
		assertTrue(headline.isVisible());
		// Parts are sorted, so "1" comes before "stars 2"; a finished level shows no "new!".
		assertEquals("1, stars 2", state(levels, 1));
		assertEquals("2, new!, stars 0", state(levels, 2));
		for (int level = 3; level <= 12; level++) {
			assertEquals("lock", state(levels, level));
		}
		// an open level takes a touch, a locked one does not
		assertEquals(MenuAction.fromCode(2), press(host, levels.getMove(1).findByLevelNumber(2).getBoard()));
		assertNull(press(host, levels.getMove(1).findByLevelNumber(3).getBoard()));

		turn(host, levels, "arrow_right_button.svg", 13);
		assertEquals("World 2", levels.getMove(2).getHeadline().getLabel().getText().toString());
		assertEquals("lock", state(levels, 13));
		turn(host, levels, "arrow_right_button.svg", 25);
		// On the last page the gray arrow does not turn it: the page from 25 stays.
		turn(host, levels, "arrow_right_gray_button.svg", 25); // the last page stays
		turn(host, levels, "arrow_left_button.svg", 13);
		turn(host, levels, "arrow_left_button.svg", 1);
		// A left arrow on a world's first page leaves the pages for the worlds overview, where no
		// level button shows.
		host.tap(host.buttons(levels, "arrow_left_button.svg").get(0));
		host.waitFor("the worlds overview", 5, () -> shown(levels).isEmpty()
				&& host.buttons(levels, "world1_button").size() == 1);

		// world 1 opens on the page of its last played level (14)
		host.tap(host.buttons(levels, "world1_button").get(0));
		// lastLevelWorld1 is 14, so world 1 opens on range(13), levels 13 to 24.
		host.waitFor("world 1's second page", 5, () -> shown(levels).equals(range(13)));
		assertEquals("World 1", levels.getMove(2).getHeadline().getLabel().getText().toString());
	}

	private static void back(Host host) {
		host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Lets the engine run so the key's effect is done before the next check.
		host.run(0.1);
	}

	private static void closed(Host host, TitleScene title) {
		host.waitFor("the board to close", 5, () -> BoardManager.getInstance().getBoardId(title) == null);
	}

	/** Touches a button and returns the action it posted, taken off the queue unhandled. */
	private static MenuAction press(Host host, Entity button) {
		// The middle of the button in scene coordinates, fed straight to the engine as a down and
		// an up touch.
		float[] p = button.convertLocalToSceneCoordinates(button.getWidth() / 2, button.getHeight() / 2);
		host.engine().onTouchEvent(MotionEvent.ACTION_DOWN, p[0], p[1]);
		host.engine().onTouchEvent(MotionEvent.ACTION_UP, p[0], p[1]);
		Handler handler = host.scene(TitleScene.class).handler;
		for (MenuAction action : MenuAction.values()) {
			// The action is queued as message 1 with the action as its object; the first match
			// found is removed and returned.
			if (handler.hasMessages(1, action)) {
				handler.removeMessages(1, action);
				return action;
			}
		}
		return null;
	}

	private static void turn(Host host, LevelBoard levels, String arrow, int first) {
		host.tap(host.buttons(levels, arrow).get(0));
		host.waitFor("the page from level " + first, 5, () -> shown(levels).equals(range(first)));
	}

	private static List<Integer> range(int first) {
		List<Integer> levels = new ArrayList<>();
		// Pages hold twelve levels, so range(13) is 13 to 24.
		for (int level = first; level < first + 12; level++) {
			levels.add(level);
		}
		return levels;
	}

	/** The numbers of the level buttons on screen. */
	private static List<Integer> shown(LevelBoard levels) {
		List<Integer> shown = new ArrayList<>();
		// Pages 1 to 3 of the board; the numbers are sorted, so their order on screen does not
		// matter.
		for (int page = 1; page <= 3; page++) {
			for (Object tile : levels.getMove(page).getTiles()) {
				if (tile instanceof LevelButton && ((LevelButton) tile).getBoard().isVisible()) {
					shown.add(((LevelButton) tile).getLevelNumber());
				}
			}
		}
		Collections.sort(shown);
		return shown;
	}

	/** What a level button shows: its number, "new!", its stars frame or the lock. */
	private static String state(LevelBoard levels, int level) {
		// Level 13 gives page (13 - 1) / 12 + 1 = 2; level 12 gives page 1.
		LevelButton button = levels.getMove((level - 1) / 12 + 1).findByLevelNumber(level);
		List<String> parts = new ArrayList<>();
		for (Entity child : button.getBoard().getChildren()) {
			if (!child.isVisible()) {
				continue;
			}
			if (child instanceof Text) {
				parts.add(((Text) child).getText().toString());
			} else if (((Sprite) child).getTextureRegion() == BoardManager.getResources().getMenuTexture("stars.svg")) {
				parts.add("stars " + ((TiledSprite) child).getCurrentTileIndex());
			} else {
				parts.add("lock");
			}
		}
		// Sorting makes the result independent of the order of the button's children.
		Collections.sort(parts);
		return String.join(", ", parts);
	}
}
