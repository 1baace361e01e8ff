/*
 * Keeps disjoint sets of the integers 0 to capacity-1 in a parent array. Each element must be made
 * a singleton by insert before find or union use it, because until then its parent entry is 0.
 * find returns the root and flattens the path it walked. union links the two roots, hanging the
 * lower-rank tree under the higher-rank one.
 */
package jbcl.algorithms;

/**
 * Disjoint sets of integers 0..capacity-1 (union-find with path compression and union by rank)
 */
public class UnionFind {

    /**
     * @param capacity the elements are the integers from 0 to capacity-1
     */
    public UnionFind(int capacity) {
        parent = new int[capacity];
        rank = new int[capacity];
    }

    /**
     * Makes a singleton set {x}; x is its representative
     */
    public void insert(int x) {
        parent[x] = x;
        rank[x] = 0;
    }

    /**
     * @return the representative of the set holding x
     */
    public int find(int x) {
        int root = x;
        while (parent[root] != root) root = parent[root];
        // Second pass over the same path: each node on it is pointed straight at the root, so
        // later finds take one step.
        while (parent[x] != root) {
            int next = parent[x];
            parent[x] = root;
            x = next;
        }
        return root;
    }

    /**
     * Merges the sets holding a and b
     */
    public void union(int a, int b) {
        int ra = find(a), rb = find(b);
        if (ra == rb) return;
        if (rank[ra] < rank[rb]) parent[ra] = rb;
        else if (rank[ra] > rank[rb]) parent[rb] = ra;
        else {
            parent[rb] = ra;
            rank[ra]++;
        }
    }

    private final int[] parent;
    private final int[] rank;
}
