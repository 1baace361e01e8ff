/*
 * Holds the C, O, N and CB positions that belong to the middle of three consecutive residues,
 * expressed in a local frame built from their three CA atoms. create checks that every needed atom
 * exists, builds the frame with localCoordinates3Ca, and transforms the middle residue's C, O and
 * CB and the next residue's N into it. The string constructor reads back one line written by
 * QuadrilateralsLibrary.writeObservations, so toString and that parser must keep the same token
 * layout.
 */
package jbcl.calc.bbq;

import java.util.Locale;

import jbcl.calc.structural.transformations.CommonTransformations;
import jbcl.calc.structural.transformations.Rototranslation;
import jbcl.data.dict.AtomType;
import jbcl.data.types.AAResidue;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.Vector3D;

/**
* A local backbone representation consists of three or four coordinates:
* C, O, N and (optionally) CB atoms. The class allows to create a local backbone of three residues by three CA coordinates.
* The backbone atoms are transformed into the local coordinate system defined by the three CA atoms.
*/
public class LocalBackbone
{

    public LocalBackbone(Vector3D C, Vector3D O, Vector3D N, Vector3D CB)
    {
        this.C = C;
        this.CB = CB;
        this.N = N;
        this.O = O;
    }

    public LocalBackbone(Vector3D c, Vector3D o, Vector3D n)
    {
        this.C = c;
        // With no CB given, every such instance shares the same static placeholder atom at (0, 0,
        // 0).
        CB = placeholderCB;
        N = n;
        O = o;
    }

    public LocalBackbone(String s)
    {
        // Expects the writeObservations layout: token 0 is the bin key, labels sit at 1, 5, 9 and
        // 13, and each label is followed by three numbers; for example, C takes tokens 2 to 4.
        String[] bits = s.trim().split("\\s+");
        C = new PdbAtom(0, " C  ", AtomType.C, Double.valueOf(bits[2]), Double.valueOf(bits[3]), Double.valueOf(bits[4]));
        O = new PdbAtom(0, " O  ", AtomType.O, Double.valueOf(bits[6]), Double.valueOf(bits[7]), Double.valueOf(bits[8]));
        N = new PdbAtom(0, " N  ", AtomType.N, Double.valueOf(bits[10]), Double.valueOf(bits[11]), Double.valueOf(bits[12]));
        CB = new PdbAtom(0, " CB ", AtomType.C, Double.valueOf(bits[14]), Double.valueOf(bits[15]), Double.valueOf(bits[16]));
    }

    /**
     * Returns null if any of the three CA atoms, the middle residue's C or O, or the last
     * residue's N is missing, so callers must check the result.
     */
    public static LocalBackbone create(AAResidue r0, AAResidue r1, AAResidue r2)
    {
        PdbAtom ca0 = r0.getCa();
        if (ca0 == null)
            return null;
        PdbAtom ca1 = r1.getCa();
        if (ca1 == null)
            return null;
        PdbAtom ca2 = r2.getCa();
        if (ca2 == null)
            return null;
        if (!r2.hasAtom(" N  "))
            return null;
        if (!r1.hasAtom(" C  "))
            return null;
        if (!r1.hasAtom(" O  "))
            return null;
        // The frame is set by the three CA positions alone; N comes from r2 while C, O and CB come
        // from r1.
        Rototranslation rt = CommonTransformations.localCoordinates3Ca(ca0, ca1, ca2);
        Vector3D n = rt.transformCopy(r2.findAtom(" N  "));
        Vector3D c = rt.transformCopy(r1.findAtom(" C  "));
        Vector3D o = rt.transformCopy(r1.findAtom(" O  "));
        PdbAtom cb = r1.findAtom(" CB ");
        // CB is optional; without it the three-atom constructor substitutes the shared
        // placeholder.
        if (cb == null)
            return new LocalBackbone(c, o, n);

        return new LocalBackbone(c, o, n, rt.transformCopy(cb));
    }

    public Vector3D getN()
    {
        return N;
    }

    public Vector3D getC()
    {
        return C;
    }

    public Vector3D getO()
    {
        return O;
    }

    public Vector3D getCb()
    {
        return CB;
    }

    @Override
    public String toString()
    {
        return String.format(Locale.ENGLISH, "C %6.3f %6.3f %6.3f O %6.3f %6.3f %6.3f N %6.3f %6.3f %6.3f CB %6.3f %6.3f %6.3f", C.getX(), C.getY(), C.getZ(), O.getX(), O.getY(), O.getZ(), N.getX(), N.getY(), N.getZ(), CB.getX(), CB.getY(), CB.getZ());
    }

    private final Vector3D C;
    private final Vector3D O;
    private final Vector3D N;
    private final Vector3D CB;
    private static final PdbAtom placeholderCB = new PdbAtom(-1, " CB ", AtomType.C, 0, 0, 0);
}
