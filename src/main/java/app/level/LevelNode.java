package app.level;

import java.util.List;

/**
 * A node of the level graph at integer level coordinates, holding at most one piece. Nodes sort by
 * id; equality is identity.
 */
public class LevelNode implements Comparable<LevelNode> {

    private final int id;
    private final int x;
    private final int y;
    private LevelPiece piece;
    private List<LevelNode> neighbours;

    public LevelNode(int id, int x, int y) {
        this.id = id;
        this.x = x;
        this.y = y;
    }

    public int getId() {
        return id;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * @return the piece on this node, or null if the node is free
     */
    public LevelPiece getPiece() {
        return piece;
    }

    public void setPiece(LevelPiece piece) {
        // Sets only this side; the piece's node must be set to match.
        this.piece = piece;
    }

    /**
     * Stores the neighbour nodes (the far ends of this node's edges).
     */
    public void setNeighbours(List<LevelNode> neighbours) {
        this.neighbours = neighbours;
    }

    @Override
    public int compareTo(LevelNode other) {
        // Integer.compare avoids subtraction overflow. Distinct nodes with the same id compare as
        // 0, so a sorted set keeps only one of them.
        return Integer.compare(id, other.id);
    }

    @Override
    public String toString() {
        return "LevelNode{id=" + id + ", x=" + x + ", y=" + y + "}";
    }
}
