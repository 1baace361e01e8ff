package jbcl.algorithms.patterns;

import java.io.PrintWriter;

import jbcl.calc.statistics.RandGenerator;

/** Visitor implementation that prints every visited element, preceded by a prefix.
 * Returns true unless random failures are enabled (ALWAYS_SUCCEED is false).
 */
public class EchoVisitor<V> implements Visitor<V>
{
  
  /**
   * Static, so turning random failures on affects every EchoVisitor at once.
   */
  public static boolean ALWAYS_SUCCEED = true;
  public double SUCCESS_RATE = 0.5;
  
  private String prefix = "";
  private PrintWriter out = null;

    /** Constructor - sets the prefix and prints to the standard output.
     */
  public EchoVisitor(String prefix) 
  {
	this.prefix = prefix;
    // Autoflush is on, so each println reaches System.out immediately.
    out = new PrintWriter(System.out,true);
  } 
  
  public EchoVisitor(String prefix,PrintWriter out) 
  {
	this.prefix = prefix;
    this.out = out;
  } 
  
  /** Prints the given item preceded by the prefix.
   *  
   *  @param item output object
   *  @return true if the visit has been successful
   */
  public boolean visit(V item) 
  {
	boolean result = true;
    // A visit fails when the random draw exceeds SUCCESS_RATE; the item is printed either way.
    if(!ALWAYS_SUCCEED && RandGenerator.randUniform() > SUCCESS_RATE ) result = false;
    
    if (item==null)
      out.println(prefix + "null");
    else
      out.println(prefix + item.toString());
    
    return result;
  }
  
}
