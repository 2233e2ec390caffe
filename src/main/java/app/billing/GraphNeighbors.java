/*
 * Static helpers that return a Guava graph's predecessors or successors of a node through
 * predecessors_2 and successors_2.
 */
package app.billing;

import com.google.common.graph.Graph;

public abstract class GraphNeighbors {
    public static Iterable predecessors(Graph graph, Object node) {
        return graph.predecessors_2(node);
    }

    public static Iterable successors(Graph graph, Object node) {
        return graph.successors_2(node);
    }
}
