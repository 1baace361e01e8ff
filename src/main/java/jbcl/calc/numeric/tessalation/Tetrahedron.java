package jbcl.calc.numeric.tessalation;

import java.io.PrintWriter;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import jbcl.calc.MathUtils;
import jbcl.data.types.Vector3D;

/**
 * Holds four vertex references and caches the circumsphere computed at construction. Moving a
 * vertex later does not update the sphere or radiusSquared.
 */
public class Tetrahedron
{
  /**
   * Creates a new Tetrahedron out of the given {@link Vector3D} vertices 
   * and the list of array indexes defining the positions in the vertices array
   * from which to take the vertices of this tetrahedron.
   * @param v
   * @param vi
   */
  public Tetrahedron(final Vector3D[] v, int ... vi)
  {
    // vi needs at least four indexes into v. Extra indexes are ignored.
    vertices[0] = v[vi[0]];
    vertices[1] = v[vi[1]];
    vertices[2] = v[vi[2]];
    vertices[3] = v[vi[3]];
    // The field initializers have already run at this point, so vertices and circumsphere exist
    // even though they are declared below.
    computeSphere(vertices, circumsphere);
    radiusSquared = circumsphere[3] * circumsphere[3];
  }
  /**
   * The 4 vertices of the tetrahedron are held here.
   */
  public final Vector3D[] vertices = new Vector3D[4];
  /**
   * The neighbors of this {@link Tetrahedron} are stored here.
   * There are 4 of them, for each face.
   */
  public final Tetrahedron[] neighbors = new Tetrahedron[4];
  /**
   * The center and radius of the circumsphere of this element are hold in this array.
   * x, y, z stands for the position of the center, and w for the radius of the sphere. 
   */
  private final double[] circumsphere = new double[]{0d, 0d, 0d, 0d};
  
  /**
   * Shared scratch buffer, reused by every toString call on any instance.
   */
  private static final int[] sortedIds = new int[]{0,0,0,0};
  /**
   * This is the radius of the circumsphere defining this {@link Tetrahedron}, but in it's square.
   */
  private double radiusSquared = 0d;
  /**
   * Initializes this {@link Tetrahedron} from the given vertices.
   * It hold the {@link Vector3D} objects passed as vertex parameters.
   * Any changes to these {@link Vector3D} objects will also mean
   * changes to the {@link Tetrahedron}.
   * @param v
   */
  public Tetrahedron(final Vector3D ... v)
  {
    vertices[0] = v[0];
    vertices[1] = v[1];
    vertices[2] = v[2];
    vertices[3] = v[3];
    // Only the first four entries of v are used.
    computeSphere(v, circumsphere);
    radiusSquared = circumsphere[3] * circumsphere[3];
  }
  /**
   * getters for sphere
   */
  public final double[] sphere()
  {
    // Returns the internal array itself. A caller writing into it changes the center used by
    // inSphere, but not the cached radiusSquared.
    return circumsphere;
  }
  /**
   * This matrix is used in the {@link #barycentricCoordinates(Vector3D, double[])} and {@link #volume()} methods.
   */
  private final double[][] coordMatrix = new double[4][4];
  
  private static final Logger logger = Logger.getLogger(Tetrahedron.class.getCanonicalName());
  
  /**
   * This array is passed to the {@link #barycentricCoordinates(Vector3D, double[])} method
   *  to store the resulted values, without the need to declare a new array every time the method is called.
   */
  private final double[] barycentric = new double[]{0d, 0d, 0d, 0d};
  /**
   * Returns true if the point is strictly inside this tetrahedron, false otherwise.
   * Note: a point lying on one of the facets is not considered inside.
   * @param p
   * @return true if the point is inside the tetrahedron, false otherwise
   */
  public final boolean inTetrahedron(final Vector3D p)
  {
    // The four coordinates sum to 1. A point on a face has 0 for the opposite vertex, so the <=
    // tests exclude it.
    barycentricCoordinates(p, barycentric); // result is returned in this.barycentric
    // a1, a2, a3, a4 are the barycentric coordinates
    if (barycentric[0] <= 0) return false;
    if (barycentric[1] <= 0) return false;
    if (barycentric[2] <= 0) return false;
    if (barycentric[3] <= 0) return false;  
    // we reached here so not using 'return false' command, so the point is inside
    return true;
  }
  /**
   * Returns true if the given point falls in the circumsphere of this
   * {@link Tetrahedron}.
   * @param p
   * @return
   */
  public final boolean inSphere(final Vector3D p)
  {
    // compare squared distance to the squared circumradius
    // and avoid the sqrt() call
    double diff = (p.x - circumsphere[0])*(p.x - circumsphere[0]);
    // Each partial sum of squares can only grow, so once it reaches r² the point is outside. A
    // point on the sphere counts as outside.
    if (diff >= radiusSquared) return false;
    
    diff += ((p.y - circumsphere[1])*(p.y - circumsphere[1]));
    if (diff >= radiusSquared) return false;

    diff += ((p.z - circumsphere[2])*(p.z - circumsphere[2]));
    if (diff >= radiusSquared) return false;
    
    // we got here so not using 'return false' before
    return true;
  }
  /**
   * Checks whether the given tetrahedron has at least one vertex (the same object) in common with this one.
   * @param t
   * @return true if a vertex is shared, false otherwise
   */
  public final boolean ifShareVertex(final Tetrahedron t)
  {
    for (Vector3D v : t.vertices)
    {
      // Compares object identity. Two distinct vectors at the same position are not shared.
      if (v == this.vertices[0] || v == this.vertices[1] || v == this.vertices[2] || v == this.vertices[3])
        return true;
    }
    return false;
  }
  /**
   * Computes the longest distance between two vertices of this tetrahedron.
   * @return a value of type double
   * @see #shortestEdgeLength()
   */
  public final double longestEdgeLength()
  {
    double dist = 0d;
    // The i>j loops visit each of the six edges once. Squared lengths are compared and only one
    // sqrt is taken, e.g. (0,0,0)-(3,4,0) gives 25, returned as 5.
    for (int i=1; i<4; i++)
    {
      Vector3D v1 = vertices[i];
      for (int j=0; j<i; j++)
      {
        Vector3D v2 = vertices[j];
        double d = (v1.x-v2.x)*(v1.x-v2.x);
        d += (v1.y-v2.y)*(v1.y-v2.y);
        d += (v1.z-v2.z)*(v1.z-v2.z);
        if (d > dist)
          dist = d;
      }
    }
    return Math.sqrt(dist);
  } // end maxEdge()
  /**
   * Finds the shortest distance between two vertices
   * of this tetrahedron.
   * @return a value of type double
   * @see #longestEdgeLength()
   */
  public final double shortestEdgeLength()
  {
    double dist = Double.MAX_VALUE;
    for (int i=1; i<4; i++)
    {
      Vector3D v1 = vertices[i];
      for (int j=0; j<i; j++)
      {
        Vector3D v2 = vertices[j];
        // compare with dist and abort if needed, before d is fully computed
        double d = (v1.x-v2.x)*(v1.x-v2.x);
        // A partial sum already at or above the best cannot win, so the rest of its terms are
        // skipped. Coincident vertices give 0.
        if (d >= dist) continue;
        d += (v1.y-v2.y)*(v1.y-v2.y);
        if (d >= dist) continue;
        d += (v1.z-v2.z)*(v1.z-v2.z);
        if (d < dist)
          dist = d;
      }
    }
    return Math.sqrt(dist);
  } // end minEdge()
  
  /**
   * Returns the neighbor of this tetrahedron sharing the given face.
   * @param i the face id, between 0 and 3
   * @return the neighbor stored at the given index
   */
  public final Tetrahedron neighbor(int i)
  {
    // The asserts act only with -ea. Without it, an index outside 0..3 throws
    // ArrayIndexOutOfBoundsException from the array access.
    assert(i>=0) : "The face id cannot be negative";
    assert(i<4) : "Tetrahedron has only four facets!";
    return neighbors[i];
  }
  /**
   * For each pair of vertices in this tetrahedron element
   * the method will print one line edge description to the
   * given PrintWriter pwOut, printing one line per edge.
   * The line format is:
   * "id1 x1 y1 z1   id2 x2 y2 z2  longest_edge_len"
   * @param pwOut
   */
  public final void printEdges(PrintWriter pwOut)
  {
    // Computed once, so all six lines carry the same value.
    final double longestEdge = longestEdgeLength();
    for (int i=0; i<4; i++)
    {
      for (int j=i+1; j<4; j++)
      {
        // print line: id1 x1 y1 z1   id2 x2 y2 z2  longest edge
        pwOut.printf(Locale.ENGLISH, "%d %6.2f %6.2f %6.2f   %d %6.2f %6.2f %6.2f  %f\n",
            vertices[i].getId(), vertices[i].x, vertices[i].y, vertices[i].z,
            vertices[j].getId(), vertices[j].x, vertices[j].y, vertices[j].z, longestEdge);
      }
    }
  }
  /**
   * Computes the volume of the tetrahedron as the absolute value of the
   * 4x4 matrix determinant built from the vertices of the tetra, divided by 6. 
   * @return the volume of this tetra
   */
  public final double volume()
  {
    // The column of ones makes the determinant six times the signed volume. For example,
    // (0,0,0),(1,0,0),(0,1,0),(0,0,1) gives a determinant of magnitude 1 and a volume of 1/6.
    for (int i=0; i<4; i++)
    {
      vertices[i].getCoordinates(coordMatrix[i]);
      coordMatrix[i][3] = 1d;
    }
    return Math.abs(determinant(coordMatrix)) / 6;
  }
  /**
   * Computes the area of the triangle sharing the vertices with the given face 
   * in this tetrahedron.
   * Values of face range between 0 and 3 inclusively.
   * @param face
   * @return 
   */
  public final double area(final int face)
  {
    // Face i is the triangle opposite vertex i. With asserts off, an index outside 0..3 returns
    // -1.
    assert(face>=0);
    assert(face<4);
    if (face == 0)
    {
      return MathUtils.triangleArea(vertices[1], vertices[2], vertices[3]);
    }
    else if (face == 1)
    {
      return MathUtils.triangleArea(vertices[0], vertices[2], vertices[3]);
    }
    else if (face == 2)
    {
      return MathUtils.triangleArea(vertices[1], vertices[0], vertices[3]);
    }
    else if (face == 3)
    {
      return MathUtils.triangleArea(vertices[1], vertices[2], vertices[0]);
    }
    return -1d;
  }
  
  /**
   * Computes the 1st, 2nd, 3rd and 4th barycentric coordinates
   * for the given point with respect to this tetrahedron instance.
   * <br>The result is store in the given parameter coords.
   * @param p the point to compute the coordinate of
   * @param coords an array in which the resulted coordinates are stored;
   * the given array is returned by the method.
   * @return the array of four values (a1, a2, a3, a4) vars in coords array
   * <br>One of the values is superfluous, 1 - (a1+a2+a3).
   */
  public final double[] barycentricCoordinates(final Vector3D p, double[] coords)
  {
    // tricky one
    vertices[0].getCoordinates(coordMatrix[0]);
    // Column 3 is set only in this first block. The later blocks rely on it staying 1 while they
    // copy rows.
    coordMatrix[0][3] = 1;
    vertices[1].getCoordinates(coordMatrix[1]);
    coordMatrix[1][3] = 1;
    vertices[2].getCoordinates(coordMatrix[2]);
    coordMatrix[2][3] = 1;
    vertices[3].getCoordinates(coordMatrix[3]);
    coordMatrix[3][3] = 1;
    double totalVolume = determinant(coordMatrix);  
    // Each following block puts p in place of one vertex row. The ratio of that determinant to
    // totalVolume is the weight of the replaced vertex, e.g. the centroid gives 0.25 for each.
    p.getCoordinates(coordMatrix[0]);
    vertices[1].getCoordinates(coordMatrix[1]); 
    vertices[2].getCoordinates(coordMatrix[2]);
    vertices[3].getCoordinates(coordMatrix[3]);
    double alpha1 = determinant(coordMatrix);  
    vertices[0].getCoordinates(coordMatrix[0]);
    p.getCoordinates(coordMatrix[1]);
    vertices[2].getCoordinates(coordMatrix[2]);
    vertices[3].getCoordinates(coordMatrix[3]);
    double alpha2 = determinant(coordMatrix);  
    vertices[0].getCoordinates(coordMatrix[0]);
    vertices[1].getCoordinates(coordMatrix[1]);
    p.getCoordinates(coordMatrix[2]);
    vertices[3].getCoordinates(coordMatrix[3]);
    double alpha3 = determinant(coordMatrix);  
    vertices[0].getCoordinates(coordMatrix[0]);
    vertices[1].getCoordinates(coordMatrix[1]);
    vertices[2].getCoordinates(coordMatrix[2]);
    p.getCoordinates(coordMatrix[3]);
    double alpha4 = determinant(coordMatrix);
    // Coplanar vertices make totalVolume 0, so these divisions give infinite or NaN values.
    coords[0] = alpha1 / totalVolume;
    coords[1] = alpha2 / totalVolume;
    coords[2] = alpha3 / totalVolume;
    coords[3] = alpha4 / totalVolume;
    return coords; 
  } // end barycentric coords calc
  
  /**
   * Tests this tetrahedra for Delaunay property, using the given List of 
   * vertices to be tested agains this one.
   * @param vertices
   * @return true if the Delaunay property holds, false if a vertex found in the internal circumsphere of this one
   */
  public final boolean testDelaunay(List<Vector3D> vertices)
  {
    // The parameter hides the field, so this.vertices is needed below for the tetrahedron's own
    // vertices. Own vertices are skipped by identity. The loop stops at the first vertex strictly
    // inside the sphere.
    for (Vector3D vIt : vertices)
    {
      // for all vertices NOT in the current tetrahedron
      if (vIt != this.vertices[0] && vIt != this.vertices[1] && vIt != this.vertices[2] && vIt != this.vertices[3])
      {
        // check if found inside the circumsphere of the iterated tetrahedron
        if (inSphere(vIt))
        {
          // in this case the tested tetra is not Delaunay
          logger.severe("Point "+vIt.getId()+" found inside tetrahedron "+this.vertices[0].getId()+" "+this.vertices[1].getId()+" "+this.vertices[2].getId()+" "+this.vertices[3].getId());
          return false;
        } // delaunay test
      } // if vertices are different
    } // for each vertex
    // we got here, so don't fall o one of the returns, so the tetra is Delaunay at iterated vertices
    return true;
  } // end testDelaunay()
  
  /**
   * Returns the IDs of the vertices of this {@link Tetrahedron} sorted incrementally
   * separated only by space and putting all between brackets.
   * E.g. In case this {@link Tetrahedron}'s vertices have the IDs 9, 1, 7, 4, the following {@link String} will be returned:
   * "(1 4 7 9)"
   */
  @Override
  public String toString()
  {
    sortedIds[0] = vertices[0].getId();
    sortedIds[1] = vertices[1].getId();
    sortedIds[2] = vertices[2].getId();
    sortedIds[3] = vertices[3].getId();
    // Sorting makes the text independent of vertex order.
    Arrays.sort(sortedIds);
    return String.format("(%d %d %d %d)", sortedIds[0], sortedIds[1], sortedIds[2], sortedIds[3]);
  }
  /**
   * Computes the circumsphere of the four given points.
   * @param v
   * @param sphereXYZW receives the center (x, y, z) and the radius (w) of the sphere
   */
  public static final void computeSphere(final Vector3D[] v, final double[] sphereXYZW)
  {
    // Center and radius come from ratios of 4x4 determinants. For example,
    // (0,0,0),(1,0,0),(0,1,0),(0,0,1) gives center (0.5,0.5,0.5) and radius sqrt(0.75), about
    // 0.866.
    double[][] m = new double[4][4];
    // a
    for (int i=0; i<4; i++)
    {
      m[i][0] = v[i].x;
      m[i][1] = v[i].y;
      m[i][2] = v[i].z;
      m[i][3] = 1;
    }
    double a = determinant(m);
    // dx
    for (int i=0; i<4; i++)
    {
      m[i][0] = v[i].x*v[i].x + v[i].y*v[i].y + v[i].z*v[i].z;
      m[i][1] = v[i].y;
      m[i][2] = v[i].z;
      m[i][3] = 1;
    }
    double dx = determinant(m);
    // dy
    for (int i=0; i<4; i++)
    {
      m[i][0] = v[i].x*v[i].x + v[i].y*v[i].y + v[i].z*v[i].z;
      m[i][1] = v[i].x;
      m[i][2] = v[i].z;
      m[i][3] = 1;
    }
    double dy = determinant(m);
    // dz
    for (int i=0; i<4; i++)
    {
      m[i][0] = v[i].x*v[i].x + v[i].y*v[i].y + v[i].z*v[i].z;
      m[i][1] = v[i].x;
      m[i][2] = v[i].y;
      m[i][3] = 1;
    }
    double dz = determinant(m);
    // c
    for (int i=0; i<4; i++)
    {
      m[i][0] = v[i].x*v[i].x + v[i].y*v[i].y + v[i].z*v[i].z;
      m[i][1] = v[i].x;
      m[i][2] = v[i].y;
      m[i][3] = v[i].z;
    }
    double c = determinant(m);
    // center
    if (a==0)
      logger.severe("Four points on the same plane!");
    sphereXYZW[0] = +0.5 * dx / a;
    // The minus sign is the cofactor sign for the y column left out of the dy matrix.
    sphereXYZW[1] = -0.5 * dy / a;
    sphereXYZW[2] = +0.5 * dz / a;
    // The center terms plus -c/a equal (dx²+dy²+dz²-4ac)/(4a²), the squared radius.
    sphereXYZW[3] = Math.sqrt(
                 sphereXYZW[0] * sphereXYZW[0]
               + sphereXYZW[1] * sphereXYZW[1]
               + sphereXYZW[2] * sphereXYZW[2]
               - c / a);
  } // end computing sphere parameters for tetra

  /**
   * The same test as {@link #inSphere(Vector3D)}, but against the given sphere
   * as computed by {@link Tetrahedron#computeSphere(Vector3D[], double[])}.
   * @param sphereXYZW
   * @param p
   * @return
   */
  public static final boolean inSphere(final double[] sphereXYZW, final Vector3D p)
  {
    // Unlike the instance method, r² is recomputed on every call.
    double radiusSquared = sphereXYZW[3] * sphereXYZW[3];
    double diff = (p.x - sphereXYZW[0])*(p.x - sphereXYZW[0]);
    if (diff >= radiusSquared) return false;
    
    diff += ((p.y - sphereXYZW[1])*(p.y - sphereXYZW[1]));
    if (diff >= radiusSquared) return false;

    diff += ((p.z - sphereXYZW[2])*(p.z - sphereXYZW[2]));
    if (diff >= radiusSquared) return false;
    
    // we got here so not using 'return false' before
    return true;
  }
    
  /**
   * Computes the determinant of a 4x4 matrix.
   * @param m a 4x4 matrix with row | col
   */
  public static final double determinant(final double[][] m)
  {
    // Full 24-term expansion over permutations, with no pivoting and no allocation. Exact zero
    // occurs only as the arithmetic gives it.
    double det = m[0][3] * m[1][2] * m[2][1] * m[3][0];
    det -= m[0][2] * m[1][3] * m[2][1] * m[3][0];
    det -= m[0][3] * m[1][1] * m[2][2] * m[3][0];
    det += m[0][1] * m[1][3] * m[2][2] * m[3][0];
    det += m[0][2] * m[1][1] * m[2][3] * m[3][0];
    det -= m[0][1] * m[1][2] * m[2][3] * m[3][0];
    
    det -= m[0][3] * m[1][2] * m[2][0] * m[3][1];
    det += m[0][2] * m[1][3] * m[2][0] * m[3][1];
    det += m[0][3] * m[1][0] * m[2][2] * m[3][1];
    det -= m[0][0] * m[1][3] * m[2][2] * m[3][1];
    det -= m[0][2] * m[1][0] * m[2][3] * m[3][1];
    det += m[0][0] * m[1][2] * m[2][3] * m[3][1];
    
    det += m[0][3] * m[1][1] * m[2][0] * m[3][2];
    det -= m[0][1] * m[1][3] * m[2][0] * m[3][2];
    det -= m[0][3] * m[1][0] * m[2][1] * m[3][2];
    det += m[0][0] * m[1][3] * m[2][1] * m[3][2];
    det += m[0][1] * m[1][0] * m[2][3] * m[3][2];
    det -= m[0][0] * m[1][1] * m[2][3] * m[3][2];
    
    det -= m[0][2] * m[1][1] * m[2][0] * m[3][3];
    det += m[0][1] * m[1][2] * m[2][0] * m[3][3];
    det += m[0][2] * m[1][0] * m[2][1] * m[3][3];
    det -= m[0][0] * m[1][2] * m[2][1] * m[3][3];
    det -= m[0][1] * m[1][0] * m[2][2] * m[3][3];
    det += m[0][0] * m[1][1] * m[2][2] * m[3][3];

    return det;
  } // end determinant
  
}
