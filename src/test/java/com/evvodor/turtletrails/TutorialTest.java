/*
 * Drives the app under Robolectric through Host. It opens world 1's level 1, waits for a
 * first-move tutorial text, drags the turtle, and expects a clear-nodes text that then changes to
 * another text of the same step. It then goes back and opens world 2's level 1. There it sends the
 * next-tutorial-text message by hand and checks that nothing on screen changes and no further such
 * message gets queued.
 */
package com.evvodor.turtletrails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import entity.Entity;
import text.Text;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.SCREEN)
public class TutorialTest {

	@Test
	public void tutorialTextFollowsTheTurtleAndMessage9LeavesOtherLevelsAlone() {
		Host host = new Host(new Intent(Intent.ACTION_MAIN));
		host.tap(host.signpostRows().get(0));
		LevelScene level = host.openFirstLevel(1);
		List<String> firstMove = texts(host, R.string.tutorial_first_1, R.string.tutorial_first_2);
		List<String> clearNodes = texts(host, R.string.tutorial_clear_1, R.string.tutorial_clear_2);
		host.waitFor("a first-move text", 10, () -> shows(level, firstMove));

		// the turtle from node 1 (scene 80,400) to node 0 (80,80), held below and right of its middle,
		// clear of the moves button
		host.drag(150, 139, 150, 459);
		host.waitFor("a clear-occupied-nodes text", 10, () -> shows(level, clearNodes));
		// message 9 cycles through the step's texts
		String shownFirst = level.tutorialText.getText().toString();
		// Requiring a clear-nodes text that differs from the captured one shows the texts cycle
		// within the step, not merely that the step was reached.
		host.waitFor("the step's next text", 15,
				() -> shows(level, clearNodes) && !shownFirst.equals(level.tutorialText.getText().toString()));

		// back to the title, then world 2's level 1
		host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		LevelBoard levels = host.board(1);
		host.tap(host.buttons(levels, "arrow_left_button.svg").get(0)); // back to the worlds
		LevelScene other = host.openFirstLevel(2);
		// World 2's level has no tutorial text at all, so any text the message produced would have
		// to show up among the scene's children.
		assertNull(other.tutorialText);
		String ready = host.activity.getString(2131623988).replace("${n}", "1");
		// The children and texts are snapshotted only after this text is gone, so its removal
		// can't make the later comparisons fail.
		host.waitFor("the level's start text to go", 10, () -> Host.text(other, ready) == null);
		List<Entity> children = new ArrayList<>(other.getChildren());
		List<String> shown = shownTexts(other);
		other.handler.sendEmptyMessage(MainActivity.HANDLER_MSG_NEXT_TUTORIAL_TEXT);
		host.run(1);
		// Equal children and visible texts show that the handler added, removed and changed
		// nothing.
		assertEquals(children, other.getChildren());
		assertEquals(shown, shownTexts(other));
		// The message must not reschedule itself on a level without a tutorial.
		assertFalse("no tutorial cycle queued", other.handler.hasMessages(MainActivity.HANDLER_MSG_NEXT_TUTORIAL_TEXT));
		// Any log entry under the RenderContext tag fails the test.
		assertEquals("engine updates that failed", Collections.emptyList(), ShadowLog.getLogsForTag("RenderContext"));
	}

	private static List<String> texts(Host host, int... ids) {
		List<String> texts = new ArrayList<>();
		for (int id : ids) {
			texts.add(host.activity.getString(id));
		}
		return texts;
	}

	private static boolean shows(LevelScene level, List<String> texts) {
		Text text = level.tutorialText;
		// False while the level has no tutorial text or it is hidden, so waits keep polling
		// instead of failing.
		return text != null && text.isVisible() && texts.contains(text.getText().toString());
	}

	private static List<String> shownTexts(LevelScene level) {
		List<String> shown = new ArrayList<>();
		for (Entity child : level.getChildren()) {
			// Only visible Text children are kept, in child order, so equality with a snapshot
			// also checks their order.
			if (child instanceof Text && child.isVisible()) {
				shown.add(((Text) child).getText().toString());
			}
		}
		return shown;
	}
}
