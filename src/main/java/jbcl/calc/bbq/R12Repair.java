/*
 * Moves the points of a chain so that each consecutive pair ends up 3.78 apart. Only the array
 * methods do real work: the single-vector methods leave the point unchanged, and the double[]
 * methods throw UnsupportedOperationException.
 */
package jbcl.calc.bbq;

import jbcl.calc.structural.transformations.Transformation;
import jbcl.data.types.Vector3D;

/**
 * A class for fixing broken three-dimensional geometry of a protein
 * chain by restoring the 3.78 distance between consecutive points.
 *
 */
public class R12Repair extends Transformation
{

    @Override
    public void transformCopy(Vector3D source, Vector3D target)
    {
        target.set(source);
    }

    @Override
    public Vector3D transformCopy(Vector3D ps)
    {
        // Returns the same object it was given.
        return ps;
    }

    @Override
    public void transform(Vector3D a)
    {
    }

    @Override
    public void transform(Vector3D[] ps)
    {
        int n = ps.length;

        // Shift every following point so that each consecutive distance becomes 3.78
        Vector3D v = new Vector3D();
        for (int i = 1; i < n; i++)
        {
            v.set(ps[i - 1]);
            v.sub(ps[i]);
            double d = v.length();
            // v is previous minus current, scaled by (d - 3.78)/d. Example: previous at x=0 and
            // current at x=5 gives v = -1.22, which moves the current point to x=3.78. Coincident
            // points give d = 0 and NaN coordinates.
            v.mul((d - 3.78) / d);
            // The shift is added to this point and to every later one, so the rest of the chain
            // moves rigidly and keeps its own spacing.
            for (int j = i; j < n; j++)
                ps[j].add(v);
        }
    }

    @Override
    public Vector3D[] transformCopy(Vector3D[] ps)
    {
        Vector3D[] ps1 = new Vector3D[ps.length];
        for (int i = 0; i < ps.length; i++)
            ps1[i] = new Vector3D(ps[i]);
        // Works on fresh Vector3D copies, so the input points are left in place.
        transform(ps1);
        return ps1;
    }

    public void transformCopy(Vector3D[] source, Vector3D[] target)
    {
        for (int i = 0; i < source.length; i++)
            target[i].set(source[i]);
        // Runs over the whole target, so any target entries beyond source.length are moved as
        // well.
        transform(target);
    }

    @Override
    public void transform(double[] a)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public double[] transformCopy(double[] a)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void transformCopy(double[] source, double[] target)
    {
        throw new UnsupportedOperationException();
    }

}
