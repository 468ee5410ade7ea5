/*
 * Checks that start-up turns each svg asset into a png in the files directory and keeps md5 sums
 * in the "md5Sums" preferences, compared with the .MD5 files under the md5 assets folder. The
 * first test waits for the title, then checks each svg's png, its stored sum and positive size,
 * the total sum, and the splash's progress fill. The second lets a first start finish, marks every
 * png with modification time 0, spoils node.svg's stored sum and the total, and checks that a new
 * start writes only node.svg's png again.
 */
package com.evvodor.turtletrails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import entity.Entity;
import primitive.PauseOverlay;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.SCREEN)
public class StartTest {

	@Test
	public void firstStartConvertsEverySvgThenShowsTheTitle() throws Exception {
		Host host = new Host(new Intent(Intent.ACTION_MAIN));
		GameScene splash = host.currentScene();
		assertTrue(splash instanceof LoadingScene);
		host.waitFor("the title scene", 60, () -> host.currentScene() instanceof TitleScene);
		// The splash is detached from the scene a little after the title appears, so this is
		// waited for separately.
		host.waitFor("the splash to go", 5, () -> !splash.hasParent());

		SharedPreferences sums = host.activity.getSharedPreferences("md5Sums", Context.MODE_PRIVATE);
		String[] svgs = host.activity.getAssets().list("svg");
		for (String svg : svgs) {
			assertTrue(svg, new File(host.activity.getFilesDir(), svg + ".png").exists());
			assertEquals(svg, md5(host, svg), sums.getString(svg + ".MD5", null));
			assertTrue(svg, sums.getInt(svg + ".MD5_width", 0) > 0);
			assertTrue(svg, sums.getInt(svg + ".MD5_height", 0) > 0);
		}
		// The total sum has its own asset file, read the same way as a single svg's sum.
		assertEquals(md5(host, "total_md5Sums"), sums.getString("total_md5Sums", null));
		// the progress bar reached the count: the fill (drawn last) spans half the screen height
		Entity fill = null;
		// The last PauseOverlay child wins, since the fill is drawn after the bar's other parts.
		for (Entity child : splash.getChildren()) {
			if (child instanceof PauseOverlay) {
				fill = child;
			}
		}
		// Its width must be half the display height, 240 on a 480-pixel-high screen, within one
		// pixel.
		assertEquals(host.activity.getResources().getDisplayMetrics().heightPixels / 2, fill.getWidth(), 1);
	}

	@Test
	public void secondStartConvertsOnlyAChangedSvg() throws Exception {
		Host first = new Host(new Intent(Intent.ACTION_MAIN));
		first.waitFor("the title scene", 60, () -> first.currentScene() instanceof TitleScene);
		first.controller.pause().stop().destroy();
		File[] pngs = first.activity.getFilesDir().listFiles((dir, name) -> name.endsWith(".png"));
		for (File png : pngs) {
			// Time 0 marks each png; any file written again gets a later time.
			assertTrue(png.setLastModified(0));
		}
		// as if node.svg had changed since: its sum, and so the total, differ from the stored ones
		first.activity.getSharedPreferences("md5Sums", Context.MODE_PRIVATE).edit()
				.putString("node.svg.MD5", "old").putString("total_md5Sums", "old").commit();

		Host second = new Host(new Intent(Intent.ACTION_MAIN));
		second.waitFor("the title scene", 60, () -> second.currentScene() instanceof TitleScene);
		for (File png : pngs) {
			// Only node.svg.png may have a nonzero time; every other png must still carry the
			// mark.
			assertEquals(png.getName(), png.getName().equals("node.svg.png"), png.lastModified() != 0);
		}
		assertFalse(second.activity.isFinishing());
	}

	private static String md5(Host host, String svg) throws Exception {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				host.activity.getAssets().open("md5/" + svg + ".MD5")))) {
			// The sum is the first line of the asset, trimmed of spaces and line ends.
			return in.readLine().trim();
		}
	}
}
