package com.evvodor.turtletrails;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Map;

import app.level.AnimalType;
import app.level.LevelEdge;
import app.level.LevelNode;
import app.level.PieceType;
import app.media.BoardManager;
import app.media.TextureManager;
import batch.SpriteBatch;
import entity.Entity;
import sprite.Sprite;
import sprite.TiledSprite;
import text.Text;

/**
 * Starts the game in its host, Robolectric, and plays it by typed actions, one a line, from
 * standard input or the file named by -Dactions: wait SECONDS, tap X Y, drag X1 Y1 X2 Y2 (screen
 * pixels, y down), back, pause, resume, restart, screen. An optional launch intent comes from
 * -Daction (testLevel or startLevel), -Ddata, -Dworld and -Dlevel. As the platform does, input goes
 * to the window in front (the game's own activity that it started, else the top dialog, else the
 * game), the game's own activities are started in front of it, and other apps' are only named.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.SCREEN)
public class Play {

	/**
	 * Runs the single test through JUnit so the class can be started as a program. The exit status
	 * is 0 only when the test passed.
	 */
	public static void main(String[] args) {
		System.exit(new JUnitCore().run(Play.class).wasSuccessful() ? 0 : 1);
	}

	private Host host;
	/** The game's own activity that it started, shown in front of it, or null. */
	private ActivityController<? extends Activity> front;
	/**
	 * Keys are compared by identity, so a sprite is named only when it holds the very same texture
	 * region object. The map is refilled for each screen dump.
	 */
	private final Map<Object, String> artNames = new IdentityHashMap<>();

	@Test
	public void play() throws Exception {
		// The game's log goes to standard output, so it lands between the printed screens in the
		// order it happened.
		ShadowLog.stream = System.out;
		// Without -Daction this is a plain MAIN launch.
		Intent intent = new Intent(System.getProperty("action", Intent.ACTION_MAIN));
		if (System.getProperty("data") != null) {
			intent.setData(Uri.parse(System.getProperty("data")));
		}
		// The level defaults to 1, and only when a world is given. A value that is not a number
		// throws and ends the run.
		if (System.getProperty("world") != null) {
			intent.putExtra(MainActivity.WORLD_KEY, Integer.parseInt(System.getProperty("world")));
			intent.putExtra(MainActivity.LEVEL_KEY, Integer.parseInt(System.getProperty("level", "1")));
		}
		host = host(intent);
		String file = System.getProperty("actions");
		BufferedReader in = new BufferedReader(file != null ? new FileReader(file)
				: new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			// A blank line splits to a single empty word, which the "" case skips. An action
			// missing its numbers throws and ends the run.
			String[] a = line.trim().split("\\s+");
			switch (a[0]) {
				case "wait":
					host.run(Double.parseDouble(a[1]));
					break;
				case "tap":
					host.tap(Float.parseFloat(a[1]), Float.parseFloat(a[2]));
					break;
				case "drag":
					host.drag(Float.parseFloat(a[1]), Float.parseFloat(a[2]), Float.parseFloat(a[3]),
							Float.parseFloat(a[4]));
					break;
				case "back":
					back();
					break;
				// Goes to the game's own activity in front when there is one, and otherwise to the
				// game. Dialogs have no lifecycle of their own.
				case "pause":
					(front != null ? front : host.controller).pause();
					break;
				case "resume":
					(front != null ? front : host.controller).resume();
					// Gives the resumed activity a tenth of a second of frames before the next
					// line is read.
					host.run(0.1);
					break;
				case "restart":
					restart();
					break;
				case "screen":
					screen();
					break;
				case "":
					break;
				default:
					System.out.println("? " + line);
			}
			// Runs after every line, even an unknown one, so an activity started by a tap is in
			// front before the next action.
			started();
		}
	}

	/** A host whose touches go to the window in front. */
	private Host host(Intent intent) {
		return new Host(intent) {
			@Override
			View window() {
				View front = frontWindow();
				return front != null ? front : super.window();
			}
		};
	}

	/** The window in front of the game, or null when the game is in front. */
	private View frontWindow() {
		if (front != null) {
			return front.get().getWindow().getDecorView();
		}
		Dialog top = null;
		// The shown-dialogs list keeps dismissed dialogs as well, so the top is the last one that
		// is still showing.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				top = dialog;
			}
		}
		return top == null ? null : top.getWindow().getDecorView();
	}

	private void back() {
		View window = frontWindow();
		if (window == null) {
			// The game gets only the key down, while a window in front gets both down and up.
			host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		} else {
			window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
		host.run(0.1);
		if (front != null && front.get().isFinishing()) {
			// the activity in front has finished: the game comes back
			front.pause();
			host.controller.restart().resume();
			front.stop().destroy();
			front = null;
			host.run(0.1);
		}
	}

	/** Starts the activities the game asked for: its own in front of it; another app's only named. */
	private void started() throws ClassNotFoundException {
		// Each started intent is taken off the queue once, so nothing is started twice.
		for (Intent intent; (intent = shadowOf(host.activity).getNextStartedActivity()) != null;) {
			ComponentName component = intent.getComponent();
			// An intent with no component, or one for another package, is only printed.
			if (component != null && component.getPackageName().equals(host.activity.getPackageName())) {
				// Follows the platform's order when an activity opens over another: the game
				// pauses, the new one is set up, and then the game stops.
				host.controller.pause();
				front = Robolectric.buildActivity(Class.forName(component.getClassName())
						.asSubclass(Activity.class), intent).setup();
				host.controller.stop();
				host.run(0.1);
			} else {
				System.out.println("opens: " + intent.getAction() + " " + intent.getDataString());
			}
		}
	}

	/** The game ends as when the user closes it, then starts again with its saved data. */
	private void restart() {
		if (front != null) {
			front.pause().stop().destroy();
			front = null;
		}
		// Dismisses every dialog ever shown; dismissing one that is already hidden is harmless.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			dialog.dismiss();
		}
		host.controller.pause().stop().destroy();
		// Only the activity is destroyed, so the saved preferences and files carry over into the
		// new start.
		host = host(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	private void screen() {
		if (front != null) {
			// Never null here, because front is set.
			View window = frontWindow();
			System.out.println("== screen " + window.getWidth() + "x" + window.getHeight() + ", activity "
					+ front.get().getClass().getSimpleName());
			views(window);
			System.out.println("==");
			return;
		}
		GameScene current = host.currentScene();
		System.out.println("== screen " + host.view().getWidth() + "x" + host.view().getHeight()
				+ ", scene " + (current == null ? "none" : current.getClass().getSimpleName()));
		if (current != null && current.textureManager != null) {
			names(current.textureManager);
		}
		for (Entity child : host.engine().getScene().getChildren()) {
			print(child, "  ");
		}
		if (host.engine().getCamera().getHud() != null) {
			System.out.println("  HUD");
			print(host.engine().getCamera().getHud(), "    ");
		}
		// The loading scene has no open board to report.
		if (current != null && current != host.scene(LoadingScene.class)) {
			System.out.println("open board: " + BoardManager.getInstance().getBoardId(current));
		}
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				System.out.println("dialog:");
				views(dialog.getWindow().getDecorView());
			}
		}
		System.out.println("==");
	}

	/** The art names of the textures the scene's texture manager holds now. */
	private void names(TextureManager textures) {
		// Cleared so textures of an earlier scene's manager do not label this one's sprites.
		artNames.clear();
		for (Object name : textures.getSpecNames()) {
			// A name may exist in only one of the two sets. The lookup that misses stores a null
			// key, and that key is removed at the end.
			artNames.put(textures.getMenuTexture((String) name), (String) name);
			artNames.put(textures.getUiTexture((String) name), (String) name);
		}
		// A null node texture means no level textures are loaded.
		if (textures.getNodeTexture() == null) {
			return; // no level textures loaded
		}
		artNames.put(textures.getNodeTexture(), "node.svg");
		artNames.put(textures.getDestinationNodeTexture(), "destination_node.svg");
		artNames.put(textures.getDestinationNodeOutlineTexture(), "destination_node_outline.svg");
		for (PieceType type : PieceType.values()) {
			artNames.put(textures.getTokenTexture(type), type.toString().toLowerCase(Locale.ENGLISH) + ".svg");
		}
		// one trail of each direction: horizontal, diagonal, vertical
		LevelNode from = new LevelNode(0, 0, 0);
		// The suffixes 0, 1 and 2 in the file names follow the order of this array.
		LevelNode[] to = {new LevelNode(1, 1, 0), new LevelNode(1, 1, 1), new LevelNode(1, 0, 1)};
		for (AnimalType type : AnimalType.values()) {
			for (int direction = 0; direction < 3; direction++) {
				artNames.put(textures.getEdgeTexture(new LevelEdge(0, from, to[direction], type)),
						String.format(Locale.ENGLISH, "%s_edge_%d.svg", type.toString().toLowerCase(Locale.ENGLISH),
								direction));
			}
		}
		// Without this, a sprite with no texture region would be labelled with whichever name was
		// stored last under null.
		artNames.remove(null);
	}

	private void print(Entity entity, String indent) {
		if (!entity.isVisible()) {
			return;
		}
		String kind = entity.getClass().getSimpleName();
		// An anonymous subclass has an empty simple name, so its superclass names it instead.
		if (kind.isEmpty()) {
			kind = entity.getClass().getSuperclass().getSimpleName();
		}
		StringBuilder line = new StringBuilder(indent).append(kind);
		if (entity instanceof Sprite && artNames.containsKey(((Sprite) entity).getTextureRegion())) {
			line.append(" ").append(artNames.get(((Sprite) entity).getTextureRegion()));
		}
		if (entity instanceof TiledSprite) {
			line.append(" frame ").append(((TiledSprite) entity).getCurrentTileIndex());
		}
		if (entity instanceof Text) {
			line.append(" '").append(((Text) entity).getText().toString().replace("\n", "\\n")).append("'");
		}
		line.append(String.format(" at %.0f,%.0f size %.0fx%.0f", entity.getX(), entity.getY(),
				entity.getWidth(), entity.getHeight()));
		System.out.println(line);
		// A batch's sprites are printed one level below it, before its children.
		if (entity instanceof SpriteBatch) {
			for (Sprite sprite : ((SpriteBatch) entity).getSprites()) {
				print(sprite, indent + "  ");
			}
		}
		for (Entity child : entity.getChildren()) {
			print(child, indent + "  ");
		}
	}

	/** Prints each visible text, link, button and setting of a window, at the middle of its place on screen. */
	private static void views(View view) {
		// A hidden or zero-sized view is skipped together with everything inside it.
		if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
			return;
		}
		// Checked before Button and TextView so that a whole list row prints as one line.
		if (view.getParent() instanceof AdapterView && view instanceof ViewGroup) {
			// a row of a list, as a settings screen shows one: its title, and its box when it has one
			TextView title = Host.find(view, TextView.class);
			Checkable box = Host.find(view, Checkable.class);
			System.out.println("  " + (box == null ? "" : box.isChecked() ? "[x] " : "[ ] ")
					+ (title == null ? "" : title.getText()) + at(view, view.getWidth() / 2f, view.getHeight() / 2f));
		} else if (view instanceof Button) {
			System.out.println("  [" + ((Button) view).getText() + "]" + at(view, view.getWidth() / 2f,
					view.getHeight() / 2f));
		} else if (view instanceof TextView) {
			TextView textView = (TextView) view;
			CharSequence text = textView.getText();
			if (text.length() > 0) {
				System.out.println("  '" + text.toString().replace("\n", "\\n") + "'"
						+ at(view, view.getWidth() / 2f, view.getHeight() / 2f));
			}
			Layout layout = textView.getLayout();
			if (text instanceof Spanned && layout != null) {
				Spanned spanned = (Spanned) text;
				for (ClickableSpan link : spanned.getSpans(0, text.length(), ClickableSpan.class)) {
					int start = spanned.getSpanStart(link);
					int end = spanned.getSpanEnd(link);
					int line = layout.getLineForOffset(start);
					float left = layout.getPrimaryHorizontal(start);
					// A link that wraps is cut at the end of its first line. For example, a start
					// at 10 and an end at 50 on the same line give a middle of 30; the text's
					// padding is added and its scroll subtracted.
					float right = layout.getLineForOffset(end) == line ? layout.getPrimaryHorizontal(end)
							: layout.getLineRight(line);
					System.out.println("  link '" + text.subSequence(start, end) + "'"
							+ at(view, textView.getTotalPaddingLeft() + (left + right) / 2 - textView.getScrollX(),
									textView.getTotalPaddingTop() + (layout.getLineTop(line)
											+ layout.getLineBottom(line)) / 2f - textView.getScrollY()));
				}
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				views(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/** " at X,Y": a point of the view in screen pixels. */
	private static String at(View view, float x, float y) {
		// The view's top-left corner on screen. The given x and y are offsets inside the view.
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		return String.format(Locale.ENGLISH, " at %.0f,%.0f", at[0] + x, at[1] + y);
	}
}
