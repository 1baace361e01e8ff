package jbcl.graphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import javax.imageio.ImageIO;

import jbcl.data.basic.BufferedMulticolumn;

/**
 * Renders grids of values as filled rectangles on an ARGB image; pixels never painted stay fully
 * transparent.
 */
public class PlotMap 
{
	protected BufferedImage bi = null;
	protected Graphics2D ig2 = null;
	
	public PlotMap(int Nx, int Ny)
	{
		bi = new BufferedImage(Nx, Ny, BufferedImage.TYPE_INT_ARGB);
		ig2 = bi.createGraphics();
	}
	
	/**
	 * Draws the map.
	 * @param colormap Color map to be used in drawing
	 * @param distance_map Distance matrix to be used in drawing
	 * @param size_x Size in pixels of the element along the horizontal axis
	 * @param size_y Size in pixels of the element along the vertical axis
	 */
	public void draw(ColorMap colormap, double[][] distance_map, int size_x, int size_y)
	{
		// The first index is the x column and the second the y row; cell (i, j) fills the
		// rectangle at (i*size_x, j*size_y). Rows may differ in length, and rectangles beyond the
		// image are clipped.
		for (int i = 0; i < distance_map.length; i++)
		{
			for (int j = 0; j < distance_map[i].length; j++)
			{
				ig2.setPaint(colormap.getColor(distance_map[i][j]));
				ig2.fillRect(i*size_x, j*size_y, size_x, size_y);
			}
		}
	}
	
	/**
	 * Draw one element to the map.
	 * @param colormap Color map to be used in drawing
	 * @param x Horizontal coordinate (column number) of the element
	 * @param y Vertical coordinate (row number) of the element
	 * @param val Value of the element
	 * @param size_x Size in pixels of the element along the horizontal axis
	 * @param size_y Size in pixels of the element along the vertical axis
	 */
	public void draw(ColorMap colormap, int x, int y, double val, int size_x, int size_y)
	{
		ig2.setPaint(colormap.getColor(val));
		ig2.fillRect(x*size_x, y*size_y, size_x, size_y);
	}
	
	/**
	 * Similar to <b>draw()</b> methods, but given to values and two arrays of same length with the x and y coordinates,
	 * the method draws all the elements on the graphic device.
	 * @param colormap Color map to be used in drawing
	 * @param x Array of the x coordinates of the elements
	 * @param y Array of the y coordinates of the elements
	 * @param val Array of the "values" of the elements
	 * @param size_x Size in pixels of the element along the horizontal axis
	 * @param size_y Size in pixels of the element along the vertical axis
	 */
	public void draw(ColorMap colormap, int[] x, int[] y, double[] val, int size_x, int size_y)
	{
		// Asserts run only with -ea. Without it, a shorter y or val throws
		// ArrayIndexOutOfBoundsException and extra entries in y or val are ignored.
		assert (x.length == y.length);
		assert (x.length == val.length);
		for (int i = 0; i < x.length; i++)
		{
			ig2.setPaint(colormap.getColor(val[i]));
			ig2.fillRect(x[i]*size_x, y[i]*size_y, size_x, size_y);
		}
	}
	
	
	/**
	 * Draws the map.
	 * @param colormap Color map to be used in drawing
	 * @param distance_map Distance matrix to be used in drawing
	 * @param size_x Size in pixels of the element along the horizontal axis
	 * @param size_y Size in pixels of the element along the vertical axis
	 */
	public void draw(ColorMap colormap, int[][] distance_map, int size_x, int size_y)
	{
		for (int i = 0; i < distance_map.length; i++)
		{
			for (int j = 0; j < distance_map[i].length; j++)
			{
				// int values widen to double for the colour map.
				ig2.setPaint(colormap.getColor(distance_map[i][j]));
				ig2.fillRect(i*size_x, j*size_y, size_x, size_y);
			}
		}
	}
	
	/**
	 * Draw an element on the canvas given a predefined color.
	 * @param x Horizontal coordinate (column number) of the element
	 * @param y Vertical coordinate (row number) of the element
	 * @param color The element color
	 * @param size_x Size in pixels of the element along the horizontal axis
	 * @param size_y Size in pixels of the element along the vertical axis
	 */
	public void draw(int x, int y, Color color, int size_x, int size_y)
	{
		ig2.setPaint(color);
		ig2.fillRect(x*size_x, y*size_y, size_x, size_y);
	}
	
	/**
	 * Save current image to a file
	 * @param type Format of the output. Could be "PNG", "JPG" or "GIF"
	 * @param file_name File name of the output
	 */
	public void toFile(String type, String file_name)
	{
		try
		{
			File outputfile = new File(file_name);
			if (!ImageIO.write(bi, type, outputfile))
			{
				// Formats without alpha (such as JPG) need an RGB copy of the image.
				BufferedImage rgb = new BufferedImage(bi.getWidth(), bi.getHeight(), BufferedImage.TYPE_INT_RGB);
				Graphics2D g = rgb.createGraphics();
				g.drawImage(bi, 0, 0, null);
				g.dispose();
				if (!ImageIO.write(rgb, type, outputfile))
					throw new IOException("No image writer for format " + type);
			}
		} catch (IOException e)
		{
			// Write errors are printed, not thrown, so the method returns normally either way.
			e.printStackTrace();
		}
	}
	
	/**
	 * The Graphics2D device lets to access the PlotMap object to make more complicated plots, using user defined rendering
	 * @return The Graphics2D object which is used to fill rectangles on the PlotMap.
	 */
	public Graphics2D graphicsDevice()
	{
		// This is the same device the draw methods use; any paint a caller sets is replaced on the
		// next draw call.
		return ig2;
	}
	
	/**
	 * Maps each distinct value to its rank in ascending order: {3.0, 1.0, 3.0, 2.0} gives 1.0→0,
	 * 2.0→1, 3.0→2. Keys compare by Double.equals, so -0.0 and 0.0 get separate ranks.
	 */
	public static HashMap<Double,Integer> mapValuesToIndices(double[] array)
	{
		HashMap<Double,Integer> map = new HashMap<Double,Integer>();
		HashSet<Double> set = new HashSet<Double>();
		for (double s : array) set.add(s);
		// For an empty input, toArray returns this one-element array with a null slot, so the map
		// gets a single null key.
		Double[] vals = set.toArray(new Double[1]);
		Arrays.sort(vals);
		for (int i = 0; i < vals.length; i++)
		{
			map.put(vals[i], i);
		}
		return map;
	}
	
	public static void main(String[] args) throws Exception
	{
		if (args.length <= 0)
		{
			System.err.println(" The class reads a distance map and writes an image in PNG format");
			System.err.println(" Usage: java PlotDistanceMap PlotMap [min_val max_val [pixels_per_point]]");
			System.err.println("        java PlotDistanceMap PlotMap [pixels_per_point]");
			System.exit(0);
		}
		
		BufferedMulticolumn input_map = new BufferedMulticolumn();
		input_map.read(args[0]);
		double[] xc = input_map.getColumn(0);
		double[] yc = input_map.getColumn(1);
		double[] z = input_map.getColumn(2);
		
		// An empty input file fails here on z[0]. The range covers every z value and is replaced
		// when min and max are given on the command line.
		double min_val = z[0], max_val = z[0];
		
		for (int i = 0; i < xc.length; i++)
		{
			if (z[i] < min_val) min_val = z[i];
			if (z[i] > max_val) max_val = z[i];
		}
		
		HashMap<Double, Integer> xhash = mapValuesToIndices(xc);
		HashMap<Double, Integer> yhash = mapValuesToIndices(yc);
		
		// One cell per distinct x and y. Positions with no input line keep 0.0, and a repeated (x,
		// y) pair keeps the last z read.
		double[][] values = new double[xhash.size()][yhash.size()];
		for (int i = 0; i < xc.length; i++)
		{
			int xi = xhash.get(xc[i]);
			// Ranks are flipped so the largest y lands in image row 0 at the top; with three y
			// values the smallest goes to row 2.
			int yi = yhash.size() - yhash.get(yc[i]) - 1;
			values[xi][yi] = z[i];
		}
		

		int pixels_per_point = 1;
		
		// Argument forms: file alone; file and pixels_per_point; file, min, max; file, min, max,
		// pixels_per_point.
		if (args.length > 2)
		{
			min_val = Double.parseDouble(args[1]);
			max_val = Double.parseDouble(args[2]);
			if (args.length > 3)
			{
				pixels_per_point = Integer.parseInt(args[3]);	
			}
		}
		
		
		if (args.length == 2) pixels_per_point = Integer.parseInt(args[1]);
		
		ColorMap colormap = ColorMapFactory.createColorMap(ColorMapFactory.DefinedColorMaps.WHITE_TO_RED, min_val, max_val);
		// Each grid cell becomes a pixels_per_point square, so the image exactly fits the grid.
		PlotMap map = new PlotMap(xhash.size()*pixels_per_point, yhash.size()*pixels_per_point);
		map.draw(colormap, values, pixels_per_point, pixels_per_point);
		// Output is named after the input, so "map.dat" writes "map.dat.png".
		map.toFile("PNG", args[0]+".png");
	}

}
