package jbcl.calc.statistics;

import java.util.Arrays;
import java.util.Comparator;

/**
  * Calculate the Spearman correlation coefficient, tCorrelation
  * for two equal length vectors of data, x and y.
  *
  */
public class Spearman
{
    /**
      * Given two arrays of values, return the Spearman tCorrelation coefficient.
      * The two arrays must be equal in length.  If either x or y are null, an exception
      * is thrown (NullPointerException).
      *
      * @return the Spearman tCorrelation coefficient, tCorrelation.
      */
    public double calctCorrelation( double[] x, double[] y)
    {
        // Each value keeps its original position, so x and y ranks can still be paired after both
        // arrays are sorted.
        RankedValue[] xx = new RankedValue[x.length];
        RankedValue[] yy = new RankedValue[y.length];
        for(int i=0; i < xx.length; i++)
        {
            xx[i] = new RankedValue(i, x[i]);
            yy[i] = new RankedValue(i, y[i]);
        }

        // sort them
        Arrays.sort(xx, new ValueComparator());
        Arrays.sort(yy, new ValueComparator());

        for(int i=0; i < xx.length; i++)
        {
            // Ranks 1..n follow the ascending sort order, and ties are averaged afterwards. For
            // example, 5,7,7,9 first get 1,2,3,4 and then 1,2.5,2.5,4.
            xx[i].setRank(i+1);
            yy[i].setRank(i+1);
        }

        assignAverageRanks(xx);
        assignAverageRanks(yy);

        double sumDsquared = 0;
        // Pairs ranks that share an original index, using a linear search, so the whole loop is
        // O(n^2).
        for(int i=0; i < xx.length; i++)
        {
            final RankedValue rv = xx[i];
            boolean match = false;
            for(int j=0; j < yy.length && !match; j++)
            {
                final RankedValue rvy = yy[j];
                if(rvy.getIndex() == rv.getIndex())
                {
                    final double d = rv.getRank() - rvy.getRank();
                    sumDsquared += d*d;
                    match = true;
                }
            }
        }
        final double n = x.length;
        // For reversed ranks with n=3, d is -2,0,2, so the sum is 8 and the result is 1-48/24 =
        // -1. If n is 0 or 1 the result is NaN.
        return (1- ( 6*sumDsquared/( n*(n*n-1) ) ) );
    }

    /**
     * The resulting RankedValue[] will have its rank values assigned
     * such that ties are averaged.  The array is assumed to have
     * been sorted in ascending order.
     */
    private static void assignAverageRanks(RankedValue[] r)
    {
        boolean[] marked = new boolean[r.length];
        for(int i=0; i < marked.length; i++) marked[i] = false;

        // Later members of a tie group are visited again, but they already hold equal averaged
        // ranks, so averaging them again changes nothing.
        for(int i=0; i < r.length; i++)
        {
            if(!marked[i])
            {
                double value = r[i].getValue();
                double avgRank = r[i].getRank();
                int count = 1;
                // Ties are found only because equal values sit next to each other after the
                // ascending sort, and values must match exactly.
                while(i+count != r.length && r[i+count].getValue() == value)
                {
                    avgRank += r[i+count].getRank();
                    ++count;
                }

                if(count > 1)
                {
                    avgRank /= count;
                    for(int ii=0; ii < count; ii++)
                    {
                        r[i+ii].setRank(avgRank);
                    }
                }
            }
        }
    }

    /**
      * Compares the value field of its two Object arguments.
      */
    final class ValueComparator implements Comparator
    {
        public final int compare(Object o1, Object o2)
        {
            final RankedValue r1 = (RankedValue) o1;
            final RankedValue r2 = (RankedValue) o2;
            // Orders values ascending and returns 0 for equal values.
            if(r2.getValue() > r1.getValue()) return -1;
            else if(r2.getValue() < r1.getValue()) return 1;
            else return 0;
        }
    }

}
