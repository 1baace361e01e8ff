/*
 * A point with an id that adds only constructors to Vector3D.
 */
package jbcl.data.types;

/**
 * An atom: a point in 3D space. Specialised by PdbAtom.
 */
public class Atom extends Vector3D {

    public Atom() {
    }

    public Atom(int id, double x, double y, double z) {
        super(x, y, z);
        this.id = id;
    }
}
