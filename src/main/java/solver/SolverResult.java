/*
 * Records a solver outcome: whether the level is solvable, the least number of moves, the time
 * taken, the first move and the level itself. toString takes the level number, destination,
 * starting situation and edges from the stored level.
 */
package solver;

public class SolverResult {

    private boolean solvable;
    private int minNumberOfMoves;
    /**
     * These three fields are package-private, so other classes in the solver package can read them
     * directly.
     */
    long calculationTime;
    Move initialMove;
    Level level;

    public SolverResult(boolean solvable, int minNumberOfMoves, long calculationTime, Move initialMove, Level level) {
        this.solvable = solvable;
        this.minNumberOfMoves = minNumberOfMoves;
        this.calculationTime = calculationTime;
        this.initialMove = initialMove;
        this.level = level;
    }

    public Move getInitialMove() {
        return this.initialMove;
    }

    public boolean isSolvable() {
        return solvable;
    }

    public String toString() {
        // Level is dereferenced here, so a result built with a null level throws when printed.
        return "SolverResult{" +
               "Level=" + level.getLevel() +
               ", solvable=" + solvable +
               ", minNumberOfMoves=" + minNumberOfMoves +
               ", calculationTime=" + calculationTime +
               ", destinationNode=" + level.getDestinationNode() +
               ", initialGameSituation=" + level.getInitialGameSituation() +
               ", initialMove=" + initialMove +
               ", edges=" + level.getEdges() +
               '}';
    }

}
