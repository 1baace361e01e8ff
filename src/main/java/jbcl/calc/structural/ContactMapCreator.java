package jbcl.calc.structural;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.logging.Logger;

import jbcl.calc.MathUtils;
import jbcl.calc.numeric.tessalation.AlphaShapeFilter;
import jbcl.calc.numeric.tessalation.DelaunayTessellation;
import jbcl.calc.numeric.tessalation.Tetrahedron;
import jbcl.data.dict.AtomType;
import jbcl.data.dict.Dictionary;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.Residue;
import jbcl.data.types.Vector3D;

/**
 * This class has various methods for generating contact maps. Contact is
 * defined by two residues being in a given distance from each other, so
 * calculations are required to create the map.
 * 
 * Atom names (" CA ", " C  ", etc.) used here are given in the 4-character PDB format atom spec.
 * @see ContactMap
 * @see ContactMapTypes
 * @see Residue#getSGMassCenter()
 */
public class ContactMapCreator {
	/**
	 * Defines types of the distance maps
	 */
	public enum ContactMapTypes {
		/**
		 * any atom except backbone C, N and O
		 */
		GKS(4.5),
		/**
		 * side chain mass center
		 */
		MJ(6.5),
		/**
		 * CA atoms only
		 */
		VKD(8.0),
		/**
		 * all atoms, compared using their van der Waals radii
		 */
		AllAtomH(0.0),
		/**
		 * Voronoi tessalation-based
		 */
		Voronoi(0.3);

		/**
		 * Creates a contact map type with the given cutoff (distance)
		 * @param cutoff a distance in Angstroems below which two residues are assumed to be in contact
		 */
		ContactMapTypes(double cutoff) {
			// cutOff is public and not final, so changing it changes every later map built with
			// that type in this JVM.
			this.cutOff = cutoff;
		}
		
		/**
		 * Given a string, returns the map type that has that name
		 * @param name name of the type, like "GKS"
		 * @return the instance of the map type with that name
		 */
		public final static ContactMapTypes getMapType(String name) {
			// An unknown or null name logs the list of valid names and then returns null rather
			// than throwing.
			if (mapTypeLookup.get(name) == null) {
				StringBuilder report = new StringBuilder("Unknown contact map definition: >" + name + 
						"<. Must use one of the types below: ");
				for (ContactMapTypes t : values())
					report.append("\n\t" + t.name());
				logger.severe(report.toString());				
			}
			// The lookup keys match the constant names exactly, so this returns the same constants
			// as valueOf, but it returns null instead of throwing on a bad name.
			return mapTypeLookup.get(name);
		}
		
		/**
		 * The maximal distance below which two residues are considered (in contact)
		 */
		public double cutOff;
	}
	
	/**
	 * Creates distance matrix for a structure of various sorts
	 * @param type The definition of a distance between two residues
	 * @param residues Residues making the structure
	 * @return a contact matrix storing distances between residues
	 */
	public final static double[][] getDistancesMap(ContactMapTypes type, Residue[] residues) {		
		// Voronoi has no distance form and falls through to the default branch, which returns
		// null.
		switch (type) {
		case GKS: return minAtomDistances(residues);
		case MJ: return massCenterDistances(residues);
		case VKD: return caDistances(residues);
		case AllAtomH:{
			// The diagonal is never written and stays 0.
			double[][] distances = new double[residues.length][residues.length];
			for (int r1=1; r1<residues.length; r1++)
				for (int r2=0; r2<r1; r2++) {
					// The loops fill only the lower triangle with squared minimum distances; the
					// next loop takes the roots and mirrors them.
					distances[r1][r2] = Double.MAX_VALUE;
					PdbAtom[] a1 = residues[r1].getAtomsArray();
					PdbAtom[] a2 = residues[r2].getAtomsArray();
					for (int i=0; i<a1.length; i++) {
						PdbAtom atom1 = a1[i];
						for (int j=0; j<a2.length; j++) {
							PdbAtom atom2 = a2[j];
							double dx = atom1.x - atom2.x;
							double dist = dx*dx;
							dx = atom1.y - atom2.y;
							dist += dx*dx;
							dx = atom1.z - atom2.z;
							dist += dx*dx;
							// A residue with no atoms keeps MAX_VALUE here, which after the square
							// root becomes about 1.34e154.
							if (dist < distances[r1][r2])
								distances[r1][r2] = dist;
						}
					}					
				}
			for (int r1=1; r1<residues.length; r1++)
				for (int r2=0; r2<r1; r2++)
					distances[r1][r2] = distances[r2][r1] = Math.sqrt(distances[r1][r2]);
			return distances;			
		}
		default:
			logger.severe("Please give correct map definition");
			return null;
		}
	}
	
	/**
	 * Creates a contact map for a structure of given residues
	 * @param type The definition of a distance between two residues and a maximum distance below
	 * which residues will be considered in contact
	 * @param residues Residues making the structure
	 * @param minResSeparation a contact can be considered for two residues if their sequence separation is equal
	 * or larger (regardless of their spatial distance)
	 * @return a contact map
	 */
	public final static ContactMap getContactMap(ContactMapTypes type, Residue[] residues, int minResSeparation)
			throws RuntimeException {	
		ContactMap map = new ContactMap(residues.length);
		switch (type) {
		case GKS: 
			map.add(minAtomDistances(residues), type.cutOff, minResSeparation);
			return map;
		case MJ: 
			map.add(massCenterDistances(residues), type.cutOff, minResSeparation);
			return map;
		case VKD: 
			map.add(caDistances(residues), type.cutOff, minResSeparation);
			return map;
		case AllAtomH:{
			ContactMap newMap = new ContactMap(residues.length);
			// Since r2 <= r1 - minResSeparation, only pairs at least minResSeparation apart in
			// sequence are visited. With 0, each residue is also paired with itself.
			for (int r1=minResSeparation; r1<residues.length; r1++)
				for (int r2=0; r2<=r1-minResSeparation; r2++) {
					PdbAtom[] a1 = residues[r1].getAtomsArray();
					PdbAtom[] a2 = residues[r2].getAtomsArray();
					for (int i=0; i<a1.length; i++) {
						PdbAtom atom1 = a1[i];
						// Radii are indexed by AtomType ordinal. A type past the table or with
						// radius 0 has no radius, so it is skipped and logged once for every pair
						// it is met in.
						if (atom1.atomType.ordinal() >= vdwRadii.length)
							logger.warning("Can't find VdW radius for: " + atom1.atomType + ". Atom neglected");
						else {
							double radius1 = vdwRadii[atom1.atomType.ordinal()];
							if (radius1 <= 0.0)
								logger.warning("Can't find VdW radius for: " + atom1.atomType + ". Atom neglected");
							else {
								for (int j=0; j<a2.length; j++) {
									PdbAtom atom2 = a2[j];
									if (atom2.atomType.ordinal() >= vdwRadii.length)
										logger.warning("Can't find VdW radius for: " + atom2.atomType + ". Atom neglected");
									else {
										double radius2 = vdwRadii[atom2.atomType.ordinal()];
										if (radius2 <= 0.0)
											logger.warning("Can't find VdW radius for: " + atom2.atomType + ". Atom neglected");
										else {
											double dx = atom1.x - atom2.x;
											double dist = dx*dx;
											dx = atom1.y - atom2.y;
											dist += dx*dx;
											dx = atom1.z - atom2.z;
											dist += dx*dx;
											// The contact threshold is the sum of the two radii
											// plus the 0.0 cutoff, compared in squared form. For
											// example, radii 1.5 and 1.6 give 3.1 Å, so a pair is
											// in contact when the squared distance is below 9.61.
											double distThr = radius1 + radius2 + ContactMapTypes.AllAtomH.cutOff;
											if (dist < distThr*distThr) {
												// Both orders are added, and the same residue pair
												// can be added once for every atom pair that
												// touches.
												newMap.add(r1, r2);
												newMap.add(r2, r1);
											}
										}
									}
								}
							}
						}
					}					
				}
			newMap.incrementMapCounter();
			return newMap;			
		}
		case Voronoi: return voronoiContactMap(residues, minResSeparation);
		default:
			System.out.println("Please give a correct map definition");
			return null;
		}
	}
	
	private final static double[][] minAtomDistances(Residue[] residues) {
		double[][] distances = new double[residues.length][residues.length];
		for (int r1=0; r1<residues.length; r1++)
			for (int r2=r1; r2<residues.length; r2++) {
				distances[r1][r2] = Double.MAX_VALUE;
				if (r1 == r2)
					distances[r1][r2] = 0; // dist = 0 for residue-self difference
				else {
					PdbAtom[] a1 = residues[r1].getAtomsArray();
					PdbAtom[] a2 = residues[r2].getAtomsArray();
					for (int i=0; i<a1.length; i++)
						for (int j=0; j<a2.length; j++) {
							//skip O, C, N atoms
							PdbAtom atom1 = a1[i];
							PdbAtom atom2 = a2[j];
							// A pair counts only when neither atom is backbone C, N or O. If no
							// pair qualifies, the entry stays MAX_VALUE.
							if (!atom1.atomName.equals(" C  ") && !atom1.atomName.equals(" N  ") && 
								!atom1.atomName.equals(" O  ") &&
								!atom2.atomName.equals(" C  ") && !atom2.atomName.equals(" N  ") && 
								!atom2.atomName.equals(" O  ")) { 
								distances[r1][r2] = Math.min(distances[r1][r2], atom1.distance(atom2));
								distances[r2][r1] = distances[r1][r2];
							}
						}
				}
		}		
		return distances;
	}

	private final static double[][] massCenterDistances(Residue[] residues) {
		double[][] distances = new double[residues.length][residues.length];
		for (int r1=0; r1<residues.length; r1++)
			for (int r2=r1; r2<residues.length; r2++) {
				distances[r1][r2] = Double.MAX_VALUE;
				if (r1 == r2)
					distances[r1][r2] = 0; // dist = 0 for residue-self difference
				else {
					double[] m1 = residues[r1].getSGMassCenter();
					double[] m2 = residues[r2].getSGMassCenter();
					distances[r1][r2] = Math.min(distances[r1][r2], MathUtils.calcVectorDistance(m1, m2));
					distances[r2][r1] = distances[r1][r2];
				}
		}		

		return distances;
	}

	private final static double[][] caDistances(Residue[] residues) {
		double[][] distances = new double[residues.length][residues.length];
		for (int r1=0; r1<residues.length; r1++)
			for (int r2=r1; r2<residues.length; r2++) {
				distances[r1][r2] = Double.MAX_VALUE;
				if (r1 == r2)
					distances[r1][r2] = 0; // dist = 0 for residue-self difference
				else {
					PdbAtom[] a1 = residues[r1].getAtomsArray();
					PdbAtom[] a2 = residues[r2].getAtomsArray();
					for (int i=0; i<a1.length; i++)
						for (int j=0; j<a2.length; j++) {
							PdbAtom atom1 = a1[i];
							PdbAtom atom2 = a2[j];
							// A residue with no " CA " atom keeps MAX_VALUE against every other
							// residue.
							if (atom1.atomName.equals(" CA ") && atom2.atomName.equals(" CA ")) { 
								distances[r1][r2] = Math.min(distances[r1][r2], atom1.distance(atom2));
								distances[r2][r1] = distances[r1][r2];
							}
						}
				}
		}		
		return distances;
	}
	
	private final static ContactMap voronoiContactMap(Residue[] residues, int minResSeparation) {
		ArrayList<Vector3D> atoms = new ArrayList<Vector3D>();
		for (Residue r : residues)
			atoms.addAll(r.getAtoms());
		// Atoms from all residues are tessellated together, then tetrahedra are kept or dropped by
		// the alpha filter at the Voronoi cutoff.
		DelaunayTessellation dt = new DelaunayTessellation(atoms.toArray(new Vector3D[0]));
		dt = AlphaShapeFilter.molecularAlphaFilter(dt, ContactMapTypes.Voronoi.cutOff);
		// Indexed by atom id; PDB serial numbers start at 1 and may have gaps.
		int maxId = 0;
		for (Vector3D a : atoms)
			maxId = Math.max(maxId, a.getId());
		int[] residueIndexByAtomId = new int[maxId + 1];
		for (int i=0; i<residues.length; i++) {
			Residue r = residues[i];
			for (PdbAtom a : r.getAtoms())
				residueIndexByAtomId[a.getId()] = i;
		}
		ContactMap newMap = new ContactMap(residues.length);
		for (Tetrahedron t : dt.tetrahedra()) {
			// Vertices are cast back to PdbAtom, so the tessellation has to keep the original atom
			// objects.
			int r1 = residueIndexByAtomId[((PdbAtom) t.vertices[0]).getId()];
			int r2 = residueIndexByAtomId[((PdbAtom) t.vertices[1]).getId()];
			int r3 = residueIndexByAtomId[((PdbAtom) t.vertices[2]).getId()];
			int r4 = residueIndexByAtomId[((PdbAtom) t.vertices[3]).getId()];
			// brute force: edge 1 - 2
			if (Math.abs(r1-r2) >= minResSeparation) {
				newMap.add(r1, r2);
				newMap.add(r2, r1);
			}
			// edge 1 - 3
			if (Math.abs(r1-r3) >= minResSeparation) {
				newMap.add(r1, r3);
				newMap.add(r3, r1);
			}
			// edge 1 - 4
			if (Math.abs(r1-r4) >= minResSeparation) {
				newMap.add(r1, r4);
				newMap.add(r4, r1);
			}
			// edge 3 - 2
			if (Math.abs(r3-r2) >= minResSeparation) {
				newMap.add(r2, r3);
				newMap.add(r3, r2);
			}
			// edge 4 - 2
			if (Math.abs(r4-r2) >= minResSeparation) {
				newMap.add(r4, r2);
				newMap.add(r2, r4);
			}
			// edge 3 - 4
			if (Math.abs(r3-r4) >= minResSeparation) {
				newMap.add(r3, r4);
				newMap.add(r4, r3);
			}
		}
		newMap.incrementMapCounter();
		return newMap;
	}

	private final static HashMap<String, ContactMapTypes> mapTypeLookup = new HashMap<String, ContactMapTypes>();
	static {
		mapTypeLookup.put("GKS", ContactMapTypes.GKS);
		mapTypeLookup.put("MJ",  ContactMapTypes.MJ);
		mapTypeLookup.put("VKD", ContactMapTypes.VKD);
		mapTypeLookup.put("Voronoi", ContactMapTypes.Voronoi);
		mapTypeLookup.put("AllAtomH", ContactMapTypes.AllAtomH);
	}
	
	private final static double[] vdwRadii;
	static {
		// The 120 slots are indexed by AtomType ordinal. Unfilled slots stay 0, which
		// getContactMap reads as "no radius".
		vdwRadii = new double[120];
		Dictionary vdwDict = new Dictionary(Dictionary.Dictionaries.VdWRadii);
		for (String key : (Set<String>) (Set) vdwDict.getKeysSet()) {
			// Dictionary keys that are not AtomType names are ignored.
			AtomType t = AtomType.get(key);
			if (t != null)
				vdwRadii[t.ordinal()] = vdwDict.findDouble(key);
		}
	}
	
	private final static Logger logger = Logger.getLogger(ContactMapCreator.class.getCanonicalName());
}
