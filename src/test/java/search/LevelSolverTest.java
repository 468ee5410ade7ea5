package search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import solver.GameSituation;
import solver.Level;
import solver.LevelSolverEdge;
import solver.Move;
import solver.SolverResult;

public class LevelSolverTest {

	// The tutorial level: turtle (type 0) on node 1, frog (type 1) on node 2; turtle trails 0-1, 0-2
	// and 2-3, frog trail 1-2; the destination is node 3.
	private static final List<LevelSolverEdge> TUTORIAL = Arrays.asList(new LevelSolverEdge(0, 1, 0),
			new LevelSolverEdge(0, 2, 0), new LevelSolverEdge(2, 3, 0), new LevelSolverEdge(1, 2, 1));

	/** Playing each first move (the hint) gives the tutorial's only shortest play, 4 moves. */
	@Test
	public void tutorialLevelIsSolvedInFourMovesStartingWithTheTurtleFromOneToZero() {
		// The index is the node, the value is the token type on it, and -1 marks an empty node.
		byte[] board = {-1, 0, 1, -1};
		List<String> play = new ArrayList<>();
		SolverResult result;
		// Stops once the solver gives no first move, that is at the destination; the cap of 10
		// ends the loop should it keep giving moves.
		while ((result = solve(board, TUTORIAL)).getInitialMove() != null && play.size() < 10) {
			assertTrue(result.isSolvable());
			Move move = result.getInitialMove();
			// The hint must move the type of token that stands on its start node.
			assertEquals(board[move.startNode], move.tokenType);
			board[move.endNode] = board[move.startNode];
			board[move.startNode] = -1;
			play.add(move.startNode + ">" + move.endNode);
		}
		assertEquals(Arrays.asList("1>0", "2>1", "0>2", "2>3"), play);
	}

	@Test
	public void noPathIsNotSolvableAndTheTurtleOnTheDestinationIsSolvedWithoutAMove() {
		// without its trail the frog can't leave node 2, which blocks the turtle's only way
		SolverResult blocked = solve(new byte[] {-1, 0, 1, -1}, TUTORIAL.subList(0, 3));
		assertFalse(blocked.isSolvable());
		assertNull(blocked.getInitialMove());

		// Already solved, so it is solvable but there is no first move to give.
		SolverResult solved = solve(new byte[] {-1, -1, 1, 0}, TUTORIAL);
		assertTrue(solved.isSolvable());
		assertNull(solved.getInitialMove());
	}

	private static SolverResult solve(byte[] board, List<LevelSolverEdge> edges) {
		// Each solve gets a copy, so the solver cannot change the board the first test steps
		// through.
		return new LevelSolver().solve(new Level(1, new GameSituation(board.clone(), true), edges, 3));
	}
}
