package jbcl.calc.structural.properties;

import java.util.logging.Logger;

import jbcl.data.types.AAResidue;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.Residue;
import jbcl.data.types.Vector3D;
import jbcl.util.exceptions.AtomNotFoundException;

/**
 * PhiAngle class is used to calculate Phi dihedral angle. Phi angle is one of the
 * parameters of protein conformation. PhiAngle class derived from TwoBodyProperty class.
 * It accepts seqment defined by two residues. 4 Atoms are involved in calculation of PhiAngle
 * value. 
 *
 */
public class PhiAngle extends TwoBodyProperty<Residue, Double> {

	/**
	 * Creates the torsion angle from atoms of two consecutive residues.
	 *
	 * @param firstResidue residue providing the C atom
	 * @param secondResidue residue providing the N, CA and C atoms
	 */
	public PhiAngle(Residue firstResidue, Residue secondResidue) throws AtomNotFoundException {
		// Atoms used: C of the first residue, then N, CA and C of the second. The lookup order
		// decides which missing atom is reported.
		super(firstResidue, secondResidue);
    PdbAtom atom1, atom2, atom3, atom4;
    atom1 = firstResidue.findAtom(" C  ");
    if (atom1 == null) {
      logger.severe("Cannot find C atom in a residue: " + firstResidue.toString() + "\n\t Property cannot be created");
      throw new AtomNotFoundException("Not enough atoms, cannot create Phi angle", "C", firstResidue);
    }
    atom2 = secondResidue.findAtom(" N  ");
    if (atom2 == null) {
      logger.severe("Cannot find N atom in a residue: " + secondResidue.toString() + "\n\t Property cannot be created");
      throw new AtomNotFoundException("Not enough atoms, cannot create Phi angle", "N", secondResidue);
    }
    atom3 = secondResidue.findAtom(" CA ");
    if (atom3 == null) {
      logger.severe("Cannot find CA atom in a residue: " + secondResidue.toString() + "\n\t Property cannot be created");
      throw new AtomNotFoundException("Not enough atoms, cannot create Phi angle", "CA", secondResidue);
    }
    atom4 = secondResidue.findAtom(" C  ");
    if (atom4 == null) {
      logger.severe("Cannot find C atom in a residue: " + secondResidue.toString() + "\n\t Property cannot be created");
      throw new AtomNotFoundException("Not enough atoms, cannot create Phi angle", "C", secondResidue);
    }
    
    torsion = new TorsionalAngle(atom1, atom2, atom3, atom4);
  }
  
  	/**
	 * Returns <b>value</b> of the property.
	 *
	 * @return torsion angle expressen in floating number format.
	 * @see jbcl.calc.structural.properties.TwoBodyProperty#evaluate()
	 */
	public Double evaluate() {
		return torsion.evaluate();
	}
	
	/**
	 * Returns the name of the property (<i>PhiAngle</i>).
	 *
	 * @return the name of this property
	 */
	public final String getName() {
		return "PhiAngle";
	}
	
  public static final PhiAngle[] create(Residue[] residues) {
    int sz = residues.length;
    // Entry i is the phi angle of residues[i+1]. The first residue has no preceding C, so it gets
    // no entry. An empty array makes the size -1 and throws NegativeArraySizeException.
    PhiAngle[] result = new PhiAngle[sz-1];
    for (int i=0; i<sz-1; ++i) {
      // AtomNotFoundException is unchecked here, because create declares no throws. One residue
      // lacking an atom aborts the whole array.
      result[i] = new PhiAngle(residues[i], residues[i+1]);
    }
    return result;
  }
  
  public static final double calculateValue(double[] p0, double[] p1, double[] p2, double[] p3) {
    return TorsionalAngle.calculateValue(p0, p1, p2, p3);
  }
  
  public static final double calculateValue(Vector3D p0, Vector3D p1, Vector3D p2, Vector3D p3) {
    return TorsionalAngle.calculateValue(p0, p1, p2, p3);
  }
  
  
  /**
   * Same atoms as the constructor, but the CA atom comes from getCa() and not from findAtom(" CA
   * ").
   */
  public static final double calculateValue(AAResidue residue0, AAResidue residue1) throws AtomNotFoundException {
    PdbAtom atom1, atom2, atom3, atom4;
    atom1 = residue0.findAtom(" C  ");
    if (atom1 == null) {
      logger.severe("Cannot find C atom in a residue: " + residue0.toString() + "\n\t Property cannot be created");
      throw new AtomNotFoundException("Not enough atoms, cannot create Phi angle", "C", residue0);
    }
    atom2 = residue1.findAtom(" N  ");
    if (atom2 == null) {
      logger.severe("Cannot find N atom in a residue: " + residue1.toString() + "\n\t Property cannot be created");
      throw new AtomNotFoundException("Not enough atoms, cannot create Phi angle", "N", residue1);
    }
    // The null check still applies, so getCa() may return null for a residue without CA.
    atom3 = residue1.getCa();
    if (atom3 == null) {
      logger.severe("Cannot find CA atom in a residue: " + residue1.toString() + "\n\t Property cannot be created");
      throw new AtomNotFoundException("Not enough atoms, cannot create Phi angle", "CA", residue1);
    }
    atom4 = residue1.findAtom(" C  ");
    if (atom4 == null) {
      logger.severe("Cannot find C atom in a residue: " + residue1.toString() + "\n\t Property cannot be created");
      throw new AtomNotFoundException("Not enough atoms, cannot create Phi angle", "C", residue1);
    }
    
    return TorsionalAngle.calculateValue(atom1, atom2, atom3, atom4);
  }
	
  /**
 * logger class
 */
	private static final Logger logger = Logger.getLogger(PhiAngle.class.getCanonicalName());
  
  private TorsionalAngle torsion;
}
