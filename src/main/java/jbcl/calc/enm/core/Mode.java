package jbcl.calc.enm.core;

import java.util.logging.Logger;

/**
 * A normal mode stored as N rows of (x, y, z) displacements, one row per node.
 */
public class Mode {
	
	public int index = -1;
	public double[][] mode = null;
	public int noNodes = 0;
	public double freq = 0.0;
	public double mass = 1.0;
	
	/**
	 * Mode's constructor. It requires the following:
	 * 
	 * @param _mode
	 *            - array double[N][3] where N is the number of components of this
	 *            mode.
	 * @param _index
	 *            - index of this mode.
	 * @param _noNodes
	 *            - number of nodes (atoms or something else.)
	 * @param _freq
	 *            - mode frequency
	 */
	public Mode(double[][] _mode, int _index, int _noNodes, double _freq) {
		mode = _mode;
		index = _index;
		noNodes = _noNodes;
		freq = _freq;
		// The mismatch is only logged; the object is still built.
		if (mode.length != noNodes)
			logger.severe("Mode's size and N do not match !!!");
	}

	public Mode(double[][] _mode) {
		if( _mode != null )
			if( _mode[0].length == 3 ) {
				noNodes = _mode.length;
				mode = _mode;
			} else {
				logger.severe("Wrong an array's size. It must be Nx3 !");
			} else {
				logger.severe("Given mode is empty. Proceed to exit.");
			}
	}

	public Mode(double[] _mode1D) {
		if( _mode1D.length % 3 != 0 )
			logger.severe("Mode size must be a multiplication of 3 !!!");
		// A length of 9 gives 3 nodes, with element 3*i+k going to mode[i][k]. A tail of 1 or 2
		// values is dropped after the warning.
		noNodes = _mode1D.length / 3;
		mode = new double[noNodes][3];
		for(int i=0; i<noNodes; i++ ) {
			mode[i][0] = _mode1D[ 3*i ];
			mode[i][1] = _mode1D[ 3*i + 1 ];
			mode[i][2] = _mode1D[ 3*i + 2 ];
		}
	}

	public void setFreq(double _freq) {
		freq = _freq;
	}

	public double getFreq() {
		return freq;
	}

	public void setMass(double _mass) {
		mass = _mass;
	}

	public void setIndex(int _index) {
		index = _index;
	}

	/**
	 * Changes only noNodes, not mode, yet every loop here uses noNodes as its bound.
	 */
	public void setSize(int _N) {
		noNodes = _N;
	}

	/**
	 * cc[i][j] is the cosine between the displacement vectors of nodes i and j, in [-1, 1]. A node
	 * with zero displacement gives NaN.
	 */
	public double[][] modeCrossCorrelation() {
		double[][] cc = new double[noNodes][noNodes];
		for (int i = 0; i < noNodes; i++)
			for (int j = 0; j < noNodes; j++) {
				double aa = this.getX(i) * this.getX(i) + this.getY(i)
						* this.getY(i) + this.getZ(i) * this.getZ(i);
				double bb = this.getX(j) * this.getX(j) + this.getY(j)
						* this.getY(j) + this.getZ(j) * this.getZ(j);
				double ab = this.getX(i) * this.getX(j) + this.getY(i)
						* this.getY(j) + this.getZ(i) * this.getZ(j);
				cc[i][j] = ab / Math.sqrt(aa * bb);
			}
		return cc;
	}

	/**
	 * This is the inverse of the double[] constructor: node i fills elements 3*i to 3*i+2.
	 */
	public double[] get1DMode() {
		double[] oneD = new double[3 * noNodes];
		for (int i = 0; i < noNodes; i++) {
			oneD[3 * i] = mode[i][0];
			oneD[3 * i + 1] = mode[i][1];
			oneD[3 * i + 2] = mode[i][2];
		}
		return oneD;
	}
	
	//this method is used to compute normal-mode collectivity.
	public double getModeCollectivity() {
		// compute collectivity
		double S = 0.0;
		double den = getModeLength();
		den *= den;
		// The result is exp(-sum p ln p)/N with p = |u_i|^2/(length^2*mass); with mass 1 the p
		// values sum to 1 for a mode of any length. If all N nodes move equally, p = 1/N and the
		// result is 1.
		for (int i = 0; i < noNodes; i++) {
			double num = (mode[i][0] * mode[i][0] + mode[i][1] * mode[i][1] + mode[i][2]
					* mode[i][2])
					/ (den * this.mass);
			if (num > 0) S += -num * Math.log(num); // a node at rest adds 0 ln 0 = 0
		}
		return Math.exp(S) / (double) noNodes;
	}

	public double getModeLength() {
		double length = 0.0;
		for (int i = 0; i < noNodes; i++) {
			length += (mode[i][0] * mode[i][0] + mode[i][1] * mode[i][1]
					+ mode[i][2] * mode[i][2]);
		}
		return Math.sqrt(length);
	}

	/**
	 * This method is used to normalize this mode.
	 * 
	 * @return a length of mode BEFORE being normalised.
	 */
	public double normalize() {
		// Returns the length before scaling. A zero-length mode turns every component into NaN.
		double length = getModeLength();
		for (int i = 0; i < noNodes; i++) {
			mode[i][0] /= length;
			mode[i][1] /= length;
			mode[i][2] /= length;
		}
		return length;
	}

	public double[] getSquareFluctuations() {
		double[] fluct = new double[noNodes];
		for (int i = 0; i < noNodes; i++) {
			fluct[i] = mode[i][0] * mode[i][0];
			fluct[i] += mode[i][1] * mode[i][1];
			fluct[i] += mode[i][2] * mode[i][2];
		}
		return fluct;
	}

	/**
	 * 
	 * @param anotherMode
	 * @return calculates overlap between mode. 0.0 means no overlap, -1 or 1 means very good overlap (sign depends on the collectivity direction.)
	 */
	public double calcModesOverlap(Mode anotherMode) {
		double overlap = 0.0;
		// Returns 0.0 on a size mismatch, the same value as for orthogonal modes.
		if( noNodes != anotherMode.noNodes ) {
			logger.severe("mode1 and mode2 are of different length !");
			return overlap;
		}
		double len1 = this.getModeLength();
		double len2 = anotherMode.getModeLength();
		double[] thisMode = this.get1DMode();
		double[] theOtherMode = anotherMode.get1DMode();
		for (int i = 0; i < thisMode.length; i++)
			overlap += thisMode[i] * theOtherMode[i];
		overlap /= (len1 * len2);
		return overlap;
	}

	public double getX(int _i) {
		return mode[_i][0];
	}

	public double getY(int _i) {
		return mode[_i][1];
	}

	public double getZ(int _i) {
		return mode[_i][2];
	}

	@Override
	public String toString() {
		String outString = "";
		for( int i=0; i<noNodes; i++ ) {
			outString += (this.getX(i) + " ");
			outString += (this.getY(i) + " ");
			outString += (this.getZ(i) + " ");
		}
		outString += "\n";
		return outString;
	}

	private static final Logger logger = Logger.getLogger( Mode.class.getCanonicalName() );
}
