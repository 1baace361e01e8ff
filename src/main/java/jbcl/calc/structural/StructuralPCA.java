package jbcl.calc.structural;

import java.util.logging.Logger;

import jbcl.calc.numeric.PCA;
import jbcl.calc.structural.transformations.Rototranslation;
import jbcl.data.formats.PDB;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.Structure;
import jbcl.data.types.Vector3D;

/**
 * Class for PCA evaluation when the coordinates of the structures are known.
 * The structures are superposed to a reference one before the analysis.
 * Then it is possible to compute PCA with respect to C-alpha atoms or taking into account all atom data.
 * <br /><br />
 * Once the data have been prepared they are stored for future use.
 * <br /><br />
 * 
 * The computation is started from members of null type and at the first PCA computation everything is built: data are extracted from the structures, stored and then superposed, and PCA is performed. All these steps must be performed in the right order, and some routines are private to this aim.
 * <p>  
 *
 * Example:
 * by default the reference is the first structure
 * &nbsp; &nbsp; // create the PCA analyzer using the PDB structures
 * &nbsp; &nbsp; StructuralPCA spca = new StructuralPCA(pdb);
 * &nbsp; &nbsp; // performe PCA evaluations
 * &nbsp; &nbsp; PCA pcaCA = spca.getCaPCA();
 * &nbsp; &nbsp; PCA pcaAA = spca.getAllAtomPCA();
 *
 * @see PCA
 * @see PDB
 */
public class StructuralPCA
{
	/**
	 * Constructor: builds the object storing the structures defined in the PDB input object
	 * and starts using the first one as reference for superposition and analysis.
	 * 
	 * @param pdb Input PDB object
	 */
	public StructuralPCA(PDB pdb)
	{
		// A zero-length array is not caught here, but the first PCA request then fails, because
		// the reference and flattening steps index structure 0.
		structures = pdb.getStructuresArray();
		// This only logs. Construction still goes ahead, and the PCA later runs on a single row of
		// data.
		if (structures.length == 1)
			logger.severe("Only one structure has been found. It will cause problems during PCA evaluations");
	}
	
	/**
	 * Constructor: builds the object storing the structures defined in the input array
	 * and starts using the first one as reference for superposition and analysis.
	 * 
	 * @param structuresA Input structures array
	 */
	public StructuralPCA(Structure[] structuresA)
	{
		structures = structuresA;
		if (structures.length == 1)
			logger.severe("Only one structure has been found. It will cause problems during PCA evaluations");
	}
	
	/**
	 * PCA analysis on C-alpha atoms coordinates applied to a set of structures.
	 * 
	 * @return Additional PCA data
	 * @see	   #getCaPCA(int)
	 */
	public PCA getCaPCA()
	{
		// The C-alpha data are built once, and every later call reuses caPcaData. Each call wraps
		// the same array in a new PCA object.
		if (caPcaComputed == false)
		{
			// Each step reads the fields filled by the one before it: atoms, then coordinates and
			// the empty superposed arrays, then superposed coordinates, then the flat matrix.
			// Reordering leaves null fields.
			extractCaAtoms();		//stores C-alpha atoms taking these atoms from structures objects
			createCaCoords();		//copies atom coordinates into vectors
			superposeCaCoords(0);	//superposes coordinates to the reference selected (0=default)
			flattenCaCoords();		//creates uni-dimensional array for PCA computation
			
			caPcaComputed = true;	//setting computation done to true
		}
		
		//create PCA object and return it
		return new PCA(caPcaData);
	}
	
	/**
	 * PCA analysis on all atoms coordinates applied to a set of structures.
	 * 
	 * @return Additional PCA data
	 * @see	   #getAllAtomPCA(int)
	 */
	public PCA getAllAtomPCA()
	{
		// All-atom data are cached separately from C-alpha data, so computing one kind leaves the
		// other unbuilt.
		if (allAtomPcaComputed == false)
		{
			extractAllAtoms();			//stores all atoms taking these atoms from the structures
			createAllAtomCoords();		//copies atom coordinates into vectors
			superposeAllAtomCoords(0);	//superposes coordinates to the reference selected (0=default)
			flattenAllAtomCoords();		//creates uni-dimensional array for PCA computation
			
			allAtomPcaComputed = true;	//setting computation done to true
		}
		
		return new PCA(allAtomPcaData);
	}
	
	/**
	 * PCA analysis on C-alpha atoms coordinates applied to a set of structures.
	 * 
	 * @param index Structure used as reference for superposition
	 * @return      Additional PCA data
	 * @see			#getCaPCA()
	 */
	public PCA getCaPCA(int index)
	{
		// The index is honoured only on the first C-alpha computation. Once caPcaComputed is true,
		// the earlier superposition is returned whatever index is passed.
		if (caPcaComputed == false)
		{
			extractCaAtoms();		//stores C-alpha atoms taking these atoms from structures objects
			createCaCoords();		//copies atom coordinates into vectors
			superposeCaCoords(index);//superposes coordinates to the reference selected
			flattenCaCoords();		//creates uni-dimensional array for PCA computation
			
			caPcaComputed = true;	//setting computation done to true
		}
		
		//create PCA object and return it
		return new PCA(caPcaData);
	}
	
	/**
	 * PCA analysis on all atoms coordinates applied to a set of structures.
	 * 
	 * @param 	index Structure used as reference for superposition
	 * @return  	  Additional PCA data
	 * @see		  #getAllAtomPCA()
	 */
	public PCA getAllAtomPCA(int index)
	{
		// As with getCaPCA(int), the reference index only takes effect when the all-atom data have
		// not been built yet.
		if (allAtomPcaComputed == false)
		{
			extractAllAtoms();			//stores all atoms taking these atoms from structures objects
			createAllAtomCoords();		//copies atom coordinates into vectors
			superposeAllAtomCoords(index);//superposes coordinates to the reference selected
			flattenAllAtomCoords();		//creates uni-dimensional array for PCA computation
			
			allAtomPcaComputed = true;	//setting computation done to true
		}
		
		return new PCA(allAtomPcaData);
	}
	
	/**
	 * Extracts C-alpha from all the structures stored in inner field.
	 * The result is stored in an internal field.
	 */
	private void extractCaAtoms()
	{
		//C-alpha atoms for all structures
		caAtoms = new PdbAtom[structures.length][];
		
		//transfer C-alpha atoms among structures objects
		for (int i=0; i<structures.length; i++)
			caAtoms[i] = structures[i].getCaAtomsArray();
	}
	
	/**
	 * Uses inner member to extract all atoms data. The result is stored in an internal member.
	 */
	private void extractAllAtoms()
	{
		//atoms in the structures
		allAtoms = new PdbAtom[structures.length][];
		
		//importing the atoms from all the structures
		for (int i=0; i<structures.length; i++)
			allAtoms[i] = structures[i].getAtomsArray();
	}
	
	/**
	 * Common code for the assignment and memory allocation of C-alpha atoms coordinates.
	 */
	private void createCaCoords()
	{
		//creating coordinates vector for C-alpha atoms
		caCoords = new Vector3D[structures.length][];
		// The superposed arrays get the same per-structure lengths as the coordinates here.
		// superposeCaCoords fills them slot by slot and never allocates.
		caSuperposed = new Vector3D[structures.length][];
		
		//copying coordinates of the structure in a vector
		for (int i=0; i<structures.length; i++)
		{
			caCoords[i] = new Vector3D[caAtoms[i].length];
			caSuperposed[i] = new Vector3D[caAtoms[i].length];
			for (int j=0; j<caAtoms[i].length; j++)
				caCoords[i][j] = new Vector3D(caAtoms[i][j].x, caAtoms[i][j].y, caAtoms[i][j].z);
		}
	}
	
	/**
	 * Common code for the assignment and memory allocation of all atoms coordinates.
	 */
	private final void createAllAtomCoords()
	{
		//creating coordinates vector for all atoms
		allAtomCoords = new Vector3D[structures.length][];
		allAtomSuperposed = new Vector3D[structures.length][];
		
		//copying coordinates of the structure in a vector
		for (int i=0; i<structures.length; i++)
		{
			allAtomCoords[i] = new Vector3D[allAtoms[i].length];
			allAtomSuperposed[i] = new Vector3D[allAtoms[i].length];
			for (int j=0; j<allAtoms[i].length; j++)
				allAtomCoords[i][j] = new Vector3D(allAtoms[i][j].x, allAtoms[i][j].y, allAtoms[i][j].z);
		}
	}
	
	/**
	 * Superposes all C-alpha structures to the reference one.
	 * 
	 * @see  #getCaPCA()
	 * @see  #getCaPCA(int)
	 */
	private final void superposeCaCoords(int reference)
	{
		Vector3D[]			coords 	= null;
		Rototranslation 	roto 	= null;
		for (int i=0; i<structures.length ; i++)
		{
			// The reference is also superposed onto itself, so every row of the result is a
			// transformed copy. caCoords itself is left unchanged.
			roto = Crmsd.optimalCrmsdTransformation(caCoords[reference], caCoords[i]).second;
			coords = caCoords[i];
			for (int j=0; j<coords.length; j++)
				caSuperposed[i][j] = roto.transformCopy(coords[j]);
		}
	}
	
	
	/**
	 * Superposes all the  structures to the reference one. The reference is used also for PCA evaluations.
	 */
	private final void superposeAllAtomCoords(int reference)
	{
		Vector3D[]			coords 	= null;						//coordinates of all atoms to be superposed to the reference
		Rototranslation 	roto 	= null;						//roto-translation for PDB structures superposition

		//superposing all the structures to the reference selected
		for (int i=0; i<structures.length ; i++)
		{
			roto = Crmsd.optimalCrmsdTransformation(allAtomCoords[reference], allAtomCoords[i]).second;
			coords = allAtomCoords[i];											//selecting the structure to superpose
			for (int j=0; j<coords.length; j++)					//superposing all the coordinates
				allAtomSuperposed[i][j] = roto.transformCopy(coords[j]);		//transforming coordinates
		}
	}
	
	/**
	 * Setting internal array without 3D structures. Data stored in an internal vector.
	 * 
	 * @see #getCaPCA()
	 */
	private final void flattenCaCoords()
	{
		//using a vector of C-alphas to fill the caPcaData matrix
		caPcaData = new double[structures.length][3*caAtoms[0].length];
				
		//copying coordinates matrix
		for (int i=0; i<structures.length; i++)
			for (int j=0; j<caAtoms[0].length; j++)
			{
				// Atom j fills columns 3j to 3j+2. With 10 atoms a row has 30 columns, and the y
				// of atom 4 sits in column 13.
				caPcaData[i][3*j]   = caSuperposed[i][j].getX();
				caPcaData[i][3*j+1] = caSuperposed[i][j].getY();
				caPcaData[i][3*j+2] = caSuperposed[i][j].getZ();
			}
	}
	
	/**
	 * Transforms 3D structures into 1D arrays for PCA evaluations.
	 */
	private final void flattenAllAtomCoords()
	{
		// Row width comes from the first structure, so every structure needs at least as many
		// atoms as structure 0. Extra atoms beyond that count are dropped.
		allAtomPcaData = new double[structures.length][3*allAtoms[0].length];
					
		for (int i=0; i<structures.length; i++)
			for (int j=0; j<allAtoms[0].length; j++)
			{
				allAtomPcaData[i][3*j]   = allAtomSuperposed[i][j].getX();
				allAtomPcaData[i][3*j+1] = allAtomSuperposed[i][j].getY();
				allAtomPcaData[i][3*j+2] = allAtomSuperposed[i][j].getZ();
			}
	}
	
	/**
	 * Computes variance of intramolecular distances between residues. The computed value may be used as testing PCA results.
	 * 
	 * @return the variance matrix for C-alpha atoms
	 */
	public double[][] getCaSdDrDr()
	{
		//creating vector and matrix for distance variance evaluation
		caDistanceVariance = new double[caAtoms[0].length][caAtoms[0].length];
		// One buffer is reused for every residue pair. Each pair overwrites all of its slots
		// before var reads it.
		double[] distances = new double[structures.length];
		
		//computing distance variance for all the residue pairs
		for (int i=0; i<caAtoms[0].length; i++)
			for (int j=0; j<caAtoms[0].length; j++)
			{
				//saving all distances for the given residues couple
				for (int k=0; k<structures.length; k++)
					distances[k] = caSuperposed[k][i].distance(caSuperposed[k][j]);
				
				//evaluating the variance for a single element
				caDistanceVariance[i][j] = var(distances);
			}
		
		// Needs getCaPCA to have run first, otherwise caAtoms and caSuperposed are null. The
		// matrix is symmetric because distance(i,j) equals distance(j,i), and the diagonal holds
		// the variance of zero distances.
		return caDistanceVariance;
	}
	
	/**
	 * Computes variance for a vector v1...vn. Variance is assumed to be evaluated by mean of this formula:
	 * E(v1^2+...+vn^2)-(E(v1+...+vn))^2, where E is the expected value (the mean value for sampled data).
	 * 
	 * @param		o1 vector
	 * @return		variance
	 */
	public static double var(double[] o1)
	{
		//o1 values and itself sum
		int n = o1.length;					//vector dimension
		// This is the population variance, dividing by n. For 1, 2, 3: 14/3 - (6/3)^2 = 0.667. An
		// empty array gives 0/0, that is NaN.
		double Ui = 0, Ui2 = 0;				//variables used in loop calculation

		//loop taking the single values and appling them as required
		for(int i = 0; i<n; i++)
		{
			Ui += o1[i];					//sum of values
			Ui2 += o1[i]*o1[i];				//value with itself
		}
		
		//variance value
		return Ui2/n-(Ui/n)*(Ui/n);			//using stat formula
	}
	
	
	//Data fields.
	private Structure[]		structures				= null;				//variable used in the constructor
	private boolean			caPcaComputed			= false;			//variable set to true when PCA data have already been prepared
	private boolean			allAtomPcaComputed		= false;			//variable set to true when PCA data have already been prepared
	private PdbAtom[][]		caAtoms					= null;				//C-alpha atoms taken from structures
	private PdbAtom[][]		allAtoms				= null;				//all atoms taken from structures
	private Vector3D[][]	caCoords				= null;				//C-alpha coordinates to be superposed
	private Vector3D[][]	allAtomCoords			= null;				//all atoms coordinates to be superposed
	private Vector3D[][]	caSuperposed 			= null;				//coords superposed to the reference for C-alpha PCA
	private Vector3D[][]	allAtomSuperposed		= null;				//coords superposed to the reference for all-atom PCA
	private double[][]		caPcaData;
	private double[][]		allAtomPcaData;
	private double[][]		caDistanceVariance;									//variance matrix of C-alpha distances
	
	//logger object
	private static final Logger logger			= Logger.getLogger(StructuralPCA.class.getCanonicalName());
}
