package jbcl.calc.structural.properties;

import java.util.logging.Logger;

import jbcl.data.types.AAResidue;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.Residue;
import jbcl.util.exceptions.AtomNotFoundException;

/**
 * Omega torsion angle defined by atoms of two consecutive residues
 */
public class OmegaAngle extends TwoBodyProperty<Residue, Double> {

	/**
	 * Atoms used: CA and C of the first residue, then N and CA of the second. The first missing
	 * atom is logged and thrown.
	 */
	public OmegaAngle(Residue firstResidue, Residue secondResidue) throws AtomNotFoundException {
		super(firstResidue, secondResidue);
    PdbAtom atom1, atom2, atom3, atom4;
    atom1 = firstResidue.findAtom(" CA ");
    if (atom1 == null) {
      logger.severe("Cannot find CA atom in a residue: " + firstResidue.toString() + "\n\t Property cannot be created");
      throw new AtomNotFoundException("Not enough atoms, cannot create Omega angle", "CA", firstResidue);
    }
    atom2 = firstResidue.findAtom(" C  ");
    if (atom2 == null) {
      logger.severe("Cannot find C atom in a residue: " + firstResidue.toString() + "\n\t Property cannot be created");
      throw new AtomNotFoundException("Not enough atoms, cannot create Omega angle", "C", firstResidue);
    }
    atom3 = secondResidue.findAtom(" N  ");
    if (atom3 == null) {
      logger.severe("Cannot find N atom in a residue: " + secondResidue.toString() + "\n\t Property cannot be created");
      throw new AtomNotFoundException("Not enough atoms, cannot create Omega angle", "N",secondResidue);
    }
    atom4 = secondResidue.findAtom(" CA ");
    if (atom4 == null) {
      logger.severe("Cannot find CA atom in a residue: " + secondResidue.toString() + "\n\t Property cannot be created");
      throw new AtomNotFoundException("Not enough atoms, cannot create Omega angle", "CA", secondResidue);
    }
    
    this.torsion = new TorsionalAngle(atom1, atom2, atom3, atom4);
  }
  
  /**
   * Entry i is the angle between residues i and i+1. An empty array makes the size -1 and throws
   * NegativeArraySizeException.
   */
  public static final OmegaAngle[] create(Residue[] residues) {
    int sz = residues.length;
    OmegaAngle[] result = new OmegaAngle[sz - 1];
    for (int i = 0; i < sz - 1;++i) {
      // AtomNotFoundException is unchecked here, because create declares no throws. The first
      // missing atom aborts the whole array.
      result[i] = new OmegaAngle(residues[i],residues[i + 1]);
    }
    return result;
  }
  
  
  public final Double evaluate() {
    return this.torsion.evaluate();
  }
	
  
  public final String getName() {
    return "OmegaAngle";
  }
  
  /**
   * Calculates <i>omega</i> angle defined by coordinates of four points.
   * <p>Angle between vectors p0-p1 and p2-p3 projected onto plane perpendicular to p1-p2.
   * <br>Each point defined by three coordinates in three-dimentional Euclidean space.
   * 
   * @param p0 array that contains 3 coordinates of 1st point
   * @param p1 array that contains 3 coordinates of 2nd point
   * @param p2 array that contains 3 coordinates of 3rd point
   * @param p3 array that contains 3 coordinates of 4th point
   * @return <i>omega</i> angle between vectors p0-p1 and p2-p3 projected onto the plane normal to p1-p2 axis
   */
  public static final double calculateValue(double[] p0, double[] p1, double[] p2, double[] p3) {
    return TorsionalAngle.calculateValue(p0, p1, p2, p3);
  }
  
  /**
   * Uses the same four atoms as the constructor, but without creating a property object.
   */
  public static final double calculateValue(AAResidue residue0, AAResidue residue1) throws AtomNotFoundException {
    PdbAtom atom1, atom2, atom3, atom4;
    atom1 = residue0.findAtom(" CA ");
    if (atom1 == null) {
      logger.severe("Cannot find CA atom in a residue: " + residue0.toString() + "\n\t Property cannot be created");
      throw new AtomNotFoundException("Not enough atoms, cannot create Psi angle", "CA", residue0);
    }
    atom2 = residue0.findAtom(" C  ");
    if (atom2 == null) {
      logger.severe("Cannot find C atom in a residue: " + residue0.toString() + "\n\t Property cannot be created");
      throw new AtomNotFoundException("Not enough atoms, cannot create Psi angle", "C", residue0);
    }
    atom3 = residue1.findAtom(" N  ");
    if (atom3 == null) {
      logger.severe("Cannot find N atom in a residue: " + residue1.toString() + "\n\t Property cannot be created");
      throw new AtomNotFoundException("Not enough atoms, cannot create Psi angle", "N",residue1);
    }
    atom4 = residue1.findAtom(" CA ");
    if (atom4 == null) {
      logger.severe("Cannot find CA atom in a residue: " + residue1.toString() + "\n\t Property cannot be created");
      throw new AtomNotFoundException("Not enough atoms, cannot create Psi angle", "CA", residue1);
    }
    
    return TorsionalAngle.calculateValue(atom1, atom2, atom3, atom4);
  }

    /**
     * java logger
     */
	private static final Logger logger = Logger.getLogger(OmegaAngle.class.getCanonicalName());
  
    private TorsionalAngle torsion;
}
