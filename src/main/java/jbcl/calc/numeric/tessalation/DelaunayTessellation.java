package jbcl.calc.numeric.tessalation;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import jbcl.data.types.Vector3D;

/**
 * Three-dimensional Delaunay tetrahedralisation of a set of points (Bowyer-Watson insertion).
 * The vertices of every {@link Tetrahedron} are the very objects given to the constructor, and
 * <code>neighbors[i]</code> of a tetrahedron is the one across the face opposite vertex i, or null
 * on the convex hull. Points that coincide with an earlier point are left out.
 */
public class DelaunayTessellation {

	/**
	 * Computes the tessellation of the given points.
	 * @param points the points; they are not copied or modified
	 */
	public DelaunayTessellation(Vector3D[] points) {
		vertices = Collections.unmodifiableList(Arrays.asList(points.clone()));
		tetrahedra = new ArrayList<Tetrahedron>();
		if (points.length >= 4)
			triangulate(points);
	}

	/**
	 * Holds the given vertices and tetrahedra as they are (used by the filters of this package).
	 * @param vertices the points of the tessellation
	 * @param tetrahedra a subset of its tetrahedra
	 */
	public DelaunayTessellation(List<Vector3D> vertices, List<Tetrahedron> tetrahedra) {
		this.vertices = vertices;
		this.tetrahedra = tetrahedra;
	}

	/**
	 * @return the tetrahedra of this tessellation
	 */
	public List<Tetrahedron> tetrahedra() {
		return tetrahedra;
	}

	/**
	 * @return the points of this tessellation
	 */
	public List<Vector3D> vertices() {
		return vertices;
	}

	private void triangulate(Vector3D[] points) {
		// a large tetrahedron around all the points; its corners are removed at the end
		double[] min = { Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE };
		double[] max = { -Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE };
		for (Vector3D p : points) {
			min[0] = Math.min(min[0], p.x); max[0] = Math.max(max[0], p.x);
			min[1] = Math.min(min[1], p.y); max[1] = Math.max(max[1], p.y);
			min[2] = Math.min(min[2], p.z); max[2] = Math.max(max[2], p.z);
		}
		double cx = (min[0] + max[0]) / 2, cy = (min[1] + max[1]) / 2, cz = (min[2] + max[2]) / 2;
		double size = Math.max(1.0, Math.max(max[0] - min[0], Math.max(max[1] - min[1], max[2] - min[2])));
		double s = SUPER_SCALE * size;
		Vector3D[] corners = { new Vector3D(cx + s, cy + s, cz + s), new Vector3D(cx + s, cy - s, cz - s),
				new Vector3D(cx - s, cy + s, cz - s), new Vector3D(cx - s, cy - s, cz + s) };
		Tetrahedron first = create(corners[0], corners[1], corners[2], corners[3]);
		live.add(first);
		last = first;
		for (Vector3D p : points)
			insert(p);

		IdentityHashMap<Vector3D, Boolean> isCorner = new IdentityHashMap<Vector3D, Boolean>();
		for (Vector3D c : corners)
			isCorner.put(c, Boolean.TRUE);
		for (Tetrahedron t : live) {
			boolean real = true;
			for (Vector3D v : t.vertices)
				real &= !isCorner.containsKey(v);
			if (real)
				tetrahedra.add(t);
		}
		Set<Tetrahedron> kept = Collections.newSetFromMap(new IdentityHashMap<Tetrahedron, Boolean>());
		kept.addAll(tetrahedra);
		for (Tetrahedron t : tetrahedra)
			for (int i = 0; i < 4; i++)
				if (!kept.contains(t.neighbors[i]))
					t.neighbors[i] = null;
		live.clear();
	}

	/**
	 * Inserts one point: the tetrahedra whose circumsphere holds it are removed and the hole is
	 * filled with tetrahedra joining its boundary faces to the point.
	 */
	private void insert(Vector3D p) {
		Tetrahedron root = locate(p);
		for (Vector3D v : root.vertices)
			if (v.x == p.x && v.y == p.y && v.z == p.z) {
				logger.fine("Point " + p.getId() + " coincides with another one and is left out");
				return;
			}
		LinkedHashSet<Tetrahedron> cavity = new LinkedHashSet<Tetrahedron>();
		ArrayDeque<Tetrahedron> queue = new ArrayDeque<Tetrahedron>();
		cavity.add(root);
		queue.add(root);
		while (!queue.isEmpty()) {
			Tetrahedron t = queue.poll();
			for (Tetrahedron n : t.neighbors)
				if (n != null && !cavity.contains(n) && inSphere(n, p)) {
					cavity.add(n);
					queue.add(n);
				}
		}
		makeStarShaped(cavity, root, p);

		// fill the cavity; new faces through p are matched by their edge on the cavity boundary
		HashMap<Long, Tetrahedron> openFaces = new HashMap<Long, Tetrahedron>();
		Tetrahedron made = null;
		for (Tetrahedron t : cavity) {
			for (int i = 0; i < 4; i++) {
				Tetrahedron outer = t.neighbors[i];
				if (outer != null && cavity.contains(outer))
					continue;
				Vector3D[] f = face(t, i);
				Tetrahedron nt = create(f[0], f[1], f[2], p);
				int pi = indexOf(nt, p);
				nt.neighbors[pi] = outer;
				if (outer != null)
					outer.neighbors[indexOf(outer, t)] = nt;
				for (int k = 0; k < 4; k++) {
					if (k == pi)
						continue;
					long key = edgeKey(nt, pi, k);
					Tetrahedron other = openFaces.remove(key);
					if (other == null)
						openFaces.put(key, nt);
					else {
						nt.neighbors[k] = other;
						other.neighbors[oppositeOfEdge(other, key, p)] = nt;
					}
				}
				live.add(nt);
				made = nt;
			}
		}
		live.removeAll(cavity);
		last = made;
	}

	/**
	 * Removes from the cavity the tetrahedra that leave a boundary face not strictly visible from p,
	 * so that every new tetrahedron has a positive volume. A face of a tetrahedron that holds p is
	 * opened instead, by adding the tetrahedron behind it.
	 */
	private void makeStarShaped(LinkedHashSet<Tetrahedron> cavity, Tetrahedron root, Vector3D p) {
		boolean changed = true;
		while (changed) {
			changed = false;
			for (Tetrahedron t : new ArrayList<Tetrahedron>(cavity)) {
				if (!cavity.contains(t))
					continue;
				for (int i = 0; i < 4; i++) {
					Tetrahedron outer = t.neighbors[i];
					if ((outer != null && cavity.contains(outer)) || faceOrientation(t, i, p) > 0)
						continue;
					if (t == root || contains(t, p)) {
						if (outer != null) {
							cavity.add(outer);
							changed = true;
						}
					} else {
						cavity.remove(t);
						changed = true;
						break;
					}
				}
			}
			if (changed)
				keepConnected(cavity, root);
		}
	}

	/** Keeps only the cavity members reachable from the root through other members. */
	private static void keepConnected(LinkedHashSet<Tetrahedron> cavity, Tetrahedron root) {
		LinkedHashSet<Tetrahedron> reached = new LinkedHashSet<Tetrahedron>();
		ArrayDeque<Tetrahedron> queue = new ArrayDeque<Tetrahedron>();
		reached.add(root);
		queue.add(root);
		while (!queue.isEmpty())
			for (Tetrahedron n : queue.poll().neighbors)
				if (n != null && cavity.contains(n) && reached.add(n))
					queue.add(n);
		cavity.retainAll(reached);
	}

	/** Finds a tetrahedron that holds p (inside or on its boundary), walking from the last one made. */
	private Tetrahedron locate(Vector3D p) {
		Tetrahedron t = last;
		for (int step = 0; step < 4 * live.size() + 100; step++) {
			Tetrahedron next = null;
			for (int i = 0; i < 4 && next == null; i++)
				if (faceOrientation(t, (i + step) % 4, p) < 0)
					next = t.neighbors[(i + step) % 4];
			if (next == null)
				return t;
			t = next;
		}
		for (Tetrahedron c : live)
			if (contains(c, p))
				return c;
		return last;
	}

	private static boolean contains(Tetrahedron t, Vector3D p) {
		for (int i = 0; i < 4; i++)
			if (faceOrientation(t, i, p) < 0)
				return false;
		return true;
	}

	/** Orientation of the tetrahedron with vertex i replaced by p: positive when p is on the side of vertex i. */
	private static double faceOrientation(Tetrahedron t, int i, Vector3D p) {
		Vector3D[] v = t.vertices;
		return orient(i == 0 ? p : v[0], i == 1 ? p : v[1], i == 2 ? p : v[2], i == 3 ? p : v[3]);
	}

	/** det[b-a, c-a, d-a], six times the signed volume. */
	private static double orient(Vector3D a, Vector3D b, Vector3D c, Vector3D d) {
		double bx = b.x - a.x, by = b.y - a.y, bz = b.z - a.z;
		double cx = c.x - a.x, cy = c.y - a.y, cz = c.z - a.z;
		double dx = d.x - a.x, dy = d.y - a.y, dz = d.z - a.z;
		return bx * (cy * dz - cz * dy) - by * (cx * dz - cz * dx) + bz * (cx * dy - cy * dx);
	}

	/** True when p is strictly inside the circumsphere of a positively oriented tetrahedron. */
	private static boolean inSphere(Tetrahedron t, Vector3D p) {
		double[][] m = new double[4][4];
		for (int i = 0; i < 4; i++) {
			Vector3D v = t.vertices[i];
			m[i][0] = v.x - p.x;
			m[i][1] = v.y - p.y;
			m[i][2] = v.z - p.z;
			m[i][3] = m[i][0] * m[i][0] + m[i][1] * m[i][1] + m[i][2] * m[i][2];
		}
		return Tetrahedron.determinant(m) < 0;
	}

	/** Creates a positively oriented tetrahedron. */
	private static Tetrahedron create(Vector3D a, Vector3D b, Vector3D c, Vector3D d) {
		return orient(a, b, c, d) > 0 ? new Tetrahedron(a, b, c, d) : new Tetrahedron(b, a, c, d);
	}

	private static Vector3D[] face(Tetrahedron t, int i) {
		Vector3D[] f = new Vector3D[3];
		for (int k = 0, j = 0; k < 4; k++)
			if (k != i)
				f[j++] = t.vertices[k];
		return f;
	}

	private static int indexOf(Tetrahedron t, Vector3D v) {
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
		return ((long) Math.min(a, b) << 32) | Math.max(a, b);
	}

	/** The index in t of the vertex that is neither p nor on the edge of the key. */
	private int oppositeOfEdge(Tetrahedron t, long key, Vector3D p) {
		for (int i = 0; i < 4; i++) {
			Vector3D v = t.vertices[i];
			int id = vertexIndex(v);
			if (v != p && id != (int) (key >>> 32) && id != (int) key)
				return i;
		}
		throw new IllegalStateException("face not found");
	}

	private int vertexIndex(Vector3D v) {
		Integer i = vertexIndex.get(v);
		if (i == null) {
			i = vertexIndex.size();
			vertexIndex.put(v, i);
		}
		return i;
	}

	/** The corners of the enclosing tetrahedron lie this many box sizes away from the centre. */
	private static final double SUPER_SCALE = 1e6;

	private final List<Vector3D> vertices;
	private final List<Tetrahedron> tetrahedra;
	private final LinkedHashSet<Tetrahedron> live = new LinkedHashSet<Tetrahedron>();
	private final IdentityHashMap<Vector3D, Integer> vertexIndex = new IdentityHashMap<Vector3D, Integer>();
	private Tetrahedron last;
	private static final Logger logger = Logger.getLogger(DelaunayTessellation.class.getCanonicalName());
}
