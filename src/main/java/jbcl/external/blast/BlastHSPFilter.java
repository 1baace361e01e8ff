/*
 * Screens a list of HSPs into a second list, one rule per implementation.
 */
package jbcl.external.blast;

import java.util.List;

public interface BlastHSPFilter 
{
public void filter(List<HSP> orig, List<HSP> filtered);
}
