package jbcl.data.dict;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.HashMap;

import jbcl.algorithms.graphs.SimpleGraph;
import jbcl.data.formats.CIF;
import jbcl.util.exceptions.AtomNotFoundException;

/**
 * Natural ordering is by id alone.
 */
public class Monomer implements Serializable, Comparable<Monomer> {
    /**
     * Numeric identifier of this monomer
     */
    public int id;

    /**
     * monomer type, e.g. L-peptide linking
     */
    public MonomerTypes type;

    /**
     * The parent monomer (if modified) or this one
     */
    public Monomer parentComponent;

    @Override
    public final String toString() {
        return threeLetterCode;
    }

    /**
     * Compares monomers by their identifiers
     * @param o
     * @return cmp result between identifiers
     */
    public int compareTo(Monomer o) {
            if (id < o.id)
                return -1;
            else if (id > o.id)
                return 1;
            else
                return 0;
    }

    /**
     * Public accessor for the component identifier
     *
     * @return id
     */
    public final int getId() {
        // An id of 100 or less is returned as is. A larger id maps to the parent's getId() plus
        // 100; for example, id 150 with a parent of id 1 gives 101. No parent, or itself as the
        // parent, gives 120.
        if ( id <= 100 ) return id;
        if ( parentComponent == null || parentComponent == this ) return 120;
        else return parentComponent.getId() + 100;
    }

    /**
     * Public accessor for the one letter code of the component
     *
     * @return one letter code
     */
    public final char getChar() {
        // Nucleotide codes are lowercased, so 'A' becomes 'a', which keeps them apart from
        // amino-acid letters.
        if ( isNucleotide() )
            return Character.toLowerCase( oneLetterCode );
            else return oneLetterCode;
    }

    /**
     * Tells whether this a valid amino acid type
     *
     * @return    true if this is a peptide-linking monomer type
     */
    public final boolean isAminoAcid() {
        // Only these eight types count as amino acids.
        if ( type == MonomerTypes.D_peptide_COOH_carboxy_terminus || type == MonomerTypes.D_peptide_linking ||
                type == MonomerTypes.D_peptide_NH3_amino_terminus || type == MonomerTypes.peptide_linking ||
                type == MonomerTypes.L_peptide_COOH_carboxy_terminus || type == MonomerTypes.L_peptide_linking ||
                type == MonomerTypes.L_peptide_NH3_amino_terminus || type == MonomerTypes.peptide_like )
            return true;
        return false;
    }

    /**
     * Tells if this monomer is a nucleic acid type
     *
     * @return    true if it is a monomer type that could compose a chain of DNA/RNA
     */
    public final boolean isNucleotide() {
        // L_RNA_linking and L_DNA_linking are not counted here.
        if ( type == MonomerTypes.RNA_linking || type == MonomerTypes.RNA_OH_3_prime_terminus ||
                type == MonomerTypes.RNA_OH_5_prime_terminus || type == MonomerTypes.DNA_linking ||
                type == MonomerTypes.DNA_OH_3_prime_terminus || type == MonomerTypes.DNA_OH_5_prime_terminus )
            return true;
        return false;
    }

    /**
     * Public accessor for the array of bonds
     *
     * @return bonds of this monomer
     */
    public final MonomerBond[] getBonds() {
        return bonds;
    }

    /**
     * Returns true is this monomer has atom with given name
     *
     * @param atomName    atom name
     * @return    true if an atom with exactly this name exists
     */
    public final boolean ifContainsAtom( String atomName ) {
        // Exact match. Names built by the MonomerAtom string-array constructor are padded to four
        // characters, so the query must carry the same padding.
        for ( MonomerAtom atom: atoms )
            if ( atom.atomName.equals( atomName ) )
                return true;
        return false;
    }

    private SimpleGraph<MonomerAtom, MonomerBond> graph = null;

    /**
     * Returns the identifier of the atom with the given name
     *
     * @param atomName    atom name
     * @return    atom identifier
     * @throws AtomNotFoundException    if no such atom exists in this monomer
     */
    public final int getAtomNumber(String atomName ) throws AtomNotFoundException {
        // Exact match, as in ifContainsAtom. Returns the atom's id field, not its array index.
        for (MonomerAtom atom : atoms)
            if (atom.atomName.equals(atomName)) {
                return atom.id;
            }
        throw new AtomNotFoundException( "Cannot find the following atom in >" + threeLetterCode +
                "< monomer definition: " + atomName, atomName, null );
    }

    public final String[] getAllAtomNames() {
        String[] atomsNames = new String[ atoms.length ];
        for ( int i = 0; i < atomsNames.length; i++ )
            atomsNames[i] = atoms[i].atomName;
        return atomsNames;
    }

    public final boolean hasAtom( String atomName ) {
        // The query is trimmed and matched as a substring. The first atom in array order wins, so
        // "C" matches any name containing C, such as " CA ".
        atomName = atomName.trim();
        for ( int i = 0; i < atoms.length; i++ )
            if ( atoms[i].atomName.contains( atomName ) )
                return true;
        return false;
    }

    public final MonomerAtom getAtom( String atomName ) {
        atomName = atomName.trim();
        for (int i = 0; i < atoms.length; i++ )
            if ( atoms[i].atomName.contains( atomName ) )
                return atoms[i];
        return null;
    }

    /**
     * Matches by substring like getAtom, but without trimming the query.
     */
    public final MonomerAtom getAtomExactly( String atomName ) {
        for (int i = 0; i < atoms.length; i++ )
            if ( atoms[i].atomName.contains( atomName ) )
                return atoms[i];
        return null;
    }

    /**
     * Returns the internal array itself, so changes to it are visible to this monomer and to its
     * cached graph.
     */
    public final MonomerAtom[] getAllAtoms() {
        return atoms;
    }

    public final MonomerBond[] getAllBonds() {
        return bonds;
    }

    public final void serialize( String name ) throws FileNotFoundException, IOException  {
        // Writes the whole reachable object graph, including parentComponent and any cached graph.
        ObjectOutput out = new ObjectOutputStream( new FileOutputStream( name ) );
        out.writeObject( this );
        out.close();
    }

    /**
     * Contructing a new Monomer object and assigning corresponding fields
     *
     * @param id    relative identifier of this monomer
     * @param type  a monomer type
     * @param codeThree    three letter code of the monomer
     * @param codeOne    one letter code of the monomer
     * @param parentComponent    parent component (if modified) or this
     * @param name    full name of the monomer
     * @param formula    chemical (brutto) formula
     * @param formalCharge    molecule charge (here are only ints allowed)
     * @param synonyms    synonims for this monomer
     * @param atoms    array of atoms
     * @param bonds    array of bonds
     */
    public Monomer( int id, MonomerTypes type, String codeThree, char codeOne, Monomer parentComponent,
                    String name, String formula, byte formalCharge,
                    String[] synonyms, MonomerAtom[] atoms, MonomerBond[] bonds ) {
        this.id = id;
        this.type = type;
        threeLetterCode = codeThree;

        // A null parent makes the monomer its own parent, so parentComponent is never null right
        // after construction.
        if ( parentComponent == null )
            this.parentComponent = this;
        else this.parentComponent = parentComponent;

        this.oneLetterCode = codeOne;
        // Counts are cast to short, so arrays longer than 32767 would wrap.
        this.nAtoms = (short)atoms.length;
        this.nBonds = (short)bonds.length;
        // Arrays are kept by reference, not copied.
        this.bonds = bonds;
        this.atoms = atoms;
        this.synonyms = synonyms;
        this.name = name;
        this.formula = formula;
        this.formalCharge = formalCharge;
    }

    /**
     * Creating a graph from atoms and bonds arrays
     *
     * @return    graph representation of this monomer
     */
    public final SimpleGraph<MonomerAtom, MonomerBond> createGraph() {
        // Built once and cached. Later changes to the atom or bond arrays are not reflected in the
        // graph.
        if ( graph == null ) {
            graph = new SimpleGraph<MonomerAtom, MonomerBond>();

            for ( MonomerAtom atom : atoms )
                graph.addVertex( atom );

            for (MonomerBond bond : bonds)
                graph.addEdge(bond.firstAtom, bond.secondAtom, bond);
        }
        return graph;
    }

    public static void main(String args[]) throws IOException, ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
        if (args.length != 2 && args.length != 3) {
            System.err.println("USAGE:");
            System.err.println("To read a single monomer in a CIF file:");
            System.err.println("\tjava jbcl.data.dict.Monomer -c ./A/ALA");
            System.err.println("To read a single monomer in a TEXT file:");
            System.err.println("\tjava jbcl.data.dict.Monomer -t ./A/ALA");
            System.err.println("\n\tAutomatically loaded monomers:");
            for (Monomer m : MonomersFactory.getLoadedMonomers())
                System.err.println(m.threeLetterCode + " " + m.oneLetterCode);
            return;
        }
        Monomer m = null;
        try {
            // The second character of the flag selects the format, as in -c or -t. Any other
            // letter leaves m null. A one-character flag throws, and the catch below reports it.
            if (args[0].charAt(1) == 'c') {
                System.err.println("Reading a CIF file: " + args[1]);
                m = MonomersFactory.readFromCif(new CIF(args[1]));
            }
            if (args[0].charAt(1) == 't') {
                System.err.println("Reading a TEXT file: " + args[1]);
                m = MonomersFactory.readFromText(new BufferedReader(new FileReader(args[1])));
            }
        } catch (Exception ex) {
            System.err.println("Cannot load the monomer: " + args[1]);
            System.err.println(ex);
            ex.printStackTrace();
            return;
        }
        MonomersFactory.writeAsText(m, new PrintWriter(System.out, true));
    }

    /**
     * Must stay unchanged for previously serialized monomers to read back.
     */
    private static final long serialVersionUID = 10007L;

    public static enum MonomerTypes {
        peptide_linking,
        D_peptide_linking,
        L_peptide_linking,
        D_peptide_NH3_amino_terminus,
        L_peptide_NH3_amino_terminus,
        D_peptide_COOH_carboxy_terminus,
        L_peptide_COOH_carboxy_terminus,
        DNA_linking,
        RNA_linking,
        L_RNA_linking,
        L_DNA_linking,
        DNA_OH_5_prime_terminus,
        RNA_OH_5_prime_terminus,
        DNA_OH_3_prime_terminus,
        RNA_OH_3_prime_terminus,
        D_saccharide_1_4_and_1_4_linking,
        L_saccharide_1_4_and_1_4_linking,
        D_saccharide_1_4_and_1_6_linking,
        L_saccharide_1_4_and_1_6_linking,
        L_saccharide,
        D_saccharide,
        saccharide,
        non_polymer,
        peptide_like,
        other;


        /**
         * Static map class with mapping monomer type names to enum determinators
         */
        private static HashMap<String, MonomerTypes> typesByNormalizedName;

        static {	// initialization of the hash map
            // Keys are the upper-cased constant names. The enum names contain no '-', so the
            // replace never changes them.
            typesByNormalizedName = new HashMap<String, MonomerTypes>(MonomerTypes.values().length);
            for (MonomerTypes t : MonomerTypes.values())
                typesByNormalizedName.put( t.name().replace('-', '_').toUpperCase(), t);
        }	// static initiator

        /**
         * Parses the monomer type name and returns the determinator
         *
         * @param typeName		PDBeChem-like monomer type name
         * @return				an object of MonomerTypes
         * @throws RuntimeException		thrown if the string unknown
         */
        public static MonomerTypes findMonomerType(String typeName) throws RuntimeException {
            // Slight fix to the compartment of type names... convert to the enum type ones
            String normalizedName = typeName.replace(',', '_').replace( ' ', '_').replace('-', '_').replace('\'', ' ').replace('"', ' ').trim().toUpperCase();
            // Example: "L-peptide linking" normalizes to L_PEPTIDE_LINKING. Quotes become spaces,
            // so surrounding quotes are removed by trim().
            if (typesByNormalizedName.containsKey(normalizedName))
                return typesByNormalizedName.get(normalizedName);

            // An unknown name always throws. A null name throws NullPointerException during
            // normalization.
            throw new RuntimeException("Unknown monomer type: " + typeName);
        }
    }    // MonomerTypes

    // instance variables
    private final MonomerAtom[] atoms;    // array of component`s atoms
    private final MonomerBond[] bonds;    // array of bond objects
    public final String[] synonyms;    // misc. names, like iopa
    public final String name;    // full name of the monomer
    public final String formula;    // brutto formula of a monomer
    public final double formalCharge;    // default formal charge of a molecule
    public final short nAtoms;    // number of all atoms of the monomer
    public final short nBonds;    // number of all bonds of the monomer
    public final char oneLetterCode;    // one letter code for amino acids or monomer type symbol
    public final String threeLetterCode;        // three letter code for amino acids / full name
}
