/*
 * Holds one board state as a byte array, with a validity flag and the move that led to it.
 * Equality and hash code depend only on the board contents, so two situations reached by different
 * moves or with different flags count as equal, for example in a hash set. toString prints the
 * bytes back to back with no separators.
 */
package solver;

import java.util.Arrays;

public class GameSituation {

    private Move lastMove;
    private byte[] board;
    private boolean valid;

    public GameSituation(byte[] board, boolean valid) {
        // The array is kept by reference, so later changes by the caller alter this situation's
        // equality and hash code.
        this.board = board;
        this.valid = valid;
    }

    public Move getLastMove() {
        return this.lastMove;
    }

    public byte[] getBoard() {
        return this.board;
    }

    public boolean isValid() {
        return this.valid;
    }

    public void setLastMove(Move lastMove) {
        this.lastMove = lastMove;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GameSituation that = (GameSituation) o;
        if (!Arrays.equals(board, that.board)) return false;
        return true;
    }

    public int hashCode() {
        return (board != null ? Arrays.hashCode(board) : 0);
    }

    public String toString() {
        StringBuffer result = new StringBuffer("GameSituation: ");
        for (int i = 0; i < board.length; i++) {
            result.append(board[i]);
        }
        return result.toString();
    }

}
