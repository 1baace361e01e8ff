/*
 * Holds the vertex set, the edge list and three indexes that must stay consistent: the two ends of
 * each edge, the edges at each vertex and the neighbours of each vertex. addVertex creates a
 * vertex's empty incidence lists. Subclasses fill the indexes in addEdge and build subgraphs with
 * copySubgraph. getEdge answers lookups by scanning one vertex's incident edges.
 */
package jbcl.algorithms.graphs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import jbcl.data.basic.TwoTuple;

/**
 * Base class of undirected graphs with vertices of type V and edges of type E. It keeps the vertex
 * and edge sets and the incidence indexes; subclasses decide which edges may be added.
 */
public abstract class Graph<V, E> {

    /** Vertices, in insertion order */
    protected Collection<V> vertices;
    /** All edges, in insertion order */
    protected Collection<E> edges;
    /** The two vertices of each edge */
    protected Map<E, TwoTuple<V, V>> verticesForEdge;
    /** Edges incident to each vertex */
    protected Map<V, Collection<E>> edgesForVertex;
    /** Neighbours of each vertex */
    protected Map<V, Collection<V>> verticesForVertex;

    /** An empty graph */
    public Graph() {
        this(16);
    }

    /**
     * An empty graph
     *
     * @param capacity expected number of vertices
     */
    public Graph(int capacity) {
        // A LinkedHashSet keeps insertion order and rejects duplicate vertices. Edges are also map
        // keys in verticesForEdge, so equal edges share one entry there.
        vertices = new LinkedHashSet<V>(capacity);
        edges = new ArrayList<E>(capacity);
        verticesForEdge = new HashMap<E, TwoTuple<V, V>>(capacity);
        edgesForVertex = new HashMap<V, Collection<E>>(capacity);
        verticesForVertex = new HashMap<V, Collection<V>>(capacity);
    }

    /**
     * Adds a vertex (nothing happens when it is already there)
     *
     * @return true if the vertex was added
     */
    public boolean addVertex(V v) {
        // A vertex already present is left untouched, so its existing incidence lists are not
        // replaced by empty ones.
        if (!vertices.add(v))
            return false;
        edgesForVertex.put(v, new ArrayList<E>());
        verticesForVertex.put(v, new ArrayList<V>());
        return true;
    }

    public boolean hasVertex(V v) {
        return vertices.contains(v);
    }

    /**
     * Returns an edge joining the two vertices (in either order)
     *
     * @return the first such edge, or null if the vertices are not joined or not in the graph
     */
    public E getEdge(V v1, V v2) {
        Collection<E> incident = edgesForVertex.get(v1);
        // A missing v1 has no incidence list, and v2 is also checked for membership, so either
        // absence gives null without a scan.
        if (incident == null || !vertices.contains(v2))
            return null;
        for (E e : incident) {
            TwoTuple<V, V> ends = verticesForEdge.get(e);
            // Edges are undirected, so both orders of the stored ends are tried. The scan runs
            // over v1's incident edges only, so its cost grows with the degree of v1.
            if ((ends.first.equals(v1) && ends.second.equals(v2)) || (ends.first.equals(v2) && ends.second.equals(v1)))
                return e;
        }
        return null;
    }

    /**
     * Adds an edge between two vertices
     *
     * @return true if the edge was added
     */
    public abstract boolean addEdge(V v1, V v2, E e);

    /**
     * @return a new graph holding the given vertices and the edges of this graph between them
     */
    public abstract Graph<V, E> copySubgraph(V[] vSet);

    /**
     * @return a new graph holding the given vertices and the edges of this graph between them
     */
    public abstract Graph<V, E> copySubgraph(Iterable<V> vSet);

    @Override
    public String toString() {
        return vertices.size() + " vertices, " + edges.size() + " edges";
    }
}
