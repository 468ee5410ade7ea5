package app.level;

/**
 * Kind of a piece. The index is the node "type" of the level files and the value in the
 * constellation hash; it runs parallel to AnimalType, so a piece walks only on the trails of the
 * animal with its own index. TURTLE (index 0) is the piece that must reach the destination.
 */
public enum PieceType {
    /**
     * The ordinal is stored in level files and saved hashes; reordering changes their meaning.
     */
    TURTLE, FROG, CRAB, SNAIL;

    /**
     * A bad index throws ArrayIndexOutOfBoundsException.
     */
    public static PieceType fromIndex(int index) {
        return values()[index];
    }

    public int getValue() {
        return ordinal();
    }
}
