package app.billing;

import com.google.common.graph.Graph;

/**
 * Static pass-throughs to the graph's predecessor and successor queries for one node.
 */
public abstract class GraphNeighbors {
    public static Iterable predecessors(Graph graph, Object obj) {
        return graph.predecessors_2(obj);
    }

    public static Iterable successors(Graph graph, Object obj) {
        return graph.successors_2(obj);
    }
}
