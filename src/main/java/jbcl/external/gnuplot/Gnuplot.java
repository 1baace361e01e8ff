package jbcl.external.gnuplot;

import java.util.Locale;

/**
 * 
 * Library of Java functions that produce Gnuplot commands
 */
public class Gnuplot 
{
	public Gnuplot(){}
	
	/**
	 * The two returned lines set the terminal and output file and are to be sent before a plot
	 * command; the file name is wrapped in single quotes.
	 */
	public String postscriptTerminal(int fontSize, String file)
	{
		 return String.format(Locale.ENGLISH,
				 "set terminal postscript %d\n" +
				 "set output '%s'",fontSize,file);
	}
	
	public String pdfTerminal(int fontSize, String file)
	{
		// Here the int is written as the pdf terminal's fsize value.
		return String.format(Locale.ENGLISH,
				 "set terminal pdf fsize %d\n" +
				 "set output '%s'",fontSize,file);
	}
	
	public String setSize(double width, double height)
	{
		return String.format(Locale.ENGLISH,"set size %f,%f",width,height);
	}
	
	public String setOrigin(double x, double y)
	{
		return String.format(Locale.ENGLISH,"set origin %f,%f",x,y);
	}
	
	/**
	 * Set the Gnuplot command for a scatterplot
	 * @param data Dataset
	 * @return the Gnuplot plot command
	 */
	public String scatterplot(DataSet data)
	{
		// The style string is appended verbatim after "with points"; an empty title still yields
		// title ''.
		return String.format(Locale.ENGLISH,
				"plot %s %s '%s' using %d:%d title '%s' with points %s", 
				data.fromToX(),data.fromToY(),
				data.fileName,data.xColumn, data.yColumn,data.title(),data.style());
	}
	
	
	/**
	 * Set the Gnuplot command for a scatterplot with multiple data sets on the same graph
	 * @param datasets Array that specifies data sets
	 * @return the Gnuplot plot command
	 */
	public String scatterplot(DataSet... datasets)
	{
		// The first data set opens the plot command and alone supplies the x and y ranges; an
		// empty argument list throws ArrayIndexOutOfBoundsException.
		String command = String.format(Locale.ENGLISH,
				"plot %s %s '%s' using %d:%d title '%s' with points %s", 
				datasets[0].fromToX(),datasets[0].fromToY(),
				datasets[0].fileName,datasets[0].xColumn, datasets[0].yColumn,datasets[0].title(),datasets[0].style());
		// Further data sets add only file, columns, title and style; their own ranges are ignored.
		for (int i = 1; i < datasets.length; i++)
			command += String.format(Locale.ENGLISH,", '%s' using %d:%d title '%s' with points %s", 
					datasets[i].fileName,datasets[i].xColumn, datasets[i].yColumn,datasets[i].title(),datasets[i].style());
		return command;
	}

}
