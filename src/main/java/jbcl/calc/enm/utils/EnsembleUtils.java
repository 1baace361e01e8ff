package jbcl.calc.enm.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import jbcl.calc.MathUtils;
import jbcl.calc.enm.core.Mode;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.Vector3D;

public class EnsembleUtils {
	
	/**
	 * Creates one PdbAtom array per sample: the atoms of the original structure are cloned
	 * (keeping their owning residues) and get the coordinates of the sample.
	 *  
	 * @param structSamples sampled coordinates
	 * @param atoms atoms of the original structure
	 * @return the ensemble
	 */
	public static List<PdbAtom[]> createPdbAtomEnsemble(List<Vector3D[]> structSamples, PdbAtom[] atoms) {
		
		List<PdbAtom[]> ensemble = new ArrayList<PdbAtom[]>();
		
		for ( int i = 0; i < structSamples.size(); i++ ) {
			
			PdbAtom[] aa = new PdbAtom[atoms.length];
			// First get all residues and atoms form the original structure
			for ( int j = 0; j < atoms.length; j++ ){
				// Each sample gets its own clones, so samples never share atom objects.
				aa[j] = atoms[j].clone();
				// The owner is set explicitly so that written records can reach the residue and
				// chain.
				aa[j].setOwner(atoms[j].getOwner());
			}
			// Sample j must align with atoms[j]. Each sample needs at least atoms.length entries.
			for ( int j = 0; j < atoms.length; j++ ){
				aa[j].x = structSamples.get(i)[j].x;
				aa[j].y = structSamples.get(i)[j].y;
				aa[j].z = structSamples.get(i)[j].z;
			}
			
			ensemble.add(aa);
		}
		
		return ensemble;
	}
	
	/**
	 * 
	 * @param modes modes to include in the random sampling
	 * @param structure coordinates of the original structure
	 * @param ensSize number of sampled vectors
	 * @param amplitude scale of the displacements
	 * @return the sampled coordinates
	 */
	public static List<Vector3D[]> sampleRandomlyModes(Mode[] modes, Vector3D[] structure, int ensSize, double amplitude) {
		
		int sz = structure.length;
		int numMds = modes.length;
		
		double[] freqSq =  new double[numMds];
		for ( int i = 0; i < numMds; i++ ) {
			freqSq[i] = modes[i].getFreq() * modes[i].getFreq();
		}
		
		
		// The ensemble
		List<Vector3D[]> samples = new ArrayList<Vector3D[]>();
		
		// Draw the normal random numbers
		double[][] r = new double[ensSize][numMds];
		// Unseeded, so every call produces a different ensemble.
		Random rgen = new Random();
		for ( int i = 0; i < ensSize; i++) 
			for ( int j = 0; j < numMds; j++) {
				r[i][j] = rgen.nextGaussian();
			}
		
		// Get normalization factor
		double lTot = 0.;
		
		double norm2 = 0;
		for ( int i = 0; i < ensSize; i++) {
			norm2 = 0.0;
			for ( int j = 0; j < numMds; j++) {
				norm2 += r[i][j] * r[i][j] * freqSq[j];
			}
			lTot += Math.sqrt(norm2);
		}
		// For orthonormal modes the average displacement norm
		// becomes amplitude * sqrt(sz), for example 2.0 for 4 atoms at amplitude 1. With ensSize 0
		// this is 0/0, but no samples are produced.
		double scale = amplitude * Math.sqrt(sz) / (lTot / ensSize);

		for ( int i = 0; i < ensSize; i++) {
			Vector3D[] sample = new Vector3D[sz];
			for ( int j = 0; j < sz; j++) {
				sample[j] = new Vector3D(structure[j].x, structure[j].y, structure[j].z);
				for ( int jj = 0; jj < numMds; jj++) {
					// Each mode is weighted by its random coefficient and by its frequency
					sample[j].x += scale * r[i][jj] * Math.sqrt(freqSq[jj]) *  modes[jj].getX(j);
					sample[j].y += scale * r[i][jj] * Math.sqrt(freqSq[jj]) *  modes[jj].getY(j);
					sample[j].z += scale * r[i][jj] * Math.sqrt(freqSq[jj]) *  modes[jj].getZ(j);
				}
			}
			samples.add(sample);
		}
		
		return samples;
	}
	
	public static List<Vector3D[]> sampleRandomlyModes(Mode[] modes, PdbAtom[] stucture, int ensSize, double amplitude) {
		Vector3D[] vector3ds = EnmUtils.getVectrs3DFromAtoms(stucture);
		return sampleRandomlyModes(modes, vector3ds, ensSize, amplitude);
	}
	
	
	/**
	 * Returns an ensemble representing a specified mode: the structure displaced
	 * along the mode in 2 * numPoints + 1 equal steps.
	 * 
	 * @param mode the mode along which the ensemble will be generated
	 * @param structure coordinates of the structure
	 * @param numPoints number of points on a mode to sample on each side of the central
	 * @param amplitude determines the global vector lengths
	 * 
	 * @return the ensemble
	 */
	public static List<PdbAtom[]> getEnsembleAlongMode(Mode mode, Vector3D[] structure, int numPoints, double amplitude) {

		int n = structure.length;
		
		// The ensemble
		List<PdbAtom[]> ensemble = new ArrayList<PdbAtom[]>();
		
		double omega = mode.getFreq();
		omega *= omega;
		
		// Get normalization and amplitude factor
		double step = amplitude / numPoints;
		// norm * sqrt(omega) equals step * sqrt(n). With numPoints 5 and amplitude 1, the step is
		// 0.2. numPoints must be positive and the frequency non-zero.
		double norm = Math.sqrt(n * step * step / omega);
		// Amplitudes scaled to the maximum value among all atoms
		double[] amp = mode.getSquareFluctuations();
		double maxAmp = MathUtils.findMaxValue(amp);
		// Gives 2 * numPoints + 1 frames. Frame i = 0 is the unmodified structure.
		for ( int i = -numPoints; i <= numPoints; i++) {
			PdbAtom[] sample = new PdbAtom[n];
			for ( int j = 0; j < n; j++) {
				sample[j] = new PdbAtom();
				sample[j].x = structure[j].x + norm * i * Math.sqrt(omega) * mode.getX(j);
				sample[j].y = structure[j].y + norm * i * Math.sqrt(omega) * mode.getY(j);
				sample[j].z = structure[j].z + norm * i * Math.sqrt(omega) * mode.getZ(j);
				sample[j].setId(j + 1);
				// Scale the fluctuations so that the largest one becomes 99.9
				sample[j].temperatureFactor = amp[j] * 99.9 / maxAmp;
			}
	
			ensemble.add(sample);
		}
		
		return ensemble;
	}
	
}
