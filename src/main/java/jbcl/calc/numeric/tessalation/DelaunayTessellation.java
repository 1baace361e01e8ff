/*
 * Builds the tessellation one point at a time. The constructor drops duplicate points, finds four
 * points that are not coplanar and wraps their tetrahedron in ghosts. Each remaining point is then
 * located by a walk, and a cavity of conflicting tetrahedra is grown around it. The cavity is
 * trimmed until every boundary face is seen by the point, and it is refilled with tetrahedra
 * joined to the point. The working state (live, vertexIndex, last, shrunk) is reset by each run of
 * triangulate. If an unshifted run had to trim a cavity, the whole build is repeated once on
 * randomly shifted copies.
 */
package jbcl.calc.numeric.tessalation;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.logging.Logger;

import jbcl.data.types.Vector3D;

/**
 * Three-dimensional Delaunay tetrahedralisation of a set of points, built by Bowyer-Watson
 * insertion; while it is built, ghost tetrahedra join the hull faces to a vertex at infinity.
 * The vertices of every {@link Tetrahedron} are the very objects given to the constructor, and
 * <code>neighbors[i]</code> of a tetrahedron is the one across the face opposite vertex i, or null
 * on the convex hull. Points that coincide with an earlier point are left out. Where rounding
 * can't decide between cospherical and coplanar points, the ties are broken by a tiny random shift
 * (the same on every run); four coplanar points on a common circle may then make a tetrahedron of
 * zero volume.
 */
public class DelaunayTessellation {

	/**
	 * Computes the tessellation of the given points.
	 * @param points the points; they are not copied or modified
	 */
	public DelaunayTessellation(Vector3D[] points) {
		// The array is cloned before wrapping, so later changes to the caller's array don't alter
		// this list, while its elements are the caller's own objects.
		vertices = Collections.unmodifiableList(Arrays.asList(points.clone()));
		tetrahedra = new ArrayList<Tetrahedron>();
		// With fewer than four points no tetrahedron exists and the list stays empty.
		if (points.length >= 4)
			triangulate(points);
	}

	/**
	 * Holds the given vertices and tetrahedra as they are (used by the filters of this package).
	 * @param vertices the points of the tessellation
	 * @param tetrahedra a subset of its tetrahedra
	 */
	public DelaunayTessellation(List<Vector3D> vertices, List<Tetrahedron> tetrahedra) {
		// Both lists are stored as given, with no check that the tetrahedra use these vertices.
		this.vertices = vertices;
		this.tetrahedra = tetrahedra;
	}

	/**
	 * @return the tetrahedra of this tessellation
	 */
	public List<Tetrahedron> tetrahedra() {
		// Returns the list itself, not a copy; for a tessellation built from points it is a
		// modifiable ArrayList.
		return tetrahedra;
	}

	/**
	 * @return the points of this tessellation
	 */
	public List<Vector3D> vertices() {
		return vertices;
	}

	private void triangulate(Vector3D[] all) {
		List<Vector3D> points = new ArrayList<Vector3D>();
		// Duplicates are found by exact coordinate equality of the Double lists; a left-out point
		// still appears in vertices() but in no tetrahedron.
		HashSet<List<Double>> seen = new HashSet<List<Double>>();
		for (Vector3D p : all)
			if (seen.add(Arrays.asList(p.x, p.y, p.z)))
				points.add(p);
			else
				logger.fine("Point " + p.getId() + " coincides with another one and is left out");
		// a first tetrahedron of four points that are not coplanar
		int[] first = { 0, -1, -1, -1 };
		// size is the largest coordinate offset of any point from point 0, at least 1.0, and
		// scales the shift: an offset of 250 gives a shift of 2.5e-6, so each coordinate moves by
		// at most 1.25e-6.
		double size = 1.0;
		for (int i = 1; i < points.size(); i++) {
			Vector3D p = points.get(i), a = points.get(0);
			size = Math.max(size, Math.max(Math.abs(p.x - a.x), Math.max(Math.abs(p.y - a.y), Math.abs(p.z - a.z))));
			// Point 0 is always the first vertex and the next point the second; the loop runs on
			// past the fourth choice only to finish size.
			if (first[1] < 0)
				first[1] = i;
			else if (first[2] < 0) {
				Vector3D b = points.get(first[1]);
				// A non-zero cross product of b-a and p-a means p is off the line through a and b.
				if (Vector3D.vectorProduct(new Vector3D(b.x - a.x, b.y - a.y, b.z - a.z),
						new Vector3D(p.x - a.x, p.y - a.y, p.z - a.z)).length() > 0)
					first[2] = i;
			} else if (first[3] < 0 && orient(a, points.get(first[1]), points.get(first[2]), p) != 0)
				first[3] = i;
		}
		// Every point is collinear or coplanar with the chosen ones, so no tetrahedron of positive
		// volume exists.
		if (first[3] < 0) {
			logger.warning("The points do not span three dimensions; the tessellation is empty");
			return;
		}
		// The first run uses unshifted copies; only a run that shrank a cavity triggers the
		// shifted run, whose result is kept whatever happens.
		if (!triangulate(points, first, 0.0)) {
			// Rounding made the predicates contradict each other (this happens with points that are
			// cospherical and coplanar at once, as in ideal geometries). The points are then shifted
			// at random by a tiny amount (the same every time), which breaks such ties consistently.
			logger.fine("Degenerate points: the tessellation is computed again with shifted copies");
			triangulate(points, first, JOGGLE * size);
		}
	}

	/**
	 * Triangulates copies of the points, each coordinate shifted at random by at most shift/2,
	 * starting from the tetrahedron of the given four points.
	 *
	 * @return false when a cavity had to be shrunk, so the result may not be a Delaunay one
	 */
	private boolean triangulate(List<Vector3D> points, int[] first, double shift) {
		// This method can run twice on one instance, so all working state is reset first.
		live.clear();
		vertexIndex.clear();
		tetrahedra.clear();
		shrunk = false;
		// A fixed seed gives the same shifts on every run, so the output is repeatable.
		Random random = new Random(1);
		IdentityHashMap<Vector3D, Vector3D> original = new IdentityHashMap<Vector3D, Vector3D>();
		Vector3D[] q = new Vector3D[points.size()];
		for (int i = 0; i < q.length; i++) {
			Vector3D p = points.get(i);
			// Every copy is a new object even with zero shift, so the mesh never holds the
			// caller's points and the identity map leads back to them.
			q[i] = new Vector3D(p.x + shift * (random.nextDouble() - 0.5), p.y + shift * (random.nextDouble() - 0.5),
					p.z + shift * (random.nextDouble() - 0.5));
			original.put(q[i], p);
		}
		// closed by four ghost tetrahedra that join its faces to a vertex at infinity
		Tetrahedron t = create(q[first[0]], q[first[1]], q[first[2]], q[first[3]]);
		live.add(t);
		List<Tetrahedron> ghosts = new ArrayList<Tetrahedron>();
		for (int i = 0; i < 4; i++) {
			Vector3D[] f = face(t, i);
			// The vertex at infinity goes to index 3, so neighbors[3] of each ghost, across its
			// finite hull face, is t.
			Tetrahedron g = new Tetrahedron(f[0], f[1], f[2], INFINITY);
			t.neighbors[i] = g;
			g.neighbors[3] = t;
			ghosts.add(g);
		}
		// Any two ghosts share the vertex at infinity and one edge of t, and glue pairs them up
		// across that face.
		glue(ghosts, INFINITY);
		live.addAll(ghosts);
		last = t;
		// The remaining points are inserted in list order, skipping the four already used.
		for (int i = 0; i < q.length; i++)
			if (i != first[0] && i != first[1] && i != first[2] && i != first[3])
				insert(q[i]);

		// the same tetrahedra over the given points
		IdentityHashMap<Tetrahedron, Tetrahedron> result = new IdentityHashMap<Tetrahedron, Tetrahedron>();
		for (Tetrahedron l : live)
			if (!isGhost(l)) {
				Vector3D[] v = l.vertices;
				// Vertex order is kept, so orientation and neighbour indices carry over to the
				// copy.
				Tetrahedron r = new Tetrahedron(original.get(v[0]), original.get(v[1]), original.get(v[2]),
						original.get(v[3]));
				result.put(l, r);
				tetrahedra.add(r);
			}
		for (Tetrahedron l : result.keySet())
			for (int i = 0; i < 4; i++)
				result.get(l).neighbors[i] = result.get(l.neighbors[i]);
		live.clear();
		// A shifted run always reports success, so the outer method makes at most two runs.
		return shift > 0 || !shrunk;
	}

	/**
	 * Inserts one point: the tetrahedra in conflict with it (those whose circumsphere holds it, and
	 * the ghosts of the hull faces it sees) are removed and the hole is filled with tetrahedra
	 * joining its boundary faces to the point.
	 */
	private void insert(Vector3D p) {
		// root holds p, or for p outside the hull is a ghost whose face p sees; it joins the
		// cavity without a conflict test.
		Tetrahedron root = locate(p);
		LinkedHashSet<Tetrahedron> cavity = new LinkedHashSet<Tetrahedron>();
		ArrayDeque<Tetrahedron> queue = new ArrayDeque<Tetrahedron>();
		cavity.add(root);
		queue.add(root);
		while (!queue.isEmpty()) {
			Tetrahedron t = queue.poll();
			// Neighbours are never null during the build, since ghosts close every hull face; each
			// conflicting neighbour enters the cavity once.
			for (Tetrahedron n : t.neighbors)
				if (!cavity.contains(n) && inConflict(n, p)) {
					cavity.add(n);
					queue.add(n);
				}
		}
		makeStarShaped(cavity, root, p);

		List<Tetrahedron> made = new ArrayList<Tetrahedron>();
		for (Tetrahedron t : cavity) {
			for (int i = 0; i < 4; i++) {
				Tetrahedron outer = t.neighbors[i];
				// Only faces toward a tetrahedron outside the cavity bound the hole; faces between
				// two members vanish with them.
				if (cavity.contains(outer))
					continue;
				Vector3D[] f = face(t, i);
				// A face through the vertex at infinity can't be oriented, as orient would give
				// NaN, so its ghost is built in face order with p fourth; finite faces go through
				// create for positive volume.
				Tetrahedron nt = (f[0] == INFINITY || f[1] == INFINITY || f[2] == INFINITY)
						? new Tetrahedron(f[0], f[1], f[2], p) : create(f[0], f[1], f[2], p);
				// The new tetrahedron's face opposite p is the old boundary face, so its neighbour
				// there is outer, and outer's slot that pointed at t now points at it.
				nt.neighbors[indexOf(nt, p)] = outer;
				outer.neighbors[indexOf(outer, t)] = nt;
				made.add(nt);
			}
		}
		// Faces through p between new tetrahedra are linked only now, because each needs both of
		// its tetrahedra to exist.
		glue(made, p);
		live.removeAll(cavity);
		live.addAll(made);
		// last becomes a real tetrahedron with p as a vertex, so the next walk starts near the
		// last point inserted.
		for (Tetrahedron t : made)
			if (!isGhost(t))
				last = t;
	}

	/**
	 * Joins the tetrahedra that share a face through the common vertex: two such faces are the
	 * same when they hold the same other two vertices.
	 */
	private void glue(List<Tetrahedron> tets, Vector3D common) {
		// open maps an edge key to the tetrahedron awaiting its partner; each face through common
		// belongs to exactly two of the tetrahedra, so the second one to report an edge is matched
		// with the first.
		HashMap<Long, Tetrahedron> open = new HashMap<Long, Tetrahedron>();
		for (Tetrahedron t : tets) {
			int ci = indexOf(t, common);
			for (int k = 0; k < 4; k++) {
				if (k == ci)
					continue;
				// For t = (a, b, c, common) and k = 0, the face opposite a is (b, c, common),
				// keyed by the edge b-c.
				long key = edgeKey(t, ci, k);
				Tetrahedron other = open.remove(key);
				if (other == null)
					open.put(key, t);
				else {
					t.neighbors[k] = other;
					// other's slot for this face is the one opposite its vertex that is neither
					// common nor on the edge.
					other.neighbors[oppositeOfEdge(other, key, common)] = t;
				}
			}
		}
	}

	/**
	 * Removes from the cavity the tetrahedra that leave a finite boundary face not strictly visible
	 * from p, so that every new tetrahedron has a positive volume. A face of a tetrahedron that holds
	 * p is opened instead, by adding the tetrahedron behind it. (Rounding alone can call for this.)
	 */
	private void makeStarShaped(LinkedHashSet<Tetrahedron> cavity, Tetrahedron root, Vector3D p) {
		// A trimmed tetrahedron is never grown back into the cavity, which keeps trimming and
		// growing from undoing each other.
		Set<Tetrahedron> removed = Collections.newSetFromMap(new IdentityHashMap<Tetrahedron, Boolean>());
		boolean changed = true;
		while (changed) {
			changed = false;
			// A copy is walked because the cavity changes during the pass; members dropped earlier
			// in the pass are skipped.
			for (Tetrahedron t : new ArrayList<Tetrahedron>(cavity)) {
				if (!cavity.contains(t))
					continue;
				for (int i = 0; i < 4; i++) {
					Tetrahedron outer = t.neighbors[i];
					// A ghost's faces through the vertex at infinity are left unchecked; only
					// finite boundary faces must be seen by p.
					if (cavity.contains(outer) || t.vertices[i] != INFINITY && isGhost(t)
							|| visibleFace(t, i, p))
						continue;
					// The root, or a real member holding p, would take p's own tetrahedron with it
					// if dropped, so the cavity grows across the face instead.
					if (t == root || !isGhost(t) && contains(t, p)) {
						if (!removed.contains(outer)) {
							cavity.add(outer);
							changed = true;
						}
					} else {
						// Otherwise the member is dropped and shrunk records that the result may
						// not be Delaunay; the break moves on because t has left the cavity.
						shrunk = true;
						cavity.remove(t);
						removed.add(t);
						changed = true;
						break;
					}
				}
			}
			// Dropping a member can cut others off from the root; those are removed so the hole
			// stays one connected region.
			if (changed)
				keepConnected(cavity, root);
		}
	}

	/** True when the new tetrahedron of face i of t and p has a positive volume. */
	private static boolean visibleFace(Tetrahedron t, int i, Vector3D p) {
		// For a real t, faceOrientation is the orientation of face i with p in place of vertex i,
		// so positive means the new tetrahedron has positive volume.
		if (!isGhost(t))
			return faceOrientation(t, i, p) > 0;
		// For a ghost, i is its vertex at infinity; the real tetrahedron across the hull face
		// decides, and p must lie on the far side from it.
		Tetrahedron inner = t.neighbors[i];
		return faceOrientation(inner, indexOf(inner, t), p) < 0;
	}

	/**
	 * A real tetrahedron is in conflict with p when its circumsphere holds p; a ghost one when p
	 * lies beyond its hull face, or on the plane of that face inside its circumcircle.
	 */
	private static boolean inConflict(Tetrahedron t, Vector3D p) {
		if (!isGhost(t))
			return inSphere(t, p);
		int gi = indexOf(t, INFINITY);
		Tetrahedron inner = t.neighbors[gi];
		// o is negative when p is beyond the hull face as seen from the real tetrahedron inside,
		// and zero on the face's plane.
		double o = faceOrientation(inner, indexOf(inner, t), p);
		if (o != 0)
			return o < 0;
		// a point off the plane makes a tetrahedron whose circumsphere cuts the plane in the circle
		Vector3D[] f = face(t, gi);
		Vector3D n = Vector3D.vectorProduct(new Vector3D(f[1].x - f[0].x, f[1].y - f[0].y, f[1].z - f[0].z),
				new Vector3D(f[2].x - f[0].x, f[2].y - f[0].y, f[2].z - f[0].z));
		// n offsets the fourth vertex from the plane, and create orients the tetrahedron
		// positively as inSphere requires.
		return inSphere(create(f[0], f[1], f[2], new Vector3D(f[0].x + n.x, f[0].y + n.y, f[0].z + n.z)), p);
	}

	private static boolean isGhost(Tetrahedron t) {
		// Vertices are compared with INFINITY by identity; its NaN coordinates are never equal to
		// anything.
		return t.vertices[0] == INFINITY || t.vertices[1] == INFINITY || t.vertices[2] == INFINITY
				|| t.vertices[3] == INFINITY;
	}

	/** Keeps only the cavity members reachable from the root through other members. */
	private static void keepConnected(LinkedHashSet<Tetrahedron> cavity, Tetrahedron root) {
		LinkedHashSet<Tetrahedron> reached = new LinkedHashSet<Tetrahedron>();
		ArrayDeque<Tetrahedron> queue = new ArrayDeque<Tetrahedron>();
		reached.add(root);
		queue.add(root);
		// Breadth-first search from the root that steps only between cavity members, skipping null
		// neighbours.
		while (!queue.isEmpty())
			for (Tetrahedron n : queue.poll().neighbors)
				if (n != null && cavity.contains(n) && reached.add(n))
					queue.add(n);
		cavity.retainAll(reached);
	}

	/**
	 * Finds a tetrahedron that holds p (inside or on its boundary), or, for a point outside the
	 * hull, a ghost whose hull face p sees; the walk starts from the last tetrahedron made.
	 */
	private Tetrahedron locate(Vector3D p) {
		Tetrahedron t = last;
		// The bound of four steps per live tetrahedron plus 100 ends a walk that goes round in a
		// loop; the scans below are used then.
		for (int step = 0; step < 4 * live.size() + 100; step++) {
			Tetrahedron next = null;
			// The first face with p strictly beyond it is crossed; starting the scan at step mod 4
			// varies which face is tried first when several qualify.
			for (int i = 0; i < 4 && next == null; i++)
				if (faceOrientation(t, (i + step) % 4, p) < 0)
					next = t.neighbors[(i + step) % 4];
			if (next == null || isGhost(next))
				return next == null ? t : next;
			t = next;
		}
		for (Tetrahedron c : live)
			if (!isGhost(c) && contains(c, p))
				return c;
		for (Tetrahedron c : live)
			if (isGhost(c) && inConflict(c, p))
				return c;
		// When neither scan finds a match, last is returned as the root.
		return last;
	}

	private static boolean contains(Tetrahedron t, Vector3D p) {
		// Zero orientation counts as inside, so points on faces, edges and vertices are held.
		for (int i = 0; i < 4; i++)
			if (faceOrientation(t, i, p) < 0)
				return false;
		return true;
	}

	/** Orientation of the tetrahedron with vertex i replaced by p: positive when p is on the side of vertex i. */
	private static double faceOrientation(Tetrahedron t, int i, Vector3D p) {
		Vector3D[] v = t.vertices;
		// For a positively oriented t this is zero when p is on the plane of face i and negative
		// when p is beyond it.
		return orient(i == 0 ? p : v[0], i == 1 ? p : v[1], i == 2 ? p : v[2], i == 3 ? p : v[3]);
	}

	/** det[b-a, c-a, d-a], six times the signed volume. */
	private static double orient(Vector3D a, Vector3D b, Vector3D c, Vector3D d) {
		double bx = b.x - a.x, by = b.y - a.y, bz = b.z - a.z;
		double cx = c.x - a.x, cy = c.y - a.y, cz = c.z - a.z;
		double dx = d.x - a.x, dy = d.y - a.y, dz = d.z - a.z;
		// Example: a at the origin, b = (1,0,0), c = (0,1,0), d = (0,0,1) gives 1; swapping b and
		// c gives -1.
		return bx * (cy * dz - cz * dy) - by * (cx * dz - cz * dx) + bz * (cx * dy - cy * dx);
	}

	/** True when p is strictly inside the circumsphere of a positively oriented tetrahedron. */
	private static boolean inSphere(Tetrahedron t, Vector3D p) {
		double[][] m = new double[4][4];
		for (int i = 0; i < 4; i++) {
			Vector3D v = t.vertices[i];
			// Moving p to the origin reduces the usual five-by-five lifted determinant to this
			// four-by-four one, with squared distances from p in the last column.
			m[i][0] = v.x - p.x;
			m[i][1] = v.y - p.y;
			m[i][2] = v.z - p.z;
			m[i][3] = m[i][0] * m[i][0] + m[i][1] * m[i][1] + m[i][2] * m[i][2];
		}
		// A point exactly on the sphere gives zero and is not in conflict.
		return Tetrahedron.determinant(m) < 0;
	}

	/** Creates a positively oriented tetrahedron. */
	private static Tetrahedron create(Vector3D a, Vector3D b, Vector3D c, Vector3D d) {
		// Swapping the first two vertices flips the sign; a zero value also takes the swapped
		// order, giving a flat tetrahedron.
		return orient(a, b, c, d) > 0 ? new Tetrahedron(a, b, c, d) : new Tetrahedron(b, a, c, d);
	}

	private static Vector3D[] face(Tetrahedron t, int i) {
		Vector3D[] f = new Vector3D[3];
		// Vertices keep their order: for i = 1 the face is (v0, v2, v3).
		for (int k = 0, j = 0; k < 4; k++)
			if (k != i)
				f[j++] = t.vertices[k];
		return f;
	}

	private static int indexOf(Tetrahedron t, Vector3D v) {
		// Vertices are compared by identity, so only the very objects stored in t are found; any
		// other throws.
		for (int i = 0; i < 4; i++)
			if (t.vertices[i] == v)
				return i;
		throw new IllegalStateException("vertex not found");
	}

	private static int indexOf(Tetrahedron t, Tetrahedron n) {
		for (int i = 0; i < 4; i++)
			if (t.neighbors[i] == n)
				return i;
		throw new IllegalStateException("neighbour not found");
	}

	/** Key of the edge left when vertices pi (the new point) and k are dropped from t. */
	private long edgeKey(Tetrahedron t, int pi, int k) {
		int a = -1, b = -1;
		for (int i = 0; i < 4; i++)
			if (i != pi && i != k) {
				int id = vertexIndex(t.vertices[i]);
				if (a < 0)
					a = id;
				else
					b = id;
			}
		// Ids are non-negative ints, so min in the high half and max in the low half give one key
		// per unordered pair: ids 3 and 7 give (3 << 32) | 7 in either order.
		return ((long) Math.min(a, b) << 32) | Math.max(a, b);
	}

	/** The index in t of the vertex that is neither p nor on the edge of the key. */
	private int oppositeOfEdge(Tetrahedron t, long key, Vector3D p) {
		for (int i = 0; i < 4; i++) {
			Vector3D v = t.vertices[i];
			int id = vertexIndex(v);
			// (int) key keeps the low 32 bits, which hold the larger id.
			if (v != p && id != (int) (key >>> 32) && id != (int) key)
				return i;
		}
		throw new IllegalStateException("face not found");
	}

	/**
	 * Ids are handed out in the order vertices are first met in a run, by identity; INFINITY gets
	 * one too.
	 */
	private int vertexIndex(Vector3D v) {
		Integer i = vertexIndex.get(v);
		if (i == null) {
			i = vertexIndex.size();
			vertexIndex.put(v, i);
		}
		return i;
	}

	/** Largest random shift of a point used by the predicates, relative to the size of the set. */
	private static final double JOGGLE = 1e-8;

	/** The vertex at infinity shared by the ghost tetrahedra outside the convex hull. */
	private static final Vector3D INFINITY = new Vector3D(Double.NaN, Double.NaN, Double.NaN);

	private final List<Vector3D> vertices;
	private final List<Tetrahedron> tetrahedra;
	/**
	 * The working mesh of a run, ghosts included; its insertion order fixes the order of the final
	 * tetrahedra list.
	 */
	private final LinkedHashSet<Tetrahedron> live = new LinkedHashSet<Tetrahedron>();
	private final IdentityHashMap<Vector3D, Integer> vertexIndex = new IdentityHashMap<Vector3D, Integer>();
	/**
	 * Start of the next location walk; only ever set to a real tetrahedron.
	 */
	private Tetrahedron last;
	/**
	 * Set when makeStarShaped drops a cavity member during the current run.
	 */
	private boolean shrunk;
	private static final Logger logger = Logger.getLogger(DelaunayTessellation.class.getCanonicalName());
}
