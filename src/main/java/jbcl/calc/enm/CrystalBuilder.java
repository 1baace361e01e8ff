/*
 * Loads a PDB file, takes the biological unit built for index 0 and the crystal images around it,
 * and drops any image whose center of mass lies within duplicateDistance of a biological-unit
 * molecule's center of mass. The remaining images form the crystal environment. The conversion
 * methods flatten the molecules into atom arrays at the grain chosen by getAtomsByGrain.
 * enviroment2Vectors keeps only environment atoms that lie within ENV_CUTOFF of some
 * biological-unit atom.
 */
package jbcl.calc.enm;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.logging.Logger;

import jbcl.calc.structural.properties.GyrationRadiusSquare;
import jbcl.data.formats.PDB;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.Structure;
import jbcl.data.types.Vector3D;

public class CrystalBuilder {
	
	public CrystalBuilder(String pdbFileName) {
		PDB pdbFile = new PDB(pdbFileName);
		this.bioUnit = pdbFile.createBiologicalUnit(0);
		LinkedList<Structure> crystal = pdbFile.createCrystalImages(0, 1.2);
		this.crystalEnv = removeCloseImages( this.bioUnit, crystal );
	}
	
	public Structure[] getBiologicalUnit() {
		return bioUnit;
	}
	
	public LinkedList<Structure> getCrystalEnviroment() {
		return crystalEnv;
	}
	
	public static void setEnvCutOff( double _value ) {
		ENV_CUTOFF = _value;
	}
	
	public static void setEnvForce( double _value ) {
		F_ENV = _value;
	}
	
	public Vector3D[] bioUnit2Vectors( String _gmode ) {
		int noVectors = 0;
		// The first pass only counts atoms so that the array can be sized exactly; the second pass
		// copies them in the same molecule order.
		for( Structure biomol : bioUnit )
			noVectors += getAtomsByGrain(biomol, _gmode).length;
		Vector3D[] vectors = new Vector3D[ noVectors ];
		int i=0;
		for( Structure biomol : bioUnit ) {
			PdbAtom[] atoms = getAtomsByGrain(biomol, _gmode);
			for( int j=0; j<atoms.length; j++ ) {
				vectors[i] = atoms[j];
				i++;
			}
		}
		return vectors;
	}

	public PdbAtom[] bioUnit2PdbAtoms( String _gmode ) {
		int noVectors = 0;
		for( Structure biomol : bioUnit )
			noVectors += getAtomsByGrain(biomol, _gmode).length;
		PdbAtom[] atoms = new PdbAtom[ noVectors ];
		int i=0;
		for( Structure biomol : bioUnit ) {
			PdbAtom[] bioAtoms = getAtomsByGrain(biomol, _gmode);
			for( int j=0; j<bioAtoms.length; j++ ) {
				atoms[i] = bioAtoms[j];
				i++;
			}
		}
		return atoms;
	}

	public Vector3D[] enviroment2Vectors( String _gmode ) {
		// The biological-unit vectors are cached on the first call, so a later call with a
		// different _gmode still filters against the first grain.
		if( bioVectors == null )
			bioVectors = bioUnit2Vectors( _gmode );
		ArrayList<Vector3D> environment = new ArrayList<Vector3D>();
		for( Structure env : crystalEnv ) {
			PdbAtom[] atoms = getAtomsByGrain(env, _gmode);
			for( PdbAtom a : atoms )
				environment.add(a);
		}
		// Walking backwards lets remove(i) shift only entries that were already checked. With
		// ENV_CUTOFF 10.0, an atom 9.5 from any biological-unit atom is kept, and one farther than
		// 10.0 from all of them is dropped.
		for( int i=environment.size()-1; i>=0; i-- ) {
			boolean toRemove = true;
			Vector3D envAtom = environment.get(i);
			for( Vector3D vector : bioVectors )
				if( vector.distance( envAtom ) <= ENV_CUTOFF )
					toRemove = false;
			if( toRemove )
				environment.remove(i);
		}
		envVectors = new Vector3D[ environment.size() ];
		for(int i=0; i<environment.size(); i++ )
			envVectors[i] = environment.get(i);
		return envVectors;
	}

	private static LinkedList<Structure> removeCloseImages(Structure[] bioUnit, LinkedList<Structure> crystal) {
		// Iterates from the end so that removing image c does not move the images still to be
		// visited.
		for( int c=crystal.size()-1; c>=0; c-- ) {
			Vector3D crystalMass = GyrationRadiusSquare.centerOfMass( crystal.get(c).getAtomsArray() );
			for( Structure biomol : bioUnit )
				if( GyrationRadiusSquare.centerOfMass( biomol.getAtomsArray() ).distance( crystalMass ) < duplicateDistance )
					crystal.remove(c);
		}
		return crystal;
	}

	private static final Logger logger = Logger.getLogger( CrystalBuilder.class.getCanonicalName() );
	/**
	 * Static, so it is shared by all instances; set it before calling enviroment2Vectors.
	 */
	public static double ENV_CUTOFF = 10.0;
	public static double F_ENV = 1.0;
	private Vector3D[] bioVectors = null;
	private Vector3D[] envVectors = null;
	private Structure[] bioUnit;
	private LinkedList<Structure> crystalEnv;
	
	private static double duplicateDistance = 0.1;
	
	/**
	 * Matches "ca", "bb" or "aa" exactly and falls back to C-alpha atoms for any other value; a
	 * null _gmode throws on equals.
	 */
	private static PdbAtom[] getAtomsByGrain(Structure _bioUnit, String _gmode) {
		if( _gmode.equals("ca") )
			return _bioUnit.getCaAtomsArray();
		if( _gmode.equals("bb") )
			return _bioUnit.getBackboneAtomsArray();
		if( _gmode.equals("aa") )
			return _bioUnit.getAtomsArray();
		logger.fine("Using default, least expensive greaining: only C-alpha.");
		return _bioUnit.getCaAtomsArray();
	}

}
