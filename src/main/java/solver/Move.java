/*
 * Mutable move between two nodes with a token type, filled through public fields.
 */
package solver;

public class Move {
    public int startNode;
    public int endNode;
    public int tokenType;

    public String toString() {
        return "Move{" +
                "startNode=" + startNode +
                ", endNode=" + endNode +
                ", tokenType=" + tokenType +
                '}';
    }
}
