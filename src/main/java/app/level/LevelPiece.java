package app.level;

import java.util.List;

import app.media.TouchCoverSprite;

/**
 * A piece on the board: its type, the trail types it may walk, the node it stands on and the
 * sprite that shows it. The node link is two-way; callers update both sides.
 */
public class LevelPiece {

    private PieceType type;
    private List<AnimalType> allowedEdgeTypes;
    private LevelNode node;
    private TouchCoverSprite sprite;

    public PieceType getType() {
        return type;
    }

    public void setType(PieceType type) {
        this.type = type;
    }

    /**
     * A null list means the piece may walk no trail.
     */
    public List<AnimalType> getAllowedEdgeTypes() {
        return allowedEdgeTypes;
    }

    public void setAllowedEdgeTypes(List<AnimalType> allowedEdgeTypes) {
        this.allowedEdgeTypes = allowedEdgeTypes;
    }

    public LevelNode getNode() {
        return node;
    }

    public void setNode(LevelNode node) {
        // Sets only this side; node.setPiece must agree, or isOccupied and the hash see a
        // different board.
        this.node = node;
    }

    public TouchCoverSprite getSprite() {
        return sprite;
    }

    public void setSprite(TouchCoverSprite sprite) {
        this.sprite = sprite;
    }
}
