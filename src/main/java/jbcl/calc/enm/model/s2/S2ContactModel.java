package jbcl.calc.enm.model.s2;

import java.util.ArrayList;

import jbcl.chemistry.Reduce;
import jbcl.data.formats.PDB;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.Residue;
import jbcl.data.types.Structure;

/**
 * Estimates S2 order parameters from the heavy atom contacts around the
 * peptide N and the preceding carbonyl O of each residue.
 */
public class S2ContactModel extends S2Model {

	private double scaleFactor = 0.8;
	private double offset = -0.1;

	public S2ContactModel(Structure structure) {
		super(structure);
	}

	/* (non-Javadoc)
	 * @see jbcl.calc.enm.model.s2.S2Model#calcResidualS2(int)
	 */
	@Override
	protected double calcResidualS2(int i) {
		double S2i;
		double ra, ro;
		double weightN, weightO;
		double lamda_a = 1.2;
		double lamda_o = 1.2;
		ArrayList<PdbAtom> atoms = new ArrayList<PdbAtom>();
		
		if (proline[i]) {
			// Skip the residue
			return -1.0;
		}
		// Extract the heavy atoms, ignoring residues i and i-1
		for (int j = 0; j < N; j++) {
			if (j != i && j != i-1) {
				PdbAtom[] res_atoms = proteinResidues[j].getAtomsArray();
				// Hydrogens are recognized by the second character of the four-character atom
				// name.
				for (PdbAtom atom: res_atoms)
					if (!atom.atomName.substring(1, 2).equals("H"))
						atoms.add(atom);
			}
		}
		
		// Needs residue i-1. Residue 0 is flagged as a proline, so it has already returned above.
		PdbAtom N_i = Reduce.reducePeptideN(proteinResidues[i-1], proteinResidues[i]);
		PdbAtom O = proteinResidues[i-1].findAtom(" O  ");
		
		weightN = 0.8;
		weightO = 1.0;

		ra =  0;
		ro = 0;
		for (PdbAtom atom: atoms) {
			// Each atom adds weight * exp(-(d - 1.2)). For N, an atom at 1.2 A adds 0.8 and one at
			// 2.2 A adds about 0.29.
			ra += weightN * Math.exp(-(N_i.distance(atom) - lamda_a));
			ro += weightO * Math.exp(-(O.distance(atom) - lamda_o));
		}
		// The sums are never negative, so tanh lies in [0, 1) and S2 in [-0.1, 0.9).
		S2i = Math.tanh(scaleFactor * (ra + ro)) + offset;
		return S2i;
	}

	public static void main(String[] args) {
		double[] s2;
		
		PDB pdb = new PDB(args[0]);
		Structure structure = pdb.getStructure();
		S2ContactModel s2model = new S2ContactModel(structure);
		s2 = s2model.clacS2();
		// Skipped residues hold -1 and are not printed.
		for ( int i = 0; i < s2.length; i++)
			if (s2[i] > 0)
				System.out.println((i + 1) + " " + s2[i]);
	}

}
