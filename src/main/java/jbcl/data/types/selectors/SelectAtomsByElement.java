/*
 * Selects atoms by their atomType. The types are held in a sorted array, so every method tests
 * membership with Arrays.binarySearch. Keeping and removing both go through each atom's owner.
 * Unlike the CA and backbone selectors, these structure methods don't call removeEmptyEntities
 * afterwards.
 */
package jbcl.data.types.selectors;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import jbcl.data.dict.AtomType;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.Residue;
import jbcl.data.types.Structure;

public class SelectAtomsByElement implements AtomSelector {

	private AtomType[] selectedAtomTypes;

	public SelectAtomsByElement(String element) {
		selectedAtomTypes = new AtomType[1];
		selectedAtomTypes[0] = AtomType.get(element);
		// binarySearch in every method below relies on this sorted order.
		Arrays.sort(selectedAtomTypes);
	}

	public SelectAtomsByElement(AtomType type) {
		selectedAtomTypes = new AtomType[1];
		selectedAtomTypes[0] = type;
		Arrays.sort(selectedAtomTypes);
	}

	/**
	 * A single String argument resolves to the one-argument constructor, so this one runs for zero
	 * or several names; a call with no names gives a selector that matches nothing.
	 */
	public SelectAtomsByElement(String... elements) {
		selectedAtomTypes = new AtomType[elements.length];
		for (int i = 0; i < elements.length; i++) {
			this.selectedAtomTypes[i] = AtomType.get(elements[i]);
		}
		Arrays.sort(selectedAtomTypes);
	}

	public SelectAtomsByElement(AtomType... types) {
		selectedAtomTypes = new AtomType[types.length];
		for (int i = 0; i < types.length; i++) {
			this.selectedAtomTypes[i] = types[i];
		}
		Arrays.sort(selectedAtomTypes);
	}

	@Override
	public void keepSelected(Structure s) {
		for (PdbAtom a : s.getAtomsArray()) {
			// binarySearch returns a negative insertion point for an absent type, so a value below
			// zero means the atom is not selected.
			if (Arrays.binarySearch(selectedAtomTypes, a.atomType) < 0) {
				a.getOwner().removeAtom(a);
			}
		}
	}

	@Override
	public void removeSelected(Structure s) {
		for (PdbAtom a : s.getAtomsArray()) {
			if (Arrays.binarySearch(selectedAtomTypes, a.atomType) >= 0) {
				a.getOwner().removeAtom(a);
			}
		}
	}

	@Override
	public void keepSelected(Residue r) {
		for (PdbAtom a : r.getAtomsArray()) {
			if (Arrays.binarySearch(selectedAtomTypes, a.atomType) < 0) {
				a.getOwner().removeAtom(a);
			}
		}
	}

	@Override
	public void removeSelected(Residue r) {
		for (PdbAtom a : r.getAtomsArray()) {
			if (Arrays.binarySearch(selectedAtomTypes, a.atomType) >= 0) {
				a.getOwner().removeAtom(a);
			}
		}
	}

	@Override
	public List<PdbAtom> getSelectedAtoms(Structure s) {
		List<PdbAtom> list = new LinkedList<PdbAtom>();
		for (PdbAtom a : s.getAtomsArray()) {
			if (Arrays.binarySearch(selectedAtomTypes, a.atomType) >= 0) {
				list.add(a);
			}
		}
		return list;
	}

	@Override
	public boolean matches(PdbAtom a) {
		if (Arrays.binarySearch(selectedAtomTypes, a.atomType) >= 0)
			return true;
		return false;
	}

}
