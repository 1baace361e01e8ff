/*
 * Builds a residue-by-residue matrix of counts of atom pairs lying within cutOff of each other. It
 * is optionally divided by the square root of the two residues' atom counts. Nodes are the C-alpha
 * atoms, so their number must equal the number of amino-acid residues. The diagonal is never set
 * and stays 0.
 */
package jbcl.calc.enm.gamma;

import java.util.logging.Logger;

import jbcl.data.types.AAResidue;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.Residue;
import jbcl.data.types.Structure;

public class GammaNeighbors implements GammaBase {

	private double cutOff = 4.0;
	private final boolean normalize;
	//the number of nodes
	private final int nodeCount;
	private final double[][] contacts;

	public GammaNeighbors(Structure _geometry, double _cutOff, boolean _normalize) {
		normalize = _normalize;
		nodeCount = _geometry.getCaAtomsArray().length;
		contacts = new double[nodeCount][nodeCount];
		cutOff = _cutOff;
		AAResidue[] residues = _geometry.getAAResiduesArray();
		// On a mismatch the constructor returns early, leaving every entry of contacts at 0.
		if (nodeCount != residues.length) {
			logger.severe("The number of C-alphas" + nodeCount
					+ "dirrers from the number of found residues: "
					+ residues.length);
			return;
		}
		this.computeContacts(residues);
	}

	public GammaNeighbors(Structure _geometry) {
		this(_geometry, 4.0, true);
	}

	private final double[][] computeContacts(Residue[] residues) {
		for (int i = 0; i < residues.length; i++) {
			for (int j = 0; j < residues.length; j++) {
				if (i == j)
					continue;
				double contactCount = 0.0;
				Residue resI = residues[i];
				Residue resJ = residues[j];
				PdbAtom[] atomsI = resI.getAtomsArray();
				PdbAtom[] atomsJ = resJ.getAtomsArray();
				int N1 = atomsI.length;
				int N2 = atomsJ.length;
				for (PdbAtom a1 : atomsI) {
					for (PdbAtom a2 : atomsJ) {
						if (a1.distance(a2) <= cutOff) {
							contactCount++;
						}
					}
				}
				// Example: a residue with 8 atoms and one with 2 atoms sharing 4 close pairs gives
				// 4 / sqrt(16) = 1.0.
				if (normalize)
					contacts[i][j] = contactCount / Math.sqrt(N1 * N2);
				else
					contacts[i][j] = contactCount;
			}
		}
		// The symmetry check only logs each mismatched pair; the matrix is returned unchanged.
		for (int i = 0; i < residues.length; i++) {
			for (int j = 0; j < residues.length; j++) {
				if (contacts[i][j] != contacts[j][i])
					logger.severe("Error found in gammas matrix for an element: ("
							+ i + "," + j + "). Matrix is not symmetric");
			}
		}
		return contacts;
	}

	public final double getGamma(int i, int j) {
		return contacts[i][j];
	}

	public final double[][] getGamma() {
		return contacts;
	}

	private static final Logger logger = Logger.getLogger( GammaNeighbors.class.getCanonicalName() );
}
