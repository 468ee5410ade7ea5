/*
 * Builds the tutorial level's four nodes, four trails and two pieces by hand, then checks which
 * trails each piece may take and which nodes count as occupied for it. It also checks which saved
 * placements LevelData accepts and what reset restores. The constellation hash lists each node id
 * with the type of the piece on it, or -1 when the node is empty, so INITIAL has the turtle (0) on
 * node 1 and the frog (1) on node 2.
 */
package app.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LevelDataTest {

	private static final String INITIAL = "0:-1;1:0;2:1;3:-1;";

	/**
	 * The tutorial level as LevelManager builds it: turtle (type 0) on node 1, frog (type 1) on node
	 * 2; turtle trails 0-1, 0-2, 2-3, frog trail 1-2.
	 */
	@Test
	public void trailsOccupationPlacementsFromSavedHashesAndReset() {
		List<LevelNode> nodes = new ArrayList<>();
		Map<Integer, LevelNode> byId = new HashMap<>();
		for (int id = 0; id < 4; id++) {
			// Node ids run 0 to 3 so that byId.get(id) and the ids written in the hashes refer to
			// the same nodes.
			LevelNode node = new LevelNode(id, id == 3 ? 2 : id == 2 ? 1 : 0, id == 1 ? 0 : 1);
			nodes.add(node);
			byId.put(id, node);
		}
		LevelEdge e01 = new LevelEdge(0, byId.get(0), byId.get(1), AnimalType.TURTLE);
		LevelEdge e02 = new LevelEdge(1, byId.get(0), byId.get(2), AnimalType.TURTLE);
		LevelEdge e23 = new LevelEdge(2, byId.get(2), byId.get(3), AnimalType.TURTLE);
		LevelEdge e12 = new LevelEdge(3, byId.get(1), byId.get(2), AnimalType.FROG);
		LevelPiece turtle = piece(PieceType.TURTLE, byId.get(1));
		LevelPiece frog = piece(PieceType.FROG, byId.get(2));
		LevelData level = new LevelData();
		level.setNodes(nodes);
		level.setNodesById(byId);
		level.setEdges(Arrays.asList(e01, e02, e23, e12));
		level.setPieces(Arrays.asList(turtle, frog));
		// initialize() must run after all four setters, because the assertion below expects it to
		// have built the hash from the pieces' current nodes.
		level.initialize();
		assertEquals(INITIAL, level.getConstellationHash());

		// only the piece's own animal's trails at its node, also those that lead to an occupied node
		assertEquals(Collections.singletonList(e01), level.getEdgesFor(turtle));
		assertEquals(Collections.singletonList(e12), level.getEdgesFor(frog));
		// Node 1 is occupied for the frog because the turtle stands there, but not for the turtle,
		// which stands on it itself; node 0 is empty and so free for both.
		assertTrue(level.isOccupied(frog, byId.get(1)));
		assertFalse(level.isOccupied(turtle, byId.get(1)));
		assertFalse(level.isOccupied(frog, byId.get(0)));

		// saved progress that does not fit the level keeps the initial placement and its hash
		for (String stale : new String[] {"0:0;1:0;2:-1;3:-1;", "0:-1;1:0;2:1;3:-1;7:1;", "0:0;1:1;2;3:-1;"}) {
			// The hash is set to the stale text first, so the assertion below shows that a
			// rejected placement also puts the stored hash back to INITIAL.
			level.setConstellationHash(stale);
			level.applyPlacements(stale);
			assertSame(stale, turtle, byId.get(1).getPiece());
			assertSame(stale, frog, byId.get(2).getPiece());
			assertEquals(stale, INITIAL, level.getConstellationHash());
		}
		// a fitting one moves the pieces, both ways linked
		level.applyPlacements("0:-1;1:1;2:0;3:-1;");
		assertSame(byId.get(2), turtle.getNode());
		assertSame(turtle, byId.get(2).getPiece());
		assertSame(byId.get(1), frog.getNode());
		assertNull(byId.get(0).getPiece());
		// At node 2 the turtle may take trails 0-2 and 2-3, returned in the order they were given
		// to setEdges.
		assertEquals(Arrays.asList(e02, e23), level.getEdgesFor(turtle));

		level.setMoves(3);
		level.setLastConstellationHash("0:0;1:1;2:-1;3:-1;");
		level.setPlayTime(5000L);
		// reset() is expected to restore the initial placement and hash and to clear the last
		// hash, the move count and the play time.
		level.reset();
		assertSame(byId.get(1), turtle.getNode());
		assertSame(frog, byId.get(2).getPiece());
		assertNull(byId.get(3).getPiece());
		assertEquals(INITIAL, level.getConstellationHash());
		assertEquals("", level.getLastConstellationHash());
		assertEquals(0, level.getMoves());
		assertEquals(0L, level.getPlayTime());
	}

	private static LevelPiece piece(PieceType type, LevelNode node) {
		LevelPiece piece = new LevelPiece();
		piece.setType(type);
		// The piece's only allowed trail type is the animal with the same index as its piece type,
		// so the turtle walks turtle trails and the frog walks frog trails.
		piece.setAllowedEdgeTypes(Collections.singletonList(AnimalType.fromIndex(type.getValue())));
		piece.setNode(node);
		// The link is set in both directions because the test builds the level without
		// LevelManager.
		node.setPiece(piece);
		return piece;
	}
}
