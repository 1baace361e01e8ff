package jbcl.calc.structural.properties;

import java.util.logging.Logger;

import jbcl.data.types.PdbAtom;
import jbcl.data.types.Residue;
import jbcl.data.types.Vector3D;

/**
 * Minimum distance betwen sets of atoms.
 */
public class MinDistance extends TwoBodyProperty<Vector3D[], Double> {

	/**
	 * Constructor that accepts locations of points in two point sets.
	 *
	 * @param firstAtoms
	 *            1st set of points
	 * @param secondAtoms
	 *            2nd set of points
	 */
	public MinDistance(Vector3D[] firstAtoms, Vector3D[] secondAtoms) {
		super(firstAtoms, secondAtoms);
	}

		/**
		 * Returns the name of the property (<i>MinDistance</i>).
		 *
		 * @return the name of this property
		 */
	public final String getName() {
		return "MinDistance";
	}
		
	/**
	 * Returns a <b>value</b> of the property.
	 *
	 * @return the minimum distance between the two point sets
	 */
	public Double evaluate() {
		double dist;
		// Starts at Double.MAX_VALUE, so an empty set gives that value and leaves the closest
		// atoms unchanged.
		double mdist = Double.MAX_VALUE;
		for (Vector3D a1 : firstBody) {
			for (Vector3D a2 : secondBody) {
				dist = a1.distance(a2);
				// The strict comparison keeps the first pair found when distances tie.
				if (mdist > dist) { 
					mdist = dist;
					firstClosestAtom = a1; 
					secondClosestAtom = a2;
					}
			}
		}
		return mdist;
	}
	
	/**
	 * Only set after evaluate() has run; before that, and for ZeroDistance, it is null.
	 */
	public final Vector3D firstBodyClosestAtom() {
		return firstClosestAtom;
	}
	
	public final Vector3D secondBodyClosestAtom() {
		return secondClosestAtom;
	}
	
	/**
	 * Calls evaluate(), so it also updates the closest atoms.
	 */
	public final String toString() {
		return "Min dist: " + this.evaluate();
	}
	
	/**
	 * Calculates minimum distance between pairs of points
	 * from different sequence segments.
	 * 
	 * @param firstAtoms locations of points in 1st set
	 * @param secondAtoms locations of points in 2nd set
	 * @return minimum distance between points from different residues
	 */
	public static final double calculateValue(Vector3D[] firstAtoms, Vector3D[] secondAtoms) {
	  double mdist = Double.MAX_VALUE;
	  for (Vector3D a1 : firstAtoms) {
	    for (Vector3D a2 : secondAtoms) {
	      double dist = a1.distance(a2);
	      if (mdist > dist) {
	        mdist = dist;
	      }
	    }
	  }
	  return mdist;
	}

	/**
   *	creates minimum distance properties for all pairs of atom sets
   *
   * @param atoms sets of atoms
   * @return array of minimum distances between pairs of atom sets
   */
  public static MinDistance[] create(PdbAtom[][] atoms) {
    int sz = atoms.length;
    // One entry per unordered pair, with j < i. Example: 4 sets give 6 entries in the order (1,0),
    // (2,0), (2,1), (3,0), (3,1), (3,2).
    MinDistance[] result = new MinDistance[sz * (sz - 1) / 2];
    int c = 0;
    for (int i = 1; i < sz; ++i) {
      for (int j = 0; j < i; ++j) {
        // PdbAtom arrays are passed where Vector3D arrays are expected, so PdbAtom is a subtype of
        // Vector3D.
        result[c] = new MinDistance(atoms[i], atoms[j]);
        c++;
      }
    }
    return result;
  }


  /**
   * creates symmetrical matrix of minimum distance properties; diagonal entries are always zero.
   *
   * @param coords sets of coordinates
   * @return matrix of MinDistance properties
   */
  public static final MinDistance[][] createMatrix(Vector3D[][] coords) {
    int sz = coords.length;
    MinDistance[][] result = new MinDistance[sz][sz];

    for (int i = 1; i < sz; ++i) {
      for (int j = 0; j < i; ++j) {
        result[i][j] = new MinDistance(coords[i], coords[j]);
        // Each mirror entry is a separate object holding the bodies in the same (i, j) order.
        result[j][i] = new MinDistance(coords[i], coords[j]);
      }
      result[i][i] = new ZeroDistance(coords[i], coords[i]);
    }
    // Reads coords[0], so coords must hold at least one set.
    result[0][0] = new ZeroDistance(coords[0], coords[0]);
    return result;
  }

  /**
   * distance of a set of points to itself
   */
  static final class ZeroDistance extends MinDistance {

      public ZeroDistance(Vector3D[] first, Vector3D[] second) {
      super(first, second);
    }

    /**
     * @return always zero
     */
	@Override
	public final Double evaluate() {
		// Returns zero without searching, so the closest atoms stay null.
		return new Double(0.0d);
	}
  }

  /**
   * Creates minimum distance properties for all pairs of residues.
   *
   * @param residues
   * @return
   */
  public static final MinDistance[] create(Residue[] residues) {
    int sz = residues.length;
    MinDistance[] result = new MinDistance[sz * (sz - 1) / 2];
    int c = 0;
    for (int i = 1; i < sz; ++i) {
      for (int j = 0; j < i; ++j) {
        result[c] = new MinDistance(residues[i].getAtomsArray(), residues[j].getAtomsArray());
        ++c;
      }
    }
    return result;
  }

  /**
   * Entry i pairs the given residue with residues[i]. The residue itself is not skipped if it
   * appears in the array.
   */
  public static final MinDistance[] create(Residue residue, Residue[] residues) {
    int sz = residues.length;
    MinDistance[] result = new MinDistance[sz];
    PdbAtom[] atoms = residue.getAtomsArray();
    for (int i=0; i<sz; ++i) {
      result[i] = new MinDistance(atoms, residues[i].getAtomsArray());
    }
    return result;
  }

  public static final MinDistance[][] createMatrix(Residue[] residues, Residue[] otherResidues) {
    MinDistance[][] result = new MinDistance[residues.length][otherResidues.length];
    for (int i=0; i<residues.length; ++i) {
      PdbAtom[] atoms = residues[i].getAtomsArray();
      for (int j=0; j<otherResidues.length; ++j) {
        result[i][j] = new MinDistance(atoms, otherResidues[j].getAtomsArray());
      }
    }
    return result;
  }

  public static final double[][] calculateMatrix(Residue[] residues, double[][] result) {
    int size = residues.length;
    // The null check must come first, because the size checks below read result.length and
    // result[0].
    if (result == null) {
      logger.warning("Array for results is null. A new array will be allocated and returned");
      result = new double[size][size];
    }
    if (residues.length != result.length) {
      logger.warning("Array for results has improper size. A new array will be allocated and returned");
      result = new double[size][size];
    }
    // Reads result[0], so an empty residue array together with an empty result array throws here.
    if (residues.length != result[0].length) {
      logger.warning("Array for results has improper size. A new array will be allocated and returned");
      result = new double[size][size];
    }
    PdbAtom[] atoms;
    // Diagonal entries are never written. A new array holds zeros there, and a reused one keeps
    // its old values.
    for (int i = 1; i < residues.length; ++i) {
      atoms = residues[i].getAtomsArray();
      for (int j = 0; j < i; ++j) {
        result[j][i] = result[i][j] = calculateValue(atoms, residues[j].getAtomsArray());
      }
    }
    // Callers must use the returned array, because it may be a new one and not the array passed
    // in.
    return result;
  }

  public static final double[][] calculateMatrix(Residue[] residues, Residue[] otherResidues, double[][] result) {
    int size1 = residues.length;
    int size2 = otherResidues.length;
    if (result == null) {
      logger.warning("Array for results is null. A new array will be allocated and returned");
      result = new double[size1][size2];
    }
    if (residues.length != result.length) {
      logger.warning("Array for results has improper size. A new array will be allocated and returned");
      result = new double[size1][size2];
    }
    // Only row 0 is checked against otherResidues.length.
    if (otherResidues.length != result[0].length) {
      logger.warning("Array for results has improper size. A new array will be allocated and returned");
      result = new double[size1][size2];
    }
    for (int i = 0; i < residues.length; ++i) {
      PdbAtom[] atoms = residues[i].getAtomsArray();
      for (int j = 0; j < otherResidues.length; ++j) {
        result[i][j] = calculateValue(atoms, otherResidues[j].getAtomsArray());
      }
    }
    return result;
  }

	private Vector3D firstClosestAtom = null;
    private Vector3D secondClosestAtom = null;
	private static final Logger logger = Logger.getLogger(MinDistance.class.getCanonicalName());
}
