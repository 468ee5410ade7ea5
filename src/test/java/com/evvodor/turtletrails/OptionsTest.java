/*
 * Checks the title screen's options board. Its sound and music buttons must write the saved
 * settings, change their own frame and pause or restart the title music, and the settings screen
 * must show the saved values. The info button must open a dialog with the version and link spans,
 * and a tap on its licences line must open a second dialog. Both tests open the options board the
 * same way: a tap on the signpost's second row, then a wait for board 2 to slide into place.
 * Linked pages and the settings screen are checked through the intents the activity starts, read
 * from Robolectric's record of started activities.
 */
package com.evvodor.turtletrails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import app.media.ClickableBoard;
import app.media.SoundManager;
import app.music.MusicClip;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.SCREEN)
public class OptionsTest {

	@Test
	public void soundAndMusicButtonsToggleTheSavedSettingsThatTheSettingsScreenShows() throws Exception {
		Host host = new Host(new Intent(Intent.ACTION_MAIN));
		// Row 1 is the signpost's second row from the top, and tapping it opens options board 2.
		host.tap(host.signpostRows().get(1));
		LevelBoard options = host.board(2);
		TitleScene title = host.scene(TitleScene.class);
		// The settings file that the buttons write and the settings screen reads.
		SharedPreferences settings = host.activity.getSharedPreferences("settingsTurtleTrails", Context.MODE_PRIVATE);

		ClickableBoard sound = title.getSoundButton().getBoard();
		host.tap(sound);
		// The default of true makes the wait end only once "sounds" is saved as false, not while
		// the key is missing.
		host.waitFor("sound off", 5, () -> !settings.getBoolean("sounds", true));
		assertEquals(2, sound.getCurrentTileIndex()); // the "off" frame

		// music off pauses the title music, on plays it again
		ClickableBoard music = title.getMusicButton().getBoard();
		// The playing clip is read from SoundManager's private field, so the test can check that
		// turning music off pauses it.
		MusicClip titleMusic = music();
		assertTrue(titleMusic.isPlaying());
		host.tap(music);
		host.waitFor("music off", 5, () -> !settings.getBoolean("music", true));
		assertEquals(2, music.getCurrentTileIndex());
		assertFalse(titleMusic.isPlaying());
		host.tap(music);
		// Here the default is false, so only a saved true ends the wait.
		host.waitFor("music on", 5, () -> settings.getBoolean("music", false));
		assertEquals(0, music.getCurrentTileIndex());
		// The clip is read again here, so the check holds whether the button resumes the old clip
		// or starts a new one.
		assertTrue(music().isPlaying());

		host.tap(host.buttons(options, "settings_button.svg").get(0));
		// The settings button starts another activity; Robolectric records it here instead of
		// launching it.
		Intent started = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
		// The settings screen is built from the recorded intent, so its checkboxes must be loaded
		// from the settings file the buttons just wrote.
		SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
		assertFalse(((CheckBoxPreference) screen.findPreference("sounds")).isChecked());
		assertTrue(((CheckBoxPreference) screen.findPreference("music")).isChecked());
	}

	@Test
	public void infoDialogShowsTheVersionAndItsLinksAndTheLicencesLinkOpensTheLicences() throws Exception {
		Host host = new Host(new Intent(Intent.ACTION_MAIN));
		host.tap(host.signpostRows().get(1));
		LevelBoard options = host.board(2);

		host.tap(host.buttons(options, "info_button.svg").get(0));
		host.waitFor("the info dialog", 5, () -> ShadowDialog.getLatestDialog() != null);
		AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(info.isShowing());
		// The dialog's text is expected to be a Spanned, so the casts and the url() calls below
		// can read its links.
		TextView message = info.findViewById(android.R.id.message);
		Spanned text = (Spanned) message.getText();
		String version = host.activity.getPackageManager().getPackageInfo(host.activity.getPackageName(), 0).versionName;
		assertTrue(text.toString(), text.toString().startsWith("Version " + version + "\n"));
		assertFalse(text.toString(), text.toString().contains("#")); // revision history and resources put in
		// Each url() call requires exactly one link over the named part of the text, then checks
		// the link's scheme.
		assertTrue(url(text, "example.com").startsWith("https://"));
		assertTrue(url(text, "info@").startsWith("mailto:"));
		assertTrue(url(text, host.activity.getString(R.string.promo_code)).startsWith("http://promocode"));

		// a finger lifted on "Open Source Licenses" opens the licences dialog
		host.waitFor("the message laid out", 5, () -> message.getLayout() != null);
		Layout layout = message.getLayout();
		// Adding 3 puts the touch point inside the words, away from the edge of the link.
		int offset = text.toString().indexOf("Open Source Licenses") + 3;
		int line = layout.getLineForOffset(offset);
		float x = layout.getPrimaryHorizontal(offset) + message.getTotalPaddingLeft();
		// The touch point is the vertical middle of the line that holds the offset, moved by the
		// view's padding into the view's own coordinates.
		float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + message.getTotalPaddingTop();
		// A down and then an up at the same point count as a tap on the link.
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			long now = SystemClock.uptimeMillis();
			MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
			message.dispatchTouchEvent(event);
			event.recycle();
		}
		// The wait ends when a newer dialog has replaced the info dialog as the latest one shown.
		host.waitFor("the licences dialog", 5, () -> ShadowDialog.getLatestDialog() != info);
		Dialog licences = ShadowDialog.getLatestDialog();
		assertTrue(licences.isShowing());
		// The first TextView found depth-first in the licences dialog must begin with the title.
		assertTrue(Host.find(licences.getWindow().getDecorView(), TextView.class).getText().toString().startsWith("Open Source Licenses"));
		// Both dialogs are dismissed so the board's buttons take the next taps.
		licences.dismiss();
		info.dismiss();

		// FAQ and Facebook open their web pages
		host.tap(host.buttons(options, "faq_button.svg").get(0));
		Intent faq = nextStarted(host);
		host.tap(host.buttons(options, "fb_button.svg").get(0));
		Intent facebook = nextStarted(host);
		assertEquals(Intent.ACTION_VIEW, faq.getAction());
		assertEquals(Intent.ACTION_VIEW, facebook.getAction());
		// The FAQ page is reached through the "faq" fragment of its URI.
		assertEquals("faq", faq.getData().getFragment());
		assertTrue(facebook.getData().toString(), facebook.getData().getHost().endsWith("facebook.com"));
	}

	private static MusicClip music() throws ReflectiveOperationException {
		Field clip = SoundManager.class.getDeclaredField("musicClip");
		clip.setAccessible(true);
		// The clip is read from the SoundManager singleton, the same instance the buttons act on.
		return (MusicClip) clip.get(SoundManager.getInstance());
	}

	/** The link URL of the span over the first occurrence of a part of the text. */
	private static String url(Spanned text, String part) {
		int at = text.toString().indexOf(part);
		// Only URLSpans that overlap the part's own range are counted.
		URLSpan[] spans = text.getSpans(at, at + part.length(), URLSpan.class);
		assertEquals(part, 1, spans.length);
		return spans[0].getURL();
	}

	/** The next activity started, from the button's own thread. */
	private static Intent nextStarted(Host host) {
		// peek leaves the intent in the record and get takes it out, so each call returns the next
		// activity started.
		host.waitFor("an activity started", 5, () -> shadowOf(host.activity).peekNextStartedActivity() != null);
		return shadowOf(host.activity).getNextStartedActivity();
	}
}
