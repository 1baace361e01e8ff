/*
 * Checks whether the CA atoms of residues lie within a distance window of each other. The instance
 * evaluate walks the stored residue array pair by pair and stops at the first missing CA or
 * out-of-range distance. The static evaluate applies the same test to one given pair. A missing CA
 * is logged at info level and yields false rather than an exception.
 */
package jbcl.calc.structural.properties;

import java.util.logging.Logger;

import jbcl.data.types.PdbAtom;
import jbcl.data.types.Residue;

public class IsCaConnected extends OneBodyProperty <Residue[], Boolean>{
  
  public IsCaConnected(Residue[] residues, double minDistance, double maxDistance) {
    super(residues);
    this.minDistance = minDistance;
    this.maxDistance = maxDistance;
  }
  
  public final String getName() {
    return "AreCAConnected";
  }
  
  public Boolean evaluate() {
    PdbAtom atom0, atom1;
    double dist;
    // Starting at 1 pairs each residue with its predecessor, so an array of zero or one residue
    // skips the loop and returns true.
    for (int i = 1; i < firstBody.length; i++) { 
      atom0 = firstBody[i-1].findAtom(" CA ");
      if (atom0 == null) {
        logger.info("Cannot find CA atom in a residue: " + firstBody[i-1].toString() + "\n\t" + "Local geometry is incorrect");
        return false;
      }
      atom1 = firstBody[i].findAtom(" CA ");
      if (atom1 == null) {
        logger.info("Cannot find CA atom in a residue: " + firstBody[i].toString() + "\n\t" + "Local geometry is incorrect");
        return false;
      }
      dist = atom0.distance(atom1);
      // Both bounds are inclusive: with minDistance 3.6 and maxDistance 4.0, a distance of 4.0
      // passes while 4.01 fails.
      if (dist < minDistance) return false; else if (dist > maxDistance) return false;
    }
    return true;
  }
  
  public static boolean evaluate(Residue firstResidue, Residue secondResidue, double minDistance, double maxDistance) {
    PdbAtom atom1, atom2;
    double dist;
    atom1 = firstResidue.findAtom(" CA ");
    if (atom1 == null) {
      logger.info("Cannot find CA atom in a residue: " + firstResidue.toString() + "\n\t" + "Local geometry is incorrect");
      return false;
    }
    atom2 = secondResidue.findAtom(" CA ");
    if (atom2 == null) {
      logger.info("Cannot find CA atom in a residue: " + secondResidue.toString() + "\n\t" + "Local geometry is incorrect");
      return false;
    }
    dist = atom1.distance(atom2);
    if (dist < minDistance) return false; else if (dist > maxDistance) return false;
    return true;
  }
  
  /** logger. */
	private static final Logger logger = Logger.getLogger(IsCaConnected.class.getCanonicalName());
	
  private double minDistance, maxDistance;
}
