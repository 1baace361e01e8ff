/*
 * Pairs the hydrogen atoms of two structures and computes the coordinate RMS deviation over the
 * matched pairs. Each constructor stores the per-atom names, residue ids and owners, then
 * pairHydrogens picks pairs and replaces both bodies with the matched coordinates in pair order,
 * printing the pairing. evaluate passes these paired arrays to Crmsd.crmsd. main reads the
 * hydrogens of each PDB file named and compares every later file with the first.
 */
package jbcl.calc.structural.properties;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import jbcl.calc.structural.Crmsd;
import jbcl.data.dict.AtomType;
import jbcl.data.dict.Monomer;
import jbcl.data.formats.PDB;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.Vector3D;
import jbcl.data.types.selectors.SelectAtomsByElement;

/**
 * Class <code>CrmsdOnHydrogens</code> calculates cartesian rms deviations
 * for positions of the hydrogen atoms. Pairs of atoms optimal in their
 * coordinate separation are paired first, and then the CRMS deviation
 * is calculated.
 *
 */
public class CrmsdOnHydrogens extends TwoBodyProperty<Vector3D[], Double>
{
	/**
	 * names, ids and owners are parallel to the coordinate arrays: entry i describes atom i, and
	 * pairHydrogens reads ids at the same indexes.
	 */
	public CrmsdOnHydrogens (Vector3D[] atoms1, String[] names1, int[] ids1, Monomer[] owners1, Vector3D[] atoms2, String[] names2, int[] ids2, Monomer[] owners2)
	{
		super(atoms1,atoms2);
		firstNames= names1;
		firstResidueIds= ids1;
		secondNames = names2;
		secondResidueIds= ids2;
		firstMonomers= owners1;
		secondMonomers= owners2;
		// The name, id and monomer fields must be assigned before this call, because pairing reads
		// the ids and printing reads all of them.
		pairHydrogens(atoms1,atoms2);
	}

	public CrmsdOnHydrogens (Vector3D[] atoms1, String[] names1, int[] ids1, Vector3D[] atoms2, String[] names2, int[] ids2)
	{
		super(atoms1,atoms2);
		firstNames= names1;
		firstResidueIds= ids1;
		secondNames = names2;
		secondResidueIds= ids2;
		// With no owners, HydrogenPair.toString falls back to the format without residue types.
		firstMonomers= secondMonomers= null;
		pairHydrogens(atoms1,atoms2);
	}

	public final void showPairing()
	{
		for(HydrogenPair hp: pairs)
			System.out.println(hp);
	}

	public String getName()
	{
		return this.name;
	}

	@Override
	public Double evaluate()
	{
		// After pairing, index i of both bodies holds the two atoms of pair i, so only matched
		// hydrogens enter the deviation.
		return Crmsd.crmsd(firstBody, secondBody);
	}

	public static void main (String []args)
	{
		// Cleared before any file is read, because the selector below keeps only hydrogen atoms.
		PDB.SKIP_HYDROGENS= false;
		LinkedList<Vector3D []> coordLists= new LinkedList<Vector3D []>();
		LinkedList<String []> namesLists= new LinkedList<String []>();
		LinkedList<int []> indexesLists= new LinkedList<int []>();
		LinkedList<Monomer []> ownersList= new LinkedList<Monomer []>();
		SelectAtomsByElement selector= new SelectAtomsByElement(AtomType.H);

		for(String name: args) {
			PDB pdb= new PDB(name);
			List<PdbAtom> atoms= selector.getSelectedAtoms(pdb.getStructure());
			Vector3D [] coordsTmp= new Vector3D[atoms.size()];
			String [] namesTmp= new String[coordsTmp.length];
			int [] indexesTmp= new int[coordsTmp.length];
			Monomer [] ownersTmp= new Monomer[coordsTmp.length];
			// Starting at -1 with pre-increment puts the first atom at index 0 and keeps the four
			// arrays aligned.
			int j=-1;
			for(PdbAtom atom: atoms) {
				coordsTmp[++j] = atom;
				namesTmp[j]= atom.atomName;
				indexesTmp[j]= atom.getOwner().residueId;
				ownersTmp[j]= atom.getOwner().residueType;
			}
			coordLists.add(coordsTmp);
			namesLists.add(namesTmp);
			indexesLists.add(indexesTmp);
			ownersList.add(ownersTmp);
		}

		// The first file is the reference; with no arguments getFirst throws
		// NoSuchElementException.
		Vector3D [] firstCoords= coordLists.getFirst();
		String [] firstTags= namesLists.getFirst();
		int [] firstIndexes= indexesLists.getFirst();
		Monomer [] firstOwners= ownersList.getFirst();
		for(int i=1; i<coordLists.size(); i++) {
			CrmsdOnHydrogens crmsd= new CrmsdOnHydrogens(firstCoords, firstTags, firstIndexes, firstOwners, coordLists.get(i), namesLists.get(i), indexesLists.get(i), ownersList.get(i));
			System.out.println(crmsd.evaluate());
		}
	}

	/**
	 * Holds one candidate pair as indexes into the first and second arrays; ordering by distance
	 * lets sorting bring the closest pair to the front.
	 */
	final class HydrogenPair implements Comparable
	{
		private double distance;
		final int firstIndex;
		final int secondIndex;

		public HydrogenPair(int left, int right, double dist)
		{
			firstIndex= left;
			secondIndex= right;
			distance= dist;
		}

		@Override
		public final String toString()
		{
			String repr= null;
			if (secondMonomers==null || firstMonomers==null)
				repr= String.format(Locale.ENGLISH, "%4d %3s %3d %4d  %3s %3d %6.3f", firstIndex,firstNames [firstIndex],firstResidueIds [firstIndex],secondIndex,secondNames [secondIndex],secondResidueIds [secondIndex], distance);
			else
				repr= String.format(Locale.ENGLISH, "%4d %3s %3d %s  %4d %3s %3d %s  %6.3f", firstIndex,firstNames [firstIndex],firstResidueIds [firstIndex],firstMonomers[firstIndex],secondIndex,secondNames [secondIndex],secondResidueIds [secondIndex], secondMonomers[secondIndex], distance);
			return repr;
		}

		@Override
		public final int compareTo(Object o)
		{
			HydrogenPair another= (HydrogenPair)o;
			return Double.compare(this.distance, another.distance);
		}
	}

	private final String []firstNames;
	private final String []secondNames;
	private final int []firstResidueIds;
	private final int []secondResidueIds;
	private static final String name= "CrmsdOnHydrogens";
	/**
	 * The test is strict, so two atoms exactly 2.5 apart are not paired.
	 */
	private final static double CUTOFF_DISTANCE_BETWEEN_PAIRED_ATOMS= 2.5;
	private final LinkedList<HydrogenPair> pairs= new LinkedList<HydrogenPair>();
	private final Monomer [] firstMonomers, secondMonomers;

	private final void pairHydrogens(Vector3D [] first, Vector3D [] second)
	{
		LinkedList<HydrogenPair> possiblePairs= new LinkedList<HydrogenPair>();
		for (int i=0; i<first.length; i++)
			for (int j=0; j<second.length; j++) {
				// Only atoms with equal residue ids can pair, so a hydrogen of residue 5 is never
				// matched with one of residue 6.
				if (firstResidueIds[i]!=secondResidueIds[j])
					continue;
				final double distance= first[i].distance(second[j]);
				if (distance<CUTOFF_DISTANCE_BETWEEN_PAIRED_ATOMS)
					possiblePairs.add(new HydrogenPair(i, j, distance));
			}
		// greedy pairing: the closest pair is taken first, then every pair sharing an atom with it is dropped
		Collections.sort(possiblePairs);
		// For candidates (0,0,0.3), (0,1,0.5) and (1,1,0.9), (0,0) is taken, (0,1) is dropped for
		// reusing first atom 0, and (1,1) is kept. Atoms with no candidate under the cutoff are
		// left out, so the bodies may be shorter than either input.
		while (possiblePairs.size()>0) {
			HydrogenPair best= possiblePairs.removeFirst();
			Iterator<HydrogenPair> iterator= possiblePairs.iterator();
			while(iterator.hasNext()) {
				HydrogenPair other= iterator.next();
				if (other.firstIndex==best.firstIndex||other.secondIndex==best.secondIndex) {
					iterator.remove();
				}
			}
			pairs.add(best);
		}
		this.firstBody= new Vector3D[pairs.size()];
		this.secondBody= new Vector3D[pairs.size()];
		int j=-1;
		for(HydrogenPair hp: pairs) {
			this.firstBody[++j]= first[hp.firstIndex];
			this.secondBody[j]= second[hp.secondIndex];
		}
		// Every construction prints its pairing to standard output.
		showPairing();
	}

}
