package jbcl.algorithms.graphs;

import java.util.logging.Logger;

import jbcl.data.basic.Tuple;

/**
 *  An implementation of a graph that does not allow more than one edge 
 *  between any two vertices in the graph. 
 *
 * <p> when adding the new edge to the graph, the graph checks if there already
 * exists another edge connecting the two vertices. It does not add a new edge if it 
 * already exists and it returns false.
 * 
 *  <p> This class is not synchronized.
 */
@SuppressWarnings(value = { "unchecked" })
public class SimpleGraph<V,E> extends Graph<V,E> {

    /** A default constructor.
     *
     *@see    jbcl.algorithms.graphs.SimpleGraph
     */
    public SimpleGraph(){ super(); }

    /** A constructor that defines the initial number of vertices */ 
    public SimpleGraph(int cap) { super(cap); }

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
    public SimpleGraph<V,E> copySubgraph(V[] vSet) {
        SimpleGraph<V,E> newGraph = new SimpleGraph<V,E>();
        E edge = null;
        if (vSet.length > 0) newGraph.addVertex(vSet[0]);
        // Only pairs with j < i are queried, so each pair is copied once and loops are not copied.
        // An empty array gives an empty graph.
        for(int i=1; i<vSet.length; i++) {
            newGraph.addVertex(vSet[i]);
            for(int j=0; j<i; j++) {
                if( (edge = getEdge(vSet[i],vSet[j])) != null ) newGraph.addEdge(vSet[i],vSet[j],edge);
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
    public SimpleGraph<V,E> copySubgraph(Iterable<V> vSet) {
        SimpleGraph<V,E> newGraph = new SimpleGraph<V,E>();
        E edge = null;
        // Vertices enter newGraph one at a time, so an edge to a vTo not yet in newGraph makes
        // addEdge add that vertex and skip its duplicate check.
        for(V vFrom : vSet) {
            newGraph.addVertex(vFrom);
            for(V vTo : vSet) {
                if( (edge = getEdge(vFrom,vTo)) != null ) newGraph.addEdge(vFrom,vTo,edge);
            }
        } // for i
        return newGraph;
    }

    // Adds the new edge to the graph unless the two vertices are already connected.
    @Override
    public boolean addEdge(V v1,V v2,E e) {
        // Set when either vertex is new; a new vertex cannot already be connected, so the
        // duplicate lookup below is skipped.
        boolean vertexAdded = false;
        if(!vertices.contains(v1)) { 
            addVertex(v1);
            vertexAdded = true;
        }
        if(!vertices.contains(v2)) {
            addVertex(v2);
            vertexAdded = true;
        }
        E duplicateEdge = null;
        // At most one edge per pair: any existing edge between v1 and v2 blocks the new one, which
        // is logged at INFO and not stored.
        if( !vertexAdded && ((duplicateEdge = getEdge(v1,v2)) != null) ) {
            logger.info("The two vertices: " + v1 + " and " + v2 + " are already connected by this edge: " +
                        duplicateEdge + "\n\tThe new edge: " + e + " was not added to the graph.");
            return false;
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

    private final static Logger logger = Logger.getLogger(SimpleGraph.class.getCanonicalName());

} // class
