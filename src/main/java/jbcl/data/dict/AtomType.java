package jbcl.data.dict;

import java.util.EnumSet;
import java.util.HashMap;

/**
 * Single atom information: name, number and mass
 */
public enum AtomType {
    /**
     * Constants are not in atomic-number order (K before Ar, Ni before Co, U before Bi), so
     * ordinal() and values() do not follow number(). H and D both have number 1. Du, Tc and Pm
     * carry mass 0.00, so they add nothing to any mass sum.
     */
    Du(0,"Dummy atom",0.00), H(1,"Hydrogen",1.00794), D(1,"Deuterium",2.01355321270),
    He(2,"Helium",4.002602), Li(3,"Lithium",6.941), Be(4,"Beryllium",9.012182), B(5,"Boron",10.811),
    C(6,"Carbon",12.0107), N(7,"Nitrogen",14.0067), O(8,"Oxygen",15.9994), F(9,"Fluorine",18.998403),
    Ne(10,"Neon",20.1797), Na(11,"Sodium",22.989769), Mg(12,"Magnesium",24.3050), Al(13,"Aluminium",26.981539),
    Si(14,"Silicon",28.0855), P(15,"Phosphorus",30.973762), S(16,"Sulfur",32.065), Cl(17,"Chlorine",35.453),
    K(19,"Potassium",39.0983), Ar(18,"Argon",39.948), Ca(20,"Calcium",40.078), Sc(21,"Scandium",44.955912),
    Ti(22,"Titanium",47.867), V(23,"Vanadium",50.9415), Cr(24,"Chromium",51.9961), Mn(25,"Manganese",54.938045),
    Fe(26,"Iron",55.845), Ni(28,"Nickel",58.6934), Co(27,"Cobalt",58.933195), Cu(29,"Copper",63.546),
    Zn(30,"Zinc",65.409), Ga(31,"Gallium",69.723), Ge(32,"Germanium",72.64), As(33,"Arsenic",74.92160),
    Se(34,"Selenium",78.96), Br(35,"Bromine",79.904), Kr(36,"Krypton",83.798), Rb(37,"Rubidium",85.4678),
    Sr(38,"Strontium",87.62), Y(39,"Yttrium",88.90585), Zr(40,"Zirconium",91.224), Nb(41,"Niobium",92.906),
    Mo(42,"Molybdenum",95.94), Tc(43,"Technetium",0.00), Ru(44,"Ruthenium",101.07), Rh(45,"Rhodium",102.905),
    Pd(46,"Palladium",106.42), Ag(47,"Silver",107.8682), Cd(48,"Cadmium",112.411), In(49,"Indium",114.818),
    Sn(50,"Tin",118.710), Sb(51,"Antimony",121.760), Te(52,"Tellurium",127.60), I(53,"Iodine",126.904),
    Xe(54,"Xenon",131.293), Cs(55,"Caesium",132.9054520), Ba(56,"Barium",137.327), La(57,"Lanthanum",138.90547),
    Ce(58,"Cerium",140.116), Pr(59,"Praseodymium",140.90765), Nd(60,"Neodymium",144.242), Pm(61,"Promethium",0.00),
    Sm(62,"Samarium",150.36), Eu(63,"Europium",151.964), Gd(64,"Gadolinium",157.25), Tb(65,"Terbium",158.92535),
    Dy(66,"Dysprosium",162.500), Ho(67,"Holmium",164.93), Er(68,"Erbium",167.259), Tm(69,"Thulium",168.93421),
    Yb(70,"Ytterbium",173.04), Lu(71,"Lutetium",174.967), Hf(72,"Hafnium",178.49), Ta(73,"Tantalum",180.94788),
    W(74,"Tungsten",183.84), Re(75,"Rhenium",186.207), Os(76,"Osmium",190.23), Ir(77,"Iridium",192.217),
    Pt(78,"Platinum",195.084), Au(79,"Gold",196.966569), Hg(80,"Mercury",200.59), Tl(81,"Thallium",204.3833),
    Pb(82,"Lead",207.2), U(92,"Uranium",238.02891), Bi(83,"Bismuth",208.98040);


	/**
	 * Number of protons per atom
	 */
    private int number;

	/**
	 * Full element name
	 */
    private String atomName;

	/**
	 * Standard atom mass
	 */
    private double mass;

    /**
     * The public accessor for the atom name
     *
     * @return    atom name
     */
    public final String    atomName () { return atomName; }

    /**
     * The public accessor for the atom number
     *
     * @return    atom number
     */
    public final int    number () { return number; }

    /**
     * The public accessor for the atom mass
     *
     * @return    atom mass
     */
    public final double    mass () { return mass; }


    /**
     * A hash map atom-smybol(String) -> AtomType
     */
    private static HashMap<String,AtomType> atomsByName;

    /**
     * Fills hash with both the symbol and its lower-case form
     */
    static {
        // Built once, when the class loads. Nothing modifies the map afterwards.
        EnumSet<AtomType> atoms = EnumSet.allOf( AtomType.class );
        atomsByName = new HashMap<String,AtomType>( );
        for ( AtomType atom :  atoms) {
            // Only the exact symbol and its all-lowercase form become keys. For example, "Fe" and
            // "fe" are found, but "FE" is not.
            atomsByName.put( atom.name( ), atom );
            // The lowercase key never collides with another constant's key, because no two symbols
            // differ only in case.
            atomsByName.put( atom.name( ).toLowerCase( ), atom );
        }
    }   // static constructor

    /**
     * Search atom by it's symbol / name
     *
     * @param atomString    The queries symbol
     * @return      Type of the atom we are looking for
     */
    public static AtomType get( String atomString )
    {
        // Returns null for any string that is not a registered key, including null.
        return atomsByName.get( atomString );
    }

    /**
     * Creates a new object of AtomType
     *
     * @param number    number of protons
     * @param atomName  atom name
     * @param mass      atom mass
     */
    private AtomType( int number, String atomName, double mass )
    {
        this.number = number;
        this.atomName = atomName;
        this.mass = mass;
    }

}
