/*
 * Bundles a level number, its starting situation, an untyped list of edges and a destination node
 * into one read-only puzzle description.
 */
package solver;

import java.util.List;

public class Level {
    private int level;
    private GameSituation initialGameSituation;
    private List edges;
    private byte destinationNode;

    public Level(int level, GameSituation initialGameSituation, List edges, int destinationNode) {
        this.level = level;
        this.initialGameSituation = initialGameSituation;
        this.edges = edges;
        // Narrowing to a byte wraps values outside -128 to 127; for example, 200 becomes -56.
        this.destinationNode = (byte) destinationNode;
    }

    public byte getDestinationNode() {
        return this.destinationNode;
    }

    public GameSituation getInitialGameSituation() {
        return this.initialGameSituation;
    }

    public int getLevel() {
     return level;
    }

    public List getEdges() {
        return this.edges;
    }
}
