/*
 * Declares the atom-level selection contract: prune a whole structure or a single residue to, or
 * of, the atoms this selector accepts, test one atom, or list the selected atoms.
 */
package jbcl.data.types.selectors;

import java.util.List;

import jbcl.data.types.PdbAtom;
import jbcl.data.types.Residue;
import jbcl.data.types.Structure;

/**
 * Interface for selecting subsets of atoms from Structure objects.
 */
public interface AtomSelector
	extends SubstructureSelector
{
	public void keepSelected(Structure s);
	public void removeSelected(Structure s);
	public void keepSelected(Residue r);
	public void removeSelected(Residue r);
	public boolean matches(PdbAtom atom);
	public List<PdbAtom> getSelectedAtoms(Structure s);
}
