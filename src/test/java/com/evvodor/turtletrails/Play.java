package com.evvodor.turtletrails;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.IdentityHashMap;
import java.util.Map;

import app.media.BoardManager;
import app.media.TextureManager;
import entity.Entity;
import sprite.Sprite;
import sprite.TiledSprite;
import text.Text;

/**
 * Starts the game in its host, Robolectric, and plays it by typed actions, one a line, from
 * standard input or the file named by -Dactions: wait SECONDS, tap X Y, drag X1 Y1 X2 Y2 (screen
 * pixels, y down), back, pause, resume, screen. An optional launch intent comes from -Daction
 * (testLevel or startLevel), -Ddata, -Dworld and -Dlevel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.SCREEN)
public class Play {

	public static void main(String[] args) {
		System.exit(new JUnitCore().run(Play.class).wasSuccessful() ? 0 : 1);
	}

	private Host host;
	private final Map<Object, String> artNames = new IdentityHashMap<>();

	@Test
	public void play() throws Exception {
		ShadowLog.stream = System.out;
		Intent intent = new Intent(System.getProperty("action", Intent.ACTION_MAIN));
		if (System.getProperty("data") != null) {
			intent.setData(Uri.parse(System.getProperty("data")));
		}
		if (System.getProperty("world") != null) {
			intent.putExtra(MainActivity.WORLD_KEY, Integer.parseInt(System.getProperty("world")));
			intent.putExtra(MainActivity.LEVEL_KEY, Integer.parseInt(System.getProperty("level", "1")));
		}
		host = new Host(intent);
		String file = System.getProperty("actions");
		BufferedReader in = new BufferedReader(file != null ? new FileReader(file)
				: new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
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
					host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					host.run(0.1);
					break;
				case "pause":
					host.controller.pause();
					break;
				case "resume":
					host.controller.resume();
					host.run(0.1);
					break;
				case "screen":
					screen();
					break;
				case "":
					break;
				default:
					System.out.println("? " + line);
			}
		}
	}

	private void screen() {
		GameScene current = host.currentScene();
		System.out.println("== screen " + host.view().getWidth() + "x" + host.view().getHeight()
				+ ", scene " + (current == null ? "none" : current.getClass().getSimpleName()));
		if (current != null && current.textureManager != null) {
			TextureManager textures = current.textureManager;
			for (Object name : textures.getSpecNames()) {
				artNames.put(textures.getMenuTexture((String) name), (String) name);
				artNames.put(textures.getUiTexture((String) name), (String) name);
			}
		}
		for (Entity child : host.engine().getScene().getChildren()) {
			print(child, "  ");
		}
		if (host.engine().getCamera().getHud() != null) {
			System.out.println("  HUD");
			print(host.engine().getCamera().getHud(), "    ");
		}
		if (current != null && current != host.scene(LoadingScene.class)) {
			System.out.println("open board: " + BoardManager.getInstance().getBoardId(current));
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog:");
			texts(dialog.getWindow().getDecorView());
		}
		System.out.println("==");
	}

	private void print(Entity entity, String indent) {
		if (!entity.isVisible()) {
			return;
		}
		String kind = entity.getClass().getSimpleName();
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
		for (Entity child : entity.getChildren()) {
			print(child, indent + "  ");
		}
	}

	private static void texts(View view) {
		if (view instanceof Button) {
			if (view.getVisibility() == View.VISIBLE) {
				System.out.println("  [" + ((Button) view).getText() + "]");
			}
		} else if (view instanceof TextView) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
