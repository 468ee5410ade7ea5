package com.evvodor.turtletrails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.level.PieceType;
import app.media.LevelManager;
import app.media.TouchCoverSprite;
import entity.Entity;
import sprite.Sprite;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.SCREEN)
public class PlayLevelTest {

	/**
	 * World 1 level 1 on the 800x480 screen (scene units, y up): node 0 at (80, 80), 1 at (80, 400),
	 * 2 at (400, 80), the destination 3 at (720, 80). The turtle starts on 1 and walks the trails
	 * 0-1, 0-2 and 2-3; the other animal starts on 2 and walks 1-2. Par 4.
	 */
	private static final int[][] NODES = {{80, 80}, {80, 400}, {400, 80}, {720, 80}};

	@Test
	public void dragsPlayALevelToItsEndAndItsProgressOutlivesARestart() {
		Host host = start();
		LevelScene level = host.openFirstLevel(1);
		TouchCoverSprite turtle = piece(level, true);
		TouchCoverSprite other = piece(level, false);

		// the other animal onto the turtle's node is refused and goes back
		drag(host, other, 1, 0, -60);
		assertEquals(2, node(other));
		assertNotNull(Host.text(level, "0 / 4"));
		drag(host, turtle, 0, 70, -110);
		assertNotNull(Host.text(level, "1 / 4"));
		// back to the constellation of two moves ago: an undo
		drag(host, turtle, 1, 70, -110);
		assertEquals(1, node(turtle));
		assertNotNull(Host.text(level, "0 / 4"));
		drag(host, turtle, 0, 70, -110);
		drag(host, other, 1, 0, -60);
		assertNotNull(Host.text(level, "2 / 4"));

		// the program ends; a new start finds the half-played level as it was left
		host.controller.pause().stop().destroy();
		Host again = start();
		level = again.openFirstLevel(1);
		turtle = piece(level, true);
		other = piece(level, false);
		assertEquals(0, node(turtle));
		assertEquals(1, node(other));
		at(again, turtle, 0);
		at(again, other, 1);
		assertNotNull(Host.text(level, "2 / 4"));

		drag(again, turtle, 2, 70, -110);
		drag(again, turtle, 3, 70, -110);
		assertNotNull(Host.text(level, "4 / 4"));
		LevelManager progress = LevelManager.getInstance(again.activity);
		// Finishing in 4 moves at par 4 gives three stars and opens the next level.
		assertEquals(3, progress.getStars(101));
		assertEquals(4, progress.getBestMoves(101));
		assertTrue(progress.isLevelFinishedBefore(101));
		assertFalse(progress.isLevelLocked(102));

		LevelScene finished = level;
		again.waitFor("the level-complete text", 10,
				() -> Host.text(finished, again.activity.getString(2131623989)) != null);
		LevelBoard result = again.board(6);
		// Waiting for one star first checks that the stars appear one by one rather than all at
		// once.
		again.waitFor("the first star", 10, () -> stars(finished, result) == 1);
		again.waitFor("all three stars", 10, () -> stars(finished, result) == 3);
		assertEquals(1, again.buttons(result, "level_screen_button.svg").size());
		assertEquals(1, again.buttons(result, "replay_button.svg").size());
		again.tap(again.buttons(result, "next_level_button.svg").get(0));
		again.waitFor("level 2 (par 5)", 30, () -> Host.text(finished, "0 / 5") != null);
	}

	private static Host start() {
		Host host = new Host(new Intent(Intent.ACTION_MAIN));
		host.tap(host.signpostRows().get(0)); // the levels board
		return host;
	}

	private static TouchCoverSprite piece(LevelScene level, boolean turtle) {
		for (Entity child : level.getChildren()) {
			if (child instanceof TouchCoverSprite && ((TouchCoverSprite) child).getPiece() != null
					&& (((TouchCoverSprite) child).getPiece().getType() == PieceType.TURTLE) == turtle) {
				return (TouchCoverSprite) child;
			}
		}
		return null;
	}

	private static int node(TouchCoverSprite piece) {
		return piece.getPiece().getNode().getId();
	}

	/**
	 * Holds the piece at (dx, dy) from its middle and drags it so that it would stand on the node,
	 * then waits until it rests on the node it belongs to now.
	 */
	private static void drag(Host host, TouchCoverSprite piece, int node, float dx, float dy) {
		float x = piece.getX() + dx;
		float y = piece.getY() + dy;
		// The target is the node plus the sprite's offset, with the same grab offset kept, so the
		// piece would stand exactly on the node.
		float toX = NODES[node][0] + piece.getDimensions().getOffsetX() + dx;
		float toY = NODES[node][1] + piece.getDimensions().getOffsetY() + dy;
		// Scene y points up and screen y points down, so it is flipped against the 480-pixel
		// height. For example, y 140 becomes 340.
		host.drag(x, 480 - y, toX, 480 - toY);
		// Waits for the node the piece holds after the drag, which is its old node when the move
		// was refused.
		at(host, piece, node(piece));
	}

	private static void at(Host host, TouchCoverSprite piece, int node) {
		host.waitFor("the piece on node " + node, 10,
				() -> Math.abs(piece.getX() - NODES[node][0] - piece.getDimensions().getOffsetX()) < 0.5f
						&& Math.abs(piece.getY() - NODES[node][1] - piece.getDimensions().getOffsetY()) < 0.5f);
	}

	/** The yellow stars on the result board. */
	private static int stars(LevelScene level, LevelBoard result) {
		int count = 0;
		for (Entity child : result.getSprite().getChildren()) {
			if (child instanceof Sprite
					&& ((Sprite) child).getTextureRegion() == level.textureManager.getUiTexture("star_yellow.svg")) {
				count++;
			}
		}
		return count;
	}
}
