package app.util;

import java.util.NoSuchElementException;

/**
 * Closes the chain BaseNode, LeafNode; FrameNode is its public subtype and passes on single.
 */
abstract class ParentNode extends LeafNode {
    ParentNode() {
    }

    /**
     * @return the one element of the array; throws if it is empty or has more than one
     */
    public static <T> T single(T[] array) {
        // An empty array throws NoSuchElementException, more than one element throws
        // IllegalArgumentException, and a null array throws NullPointerException.
        if (array.length == 0) {
            throw new NoSuchElementException("Array is empty.");
        }
        if (array.length > 1) {
            throw new IllegalArgumentException("Array has more than one element.");
        }
        return array[0];
    }
}
