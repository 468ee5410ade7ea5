package app.level;

/**
 * Kind of a trail (edge). Same names, count and order as PieceType: trails of index i are walked by
 * the pieces of index i only.
 */
public enum AnimalType {
    /**
     * The ordinal is the index; keep the same order as PieceType.
     */
    TURTLE, FROG, CRAB, SNAIL;

    /**
     * A bad index throws ArrayIndexOutOfBoundsException.
     */
    public static AnimalType fromIndex(int index) {
        return values()[index];
    }

    public int getValue() {
        return ordinal();
    }
}
