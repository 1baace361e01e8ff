package jbcl.calc.enm.utils;

import java.util.Arrays;
import java.util.logging.Logger;

import jbcl.data.types.PdbAtom;

/**
 * Maps atoms to residues. A residue is a run of consecutive atoms sharing one residueId, so an id
 * that shows up again after a different id counts as a new residue.
 */
public class ResidueHasher {
	/** Number of atoms */
	public final int nAtoms;
	/** number of residues */
	public final int nResidues;
	/** an array of size <code>nAtoms</code> with id of the owning residue */
	private final int[] residueOfAtom;
	/** number of atoms per residue */
	private final short[] atomsPerResidue;
	
	private static final Logger logger = Logger.getLogger(ResidueHasher.class.getCanonicalName());
	
	/**
	 * Constructs a ResidueHasher making the assumption that each atom is a separate residue
	 * @param nAtoms
	 */
	public ResidueHasher(int nAtoms) {
		this.nAtoms =  nAtoms;
		this.nResidues = nAtoms;
		logger.info("hashing between " + nAtoms + " atoms and " + nResidues + " residues");
		this.residueOfAtom = new int[nAtoms];
		this.atomsPerResidue = new short[nResidues];
		for (int i = 0 ; i < nAtoms ; i++) {
			residueOfAtom[i] = i;
			atomsPerResidue[i] = 1;
		}
	}
	
	/**
	 * Constructs a ResidueHasher using information from an array of <code>PdbAtom</code> objects
	 * @param atoms
	 */
	public ResidueHasher(PdbAtom[] atoms) {
		// The first pass only counts residue runs, so both arrays can be sized before they are
		// filled.
		int nResidues = 0;
		int currentResidue = -10000;
		for (PdbAtom atom : atoms) {
			if (atom.getOwner().residueId != currentResidue) {
				currentResidue = atom.getOwner().residueId;
				nResidues ++;
			}
		}
		this.nAtoms = atoms.length;
		this.nResidues = nResidues;
		logger.info("hashing between " + nAtoms + " atoms and " + nResidues + " residues");
		this.residueOfAtom = new int[nAtoms];
		this.atomsPerResidue = new short[nResidues];
		int prevResidueId = -10000;
		int i = -1;
		int r = -1;
		// This repeats the run detection of the first pass, so r ends at nResidues - 1 and stays
		// in bounds.
		for (PdbAtom atom : atoms) {
			if (atom.getOwner().residueId != prevResidueId) {
				prevResidueId = atom.getOwner().residueId;
				r ++;
			}
			i ++;
			residueOfAtom[i] = r;
			// Counts are shorts, so one residue can hold at most 32767 atoms.
			atomsPerResidue[r] += 1;
		}
	}
	
	/**
	 * Averages an NxN matrix by residue (e.g. a Hessian or a contact matrix)
	 * @param hessian
	 * @return
	 */
	public double[][] averageByResidue(final double[][] hessian, final double[][] avgHess) {
		// Block average: each entry is the mean of all atom pairs (i in residue r, j in residue
		// rr). The checks are asserts, so they run only with -ea.
		assert(hessian.length == nAtoms):"The number of atoms does not match the size of input matrix";
		assert(hessian[0].length == nAtoms):"The number of atoms does not match the size of input matrix";
		assert(avgHess.length == nResidues):"The number of atoms does not match the size of output matrix";
		assert(avgHess[0].length == nResidues):"The number of atoms does not match the size of output matrix";
		// The output array is summed into, so it must start at zero.
		for (int r = 0 ; r < nResidues ; r++)
			Arrays.fill(avgHess[r], 0);
		for (int i = 0 ; i < nAtoms ; i++) {
			final int r = residueOfAtom[i];
			for (int j = 0 ; j < nAtoms ; j++)
				avgHess[r][residueOfAtom[j]] += hessian[i][j];
		}
		// Divide by the product of the two residues' atom counts. For example, residues of 2 and 3
		// atoms add 6 entries, so the sum is divided by 6.
		for (int r = 0 ; r < nResidues ; r ++) {
			final int rNAtoms = atomsPerResidue[r]; 
			for (int rr = 0 ; rr < nResidues ; rr++)
				avgHess[r][rr] /= rNAtoms * atomsPerResidue[rr];
		}
		return avgHess;
	}
	
	/**
	 * Averages an Nx1 matrix by residue (e.g. square fluctuations)
	 * @param fluctuation
	 * @return
	 */
	public double[] averageByResidue(final double[] fluctuation, final double[] avgFluctuation) {
		assert(fluctuation.length == nAtoms):"The number of atoms does not match the size of input matrix";
		assert(avgFluctuation.length == nResidues):"The number of atoms does not match the size of output matrix";
		// Zeroed first because the loop below accumulates into it.
		Arrays.fill(avgFluctuation, 0);
		for (int i = 0 ; i < nAtoms ; i++) {
			final int r = residueOfAtom[i];
			avgFluctuation[r] += fluctuation[i];
		}
		for (int r = 0 ; r < nResidues ; r ++) {
			avgFluctuation[r] /= this.atomsPerResidue[r];
		}
		return avgFluctuation;
	}
}
