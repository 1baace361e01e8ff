/*
 * Holds one sample's original position and value, plus a rank assigned after sorting.
 */
package jbcl.calc.statistics;

final class RankedValue
{
    private int index;
    private double value;
    /**
     * Stays zero until setRank is called.
     */
    private double rank;
    public RankedValue(int index, double value)
    {
        this.index = index;
        this.value = value;
    }
    public final int getIndex() { return index; }
    public final double getValue() { return value; }
    public final double getRank() { return rank; }
    final void setRank(double rank) { this.rank = rank; }
}
