package jbcl.calc.numeric.functions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedList;
import java.util.Locale;
import java.util.logging.Logger;

import jbcl.data.basic.BufferedMulticolumn;
import jbcl.util.exceptions.NoDataAcquiredException;

/**
 * Cubic spline interpolation between data points.
 * 
 */
public class Spline implements Function {

	/**
	 * Custom constructor for Spline object. Creates a cubic spline for a given
	 * function within a range.
	 * 
	 * @param fun	the function to interpolate
	 * @param min	minimum value of x parameter
	 * @param max	maximum value of x parameter
	 * @param nPoints	number of points to store
	 */
	public Spline(Function fun, double min, double max, int nPoints){
		// Samples fun at nPoints evenly spaced nodes and fits a spline whose slope is zero at both
		// ends. nPoints must be at least 2: with 1 the spacing divides by zero and xValues[1] does
		// not exist.
		pointCount = nPoints;
		xValues = new double[pointCount];
		yValues = new double[pointCount];
		for(int i = 0; i < pointCount; i++){
			// The spacing (max - min)/(nPoints - 1) puts the last node exactly on max. For
			// example, min 0, max 1 and nPoints 5 give nodes 0, 0.25, 0.5, 0.75 and 1.
			xValues[i] = min + i * (max - min) / (nPoints - 1);
			yValues[i] = fun.evaluate(xValues[i]);
		}
		
		double[] u = new double[pointCount - 1];
		secondDerivs = new double[pointCount];
		// This is a tridiagonal solve. secondDerivs first holds the elimination coefficients and
		// is then overwritten with second derivatives during back substitution. The -0.5 and this
		// u[0] set the first derivative at the left end to zero.
		secondDerivs[0] = -0.5;
		u[0] = (3/(xValues[1]-xValues[0])) * ((yValues[1]-yValues[0])/(xValues[1]-xValues[0]));
		// Decompose loop
		for(int i = 1; i <= pointCount - 2; i++){
			// sig is the relative position of node i between its neighbours; with equal spacing it
			// is 0.5.
			double sig = (xValues[i] - xValues[i - 1]) / (xValues[i + 1] - xValues[i - 1]);
			double p = sig * secondDerivs[i - 1] + 2.0d;
			secondDerivs[i] = (sig - 1.0d) / p;
			u[i] = (yValues[i + 1] - yValues[i]) / (xValues[i + 1] - xValues[i]) -
			       (yValues[i] - yValues[i - 1]) / (xValues[i] - xValues[i - 1]);
			u[i] = (6.0d * u[i] / (xValues[i + 1] - xValues[i - 1]) - sig * u[i - 1]) / p;
		}
		// Backsub loop
		double endSlope = 0.0d;
		// endSlope is the slope imposed at the right end. Being zero, it makes the spline flat at both
		// ends, unlike a natural spline.
		double un = (3/(xValues[pointCount-1]-xValues[pointCount-2])) * (endSlope-(yValues[pointCount-1]-yValues[pointCount-2])/(xValues[pointCount-1]-xValues[pointCount-2]));
		secondDerivs[pointCount-1] = (un-0.5*u[pointCount-2]) / (0.5*secondDerivs[pointCount-2]+1);
		
		// This runs from the right end downwards so that secondDerivs[k + 1] is final before it is
		// used.
		for(int k = pointCount - 2; k >= 0; k--)
			secondDerivs[k] = secondDerivs[k] * secondDerivs[k + 1] + u[k];
		
	}
	
	/**
	 * Standard constructor for Spline object. xValues must be a monotonic
	 * vector and have the same size as yValues.
	 * 
	 * @param xValues	the x-axis component of the sampled function
	 * @param yValues	the y-axis component of the sampled function
	 */
	public Spline(double[] xValues, double[] yValues){
		// The arrays are kept, not copied. They must be ascending with distinct values, equal in
		// length and at least 2 long. Later changes to them are not reflected in secondDerivs.
		pointCount = xValues.length;
		this.xValues = xValues;
		this.yValues = yValues;
		
		double[] u = new double[pointCount - 1];
		secondDerivs = new double[pointCount];
		secondDerivs[0] = -0.5;
		u[0] = (3/(xValues[1]-xValues[0])) * ((yValues[1]-yValues[0])/(xValues[1]-xValues[0]));
		// Decompose loop
		for(int i = 1; i <= pointCount - 2; i++){
			// sig is the relative position of node i between its neighbours; with equal spacing it
			// is 0.5.
			double sig = (xValues[i] - xValues[i - 1]) / (xValues[i + 1] - xValues[i - 1]);
			double p = sig * secondDerivs[i - 1] + 2.0d;
			secondDerivs[i] = (sig - 1.0d) / p;
			u[i] = (yValues[i + 1] - yValues[i]) / (xValues[i + 1] - xValues[i]) -
			       (yValues[i] - yValues[i - 1]) / (xValues[i] - xValues[i - 1]);
			u[i] = (6.0d * u[i] / (xValues[i + 1] - xValues[i - 1]) - sig * u[i - 1]) / p;
		}
		// Backsub loop
		double endSlope = 0.0d;
		// endSlope is the zero slope imposed at the right end, matching the zero slope set at the left
		// end.
		double un = (3/(xValues[pointCount-1]-xValues[pointCount-2])) * (endSlope-(yValues[pointCount-1]-yValues[pointCount-2])/(xValues[pointCount-1]-xValues[pointCount-2]));
		secondDerivs[pointCount-1] = (un-0.5*u[pointCount-2]) / (0.5*secondDerivs[pointCount-2]+1);
		
		// This runs downwards so that each secondDerivs[k + 1] is final before it is used.
		for(int k = pointCount - 2; k >= 0; k--)
			secondDerivs[k] = secondDerivs[k] * secondDerivs[k + 1] + u[k];
	}
	
	/**
	 * Clone factory.
	 * 
	 * @return	clone of this object
	 */
	public Spline clone(){
		// The clone shares the arrays and recomputes secondDerivs; it starts with no cached
		// bracket.
		return new Spline(xValues, yValues);
	}
	
	/**
	 * Function evaluation method.
	 * 
	 * @param argument	the argument of the spline
	 * @return	the value of the spline for an argument
	 */
	public double evaluate(double argument){
		// The bracket from the previous call is reused. If argument still lies inside it, the
		// search below ends at once. Otherwise only the side that argument has crossed is widened
		// to the array end.
		double h, b, a;
		
		// If the low or high index is not set correctly, find it
		if(lowIndex < 0){
			lowIndex = 0;
			highIndex = pointCount - 1;
		}
		else{
			if(argument < xValues[lowIndex])
				lowIndex = 0;
			if(argument > xValues[highIndex])
				highIndex = pointCount - 1;
		}
		// Start bracket binary search
		while(highIndex - lowIndex > 1){
			// The search needs ascending xValues and stops with highIndex = lowIndex + 1. An
			// argument outside the node range ends up in the first or last interval, and that
			// cubic is extrapolated.
			int k = (highIndex + lowIndex) >> 1;
			if(xValues[k] > argument)
				highIndex = k;
			else
				lowIndex = k;
		}
		
		// Equal neighbouring x values give h = 0. In that case an error is printed and 0.0 is
		// returned instead of dividing.
		if((h = xValues[highIndex] - xValues[lowIndex]) == 0){
			System.err.println("Spline::evaluate: Execution error");
			return 0.0;
		}
		
		// Evaluate spline for argument
		a = (xValues[highIndex] - argument) / h;
		// a and b weight the two nodes and sum to 1. For example, nodes 1 and 2 with argument 1.25
		// give h = 1, a = 0.75 and b = 0.25. At a node one weight is 0, the cubic terms vanish and
		// the stored y is returned.
		b = (argument - xValues[lowIndex]) / h; 
		return a * yValues[lowIndex] + b * yValues[highIndex] + ((a * a * a - a) * secondDerivs[lowIndex] +
			(b * b * b - b) * secondDerivs[highIndex]) * (h * h) / 6.0;
	}
	
	/**
	 * Based on the sampled input function serializes a spline to an alternative
	 * description. This alternative description can be used to restore spline with
	 * fromSplineFile() function.
	 * 
	 * @param fileName	name of the output file
	 * @return	true if operation succeeds
	 */
	public boolean toSplineFile(String fileName){
		try{
			// The layout is a header "pointCount lowIndex highIndex", then the second derivatives,
			// x values and y values, one per line. This returns false only when the file cannot be
			// opened, since PrintWriter does not throw on later write errors.
			PrintWriter out = new PrintWriter(new FileOutputStream(fileName));
			out.println(pointCount + " " + lowIndex + " " + highIndex);
			for(int i = 0; i < secondDerivs.length; i++)
				out.println(secondDerivs[i]);
			for(int i = 0; i < xValues.length; i++)
				out.println(xValues[i]);
			for(int i = 0; i < yValues.length; i++)
				out.println(yValues[i]);
			out.close();
		}
		catch(FileNotFoundException e){
			logger.severe("Can't write to a file: " + fileName);
			return false;
		}
		return true;
	}
	
	/**
	 * Reads x-y file as a sequence of doubles separated by whitespace.
	 * 
	 * @param fileName	name of the input file 
	 * @return the spline based on source file
	 * @throws IOException if process fails
	 * @throws NoDataAcquiredException if the source file does not provide enough data to construct a spline
	 */
	public static Spline fromXYFile(final String fileName) throws IOException, NoDataAcquiredException {
		try{
			return fromXYFile(new File(fileName));
		}
		catch(final NoDataAcquiredException e){
			// The exception is rethrown with the file name attached.
			throw new NoDataAcquiredException(e.getMessage(), fileName);
		}
	}
	
	/**
	 * Reads x-y file as a sequence of doubles separated by whitespace.
	 * Handles comments beginning with '#'.
	 * 
	 * @param source	source file
	 * @return the spline based on source file
	 * @throws IOException if process fails
	 * @throws NoDataAcquiredException if the source file does not provide enough data to construct a spline
	 */
	public static Spline fromXYFile(final File source) throws IOException, NoDataAcquiredException {
		final LinkedList<String[]> data = new LinkedList<String[]>();
		try{
			BufferedReader in = new BufferedReader(new FileReader(source));
		
			String line;
			while((line = in.readLine()) != null){
				line = line.trim();
				// Blank lines, lines starting with '#' and single-token lines are skipped; tokens
				// past the second are ignored.
				if(!line.isEmpty() && line.charAt(0) != '#'){
					String[] tokens = line.split("\\s+");
					if(tokens.length > 1)
						data.add(tokens);
				}
			}
		
			in.close();
		}
		catch(IOException e){
			logger.severe("Can't find file: " + source + "\n\tData not loaded.");
			throw e;
		}
		final double[] xValues = new double[data.size()]; 
		final double[] yValues = new double[data.size()];
		for(int i = 0; i < xValues.length; i++){
			// A non-numeric first or second token throws NumberFormatException, which is not
			// caught here.
			xValues[i] = Double.parseDouble(data.get(i)[0]);
			yValues[i] = Double.parseDouble(data.get(i)[1]);
		}
		// The whole file is read before this size check. The order of the x values is not checked.
		if(xValues.length < 3)
			throw new NoDataAcquiredException("Data file holds too few entries (at least 3 points are needed). Object cannot be created.");
		else
			return new Spline(xValues, yValues);
	}
	
	/**
	 * Reads data written in custom format and restores spline for it.
	 * 
	 * @param fileName	file with data to read
	 * @return	restored spline object
	 */
	public static Spline fromSplineFile(String fileName){
		// An empty file returns this object with pointCount 0 and null arrays; a read error
		// returns null.
		Spline s = new Spline();
		try{
			BufferedReader in = new BufferedReader(new FileReader(new File(fileName)));
			String line = in.readLine();
			if(line == null)
				return s;
			String[] tokens = line.trim().split("\\s+");
			// The header order matches the first line written by toSplineFile.
			s.pointCount = Integer.parseInt(tokens[0]);
			s.lowIndex = Integer.parseInt(tokens[1]);
			s.highIndex = Integer.parseInt(tokens[2]);
		
			s.secondDerivs = new double[s.pointCount];
			s.xValues = new double[s.pointCount];
			s.yValues = new double[s.pointCount];
			for (double[] values : new double[][] { s.secondDerivs, s.xValues, s.yValues })
				for (int i = 0; i < s.pointCount; i++)
					values[i] = Double.parseDouble(in.readLine().trim());
			
			in.close();
		}
		catch(IOException e){
			logger.severe("Can't find file: " + fileName + "\n\tData not loaded");
			return null;
		}
		return s;
	}
	
	/**
	 * Auxiliary constructor.
	 */
	private Spline(){}
	
	/**
	 * A lowIndex of -1 means evaluate has no bracket yet and must search the whole range.
	 */
	private int lowIndex = -1, highIndex = -1, pointCount = 0;
	private double[] secondDerivs, xValues, yValues;
	private static final Logger logger = Logger.getLogger(Spline.class.getCanonicalName());
	
	/**
	 * Main method.
	 * 
	 * @param args	command line parameters
	 */
	public static void main(String[] args){
		if(args.length == 0){
			System.err.println( "#  Using Spline for cos() interpolation");
			System.err.println("#  To use Spline for custom data, try:");
			System.err.println("#  java jbcl.calc.numeric.functions.Spline data_file min step max");
			// The demo samples sin at 1000 nodes over [0, 2π], a step of 2π/999, about 0.00629.
			double[] xv = new double[1000];
			double[] yv = new double[xv.length];
			for(int i = 0; i < xv.length; i++){
				xv[i] = (double)i * Math.PI * 2.0d / (double)(xv.length - 1);
				yv[i] = Math.sin(xv[i]);
			}
			Spline spline = new Spline(xv, yv);
			spline.toSplineFile("spline_test");
			Derivative der1 = new Derivative(spline);
			Derivative der2 = new Derivative(der1);
			System.out.println("#  x   sin(x)  spline(x)   spline'(x)  spline''(x)");
			for(int i = 0; i < 1000; i++){
				double x = (double)i * Math.PI * 2.0d / 999.0d;
				System.out.printf(Locale.ENGLISH, "%7.3f %7.3f %7.3f %7.3f %7.3f\n", x, Math.sin(x),
					spline.evaluate(x), der1.evaluate(x), der2.evaluate(x));
			}
		}
		else if(args.length == 4){
			// The arguments are ordered file, min, step, max.
			double min = Double.parseDouble(args[1]),
				max = Double.parseDouble(args[3]),
				step = Double.parseDouble(args[2]);
			BufferedMulticolumn columns = new BufferedMulticolumn(2);
			try{
				columns.read(args[0]);
			}
			catch(Exception e){
				logger.severe("Error while reading an input file: " + args[0]
					+ "\n" + e);
				System.exit(1);
			}
			columns.nRows();
			Spline spline = new Spline(columns.getColumn(0), columns.getColumn(1));
			Derivative der1 = new Derivative(spline);
			Derivative der2 = new Derivative(der1);
			System.out.println("#  x    spline(x)  spline'(x)  spline''(x)");
			// step must be positive or the loop never ends. Repeated addition of step can skip the
			// final x = max.
			for(double x = min; x <= max; x += step)
				System.out.printf(Locale.ENGLISH, "%7.3f %7.3f %7.3f %7.3f\n", x, spline.evaluate(x),
					der1.evaluate(x), der2.evaluate(x));
		}
		else
			System.err.println("#  java jbcl.calc.numeric.functions.Spline data_file min step max");
	}
}
