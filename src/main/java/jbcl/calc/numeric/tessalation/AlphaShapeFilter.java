package jbcl.calc.numeric.tessalation;

import java.util.LinkedList;
import java.util.Set;
import java.util.logging.Logger;

import jbcl.data.dict.AtomType;
import jbcl.data.dict.Dictionary;
import jbcl.data.types.PdbAtom;

/**
 * Static filters that each return a new DelaunayTessellation built from the same vertices and the
 * subset of tetrahedra that pass, without changing the input tessellation.
 */
public class AlphaShapeFilter
{
  /**
   * The original implementation of the alpha shapes. The alpha limit here is pre-defined.
   * @param delTess the tessellation on which the alpha filter is applied
   * @param alpha the limit from which to consider a bond formed or not.
   * @return a new tessellation holding only the tetrahedra whose longest edge does not exceed alpha
   */
  public static final DelaunayTessellation uniformAlphaFilter(DelaunayTessellation delTess, final double alpha)
  {
    // target container for the tetrahedra which are kept
    LinkedList<Tetrahedron> tetraList = new LinkedList<Tetrahedron>();
    // for the entire alpha shape computed
    for (Tetrahedron tetra : delTess.tetrahedra())
    {
      // keep the tetra only if its longest edge is not longer than alpha
      if (tetra.longestEdgeLength() <= alpha)
      {
        // An edge exactly equal to alpha is kept here, unlike the strict comparison in
        // isWithinCutoff.
        tetraList.add(tetra);
      }
    } // looping end
    // The kept tetrahedra are the same objects as in the input, so their neighbors arrays are left
    // as they were.
    return new DelaunayTessellation(delTess.vertices(), tetraList);
  }
  
  /**
   * This method is similar to {@link #uniformAlphaFilter(DelaunayTessellation, double)} with the difference that here we consider
   * the van Der Waals radii to decide if a tetrahedron is kept or not.
   * @param delTess the tessellation on which the alpha filter is applied
   * @param alpha the limit from which to consider a bond formed or not
   * @return a new tessellation holding only the tetrahedra of atoms whose all edges are within the cut-off
   */
  public static final DelaunayTessellation molecularAlphaFilter(DelaunayTessellation delTess, final double alpha)
  {
    LinkedList<Tetrahedron> tetraList = new LinkedList<Tetrahedron>();
    for (Tetrahedron tetra : delTess.tetrahedra())
    {
      // only tetrahedra built entirely from atoms are considered
      if (tetra.vertices[0] instanceof PdbAtom && tetra.vertices[1] instanceof PdbAtom &&
          tetra.vertices[2] instanceof PdbAtom && tetra.vertices[3] instanceof PdbAtom)
      {
        // a3 and a4 are cast only when the earlier pairs pass, and the nested tests stop at the
        // first of the six edges that fails.
        PdbAtom a1 = (PdbAtom)tetra.vertices[0];
        PdbAtom a2 = (PdbAtom)tetra.vertices[1];
        if (isWithinCutoff(a1, a2, alpha))
        {
          PdbAtom a3 = (PdbAtom)tetra.vertices[2];
          if (isWithinCutoff(a1, a3, alpha))
          {
            PdbAtom a4 = (PdbAtom)tetra.vertices[3];
            if (isWithinCutoff(a1, a4, alpha))
            {
              if (isWithinCutoff(a2, a3, alpha))
              {
                if (isWithinCutoff(a2, a4, alpha))
                {
                  if (isWithinCutoff(a3, a4, alpha))
                  {
                    // if here than all sides are within alpha cutoff
                    tetraList.add(tetra);
                  } // trim
                } // trim
              } // trim
            } // trim
          } // trim
        } // trim
      } // trimming
    } // end looping
    return new DelaunayTessellation(delTess.vertices(), tetraList);
  } // end alphaFilter()
  
  /**
   * This is a simple utility method used by the {@link #molecularAlphaFilter(DelaunayTessellation, double)} method
   * to check if the given two atoms are within the alpha cut-off distance between them. 
   * @param a1
   * @param a2
   * @param alphaLimit
   * @return true if the atoms are within the cut-off range of each others, false otherwise
   */
  private static final boolean isWithinCutoff(final PdbAtom a1, final PdbAtom a2, final double alphaLimit)
  {
    // Used when the radius lookup throws, for example on a null atomType or an ordinal of 120 or
    // more. A type with no dictionary entry throws nothing and adds a radius of 0.
    double vdwCutoff = 3.0; // the default value in case one of the two atoms have an unspecified type
    try
    {
      vdwCutoff = vdwRadii[a1.atomType.ordinal()] + vdwRadii[a2.atomType.ordinal()];
    }
    catch (Exception e) // if a1/a2 is an undefined atom type an exception will be thrown
    {
      logger.fine("Can't establish cutoff distance between atoms "+a1.atomName+" and "+a2.atomName+", using the default 3.0A");
    }
    double distSq = (a1.x-a2.x) * (a1.x-a2.x);
    distSq += (a1.y-a2.y) * (a1.y-a2.y);
    distSq += (a1.z-a2.z) * (a1.z-a2.z);
    // For example, radii 1.7 and 1.55 with alpha 0.5 give 3.75, squared 14.0625. A pair exactly
    // 3.75 apart is rejected because the test below is strict.
    vdwCutoff += alphaLimit;
    vdwCutoff *= vdwCutoff; // make value square to compare with distance squared
    if (distSq < vdwCutoff)
      return true;    
    return false;
  }
  
  /**
   * Indexed by AtomType.ordinal() and filled once by the static block below. Slots with no
   * dictionary entry stay 0.
   */
  private final static double[] vdwRadii = new double[120];
  static
  {
    // read radius values from the dictionary
    Dictionary vdwr = new Dictionary(Dictionary.Dictionaries.VdWRadii);
    
    // for each pair read from dictionary
    for (String key : (Set<String>) (Set) vdwr.getKeysSet())
    {
      // Dictionary keys that match no AtomType are skipped.
      AtomType at = AtomType.get(key);
      if (at != null)
      {
        vdwRadii[at.ordinal()] = vdwr.findDouble(key);
      }
    }
    
  } // end setting van der Waals radius values
  
  /**
   * Static fields are set in textual order, so this logger is still null while the static block
   * above runs. That block must not log. Messages go under the DelaunayTessellation logger name.
   */
  private final static Logger logger = Logger.getLogger(DelaunayTessellation.class.getCanonicalName());
}
