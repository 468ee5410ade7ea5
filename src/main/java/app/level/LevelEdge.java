package app.level;

/**
 * A trail between two nodes that only pieces of its animal's index walk. The ends are normalised
 * so that the start is the left node (for a vertical trail the lower one on screen, i.e. the one
 * with the larger level y), because the edge sprite is anchored at the start with a fixed offset
 * towards the right and up.
 */
public class LevelEdge {

    private final int id;
    private final LevelNode start;
    private final LevelNode end;
    private final AnimalType type;

    /**
     * @param id the index of the edge in the level file
     */
    public LevelEdge(int id, LevelNode a, LevelNode b, AnimalType type) {
        this.id = id;
        this.type = type;
        // With a null end, the ends are kept in the order given.
        boolean swap = a != null && b != null
                && (b.getX() < a.getX() || (b.getX() == a.getX() && b.getY() > a.getY()));
        this.start = swap ? b : a;
        this.end = swap ? a : b;
    }

    public LevelNode getStart() {
        return start;
    }

    public LevelNode getEnd() {
        return end;
    }

    public AnimalType getType() {
        return type;
    }

    /**
     * @return 0 for a horizontal trail, 2 for a vertical one, 1 for any other (diagonal); the index
     * of the edge texture and spec
     */
    public int getDirection() {
        // Horizontal is tested first, so a trail whose ends share both coordinates counts as 0.
        if (start.getY() == end.getY()) {
            return 0;
        }
        if (start.getX() == end.getX()) {
            return 2;
        }
        return 1;
    }

    @Override
    public String toString() {
        return "LevelEdge{id=" + id + ", start=" + start + ", end=" + end + ", type=" + type + "}";
    }
}
