package jbcl.algorithms.graphs;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.logging.Logger;

import jbcl.data.basic.Tuple;

/**
 *  An implementation of graphs in which any two vertices can have
 *  many different edges connecting them. That is the class allows for loops
 *  and multiple edges.
 *
 *  <p>The edges in this class are indexed with nested HashMaps holding lists of elements of type E.
 *
 *  <p> when adding the new edge to the graph, the graph checks if the same edge
 *  already connects the two vertices. It does not add the edge again in that case
 *  and it returns false.
 * 
 *  <p> This class is not synchronized.
 */
@SuppressWarnings(value = { "unchecked" })
public class Multigraph<V,E> extends Graph<V,E> {

    // Maps each vertex to its neighbours and, per neighbour, to the edges between them in
    // insertion order. Every edge is stored under both (v1,v2) and (v2,v1); for a loop both writes
    // hit the same list, so the edge appears twice in it.
    private HashMap<V,HashMap<V,LinkedList< E > > > adjacency = null;

    /** A default constructor.
     *
     *@see    jbcl.algorithms.graphs.Graph
     */
    public Multigraph() {
        super();
        adjacency = new HashMap<V,HashMap<V,LinkedList< E > > >();
    }

    /** A constructor that defines the initial number of vertices */ 
    public Multigraph(int capacity) {
        super(capacity);
        adjacency = new HashMap<V,HashMap<V,LinkedList<E> > >(capacity);
    }

    /**
     * Returns a sub-graph of this graph containing all vertices in the array
     * and all edges between vertices in the array.  If an edge in this
     * graph as one or two vertices not in the set then the edge must not be
     * in the new graph and so is not added to the sub-graph. 
     * This is useful for finding
     * a cluster of closely connected vertices.
     *
     *@return A new graph which is a sub-graph of the original graph
     */
    @Override
    public Multigraph<V,E> copySubgraph(V[] vSet) {
        Multigraph<V,E> newGraph = new Multigraph<V,E>();
        LinkedList<E> edgesBetween = null;
        // Only pairs with j < i are queried, so each unordered pair is copied once; addEdge stores
        // both directions. Loops on a vertex are not copied, and an empty array gives an empty
        // graph.
        if (vSet.length > 0) newGraph.addVertex(vSet[0]);
        for(int i=1; i<vSet.length; i++) {
            newGraph.addVertex(vSet[i]);
            for(int j=0; j<i; j++) {
                if( (edgesBetween = getEdges(vSet[i],vSet[j])) != null ) 
                    for(E s : edgesBetween)
                        newGraph.addEdge(vSet[i],vSet[j],s);
            }
        } // for i
        return newGraph;
    }

    /**
     * Returns a sub-graph of this graph containing all vertices in the 
     * given set and all edges between vertices in the set.  If an edge in this
     * graph as one or two vertices not in the set then the edge must not be
     * in the new graph and so is not added to the sub-graph. 
     * This is useful for finding
     * a cluster of closely connected vertices.
     *
     *@return A new graph which is a sub-graph of the original graph
     */
    @Override
    public Multigraph<V,E> copySubgraph(Iterable<V> vSet) {
        Multigraph<V,E> newGraph = new Multigraph<V,E>();
        LinkedList<E> edgesBetween = null;
        // Both orders of each pair are visited and loops are included. The second copy of an edge
        // is rejected by addEdge's duplicate check, so each edge is added once. vSet must allow
        // being iterated more than once.
        for(V vFrom : vSet) {
            newGraph.addVertex(vFrom);
            for(V vTo : vSet) {
                if( (edgesBetween = getEdges(vFrom,vTo)) != null ) 
                    for(E s : edgesBetween)
                        newGraph.addEdge(vFrom,vTo,s);
            }
        } // for i
        return newGraph;
    }

    // We allow for multiple edges connecting the same vertices.
    // This function adds the new edge to the graph.
    @Override
    public boolean addEdge(V v1,V v2,E e) {
        // Missing vertices are added first because the edgesForVertex and verticesForVertex
        // lookups below need both present.
        if(!vertices.contains(v1)) addVertex(v1);
        if(!vertices.contains(v2)) addVertex(v2);
        HashMap<V,LinkedList< E > > a1 = null;
        if( adjacency.containsKey(v1) ) {
            a1 = adjacency.get(v1);
            // Only the same edge, by equals, between the same pair is rejected; a different edge
            // between the pair is accepted. A rejected call adds no edge.
            if( a1.containsKey(v2) && a1.get(v2).contains(e) ) return false;
        } else {
            a1 = new HashMap<V,LinkedList< E > >();
            adjacency.put(v1,a1);
        }

        if( a1.containsKey(v2) ) {
            a1.get(v2).add(e);
        } else {
            LinkedList< E > e1 = new LinkedList< E >();
            e1.add(e);
            a1.put(v2,e1);
        }

        HashMap<V,LinkedList< E > > a2 = null;

        if( adjacency.containsKey(v2) ) {
            a2 = adjacency.get(v2);
        } else {
            a2 = new HashMap<V,LinkedList< E > >();
            adjacency.put(v2,a2);
        }

        if( a2.containsKey(v1) ) {
            a2.get(v1).add(e);
        } else {
            LinkedList< E > e2 = new LinkedList< E >();
            e2.add(e);
            a2.put(v1,e2);
        }

        logger.finest("A new edge: " + e + " between " + v1 + " and " + v2);
        verticesForEdge.put(e,Tuple.tuple(v1,v2));
        edges.add(e);
        edgesForVertex.get(v1).add(e); 
        edgesForVertex.get(v2).add(e); 
        verticesForVertex.get(v1).add(v2);
        verticesForVertex.get(v2).add(v1);
        return true;
    }

    /**
     * Returns the edge that connects the two given vertices.
     * If the two vertices are not connected null is returned.
     */
    @Override
    public E getEdge(V v1,V v2) {
        if( !hasVertex(v1) ) return null;
        if( !hasVertex(v2) ) return null;
        if( !adjacency.containsKey(v1) ) return null; // there are no edges at v1.
        if( !adjacency.get(v1).containsKey(v2) ) return null;  // not connected to v2.
        // Returns the first edge added between the pair; either vertex order works.
        return adjacency.get(v1).get(v2).getFirst();
    }

    /**
     * Returns a list of edges connecting the two given vertices.
     * If the two vertices are not connected null is returned.
     */
    public LinkedList< E > getEdges(V v1,V v2) {
        if( !hasVertex(v1) ) return null;
        if( !hasVertex(v2) ) return null;
        if( !adjacency.containsKey(v1) ) return null; // there are no edges at v1.
        if( !adjacency.get(v1).containsKey(v2) ) return null;  // not connected to v2.
        // This is the graph's own list, not a copy, so changing it alters the adjacency without
        // updating the other edge indexes.
        return adjacency.get(v1).get(v2);
    }

    // Log records from this class go under SimpleGraph's canonical name.
    private final static Logger logger = Logger.getLogger(SimpleGraph.class.getCanonicalName());

} // class
