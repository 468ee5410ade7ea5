/*
 * Launches MainActivity through Host with its two launch intents. startLevel opens a built-in
 * level by world and number. testLevel plays a level whose JSON is carried in the intent's data
 * URI, either as written or gzip-compressed and Base64-encoded. The tests read the HUD's "moves /
 * par" text, the open board's id, the saved progress preferences and, by reflection, the scene's
 * private LevelData. Drags go straight to the engine in scene coordinates, so they do not depend
 * on screen layout.
 */
package com.evvodor.turtletrails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPOutputStream;

import app.level.LevelData;
import app.level.LevelEdge;
import app.level.LevelNode;
import app.media.BoardManager;
import app.media.TouchCoverSprite;
import entity.Entity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.SCREEN)
public class LaunchTest {

	/** Three nodes in a row: the turtle walks two trails to the destination; par 2. */
	private static final String LEVEL = "{#levelID#:7,#moves#:2,#initialZoom#:0.5,#targetNodeID#:2,#nodes#:["
			+ "{#nodeID#:0,#type#:0,#x#:0,#y#:0},{#nodeID#:1,#type#:-1,#x#:1,#y#:0},"
			+ "{#nodeID#:2,#type#:-1,#x#:2,#y#:0}],#edges#:[{#startID#:0,#endID#:1,#type#:0},"
			+ "{#startID#:1,#endID#:2,#type#:0}]}";

	@Test
	public void startLevelIntentStartsThatLevel() {
		Host host = new Host(new Intent("startLevel").putExtra(MainActivity.WORLD_KEY, 1)
				.putExtra(MainActivity.LEVEL_KEY, 3));
		LevelScene scene = host.level();
		// The HUD reads moves made over par, so "0 / 7" means no move yet on a level whose par is
		// 7.
		assertNotNull("world 1 level 3 has par 7", Host.text(scene, "0 / 7"));
		assertEquals(1, host.activity.getWorld());
		assertEquals(3, host.activity.getLevel());
		// Opening a level through startLevel records it as the last level played in its world.
		assertEquals(3, progress(host).getInt("lastLevelWorld1", 0));
	}

	@Test
	public void testLevelIntentPlaysTheGivenLevelAndSavesNothing() throws Exception {
		// The plain copy goes into the URI still holding its '#' characters, and the level still
		// has to load.
		Host plain = new Host(new Intent("testLevel", Uri.parse(LEVEL)));
		LevelScene scene = plain.level();
		assertNotNull(Host.text(scene, "0 / 2"));
		// A level given by testLevel counts as world 99, not as any of the built-in worlds.
		assertEquals(99, plain.activity.getWorld());
		String played = describe(level(scene));
		// Par 2, destination node 2, three nodes along the x axis and the two trails between them:
		// the same values as in LEVEL.
		assertEquals("par 2, to 2; 0@0,0 1@1,0 2@2,0; 0-1 1-2", played);
		// played through to the destination, trail by trail (the nodes lie 320 apart on this screen)
		TouchCoverSprite turtle = Host.turtle(scene);
		// Each pass drags the turtle one trail to the right and waits for the HUD to count the
		// move, first "1 / 2" and then "2 / 2".
		for (int moves = 1; moves <= 2; moves++) {
			drag(plain, turtle, 320, 0);
			String count = moves + " / 2";
			plain.waitFor("move " + moves, 10, () -> Host.text(scene, count) != null);
		}
		// Board 6 opens once the turtle reaches the destination.
		plain.waitFor("the result board", 10, () -> Integer.valueOf(6).equals(board(scene)));
		// The preferences' contents serve as the failure message, so any key written by a test
		// level shows up in the report.
		assertTrue(progress(plain).getAll().toString(), progress(plain).getAll().isEmpty());
		// The first activity is taken down before the second Host starts a fresh one.
		plain.controller.pause().stop().destroy();

		// the same level, gzip-compressed and Base64-encoded, starts afresh
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Closing the gzip stream at the end of the block writes its trailer, so toByteArray()
		// below returns a complete stream.
		try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
			gzip.write(LEVEL.replace('#', '"').getBytes(StandardCharsets.UTF_8));
		}
		Host packed = new Host(new Intent("testLevel",
				Uri.parse(Base64.getEncoder().encodeToString(bytes.toByteArray()))));
		LevelScene again = packed.level();
		// Both encodings must produce the same par, nodes and trails.
		assertEquals(played, describe(level(again)));
		assertNotNull(Host.text(again, "0 / 2"));
		// Nothing is carried over from the level played before, so no result board is open.
		assertNull("no result board", board(again));
	}

	@Test
	public void aStraightDownDragWalksASteepTrailThatFallsToTheRight() {
		// one trail from (0,0) to (1,3): on screen it falls three times as steeply as it runs right
		Host host = new Host(new Intent("testLevel", Uri.parse("{#levelID#:8,#moves#:1,#initialZoom#:0.5,"
				+ "#targetNodeID#:1,#nodes#:[{#nodeID#:0,#type#:0,#x#:0,#y#:0},{#nodeID#:1,#type#:-1,#x#:1,#y#:3}],"
				+ "#edges#:[{#startID#:0,#endID#:1,#type#:0}]}")));
		LevelScene scene = host.level();
		assertNotNull(Host.text(scene, "0 / 1"));
		// The drag has no sideways part at all, yet it must still move the turtle along the one
		// steep trail.
		drag(host, Host.turtle(scene), 0, -1000);
		host.waitFor("the turtle at the destination", 10, () -> Host.text(scene, "1 / 1") != null);
	}

	/**
	 * Returns the id of the board open over the scene, or null when none is open.
	 */
	private static Integer board(LevelScene scene) {
		return BoardManager.getInstance().getBoardId(scene);
	}

	private static SharedPreferences progress(Host host) {
		return host.activity.getSharedPreferences("gameProgressTurtleTrails", Context.MODE_PRIVATE);
	}

	/**
	 * The scene keeps its LevelData in a private field, so it is read by reflection.
	 */
	private static LevelData level(LevelScene scene) throws ReflectiveOperationException {
		Field level = LevelScene.class.getDeclaredField("level");
		level.setAccessible(true);
		return (LevelData) level.get(scene);
	}

	/**
	 * For LEVEL this gives "par 2, to 2; 0@0,0 1@1,0 2@2,0; 0-1 1-2".
	 */
	private static String describe(LevelData level) {
		StringBuilder s = new StringBuilder("par " + level.getMinMoves() + ", to " + level.getDestination().getId() + ";");
		// Node ids are listed from 0 upward until getNode returns null, so a level whose ids skip
		// a number would be listed only up to the gap.
		for (int id = 0; level.getNode(id) != null; id++) {
			LevelNode node = level.getNode(id);
			s.append(' ').append(id).append('@').append(node.getX()).append(',').append(node.getY());
		}
		s.append(';');
		for (LevelEdge edge : level.getEdges()) {
			s.append(' ').append(edge.getStart().getId()).append('-').append(edge.getEnd().getId());
		}
		return s.toString();
	}

	/** A finger drag from the entity's middle by the given scene distance. */
	private static void drag(Host host, Entity entity, float dx, float dy) {
		// The drag starts from the entity's middle converted to scene coordinates, then moves in
		// ten equal steps 0.02 s apart so the engine sees a gradual drag.
		float[] p = entity.convertLocalToSceneCoordinates(entity.getWidth() / 2, entity.getHeight() / 2);
		host.engine().onTouchEvent(MotionEvent.ACTION_DOWN, p[0], p[1]);
		for (int i = 1; i <= 10; i++) {
			host.run(0.02);
			host.engine().onTouchEvent(MotionEvent.ACTION_MOVE, p[0] + dx * i / 10, p[1] + dy * i / 10);
		}
		host.engine().onTouchEvent(MotionEvent.ACTION_UP, p[0] + dx, p[1] + dy);
		host.run(0.05);
	}

}
