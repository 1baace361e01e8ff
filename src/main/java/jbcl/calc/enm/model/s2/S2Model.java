/*
 * Holds one S2 order parameter per amino acid residue of a structure. The constructor collects the
 * residues, sizes the arrays and marks prolines and the first residue as skipped. clacS2 then
 * fills the array by calling the subclass's calcResidualS2 for each residue index.
 */
package jbcl.calc.enm.model.s2;

import jbcl.data.types.AAResidue;
import jbcl.data.types.Structure;

public abstract class S2Model {

	
	protected double s2[];
	protected int N;
	protected boolean proline[];
	protected AAResidue[] proteinResidues;
	
	
	public S2Model(Structure structure) {
		this.proteinResidues = structure.getAAResiduesArray();
		this.N = proteinResidues.length;
		this.proline = new boolean[N];
		this.s2 = new double[N];
		
		// Initialize all residualS2 to zero
		for (int i = 0; i < N; i++)
			s2[i] = 0.0;
		
		this.markProlines();
	}
	
	public double[] getS2() {
		return s2;
	}
	
	/**
	 * Overwrites every entry each call and returns the stored array itself, so getS2 gives zeros
	 * until this has run.
	 */
	public double[] clacS2() {
		
		for (int i = 0; i < N; i++)
			s2[i] = calcResidualS2(i);
			
		return s2;
	}

	private boolean[] markProlines() {
		for (int i = 0; i < N; i++)
			if (proteinResidues[i].residueName.equalsIgnoreCase("PRO"))
				proline[i] = true; 
			else
				proline[i] = false;
		// The first residue is always skipped, like a proline
		proline[0] = true;
		
		return proline;
	}

	protected abstract double calcResidualS2(int i);
	
	
}
