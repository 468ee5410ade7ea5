/*
 * Typed edge between two distinct nodes, with all three values held as public bytes.
 */
package solver;

public class LevelSolverEdge {

    public byte firstNode;
    public byte secondNode;
    public byte edgeType;

    public LevelSolverEdge(int firstNode, int secondNode, int edgeType) {
        // The ints are compared before narrowing, so 3 and 259 pass this check yet both become
        // byte 3.
        if (firstNode == secondNode) {
            throw new IllegalArgumentException("firstNode == secondNode");
        }
        this.firstNode = (byte)firstNode;
        this.secondNode = (byte)secondNode;
        this.edgeType = (byte)edgeType;
    }

    public String toString() {
        return "LevelSolverEdge{" +
                "firstNode=" + firstNode +
                ", secondNode=" + secondNode +
                ", edgeType=" + edgeType +
                '}';
    }
}
