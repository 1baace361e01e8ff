package jbcl.calc.enm.utils;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.logging.Logger;

import jbcl.data.formats.PDB;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.Residue;
import jbcl.data.types.Vector3D;

public class IOUtils {
	
	/**
	 * Writes all structures of the ensemble into one file.
	 * 
	 * @param samples
	 * @param atoms
	 * @param multiPdbFileName
	 * @throws IOException
	 */
	public static void saveEnsembleToSingleFile(List<Vector3D[]> samples, PdbAtom[] atoms, String multiPdbFileName) throws IOException {
		
		List<PdbAtom[]> ensemble = EnsembleUtils.createPdbAtomEnsemble(samples, atoms);
		
		// All models are written one after another into the same stream.
		PrintWriter p = new PrintWriter(new BufferedWriter(new FileWriter(multiPdbFileName)));
		for (PdbAtom[] aaArray: ensemble) {
			PDB.write(aaArray, p);
		}
		p.close();
	}
	
	public static void saveEnsembleToSeparateFiles(List<Vector3D[]> samples, PdbAtom[] atoms, String pdbFileName) throws IOException {
		
		List<PdbAtom[]> ensemble = EnsembleUtils.createPdbAtomEnsemble(samples, atoms);
		int ind = 1;
		
		for (PdbAtom[] aaArray: ensemble) {
			// Files are named base.1.pdb, base.2.pdb and so on, in ensemble order.
			PrintWriter p = new PrintWriter(new BufferedWriter(new FileWriter(pdbFileName + "." + ind + ".pdb")));
			PDB.write(aaArray, p);
			p.close();
			ind++;
		}
	}
	
	
	public static void saveAnisouFactors(double[][][] ouValues, PdbAtom[] atoms, String fileName) throws IOException {

		PrintWriter p = new PrintWriter(new BufferedWriter(new FileWriter(fileName)));
		int n = ouValues.length;
		// The number of tensors drives the loop. atoms must be at least as long, and each atom
		// needs a residue owner with its own chain owner.
		for ( int i = 0; i < n; i++) {
			double[][] t = ouValues[i];
			double toU11 = t[0][0];
			double toU22 = t[1][1];
			double toU33 = t[2][2];
			// Only the upper triangle is read, so the tensor is taken as symmetric.
			double toU12 = t[0][1];
			double toU13 = t[0][2];
			double toU23 = t[1][2];

			PdbAtom atom = atoms[i];
			Residue res = atom.getOwner();
			p.printf("%-6s%5d %-4s%c%-4s%c%4d%c %4.3f %4.3f %4.3f %4.3f %4.3f %4.3f\n",
                    "ANISOU", atom.atomId, atom.atomName, atom.altLoc, res.residueName, res.getOwner().chainId, res.residueId,
                    res.insCode, toU11, toU22, toU33, toU12, toU13, toU23);
		}
		p.close();
	}
	
	/**
	 * Writes the table as "row column value" lines.
	 * @param a
	 * @param fileName
	 * @param offset added to the row and column indices
	 * @throws IOException 
	 */
	public static void saveTableAsHeatMap(double[][] a, String fileName, int offset) throws IOException {

		int rows = a.length;
		// An empty table throws here. All rows are taken to be as long as the first.
		int cols = a[0].length;
		
		PrintWriter p = new PrintWriter(new BufferedWriter(new FileWriter(fileName)));
		for ( int i = 0; i < rows; i++)
			for ( int j = 0; j < cols; j++) {
				// Row and column are both shifted by offset, for example offset 1 makes the output
				// 1-based.
				p.printf("%5d %5d %.8f%n", i + offset, j + offset, a[i][j]);
			}
		p.close();
	}
	
	public final static void writeServerError(Logger logger, String errMessage) {
		try {
			logger.severe(errMessage);
			PrintWriter pw = new PrintWriter(new FileWriter("ERROR"));
			pw.println(errMessage);
			pw.close();
			// Exits with status 0 after writing ERROR in the working directory. If the write
			// fails, the exception is dropped and the method returns without exiting.
			System.exit(0);
		} catch (IOException e) {
		}
	}

	/**
	 * Applies different scaling factors to positive and negative values.
	 * Positive values are divided by the maximum and multiplied by scaleP;
	 * negative values are divided by the minimum and multiplied by scaleR,
	 * unless scaleR is 0, in which case they are written as 0.
	 * 
	 * @param a
	 * @param fileName
	 * @param offset
	 * @param scaleR negative values scaling factor
	 * @param scaleP positive value scaling factor
	 * @throws IOException
	 */
	public static void saveTableAsHeatMap(double[][] a, String fileName, int offset, double scaleR,  double scaleP) throws IOException {

		int rows = a.length;
		int cols = a[0].length;
		
		PrintWriter p = new PrintWriter(new BufferedWriter(new FileWriter(fileName)));
		
		//Get minimum and maximum
		double min = Double.MAX_VALUE;
		// -MAX_VALUE, because MIN_VALUE is the smallest positive double.
		double max = -Double.MAX_VALUE;
		for ( int i = 0; i < rows; i++)
			for ( int j = 0; j < cols; j++) {
				if ( a[i][j] < min )
					min = a[i][j];
				if ( a[i][j] > max)
					max = a[i][j];
			}
		double scaledVal;
		for ( int i = 0; i < rows; i++)
			for ( int j = 0; j < cols; j++) {
				scaledVal = 0;
				// Zero stays 0. For example, max 10, value 5 and scaleP 2 give 1.0.
				if ( a[i][j] > 0 )
					 scaledVal = a[i][j] / max * scaleP;
				if ( scaleR != 0)	
					if ( a[i][j] < 0 )
						 scaledVal = a[i][j] / min * scaleR;
				p.printf("%5d %5d %.8f%n", i + offset, j + offset, scaledVal);
			}
		p.close();
	}
	
	public static void save1DTable(double[] a, String fileName, int offset) throws IOException {
		PrintWriter p = new PrintWriter(new BufferedWriter(new FileWriter(fileName)));
		int n = a.length;
		for ( int i = 0; i < n; i++) {
			p.printf("%5d %.8f %n", i + offset,  a[i]);
		}
		p.close();
	}
	
}
