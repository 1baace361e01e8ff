package jbcl.calc.structural.properties;

import java.util.logging.Logger;

import jbcl.data.dict.Dictionary;
import jbcl.data.types.AAResidue;
import jbcl.data.types.PdbAtom;
import jbcl.util.exceptions.AtomNotFoundException;

/**
 * This class manages and holds information about chi
 * dihedral angles in protein amino acids. The names and numbers of chi angles
 * in the amino acids is defined in the same dictionary
 * as the dihedral angles in proteins are described.
 *
 * @see Dictionary
 */
public class ChiAngle extends OneBodyProperty<AAResidue,Double>
{
	/**
	 * Creates the chi angle of a given name defined by the
	 * local geometry of atoms in a given residue.
	 *
	 * @param residue a residue to define dihedral
	 * 	angle
	 * @param angleName name of the dihedral angle as given in the dictionary
	 * @see Dictionary
	 * @throws jbcl.util.exceptions.AtomNotFoundException when one of the atoms is
	 * missing to define the certain dihedral angle.
	 */
	public ChiAngle(AAResidue residue, String angleName) throws AtomNotFoundException
	{
		super (residue);
		String key= new String(residue.residueName+"."+angleName);
		String [] names= null;
		// The key is residue name, a dot, then the angle name. An unknown key throws
		// IllegalArgumentException rather than AtomNotFoundException, so create() does not catch
		// it.
		if ((names= dictionary.findStringsArray(key)).length < 4) {
			logger.warning("Cannot find a demanded dihedral angle name in a dictionary.\n\tProperty is not created.");
			throw new IllegalArgumentException();
		}
		// the dictionary stores '_' in place of spaces in atom names; they are replaced in place
		for (int i=0; i<names.length; i++)
			names[i]= names[i].replace('_', ' ');
		PdbAtom angleAtoms[]= residue.getAtomsArray(names);
		// Only the first four names are checked, so each dictionary entry must list at least four
		// atoms, in dihedral order.
		for (int i=0; i<4; i++)
			if (angleAtoms[i]==null) {
				logger.warning("Atom "+i+"-th: "+names[i]+" is null.\n\tProperty is not created.");
				throw new AtomNotFoundException("Atom "+i+"-th: "+names[i]+" is null.\n\tProperty is not created.", names[i], residue);
			}
		torsionalAngle= new TorsionalAngle(angleAtoms[0], angleAtoms[1], angleAtoms[2], angleAtoms[3]);
		// The display name uses ':' while the dictionary key uses '.'.
		name= residue.residueName+":"+angleName;
	}

	public final String getName()
	{
		return name;
	}

	@Override
	public Double evaluate()
	{
		return torsionalAngle.evaluate();
	}

	/**
	 * A static factory creating all well defined chi angles for
	 * a certain amino acid.
	 * @param residue an amino acid for which chi angles are to be calculated.
	 * @return available chi angles
	 */
	public final static ChiAngle[] create (AAResidue residue)
	{
		int idx=0;
		String[] names= null;
		names= dictionary.findStringsArray(residue.residueName);
		// One slot per angle name listed for the residue. A slot stays null when that angle's
		// atoms are missing, so callers must skip nulls.
		ChiAngle []angles= new ChiAngle[names.length];
		for (idx=0; idx<names.length; idx++) try {
			angles[idx]= new ChiAngle (residue, names[idx]);
		} catch (AtomNotFoundException anfe) {
			logger.warning("The residue: "+residue.toString()+" lacks "+anfe.getMissingAtomName()+" atom. Dihedral angle "+names[idx]+ " omitted.");
		}
		return angles;
	}

	private TorsionalAngle torsionalAngle= null;
	private final String name;


	private final static Logger logger;
	private static Dictionary dictionary;

	static {
		logger= Logger.getLogger(ChiAngle.class.getCanonicalName());
		dictionary= new Dictionary(Dictionary.Dictionaries.DihedralAngles);
	}

}
