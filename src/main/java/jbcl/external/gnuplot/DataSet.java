package jbcl.external.gnuplot;

import java.util.Locale;

/**
 * Holds one gnuplot data source and its plot options; both ranges default to "[:]", which leaves
 * the axes to gnuplot's autoscaling.
 */
public class DataSet 
{
	private String title = "";
	private String style = "";
	private String xRange = "[:]";
	private String yRange = "[:]";
	public final String fileName;
	public final int xColumn;
	public final int yColumn;
	
	/**
	 * Creates an object representing Gnuplot data set.
	 * @param fileName 	File with the dataset
	 * @param xColumn Column number corresponding to the x axis (counting from 1)
	 * @param yColumn Column number corresponding to the y axis (counting from 1)
	 */
	public DataSet(String fileName, int xColumn, int yColumn)
	{
		this.fileName = fileName;
		this.xColumn = xColumn;
		this.yColumn = yColumn;
	}
	
	public String fromToX(){return xRange;}
	public String fromToY(){return yRange;}
	
	public String title(){return title;}
	public void title(String title){this.title = title;}
	
	public String style(){return style;}
	public void style(String style){this.style = style;}
	
	public void fromToX(String range){xRange = range;}
	public void fromToY(String range){yRange = range;}
	
	public String fromToX(double xMin, double xMax)
	{
		// Locale.ENGLISH keeps a dot as the decimal separator; %f gives six decimals, so (0.5, 2)
		// becomes "[0.500000:2.000000]".
		xRange = String.format(Locale.ENGLISH, "[%f:%f]", xMin, xMax);
		return xRange;
	}
	
	public String fromToY(double yMin, double yMax)
	{
		yRange = String.format(Locale.ENGLISH, "[%f:%f]", yMin, yMax);
		return yRange;
	}
}
