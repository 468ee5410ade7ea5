/*
 * Finds the shortest solution of a level by breadth-first search over board arrays, where the
 * index is the node id and the value is the piece type or -1. Each dequeued board is expanded by
 * trying every trail in both directions. Maps keep each reached board's depth and its first move
 * from the start.
 */
package search;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.level.PieceType;
import solver.GameSituation;
import solver.Level;
import solver.LevelSolverEdge;
import solver.Move;
import solver.SolverResult;

/**
 * Breadth-first search over the constellations of a level. A move takes a piece along a trail of
 * its own type to a free node; the level is solved when the turtle stands on the destination.
 * The result holds the fewest moves and the first move of such a shortest play (the hint).
 */
public class LevelSolver {

    private static final int TURTLE = PieceType.TURTLE.getValue();

    public SolverResult solve(Level level) {
        long startTime = System.currentTimeMillis();
        GameSituation start = level.getInitialGameSituation();
        int destination = level.getDestinationNode();
        List edges = level.getEdges();
        // The turtle already stands on the destination: the level is solved in zero moves, with no
        // hint.
        if (start.getBoard()[destination] == TURTLE) {
            return new SolverResult(true, 0, System.currentTimeMillis() - startTime, null, level);
        }
        ArrayDeque<GameSituation> queue = new ArrayDeque<GameSituation>();
        Set<GameSituation> seen = new HashSet<GameSituation>();
        Map<GameSituation, Move> firstMoves = new HashMap<GameSituation, Move>();
        Map<GameSituation, Integer> depths = new HashMap<GameSituation, Integer>();
        queue.add(start);
        seen.add(start);
        depths.put(start, 0);
        while (!queue.isEmpty()) {
            GameSituation situation = queue.poll();
            byte[] board = situation.getBoard();
            for (Object element : edges) {
                LevelSolverEdge edge = (LevelSolverEdge) element;
                for (int direction = 0; direction < 2; direction++) {
                    int from = direction == 0 ? edge.firstNode : edge.secondNode;
                    int to = direction == 0 ? edge.secondNode : edge.firstNode;
                    int type = board[from];
                    // A move needs a piece at from whose type matches the trail and a free node at
                    // to; every other case is skipped.
                    if (type < 0 || type != edge.edgeType || board[to] != -1) {
                        continue;
                    }
                    byte[] nextBoard = board.clone();
                    nextBoard[to] = (byte) type;
                    nextBoard[from] = -1;
                    GameSituation next = new GameSituation(nextBoard, true);
                    // A board equal to one already reached is skipped, so each board is queued and
                    // expanded at most once.
                    if (!seen.add(next)) {
                        continue;
                    }
                    Move move = new Move();
                    move.startNode = from;
                    move.endNode = to;
                    move.tokenType = type;
                    next.setLastMove(move);
                    // The first move is inherited along the path: if start reaches S1 by m1 and S1
                    // reaches S2 by m2, S2 records m1.
                    firstMoves.put(next, situation == start ? move : firstMoves.get(situation));
                    depths.put(next, depths.get(situation) + 1);
                    // The goal is tested when a board is generated. Boards are generated in order
                    // of depth, so the first hit has the fewest moves.
                    if (nextBoard[destination] == TURTLE) {
                        return new SolverResult(true, depths.get(next), System.currentTimeMillis() - startTime,
                                firstMoves.get(next), level);
                    }
                    queue.add(next);
                }
            }
        }
        // Every reachable board was tried without reaching the goal: the level is unsolvable and
        // is reported with -1 moves.
        return new SolverResult(false, -1, System.currentTimeMillis() - startTime, null, level);
    }
}
