package jbcl.calc.clustering;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.logging.Logger;

import jbcl.algorithms.UnionFind;
import jbcl.algorithms.patterns.MakeListVisitor;
import jbcl.algorithms.patterns.Visitor;
import jbcl.algorithms.trees.BinaryNode;
import jbcl.algorithms.trees.DepthFirst;
import jbcl.algorithms.trees.TreeInterface;
import jbcl.data.basic.Matrix;

/**
 * This class implements the agglomerative algorithm for clustering.
 * The results are represented as a tree of nodes of type {@link HierarchicalCluster}.
 * The distances are all stored in a symmetric matrix
 * 
 * Usage:
 * <ol>
 * <li> Construct an instance with a matrix indicating the distances between pair of points.
 *      The index are the positions in the point list
 * <li> Invoke the {@link HierarchicalAgglomerativeClustering#clustering(ClusterDistance)} method indicating the kind of
 *      distance for merging clusters
 * </ol>
 * The result is a tree of {@link HierarchicalCluster} nodes. Each node is a reference to the set of points that configure
 * a cluster. The nodes have some additional information can be used as cutoff ranges for nearly equal clusters or other
 * fiddly stuff.
 * 
 * Methods available for merging distances:
 * <ol>
 * <li>Complete link 
 * <li>Single link
 * <li>Average link 
 * <li>Ward distance 
 * </ol>
 */
public class HierarchicalAgglomerativeClustering<E> {
	
	/**
	 * Keeps a reference to the given matrix, and clustering writes merged distances into it. Row i
	 * must match items[i]. An empty item array makes the merging curve size negative and throws.
	 */
	public HierarchicalAgglomerativeClustering(Matrix<Double> matrix, E[] items) {
		super();
		this.itemCount = items.length;
		this.distances = matrix;
		this.items = items;
		mergingCurve = new double[items.length-1];
	} 
	
	public HierarchicalAgglomerativeClustering(double[][] matrix, E[] items) {
		super();
		this.itemCount = items.length;
		this.distances = Matrix.fromDoubles(matrix);
		this.items = items;
		mergingCurve = new double[items.length-1];
	}
	
	/**
	 * Each unordered pair is evaluated once and mirrored. The diagonal keeps its initial 0.
	 */
	public HierarchicalAgglomerativeClustering(ObjectDistance<E> distance, E[] items) {
		super();
		this.itemCount = items.length;
		this.items = items;
		distances = new Matrix<Double>(itemCount, itemCount, 0d);
		mergingCurve = new double[items.length-1];
		
		for (int i = 1; i < itemCount; i++){
			for (int j = 0; j < i; j++){
				distances.insert(i, j, distance.evaluate(items[i], items[j]));
				distances.insert(j, i, distances.get(i, j));
			}
		}
	}

	/**
	 * Performs the clustering according to the merging distance given as parameter (e.g. complete link)
	 * @return the root of the clustering tree
	 */
	public HierarchicalCluster<E> clustering(ClusterDistance<E> distance) {
		// activeIds holds the item slots still standing as clusters. Clearing it and restoring the
		// item distances allows reruns.
		activeIds.clear();
		restoreDistances();
		// Leaves get ids 1..n and merges continue from n+1. For example, 4 items give leaves 1..4
		// and merges 5, 6, 7.
		int clusterCount = 1;
		ArrayList<TreeInterface<E>> clusters = new ArrayList<TreeInterface<E>>();

		//Initialization of all variables and cluster vector
		for (int i = 0; i < itemCount; i++){
			activeIds.add(i);
			clusters.add(new HierarchicalCluster<E>(clusterCount, items[i]));
			clusterCount++;
		}

		int minI = -1, minJ = -1;
		double minDist = Double.MAX_VALUE;
		double newdist;
		// With one item the loop never runs, and this leaf is returned as the root.
		HierarchicalCluster<E> newcluster = (HierarchicalCluster<E>)clusters.get(0);
		LinkedList<E> members1 = new LinkedList<E>(), members2 = new LinkedList<E>();
		MakeListVisitor<E> mlv1 = new MakeListVisitor<E>(members1);
		MakeListVisitor<E> mlv2 = new MakeListVisitor<E>(members2);
		int mergerounds = 0;

		//Outer loop
		while (activeIds.size() > 1){

			//Look for the closest clusters: minDist, minI, minJ
			minI = -1; minJ = -1;
			minDist = Double.MAX_VALUE;

			int size = -1;
			int[] intarray = new int[activeIds.size()];
			for ( int index : activeIds )
				intarray[++size] = index;

			for (int i = 1; i < intarray.length; i++ ){
				int index_i = intarray[i];
				for (int j = 0; j < i; j++) {
					int index_j = intarray[j];
					// Strict < keeps the first closest pair in activeIds order on ties. Distances
					// must be below Double.MAX_VALUE and not NaN, or minI stays -1 and
					// clusters.get(-1) throws.
					if (distances.get(index_i, index_j) < minDist){
						minDist = distances.get(index_i, index_j);
						minI = index_i;
						minJ = index_j;
					}
				} //for j
			} //for i


			//Generate the merger
			mergingCurve[mergerounds++] = minDist;
			// minI comes from the later position in intarray. The merged cluster takes slot minI,
			// and slot minJ is retired.
			newcluster = new HierarchicalCluster<E>(clusterCount,(BinaryNode<E>)clusters.get(minI),(BinaryNode<E>)clusters.get(minJ), minDist);
			clusterCount++;

			// Integer.valueOf selects remove(Object) rather than remove(int index).
			activeIds.remove(Integer.valueOf(minI));
			activeIds.remove(Integer.valueOf(minJ));

			DepthFirst<E> dfnew = new DepthFirst<E>(newcluster);
			members1.clear();
			// members1 lists every item of the new cluster and is reused for each distance update
			// below.
			dfnew.previsitData(mlv1);


			//Update the distances to other clusters
			for (int i : activeIds ){
				members2.clear();
				DepthFirst<E> newdf = new DepthFirst<E>(clusters.get(i));
				newdf.previsitData(mlv2);
				newdist = distance.evaluate(members1,members2);
				// Row and column minI of the shared matrix are overwritten in place and kept
				// symmetric.
				distances.insert(minI, i, newdist);
				distances.insert(i, minI, distances.get(minI, i));
			}
			// Re-added at the end, which changes the scan order for later ties.
			activeIds.add(minI);
			clusters.set(minI, newcluster); 
		}
		return newcluster;  
	}
	
	/**
	 *  Performs the clustering according to the merging distance given as parameter (e.g. complete link) using a cutoff. 
	 *  Ends the clustering earlier if the current distance is above the cutoff
	 * @return the clusters remaining when the clustering stops
	 */
	public Collection<HierarchicalCluster<E>> clustering(ClusterDistance<E> distance, double cutoff) {
		activeIds.clear();
		restoreDistances();
		HashMap<Integer,HierarchicalCluster<E>> currentClusters =  new HashMap<Integer,HierarchicalCluster<E>>();
		// UnionFind tracks merged item slots so that currentClusters can be keyed by set
		// representative.
		UnionFind unifind = new UnionFind(itemCount);
		// Leaf ids start at 0 here, unlike the full clustering.
		int clusterCount = 0;
		ArrayList<TreeInterface<E>> clusters = new ArrayList<TreeInterface<E>>();

		//Initialization of all variables and cluster vector
		for (int i = 0; i < itemCount; i++){
			activeIds.add(i);
			unifind.insert(i);
			HierarchicalCluster<E> currentCluster = new HierarchicalCluster<E>(clusterCount, items[i]);
			clusters.add(currentCluster);
			currentClusters.put(i,currentCluster);
			clusterCount ++;
		}

		int minI = -1, minJ = -1;
		double minDist = Double.MAX_VALUE;
		double newdist;
		HierarchicalCluster<E> newcluster;
		LinkedList<E> members1 = new LinkedList<E>(), members2 = new LinkedList<E>();
		MakeListVisitor<E> mlv1 = new MakeListVisitor<E>(members1);
		MakeListVisitor<E> mlv2 = new MakeListVisitor<E>(members2);
		int mergerounds = 0;

		//Outer loop
		while (activeIds.size() > 1){
			//Look for the closest clusters: minDist, minI, minJ
			minI = -1; minJ = -1;
			minDist = Double.MAX_VALUE;

			int size = -1;
			int[] intarray = new int[activeIds.size()];
			for ( int index : activeIds )
				intarray[++size] = index;

			for (int i = 1; i < intarray.length; i++ ){
				int index_i = intarray[i];
				for (int j = 0; j < i; j++) {
					int index_j = intarray[j];
					if (distances.get(index_i, index_j) < minDist){
						minDist = distances.get(index_i, index_j);
						minI = index_i;
						minJ = index_j;
					}
				} //for j
			} //for i

			//Here comes the part different for clustering till the end: control for the cutoff
			if (minDist > cutoff) break;

			//Generate the merger
			mergingCurve[mergerounds++] = minDist;

			//Remove old clusters from the list, they will appear in the next merge
			currentClusters.remove(Integer.valueOf(unifind.find(minJ)));
			// Reached only when minDist <= cutoff, so a merge exactly at the cutoff still happens.
			// Both old clusters are removed by their representatives before union changes them.
			currentClusters.remove(Integer.valueOf(unifind.find(minI)));
			unifind.union(minI, minJ);

			newcluster = new HierarchicalCluster<E>(clusterCount,(BinaryNode<E>)clusters.get(minI),(BinaryNode<E>)clusters.get(minJ), minDist);
			// Keyed by the representative after the union, so a later merge of this set finds and
			// removes it.
			currentClusters.put(unifind.find(minI), newcluster);
			clusterCount++;

			activeIds.remove(Integer.valueOf(minI));
			activeIds.remove(Integer.valueOf(minJ));

			DepthFirst<E> dfnew = new DepthFirst<E>(newcluster);
			members1.clear();
			dfnew.previsitData(mlv1);


			//Update the distances to other clusters
			for (int i : activeIds ){
				members2.clear();
				DepthFirst<E> newdf = new DepthFirst<E>(clusters.get(i));
				newdf.previsitData(mlv2);
				newdist = distance.evaluate(members1,members2);
				distances.insert(minI, i, newdist);
				distances.insert(i, minI, distances.get(minI, i));
			}
			activeIds.add(minI);
			clusters.set(minI, newcluster); 
		}
		// Stopping early leaves the tail of mergingCurve unchanged, all 0 on a fresh instance. The
		// values come in HashMap order and include leaves that were never merged.
		return  currentClusters.values();
	}


	// ================================ Extraction of the results ================================

	/**
	 * Writes down a text representation of the clustering tree as human readable
	 */
	public void writeClusteringTree(BinaryNode<E> root, PrintWriter out){

		// Extract an ordered list of nodes to be printed out
		LinkedList<TreeInterface<E>> nodeList = new LinkedList<TreeInterface<E>>();
		MakeListVisitor<TreeInterface<E>> visitorlist = new MakeListVisitor<TreeInterface<E>>(nodeList);
		DepthFirst<E> df = new DepthFirst<E>(root);
		df.postvisitNodes(visitorlist);
		// Sorted by HierarchicalCluster.compareTo, not by traversal order.
		Collections.sort(nodeList, new ClusterComparator());

		// Printing out results: leaves as "id distance : item", internal nodes as "id leftId rightId distance"
		HierarchicalCluster<E> node;
		for (TreeInterface<E> object : nodeList){
			node = (HierarchicalCluster<E>)object;
			// Both children null marks a leaf. Internal nodes must have HierarchicalCluster
			// children for the casts. Locale.ENGLISH keeps '.' as the decimal separator.
			if ( node.getLeft() == null && node.getRight() == null )
				out.printf(Locale.ENGLISH, "%5d %7.3f : %s\n", node.clusterId, node.distance, node.getItem().toString());
			else
				out.printf(Locale.ENGLISH, "%5d %5d %5d %7.3f\n", node.clusterId, 
						((HierarchicalCluster<E>)node.getLeft()).clusterId, ((HierarchicalCluster<E>)node.getRight()).clusterId, node.distance);
		}
	}
	
	/**
	 * Writes down the distances between items as a (unreadable) list. Useful for other representation of the results with simple software
	 * 
	 * Formats:
	 * i j distij
	 */
	public void writeReorderedDistanceTable(BinaryNode<E> root, PrintWriter out){
		LinkedList<E> orderedList = getClusterItems(root);
		
		int i,j;
		// Items are matched by equals/hashCode, and equal items collapse to the last index. The i
		// j values printed are original item indexes.
		HashMap<E,Integer> indexpos = new HashMap<E,Integer>(items.length);
		for (i = 0; i < items.length; i++)
			indexpos.put(items[i],i);

		for (E row : orderedList){
			i = indexpos.get(row);
			for (E col : orderedList){
				j = indexpos.get(col);
				out.println(i+" "+j+" "+distances.get(i,j));
			}
		}
	}
	
	/**
	 * Writes down the distances between items as a (unreadable) list. Useful for other representation of the results with simple software
	 * 
	 * Formats:
	 * i j distij
	 */
	public void writeReorderedDistanceTable(BinaryNode<E> root, String path){
		PrintWriter out;
		try {
			// If the file cannot be created, this is only logged and no exception reaches the
			// caller.
			out = new PrintWriter(new FileOutputStream(path));
			writeReorderedDistanceTable(root,out);
			out.close();
		} catch (FileNotFoundException e) {
			logger.severe("File "+path+" cannot be created");
		}
	}
	
	/**
	 * Writes down the distances between items as a matrix
	 * Easier to represent as heatmap than {@link #writeReorderedDistanceTable(BinaryNode, PrintWriter)}
	 */
	public void writeReorderedDistanceMatrix(BinaryNode<E> root, PrintWriter out){
		LinkedList<E> orderedList = getClusterItems(root);
		
		int i;
		HashMap<E,Integer> indexpos = new HashMap<E,Integer>(items.length);
		for (i = 0; i < items.length; i++)
			indexpos.put(items[i],i);

		for (E row : orderedList){
			for (E col : orderedList){
				out.print(distances.get(indexpos.get(row), indexpos.get(col))+" ");
			}
			out.println();
		}
	}
	
	/**
	 * Writes down the distances between items as a matrix
	 * Easier to load as heatmap
	 */
	public void writeReorderedDistanceMatrix(BinaryNode<E> root, String path){
		PrintWriter out;
		try {
			out = new PrintWriter(new FileOutputStream(path));
			writeReorderedDistanceMatrix(root,out);
			out.close();
		} catch (FileNotFoundException e) {
			logger.severe("File "+path+" cannot be created");
		}
	}
	
	
	/**
	 * Same as {@link #writeClusteringTree(BinaryNode, PrintWriter)} but using standard output (System.out)
	 */
	public void writeClusteringTree(BinaryNode<E> root){
		// Autoflush writes each printf immediately. The writer is not closed, so System.out stays
		// open.
		writeClusteringTree(root, new PrintWriter(System.out, true));
	}

	/**
	 * Same as {@link #writeClusteringTree(BinaryNode, PrintWriter)} but using a file indicated by its path
	 */
	public void writeClusteringTree(BinaryNode<E> root, String path){
		PrintWriter out;
		try {
			out = new PrintWriter(new FileOutputStream(path));
			writeClusteringTree(root,out);
			out.close();
		} catch (FileNotFoundException e) {
			logger.severe("File "+path+" cannot be created");
		}
	}

	/**
	 * Retrieves all items of a particular cluster
	 * @param root     Actually any node of the cluster. Any node usually fits for this purpose
	 * @return the items found (could be an empty list, but never {@code null} )
	 */
	public LinkedList<E> getClusterItems(BinaryNode<E> root){
		LinkedList<E> answer = new LinkedList<E>();
		// A leaf is answered directly with its own item.
		if (root.isLeaf()){
			answer.add(root.getItem());
			return answer;
		}
		MakeListVisitor<E> visitordata = new MakeListVisitor<E>(answer);
		DepthFirst<E> dfs = new DepthFirst<E>(root);
		dfs.previsitData(visitordata);
		return answer;
	}

	/**
	 * Retrieves the set of clusters obtained by the hierarchical clustering algorithm
	 * @param root        the tree with the different clusters, as retrieved by {@link HierarchicalAgglomerativeClustering#clustering(ClusterDistance)}
	 * @param minsize     the minimum number of items accepted for a cluster. Use 0 for accepting all clusters
	 * @return a list of items list. 
	 */
	public LinkedList<LinkedList<E>> getAllClusterItems(BinaryNode<E> root, int minsize){
		LinkedList<LinkedList<E>> answer = new LinkedList<LinkedList<E>>();
		LinkedList<TreeInterface<E>> clusterlist = new LinkedList<TreeInterface<E>>();
		MakeListVisitor<TreeInterface<E>> v = new MakeListVisitor<TreeInterface<E>>(clusterlist);
		DepthFirst<E> dfclusters = new DepthFirst<E>(root);
		dfclusters.postvisitNodes(v);
		// Every node, leaves included, yields a list, so an item appears once per ancestor. A
		// minsize of 0 or 1 keeps the leaves.
		for ( TreeInterface<E> cluster : clusterlist){
			LinkedList<E> items = new LinkedList<E>();
			MakeListVisitor<E> visitordata = new MakeListVisitor<E>(items);
			DepthFirst<E> dfs = new DepthFirst<E>(cluster);
			dfs.postvisitData(visitordata);
			if (items.size() >= minsize)
				answer.add(items);
		}
		return answer;
	}


	/**
	 * Class that makes a list of the child nodes merged at or below the cutoff whose parent was merged above the cutoff
	 */
	final class CutoffRootsVisitor extends MakeListVisitor<BinaryNode<E>>{
		public CutoffRootsVisitor(double cutoff, LinkedList<BinaryNode<E>> list) {
			super(list);
			this.cutoff = cutoff;
		}

		@Override
		public final boolean visit(BinaryNode<E> node) {
			HierarchicalCluster<E> clusterNode = (HierarchicalCluster<E>)node;
			HierarchicalCluster<E> left = (HierarchicalCluster<E>)clusterNode.getLeft();
			HierarchicalCluster<E> right = (HierarchicalCluster<E>)clusterNode.getRight();
			// Collects children merged at or below the cutoff under a parent merged above it. Each
			// one is the root of one cut cluster.
			if (clusterNode.distance > cutoff ){
				if (left.distance <= cutoff) this.list.add(left);
				if (right.distance <= cutoff) this.list.add(right);
			}
			return true;
		}
		private double cutoff = 0d;
	}

	/**
	 * Retrieves a set of clusters depending on a cutoff distance for merging them
	 * @param cutoff         a maximum distance for accepting clusters have been merged
	 * @param clusteringRoot the root of the tree from {@link #clustering(ClusterDistance)}
	 * @return a list of nodes as roots for each cluster found
	 */
	@SuppressWarnings("unchecked")
	public LinkedList<BinaryNode<E>> rootsByCutoff(double cutoff, HierarchicalCluster<E> clusteringRoot){
		LinkedList<BinaryNode<E>> roots = new LinkedList<BinaryNode<E>>();
		CutoffRootsVisitor visitor = new CutoffRootsVisitor(cutoff, roots);
		new DepthFirst<E>(clusteringRoot).previsitNodes((Visitor) visitor);
		// If no parent is merged above the cutoff, the whole tree is one cluster.
		if (roots.size() == 0 ){
			roots.add(clusteringRoot);
		}
		logger.fine("Retrieving clusters for distance cutoff: "+cutoff+". "+roots.size()+" clusters found.");
		// Returns a new list that holds the same nodes.
		LinkedList<BinaryNode<E>> castRoots = new LinkedList<BinaryNode<E>>();
		for (BinaryNode<E> tree : roots)
			castRoots.add(tree);
		return castRoots;
	}

	/**
	 * Retrieves a set of clusters depending on a relative position on the merging curve
	 * @param ratioPoint     percent of the curve to be considered as cutoff
	 * @param clusteringRoot the root of the tree from {@link #clustering(ClusterDistance)}
	 * @return a list of nodes as roots for each cluster found
	 */
	public LinkedList<BinaryNode<E>> rootsByRatio(double ratioPoint, HierarchicalCluster<E> clusteringRoot){
		// ratioPoint must lie in [0,1), because 1 indexes past the end. With 10 items the curve
		// has 9 entries, and 0.5 picks index 4.
		double cutoff = mergingCurve[(int)(mergingCurve.length*ratioPoint)];
		logger.fine("Retrieving clusters for ratio: "+ratioPoint+". Cutoff distance will be: "+cutoff);
		return rootsByCutoff(cutoff, clusteringRoot);
	}

	/**
	 * Returns the merging curve
	 * @return an array with the distances in which successive clusters have been joined (in the same order).
	 * The length of the array is the number of items minus one, one entry per merge.
	 */
	public double[] getMergingCurve(){
		// Returns the internal array, not a copy. Caller changes affect rootsByRatio and the
		// merging-distance methods.
		return mergingCurve;
	}

	/**
	 * Calculates the distance to obtain a given percent of joins. Useful for determining cutoff
	 * @param ratio a value between 0 and 1
	 * @return a cutoff distance for a clusters
	 */
	public double mergingDistanceForRatio(double ratio){
		// Same indexing as rootsByRatio. ratio must be below 1.
		return mergingCurve[(int)(mergingCurve.length*ratio)];
	}

	/**
	 * Calculates the distance for obtaining a given number of different clusters. Useful for determining cutoff
	 * @param nclusters  An integer between 1 and number of items
	 * @return a cutoff distance for a clusters, given the number of final joins
	 */
	public double mergingDistanceForNClusters(int nclusters){
		// With 10 items, nclusters 3 reads index 6, the 7th merge, which leaves 3 clusters.
		// nclusters must be 1..n-1, because n reads index -1.
		return mergingCurve[mergingCurve.length-nclusters];
	}

	/**
	 * A cophenetic matrix represents how the distances of the original matrix are represented in the hierarchy of clusters.
	 * The originalmatrix must be precalculated for this method to be executed. In order to get non null values the {@link #clustering(ClusterDistance)} 
	 * must have been invoked.
	 * @param root             the root of the tree obtained with the clustering method
	 * @param copheneticMatrix a matrix of size equal to the original distances matrix to be filled up
	 */
	public void getCopheneticMatrix(HierarchicalCluster<E> root, double [][] copheneticMatrix){
		// copheneticMatrix must be at least n×n. The diagonal is never written.
		CopheneticMatrixVisitor visitor = new CopheneticMatrixVisitor(copheneticMatrix);
		DepthFirst<E> df = new DepthFirst<E>(root);
		// Postorder ensures both children's member lists exist before their parent is visited.
		df.postvisitNodes(visitor);
	}
	
	/**
	 * A visitor that fills the cophenetic matrix with the merging distance of every pair of items
	 */
	final class CopheneticMatrixVisitor implements Visitor<TreeInterface<E>>{

		@SuppressWarnings("unchecked")
		public CopheneticMatrixVisitor(double[][] copheneticMatrix) {
			indexof = new HashMap<E,Integer>(items.length);
			members = new IdentityHashMap<TreeInterface<E>,LinkedList<Integer>>();
			this.copheneticMatrix = copheneticMatrix;
			for (int i = 0; i < items.length; i++)
				indexof.put(items[i],i);

		}
		
		@Override
		public final boolean visit(TreeInterface<E> treenode) {
			@SuppressWarnings("unchecked")
			HierarchicalCluster<E> node = (HierarchicalCluster<E>)treenode;
			// Member lists are keyed by node, since internal nodes hold no item. A leaf item not in
			// items gives a null index, which throws when unboxed below.
			// No branches marks a leaf, which starts a one-member list.
			if (node.countBranches() == 0){
				LinkedList<Integer> list = new LinkedList<Integer>();
				list.add(indexof.get(node.getItem()));
				members.put(node, list);
				return true;
			}
			TreeInterface<E> left = node.getLeft();
			TreeInterface<E> right = node.getRight();
			LinkedList<Integer> list = new LinkedList<Integer>();
			members.put(node, list);
			// Every pair split across the two children gets the parent's merge distance, in both
			// orders.
			for (int mem1 : members.get(left))
				for (int mem2 : members.get(right))
					copheneticMatrix[mem1][mem2] = copheneticMatrix[mem2][mem1] = node.distance;
			
			for (int mem1 : members.get(left))
				list.add(mem1);
			for (int mem2 : members.get(right))
				list.add(mem2);

			members.remove(left);
			members.remove(right);
			return true;
		}

		private final double[][] copheneticMatrix;
		private final HashMap<E,Integer> indexof;
		private final IdentityHashMap<TreeInterface<E>, LinkedList<Integer>> members;
	}// class 

	final class ClusterComparator implements Comparator<TreeInterface<E>>{

		@Override
		public final int compare(TreeInterface<E> treenode1, TreeInterface<E> treenode2) {
			HierarchicalCluster<E> node1 = (HierarchicalCluster<E>)treenode1;
			HierarchicalCluster<E> node2 = (HierarchicalCluster<E>)treenode2;
			return node1.compareTo(node2);
		}
	}// class 

	/**
	 * Saves the item distances on the first clustering run and puts them back on later runs.
	 */
	private void restoreDistances(){
		if (originalDistances == null){
			originalDistances = new Double[itemCount][itemCount];
			for (int i = 0; i < itemCount; i++)
				for (int j = 0; j < itemCount; j++)
					originalDistances[i][j] = distances.get(i, j);
		} else {
			for (int i = 0; i < itemCount; i++)
				for (int j = 0; j < itemCount; j++)
					distances.insert(i, j, originalDistances[i][j]);
		}
	}

	private int itemCount = 0;
	private Matrix<Double> distances;
	private Double[][] originalDistances;
	private LinkedList<Integer> activeIds = new LinkedList<Integer>();
	private double[] mergingCurve;
	private E[] items;
	private final static Logger logger = Logger.getLogger(HierarchicalAgglomerativeClustering.class.getCanonicalName());
}
