package jbcl.calc.bbq;

import jbcl.data.types.PdbAtom;

/**
 * Defines the method to convert local backbone within a
 * quadrilateral to an integer index value.
 *
 */
public abstract class QuadrilateralIndex
{
    public abstract int calculateIntegerIndex(double phi1, double psi1, double psi2);
    public abstract int calculateIntegerIndex(PdbAtom CA1, PdbAtom CA2, PdbAtom CA3, PdbAtom CA4);
    public int getIntegerIndex()
    {
        return intIndex;
    }
    /**
     * Valid indices run from 0 to this value minus one, and the library sizes its data array by
     * it.
     */
    public abstract int getMaxIndexValue();
    public abstract double distanceBetween(int i1, int i2);
    public abstract int [] getBinNeighborhood(int bin);

    /**
     * Stays -1 until a subclass stores an index.
     */
    protected int intIndex = -1;
}
