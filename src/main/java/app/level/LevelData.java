package app.level;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import app.media.IsoPoint;

/**
 * One level: the graph of nodes and trails, the pieces, the level's numbers from its file, and the
 * play state that is saved as progress (moves, constellation hashes, play time).
 * <p>
 * The constellation hash lists every node in ascending id order as {@code <nodeId>:<pieceType>;}
 * with -1 for a free node, e.g. {@code 0:-1;1:0;2:1;3:-1;}. {@link #getConstellationHash()}
 * returns the stored hash; {@link #updateConstellationHash()} recomputes it from the placements.
 */
public class LevelData {

    private int levelId;
    private int minMoves;
    private int moves;
    private double scale;
    private double borderFactor = 1.0;
    private List<IsoPoint> decorations = new ArrayList<IsoPoint>();
    private String initialConstellationHash;
    private String constellationHash;
    /**
     * Empty, not null, both at start and after reset.
     */
    private String lastConstellationHash = "";
    private long playTime;
    private LevelNode destination;
    private boolean customLevel;
    private LevelNode selectedNode;
    private List<LevelNode> nodes = new ArrayList<LevelNode>();
    private Map<Integer, LevelNode> nodesById = new HashMap<Integer, LevelNode>();
    private List<LevelEdge> edges = new ArrayList<LevelEdge>();
    private List<LevelPiece> pieces = new ArrayList<LevelPiece>();

    /**
     * Keyed by identity, so two pieces of the same type stay separate entries whatever their
     * equals does.
     */
    private final Map<LevelPiece, LevelNode> initialNodes = new IdentityHashMap<LevelPiece, LevelNode>();
    private float originX;
    private float originY;
    private float width;
    private float height;

    /**
     * Called once all parts are set: takes the level's extent from the node coordinates,
     * remembers each piece's node as its initial one and computes the constellation hash.
     */
    public void initialize() {
        // The first node seeds all four bounds. With no nodes, the origin and extent stay 0.
        boolean first = true;
        float minX = 0, minY = 0, maxX = 0, maxY = 0;
        for (LevelNode node : nodes) {
            if (first || node.getX() < minX) minX = node.getX();
            if (first || node.getY() < minY) minY = node.getY();
            if (first || node.getX() > maxX) maxX = node.getX();
            if (first || node.getY() > maxY) maxY = node.getY();
            first = false;
        }
        originX = minX;
        originY = minY;
        // For example, x from 2 to 7 gives originX 2 and width 5.
        width = maxX - minX;
        height = maxY - minY;
        // Cleared before refilling, so a repeated initialize keeps no pieces that are gone from
        // the list.
        initialNodes.clear();
        for (LevelPiece piece : pieces) {
            initialNodes.put(piece, piece.getNode());
        }
        updateConstellationHash();
    }

    public void updateConstellationHash() {
        StringBuilder hash = new StringBuilder();
        // Entries follow the order of the nodes list, so that list must be sorted by id for hashes
        // to compare equal.
        for (LevelNode node : nodes) {
            LevelPiece piece = node.getPiece();
            // For example, node 3 holding a FROG adds "3:1;".
            hash.append(node.getId()).append(':').append(piece == null ? -1 : piece.getType().getValue()).append(';');
        }
        constellationHash = hash.toString();
    }

    /**
     * Puts the pieces as a saved constellation hash says. The hash is checked first: every node id
     * must exist once and each piece type must occur as often as there are pieces of it. A hash
     * that does not fit this level (stale progress) leaves the placement as it is. Either way the
     * stored hash is recomputed afterwards.
     */
    public void applyPlacements(String hash) {
        Map<Integer, Integer> typesByNode = parseHash(hash);
        if (typesByNode != null && fitsPieces(typesByNode)) {
            // Pieces of one type are interchangeable in the hash. Which one lands on which node
            // follows list and map order.
            Map<Integer, List<LevelPiece>> unplaced = new HashMap<Integer, List<LevelPiece>>();
            for (LevelPiece piece : pieces) {
                List<LevelPiece> ofType = unplaced.get(piece.getType().getValue());
                if (ofType == null) {
                    ofType = new ArrayList<LevelPiece>();
                    unplaced.put(piece.getType().getValue(), ofType);
                }
                ofType.add(piece);
            }
            // Every node is freed first. Since the counts match, every piece is placed again
            // below, so no old link survives.
            for (LevelNode node : nodes) {
                node.setPiece(null);
            }
            for (Map.Entry<Integer, Integer> entry : typesByNode.entrySet()) {
                // Only non-negative types are placed. Any negative type, like -1, leaves the node
                // free, and so does a node id absent from the hash.
                if (entry.getValue() >= 0) {
                    LevelNode node = nodesById.get(entry.getKey());
                    // This cannot run out: fitsPieces matched the count of every type to the
                    // pieces.
                    LevelPiece piece = unplaced.get(entry.getValue()).remove(0);
                    node.setPiece(piece);
                    piece.setNode(node);
                }
            }
        }
        // Recomputed even when the hash was rejected, so the stored hash always matches the
        // pieces.
        updateConstellationHash();
    }

    // node id -> piece type (-1 = free), or null if the text is not a well-formed hash of this level
    private Map<Integer, Integer> parseHash(String hash) {
        if (hash == null) {
            return null;
        }
        Map<Integer, Integer> typesByNode = new HashMap<Integer, Integer>();
        // split drops trailing empty strings and empty entries are skipped. An empty text gives an
        // empty map, which fits only a level without pieces.
        for (String entry : hash.split(";")) {
            if (entry.isEmpty()) {
                continue;
            }
            String[] parts = entry.split(":");
            // Entries like "5" or "1:2:3" reject the whole hash.
            if (parts.length != 2) {
                return null;
            }
            try {
                int nodeId = Integer.parseInt(parts[0]);
                int type = Integer.parseInt(parts[1]);
                // put returns the previous value, so non-null means the node id occurs twice.
                if (!nodesById.containsKey(nodeId) || typesByNode.put(nodeId, type) != null) {
                    return null;
                }
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return typesByNode;
    }

    private boolean fitsPieces(Map<Integer, Integer> typesByNode) {
        Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
        for (int type : typesByNode.values()) {
            if (type >= 0) {
                // Free nodes are not counted, so any number of free entries is allowed.
                counts.put(type, counts.containsKey(type) ? counts.get(type) + 1 : 1);
            }
        }
        Map<Integer, Integer> pieceCounts = new HashMap<Integer, Integer>();
        for (LevelPiece piece : pieces) {
            int type = piece.getType().getValue();
            pieceCounts.put(type, pieceCounts.containsKey(type) ? pieceCounts.get(type) + 1 : 1);
        }
        // Types and counts must match exactly, e.g. two FROG entries against one FROG piece fail.
        return counts.equals(pieceCounts);
    }

    /**
     * Back to the start: every piece on its initial node, no moves, no last hash, no play time.
     * The pieces keep their sprites.
     */
    public void reset() {
        // All nodes are freed first, so nodes moved onto since the start do not keep a piece.
        for (LevelNode node : nodes) {
            node.setPiece(null);
        }
        for (LevelPiece piece : pieces) {
            // Requires initialize() to have run after the pieces were set, since only then does
            // every piece have an initial node.
            LevelNode node = initialNodes.get(piece);
            piece.setNode(node);
            node.setPiece(piece);
        }
        moves = 0;
        updateConstellationHash();
        // Cleared after the hash is recomputed; only the current hash reflects the start position.
        lastConstellationHash = "";
        playTime = 0L;
    }

    /**
     * @return the trails at the piece's node that its type may walk, whether or not the far end is
     * free
     */
    public List<LevelEdge> getEdgesFor(LevelPiece piece) {
        List<LevelEdge> result = new ArrayList<LevelEdge>();
        LevelNode node = piece.getNode();
        List<AnimalType> allowed = piece.getAllowedEdgeTypes();
        for (LevelEdge edge : edges) {
            // Both ends are checked because trails are normalised left to right, not by travel
            // direction. A null allowed list yields no trails.
            if ((edge.getStart() == node || edge.getEnd() == node) && allowed != null
                    && allowed.contains(edge.getType())) {
                result.add(edge);
            }
        }
        return result;
    }

    /**
     * @return true if another piece than the given one stands on the node
     */
    public boolean isOccupied(LevelPiece piece, LevelNode node) {
        return node.getPiece() != null && node.getPiece() != piece;
    }

    /**
     * @return the board for the solver: index = node id, value = piece type, -1 = free
     */
    public byte[] getState() {
        // With no nodes, maxId stays -1 and the board is empty.
        int maxId = -1;
        for (LevelNode node : nodes) {
            maxId = Math.max(maxId, node.getId());
        }
        // Node ids index the array; gaps stay free, e.g. ids 0, 1 and 4 give length 5 with 2 and 3
        // free.
        byte[] state = new byte[maxId + 1];
        Arrays.fill(state, (byte) -1);
        for (LevelNode node : nodes) {
            if (node.getPiece() != null) {
                state[node.getId()] = (byte) node.getPiece().getType().getValue();
            }
        }
        return state;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getOriginX() {
        return originX;
    }

    public float getOriginY() {
        return originY;
    }

    public LevelNode getNode(int id) {
        return nodesById.get(id);
    }

    public void setNodes(List<LevelNode> nodes) {
        this.nodes = nodes;
    }

    public void setNodesById(Map<Integer, LevelNode> nodesById) {
        this.nodesById = nodesById;
    }

    public List<LevelEdge> getEdges() {
        return edges;
    }

    public void setEdges(List<LevelEdge> edges) {
        this.edges = edges;
    }

    public List<LevelPiece> getPieces() {
        return pieces;
    }

    public void setPieces(List<LevelPiece> pieces) {
        this.pieces = pieces;
    }

    public void setSelectedNode(LevelNode selectedNode) {
        this.selectedNode = selectedNode;
    }

    /**
     * @return the level number within its world
     */
    public int getLevelId() {
        return levelId;
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    /**
     * @return the par: the fewest moves that solve the level
     */
    public int getMinMoves() {
        return minMoves;
    }

    public void setMinMoves(int minMoves) {
        this.minMoves = minMoves;
    }

    public int getMoves() {
        return moves;
    }

    public void setMoves(int moves) {
        this.moves = moves;
    }

    /**
     * @return the initial camera zoom
     */
    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    /**
     * @return the factor on the side border of the playfield
     */
    public double getBorderFactor() {
        return borderFactor;
    }

    public void setBorderFactor(double borderFactor) {
        this.borderFactor = borderFactor;
    }

    public List<IsoPoint> getDecorations() {
        return decorations;
    }

    public void setDecorations(List<IsoPoint> decorations) {
        this.decorations = decorations;
    }

    /**
     * @return the decoration file names, each once, in the order first seen
     */
    public List<String> getDecorationNames() {
        // LinkedHashSet drops repeats and keeps the first-seen order.
        LinkedHashSet<String> names = new LinkedHashSet<String>();
        for (IsoPoint decoration : decorations) {
            names.add(decoration.getLabel());
        }
        return new ArrayList<String>(names);
    }

    /**
     * @return the decorations with that file name (empty if none)
     */
    public List<IsoPoint> getDecorationPositions(String name) {
        List<IsoPoint> positions = new ArrayList<IsoPoint>();
        for (IsoPoint decoration : decorations) {
            if (decoration.getLabel().equals(name)) {
                positions.add(decoration);
            }
        }
        return positions;
    }

    /**
     * @return the initial constellation hash
     */
    public String getInitialConstellationHash() {
        return initialConstellationHash;
    }

    public void setInitialConstellationHash(String initialConstellationHash) {
        this.initialConstellationHash = initialConstellationHash;
    }

    public String getConstellationHash() {
        return constellationHash;
    }

    /**
     * Only stores the hash; the pieces are not moved.
     */
    public void setConstellationHash(String constellationHash) {
        // Until updateConstellationHash runs, the stored hash may differ from the placements.
        this.constellationHash = constellationHash;
    }

    public String getLastConstellationHash() {
        return lastConstellationHash;
    }

    public void setLastConstellationHash(String lastConstellationHash) {
        this.lastConstellationHash = lastConstellationHash;
    }

    /**
     * @return the play time so far in milliseconds
     */
    public long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public LevelNode getDestination() {
        return destination;
    }

    public void setDestination(LevelNode destination) {
        this.destination = destination;
    }

    /**
     * @return true for a level that did not come from the assets (its progress is not saved)
     */
    public boolean isCustomLevel() {
        return customLevel;
    }

    public void setCustomLevel(boolean customLevel) {
        this.customLevel = customLevel;
    }
}
