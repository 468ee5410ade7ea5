/*
 * Drives the game in Robolectric through Host and checks three ways back: the level-screen button
 * of a level's options board, the back key from a level, which brings a one-time rate dialog whose
 * answer is kept in the settings preferences, and a pause of the activity, which brings a pause
 * menu over the HUD once start-up is done. Each test builds a new Host, taps entities or
 * dispatches keys, and lets the engine run with waitFor until a condition holds. Preferences
 * written through the application context are read by each new start within a test. The playing
 * music clip is read from private sound manager fields by reflection.
 */
package com.evvodor.turtletrails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import app.media.BoardManager;
import app.media.SoundManager;
import app.music.MusicClip;
import entity.Entity;
import primitive.PauseOverlay;
import sprite.Sprite;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.SCREEN)
public class ReturnTest {

	/**
	 * The data string that the intent started by the positive answer must carry.
	 */
	private static final String STORE = "https://play.google.com/store/apps/details?id=com.example.turtletrails";

	@Test
	public void levelScreenButtonGoesBackToTheTitleAtThePageOfTheLevel() throws Exception {
		SharedPreferences progress = RuntimeEnvironment.getApplication()
				.getSharedPreferences("gameProgressTurtleTrails", Context.MODE_PRIVATE);
		// commit() writes at once, so the game already reads this value when the Host below starts
		// it.
		progress.edit().putInt("locked_level_113", 0).commit();
		Host host = new Host(new Intent(Intent.ACTION_MAIN));
		host.tap(host.signpostRows().get(0));
		LevelBoard levels = host.board(1);
		host.tap(host.buttons(levels, "world1_button").get(0));
		// The page change runs over engine frames, so the index is polled rather than read right
		// after the tap.
		host.waitFor("world 1's first page", 5, () -> levels.getCurrentIndex() == 1);
		host.tap(host.buttons(levels, "arrow_right_button.svg").get(0));
		host.waitFor("world 1's second page", 5, () -> levels.getCurrentIndex() == 2);
		// Kept to look at again after the return; before it, the button shows no "14" text.
		Entity level14 = levels.getMove(2).findByLevelNumber(14).getBoard();
		assertNull(Host.text(level14, "14"));
		host.tap(levels.getMove(2).findByLevelNumber(13).getBoard());
		LevelScene level = host.level();
		// Opening the level saves its number; the title later opens world 1 on the page holding
		// it, page 2 for 13, since pages hold twelve levels each.
		assertEquals(13, progress.getInt("lastLevelWorld1", 0));
		// while it is played, level 14 opens (as when 13 is finished)
		level.levelManager.unlockLevel(1, 14);

		// The options button opens board 4, whose level-screen button leads back to the title.
		host.tap(options(level));
		host.tap(host.buttons(host.board(4), "level_screen_button.svg").get(0));
		host.waitFor("the title", 30, () -> host.currentScene() instanceof TitleScene);
		// The HUD counts as covered while any of its children is visible.
		host.waitFor("the covers open", 10, () -> !visible(host.engine().getCamera().getHud()));
		assertFalse(level.isVisible());
		// Board 1 is the levels board, open again on page 2, the page of level 13.
		assertEquals(Integer.valueOf(1), BoardManager.getInstance().getBoardId(host.currentScene()));
		assertEquals(2, levels.getCurrentIndex());
		assertTrue(levels.getMove(2).findByLevelNumber(13).getBoard().isVisible());
		assertNotNull("fresh state of level 14", Host.text(level14, "new!"));
		SoundManager sound = level.soundManager;
		// The clip playing must be the very object held in titleMusic, compared by identity.
		assertSame(field(sound, "titleMusic"), music(sound));
		assertTrue(music(sound).isPlaying());
	}

	@Test
	public void rateDialogAfterLevel8ComesOnceAndSavesTheAnswer() {
		SharedPreferences settings = RuntimeEnvironment.getApplication()
				.getSharedPreferences("settingsTurtleTrails", Context.MODE_PRIVATE);
		// "maybe later" saves false: the dialog comes again at the next start
		Host host = backFromLevel8();
		// The neutral button stores false, so the dialog is due again at the next start.
		answer(host, AlertDialog.BUTTON_NEUTRAL);
		assertFalse(settings.getBoolean("rateDialogShown", true));
		// Neither neutral nor negative starts another activity.
		assertNull(shadowOf(host.activity).getNextStartedActivity());
		// Ends this activity before the next Host, so the next start reads the saved answer anew.
		host.controller.pause().stop().destroy();

		host = backFromLevel8();
		answer(host, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(settings.getBoolean("rateDialogShown", false));
		assertNull(shadowOf(host.activity).getNextStartedActivity());
		host.controller.pause().stop().destroy();

		// once answered it comes no more
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		host = backFromLevel8();
		Handler handler = host.scene(TitleScene.class).handler;
		// Polls until no show-rate message is queued on the title's handler, so a message posted
		// at start would have run before the check.
		host.waitFor("the rate message", 5, () -> !handler.hasMessages(MainActivity.HANDLER_MSG_SHOW_RATE_DIALOG));
		assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
		host.controller.pause().stop().destroy();

		// OK (after the app's data was cleared) saves it and opens the store page
		settings.edit().clear().commit();
		host = backFromLevel8();
		answer(host, AlertDialog.BUTTON_POSITIVE);
		assertTrue(settings.getBoolean("rateDialogShown", false));
		Intent store = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(STORE, store.getDataString());
	}

	@Test
	public void pauseAfterStartUpShowsThePauseMenuAndContinueRemovesIt() throws Exception {
		Host host = new Host(new Intent(Intent.ACTION_MAIN));
		// a pause before start-up is done brings no menu
		assertTrue(host.currentScene() instanceof LoadingScene);
		// While the LoadingScene is current, a pause and resume must leave no PauseOverlay on the
		// HUD.
		host.controller.pause().resume();
		host.signpostRows();
		Entity hud = host.engine().getCamera().getHud();
		assertNull(overlay(hud));
		SoundManager sound = host.scene(TitleScene.class).soundManager;
		assertTrue(music(sound).isPlaying());

		// The pause alone stops the music; the menu comes only after the resume.
		host.controller.pause();
		assertFalse(music(sound).isPlaying());
		host.controller.resume();
		host.waitFor("the pause menu", 10, () -> overlay(hud) != null);
		PauseOverlay overlay = overlay(hud);
		assertEquals(0.75f, overlay.getAlpha(), 0.01f);
		// 400 is the middle of the 800-unit-wide scene.
		assertEquals(400, overlay.getX(), 1);
		Entity resume = overlay.getChildren().get(0);
		assertNotNull(Host.text(resume, host.activity.getString(R.string.continueString)));
		// Half a second of engine time with the menu up must not restart the music.
		host.run(0.5);
		assertFalse("the audio waits for continue", music(sound).isPlaying());

		host.tap(resume);
		host.waitFor("the pause menu to go", 10, () -> overlay(hud) == null);
		assertTrue(music(sound).isPlaying());
	}

	/** A new start straight into world 1 level 8, then the back key once it is ready. */
	private static Host backFromLevel8() {
		// The intent action and extras take the start straight to world 1 level 8.
		Host host = new Host(new Intent("startLevel").putExtra(MainActivity.WORLD_KEY, 1)
				.putExtra(MainActivity.LEVEL_KEY, 8));
		// A long limit, since all start-up runs before the level scene appears.
		host.waitFor("the level", 90, () -> host.currentScene() instanceof LevelScene);
		// The move counter text holds " / ", as in "0 / 4", once the level's HUD is built.
		host.waitFor("its HUD", 30, () -> Host.text(host.currentScene(), " / ") != null);
		// Only the key-down event is dispatched, as in the other tests that press back.
		host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.waitFor("the title", 30, () -> host.currentScene() instanceof TitleScene);
		return host;
	}

	private static void answer(Host host, int button) {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog must be a newer object than before and showing, so one left from an earlier
		// start is never taken.
		host.waitFor("the rate dialog", 10, () -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(host.activity.getString(R.string.rate_dialog_text),
				shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		// Lets the engine run so the click's effects are done before the checks.
		host.run(0.1);
		assertFalse(dialog.isShowing());
	}

	/** The options button of the level's HUD. */
	private static Entity options(LevelScene level) {
		// Texture regions are compared by identity with the one the texture manager hands out.
		Object art = level.textureManager.getUiTexture("options_button.svg");
		for (Entity child : level.getChildren()) {
			if (child instanceof Sprite && ((Sprite) child).getTextureRegion() == art) {
				return child;
			}
		}
		return null;
	}

	private static PauseOverlay overlay(Entity hud) {
		for (Entity child : hud.getChildren()) {
			if (child instanceof PauseOverlay) {
				return (PauseOverlay) child;
			}
		}
		return null;
	}

	/**
	 * True when any child of the HUD is visible; an empty HUD gives false.
	 */
	private static boolean visible(Entity hud) {
		for (Entity child : hud.getChildren()) {
			if (child.isVisible()) {
				return true;
			}
		}
		return false;
	}

	private static MusicClip music(SoundManager sound) throws ReflectiveOperationException {
		return (MusicClip) field(sound, "musicClip");
	}

	/**
	 * getDeclaredField looks only at the runtime class itself, not its superclasses, so the field
	 * must be declared there.
	 */
	private static Object field(Object owner, String name) throws ReflectiveOperationException {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
