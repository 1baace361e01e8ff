/*
 * Builds every known Monomer once, when the class is first used, by reading monomers.txt through
 * readFromText. Each result is registered in a list and in three lookup maps keyed by three-letter
 * code, one-letter char and id, and the get methods and public constants all read these maps.
 * readFromCif and readFromText turn external definitions into Monomer objects, and writeAsText
 * writes the text form back. Order matters: a PARENT resolves only against monomers registered
 * earlier, and static fields are initialized in the order they are declared.
 */
package jbcl.data.dict;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jbcl.data.dict.Monomer.MonomerTypes;
import jbcl.data.formats.CIF;

/**
 * Registry of the monomers known at start-up (the 20 standard amino acids, UNK, GAP and the
 * nucleotides a, c, g, t, u) and reader/writer of monomer definitions. The monomers are loaded from
 * the resource <code>monomers.txt</code> of this package, written in the text format of
 * {@link #writeAsText(Monomer, PrintWriter)}:
 *
 * <pre>
 * MONOMER ALA
 * ID 1
 * TYPE L_peptide_linking
 * ONE_LETTER A
 * PARENT ALA
 * NAME ALANINE
 * FORMULA C3 H7 N O2
 * CHARGE 0
 * SYNONYMS
 * ATOM 1 " N  " N 0 N N N
 * ...
 * BOND " N  " " CA " SINGLE
 * ...
 * END
 * </pre>
 *
 * An ATOM line holds the ordinal, the padded PDB name in double quotes, the element, the charge, the
 * aromatic and leaving flags (Y/N) and the stereo configuration. A BOND line holds the two atom
 * names and a BondType constant. SYNONYMS are separated by ';'. A PARENT equal to the monomer's own
 * code means the monomer is its own parent. Blank lines and lines starting with '#' are skipped.
 */
public class MonomersFactory {

    private static final Logger logger = Logger.getLogger(MonomersFactory.class.getCanonicalName());

    /**
     * Holds the monomers loaded at start-up, in file order; getLoadedMonomers returns a copy.
     */
    private static final List<Monomer> loaded = new ArrayList<Monomer>();
    private static final Map<String, Monomer> byCode3 = new HashMap<String, Monomer>();
    private static final Map<Character, Monomer> byChar = new HashMap<Character, Monomer>();
    private static final Map<Integer, Monomer> byId = new HashMap<Integer, Monomer>();
    /** next id given to a monomer read from CIF that is not loaded: 40.. on its own, 101.. when modified */
    private static int nextOwnId = 40, nextModifiedId = 101;

    /**
     * Both patterns are declared before the static block because readFromText, called from that
     * block, uses them; static fields are set in source order and would still be null otherwise.
     * The ATOM groups are: 1 ordinal, 2 quoted name with its padding, 3 element, 4 charge, 5
     * aromatic flag, 6 leaving flag, 7 a one-character stereo code.
     */
    private static final Pattern atomLine = Pattern.compile(
            "ATOM\\s+(-?\\d+)\\s+\"([^\"]*)\"\\s+(\\S+)\\s+(-?\\d+)\\s+([YN])\\s+([YN])\\s+(\\S)\\s*");
    private static final Pattern bondLine = Pattern.compile("BOND\\s+\"([^\"]*)\"\\s+\"([^\"]*)\"\\s+(\\S+)\\s*");

    static {
        // This block runs after the maps and patterns above are set and before the constants
        // below, which look monomers up. A read failure is rethrown as
        // ExceptionInInitializerError, so the class then can't be used at all.
        BufferedReader in = new BufferedReader(new InputStreamReader(
                MonomersFactory.class.getResourceAsStream("monomers.txt")));
        try {
            Monomer m;
            // readFromText returns null only at a clean end of the stream, which ends the loop.
            // Each monomer is registered before the next one is read, so a later PARENT can name
            // it.
            while ((m = readFromText(in)) != null)
                register(m);
            in.close();
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * These lookups run after the static block, in declaration order; a code absent from
     * monomers.txt leaves its constant null.
     */
    public static final Monomer GLY = byCode3.get("GLY"), ALA = byCode3.get("ALA"), SER = byCode3.get("SER"),
            CYS = byCode3.get("CYS"), VAL = byCode3.get("VAL"), THR = byCode3.get("THR"), ILE = byCode3.get("ILE"),
            PRO = byCode3.get("PRO"), MET = byCode3.get("MET"), ASP = byCode3.get("ASP"), ASN = byCode3.get("ASN"),
            LEU = byCode3.get("LEU"), LYS = byCode3.get("LYS"), GLU = byCode3.get("GLU"), GLN = byCode3.get("GLN"),
            ARG = byCode3.get("ARG"), HIS = byCode3.get("HIS"), PHE = byCode3.get("PHE"), TYR = byCode3.get("TYR"),
            TRP = byCode3.get("TRP");
    /** Unknown residue */
    public static final Monomer UNK = byCode3.get("UNK");
    /** The gap; compared by reference */
    public static final Monomer GAP = byCode3.get("GAP");
    /** Nucleotides */
    public static final Monomer a = byCode3.get("A"), c = byCode3.get("C"), g = byCode3.get("G"),
            t = byCode3.get("T"), u = byCode3.get("U");

    /** The 20 standard amino acids, ordered by id */
    private static final Monomer[] standardAminoAcids = {GLY, ALA, SER, CYS, VAL, THR, ILE, PRO, MET, ASP, ASN,
            LEU, LYS, GLU, GLN, ARG, HIS, PHE, TYR, TRP};

    private MonomersFactory() {
    }

    private static void register(Monomer m) {
        loaded.add(m);
        byCode3.put(m.threeLetterCode, m);
        byId.put(m.id, m);
        // byCode3 already holds m at this point, so the test is true exactly for the monomer
        // registered as GAP. That monomer is mapped to '-' and '.' instead of its own char; for
        // every other letter, the first monomer registered keeps it.
        if (m == byCode3.get("GAP")) {
            byChar.put('-', m);
            byChar.put('.', m);
        } else if (!byChar.containsKey(m.getChar()))
            byChar.put(m.getChar(), m);
    }

    /**
     * Finds a monomer by its one-letter code as Monomer.getChar() gives it: upper case for amino
     * acids, lower case for nucleotides; '-' and '.' give GAP.
     *
     * @return the monomer or null for an unknown letter
     */
    public static Monomer get(char code) {
        return byChar.get(code);
    }

    /**
     * @return the monomer of the given id (the inverse of Monomer.getId()), or null
     */
    public static Monomer get(int id) {
        return byId.get(id);
    }

    /**
     * @param code3 three-letter code, e.g. "ALA"
     * @return the monomer or null
     */
    public static Monomer get(String code3) {
        // The code is trimmed and upper-cased, so " ala" finds ALA; nucleotides are registered as
        // A, C, G, T and U, so lower-case codes find them too.
        return byCode3.get(code3.trim().toUpperCase(Locale.ENGLISH));
    }

    /**
     * @return id of the monomer with the given one-letter code
     * @throws IllegalArgumentException for an unknown letter
     */
    public static int getId(char code) {
        Monomer m = get(code);
        if (m == null)
            throw new IllegalArgumentException("Unknown monomer code: " + code);
        return m.getId();
    }

    /**
     * @return the 20 standard amino acids ordered by id (a copy)
     */
    public static Monomer[] getStandardAminoAcids() {
        // The array is cloned so callers can't reorder or replace entries of the shared one.
        return standardAminoAcids.clone();
    }

    /**
     * @return every monomer loaded at start-up (a copy)
     */
    public static Monomer[] getLoadedMonomers() {
        return loaded.toArray(new Monomer[loaded.size()]);
    }

    /**
     * Builds a monomer from a chemical component CIF block (_chem_comp, _chem_comp_atom and
     * _chem_comp_bond). A loaded monomer's code keeps its id; another one gets a new id (above 100
     * when it has a known parent component).
     */
    public static Monomer readFromCif(CIF cif) {
        // Without _chem_comp.id, the name of the CIF data block serves as the code.
        String code3 = cif.getValue("_chem_comp.id");
        if (code3 == null)
            code3 = cif.getBlockName();
        MonomerTypes type = MonomerTypes.findMonomerType(cif.getValue("_chem_comp.type"));
        String oneLetter = cif.getValue("_chem_comp.one_letter_code");
        // A missing value falls back to 'X'; only the first character is used.
        char code1 = missing(oneLetter) ? 'X' : oneLetter.charAt(0);
        String parentCode = cif.getValue("_chem_comp.mon_nstd_parent_comp_id");
        // A parent code equal to the component's own code means there is no separate parent; an
        // unknown parent code also gives null, because get returns null for it.
        Monomer parent = (missing(parentCode) || parentCode.equals(code3)) ? null : get(parentCode);
        String syn = cif.getValue("_chem_comp.pdbx_synonyms");
        // Splits on ';' and drops the whitespace around it, so "a ; b" gives a and b.
        String[] synonyms = missing(syn) ? new String[0] : syn.split("\\s*;\\s*");
        String charge = cif.getValue("_chem_comp.pdbx_formal_charge");
        // A non-numeric charge makes Byte.parseByte throw NumberFormatException, which is not
        // caught here.
        byte formalCharge = missing(charge) ? 0 : Byte.parseByte(charge);

        List<MonomerAtom> atoms = new ArrayList<MonomerAtom>();
        Map<String, MonomerAtom> atomsByCifName = new HashMap<String, MonomerAtom>();
        // Counts atom rows from 1; the count serves as the ordinal when pdbx_ordinal is missing.
        int ordinal = 0;
        for (Map<String, String> row : cif.getLoop("_chem_comp_atom")) {
            ordinal++;
            String name = row.get("atom_id");
            String element = row.get("type_symbol");
            // When pdbx_align is absent it is derived below. For example, CA with element C gives
            // "1"; HG21, being four characters long, gives "0"; FE gives "0" because its element
            // has two letters.
            String align = row.get("pdbx_align");
            if (missing(align)) // PDB convention: a one-letter element starts in column 14
                align = (element.length() == 1 && name.length() < 4) ? "1" : "0";
            // Each absent optional column takes a default: charge 0, the aromatic and leaving
            // flags N, stereo N.
            MonomerAtom atom = new MonomerAtom(name, element, orDefault(row.get("charge"), "0"), align,
                    orDefault(row.get("pdbx_aromatic_flag"), "N"), orDefault(row.get("pdbx_leaving_atom_flag"), "N"),
                    orDefault(row.get("pdbx_stereo_config"), "N"),
                    orDefault(row.get("pdbx_ordinal"), Integer.toString(ordinal)));
            atoms.add(atom);
            // Atoms are keyed by their raw CIF names, which the bond rows use too.
            atomsByCifName.put(name, atom);
        }
        List<MonomerBond> bonds = new ArrayList<MonomerBond>();
        for (Map<String, String> row : cif.getLoop("_chem_comp_bond")) {
            MonomerAtom a1 = atomsByCifName.get(row.get("atom_id_1"));
            MonomerAtom a2 = atomsByCifName.get(row.get("atom_id_2"));
            // One bond naming an atom not listed in _chem_comp_atom stops the whole read.
            if (a1 == null || a2 == null)
                throw new IllegalArgumentException("Bond between unknown atoms: " + row);
            // The aromatic flag takes precedence over value_order, so an aromatic bond listed as
            // DOUB becomes AROMATIC.
            BondType bt = "Y".equals(row.get("pdbx_aromatic_flag")) ? BondType.AROMATIC : cifBondType(row.get("value_order"));
            bonds.add(new MonomerBond(a1, a2, bt));
        }

        int id;
        // A code already registered keeps its id. Otherwise the id comes from a counter: 101, 102,
        // ... for a component with a known parent, and 40, 41, ... for the rest. The result is
        // never registered, so reading the same new component twice uses up two ids.
        if (byCode3.containsKey(code3))
            id = byCode3.get(code3).id;
        else if (parent != null)
            id = nextModifiedId++;
        else
            id = nextOwnId++;
        return new Monomer(id, type, code3, code1, parent, cif.getValue("_chem_comp.name"),
                cif.getValue("_chem_comp.formula"), formalCharge, synonyms,
                atoms.toArray(new MonomerAtom[atoms.size()]), bonds.toArray(new MonomerBond[bonds.size()]));
    }

    private static boolean missing(String v) {
        // '?' and '.' are the CIF markers for unknown and not-applicable values, and are treated
        // like an absent value.
        return v == null || v.equals("?") || v.equals(".") || v.isEmpty();
    }

    private static String orDefault(String v, String def) {
        return missing(v) ? def : v;
    }

    private static BondType cifBondType(String order) {
        if (order == null)
            return BondType.UNKNOWN;
        // Case is ignored, so "sing" and "SING" both give SINGLE; null or any other order gives
        // UNKNOWN.
        switch (order.toUpperCase(Locale.ENGLISH)) {
            case "SING":
                return BondType.SINGLE;
            case "DOUB":
                return BondType.DOUBLE;
            case "TRIP":
                return BondType.TRIPLE;
            case "AROM":
                return BondType.AROMATIC;
            default:
                return BondType.UNKNOWN;
        }
    }

    /**
     * Reads one monomer in the text format (see the class description)
     *
     * @param in reader positioned before a MONOMER line
     * @return the monomer, or null when the reader holds no more monomers
     * @throws IOException on a read error or a malformed definition
     */
    public static Monomer readFromText(BufferedReader in) throws IOException {
        String line;
        // These are the defaults used when a keyword is absent; code3 stays null until MONOMER
        // appears, which marks whether a definition has started.
        String code3 = null, name = "", formula = "", parentCode = null, oneLetter = "X";
        MonomerTypes type = MonomerTypes.other;
        // -1 marks a missing ID; the END case checks for it.
        int id = -1;
        byte charge = 0;
        String[] synonyms = new String[0];
        List<MonomerAtom> atoms = new ArrayList<MonomerAtom>();
        Map<String, MonomerAtom> atomsByName = new HashMap<String, MonomerAtom>();
        List<MonomerBond> bonds = new ArrayList<MonomerBond>();
        while ((line = in.readLine()) != null) {
            String trimmed = line.trim();
            if (trimmed.isEmpty() || trimmed.startsWith("#"))
                continue;
            // The key ends at the first space, and the rest, trimmed, is the value; a line with no
            // space, such as END, is a bare key with an empty value.
            int sp = trimmed.indexOf(' ');
            String key = sp < 0 ? trimmed : trimmed.substring(0, sp);
            String value = sp < 0 ? "" : trimmed.substring(sp + 1).trim();
            // Blank and comment lines may come before MONOMER, but any other line there is an
            // error.
            if (code3 == null && !key.equals("MONOMER"))
                throw new IOException("A monomer definition must start with MONOMER: " + line);
            switch (key) {
                case "MONOMER":
                    code3 = value;
                    break;
                case "ID":
                    id = Integer.parseInt(value);
                    break;
                case "TYPE":
                    type = MonomerTypes.findMonomerType(value);
                    break;
                case "ONE_LETTER":
                    oneLetter = value;
                    break;
                case "PARENT":
                    parentCode = value;
                    break;
                case "NAME":
                    name = value;
                    break;
                case "FORMULA":
                    formula = value;
                    break;
                case "CHARGE":
                    charge = Byte.parseByte(value);
                    break;
                case "SYNONYMS":
                    synonyms = value.isEmpty() ? new String[0] : value.split("\\s*;\\s*");
                    break;
                case "ATOM": {
                    Matcher m = atomLine.matcher(trimmed);
                    if (!m.matches())
                        throw new IOException("Malformed ATOM line: " + line);
                    // The arguments are, in order: ordinal (group 1), charge (4), name (2),
                    // element (3), stereo (7), aromatic (5), leaving (6).
                    MonomerAtom atom = new MonomerAtom(Short.parseShort(m.group(1)), Byte.parseByte(m.group(4)),
                            m.group(2), m.group(3), m.group(7).charAt(0), m.group(5).equals("Y"), m.group(6).equals("Y"));
                    atoms.add(atom);
                    // Atoms are keyed by the padded name exactly as quoted, so BOND lines must
                    // quote names with the same spaces.
                    atomsByName.put(atom.atomName, atom);
                    break;
                }
                case "BOND": {
                    Matcher m = bondLine.matcher(trimmed);
                    // Only atoms read so far are found, so a BOND line must come after the ATOM
                    // lines it names.
                    if (!m.matches() || !atomsByName.containsKey(m.group(1)) || !atomsByName.containsKey(m.group(2)))
                        throw new IOException("Malformed BOND line: " + line);
                    // BondType.valueOf needs the exact constant name, such as SINGLE; for any
                    // other text it throws IllegalArgumentException, not IOException.
                    bonds.add(new MonomerBond(atomsByName.get(m.group(1)), atomsByName.get(m.group(2)),
                            BondType.valueOf(m.group(3))));
                    break;
                }
                case "END": {
                    if (id < 0)
                        throw new IOException("No ID given for monomer " + code3);
                    Monomer parent = null;
                    // A parent resolves only against monomers already registered; while
                    // monomers.txt is loading, that means monomers earlier in the file.
                    if (parentCode != null && !parentCode.equals(code3)) {
                        parent = get(parentCode);
                        if (parent == null)
                            logger.warning("Unknown parent " + parentCode + " of " + code3 + "; " + code3 + " is its own parent");
                    }
                    // The reader is left just after END, ready for the next call to read the
                    // following definition.
                    return new Monomer(id, type, code3, oneLetter.isEmpty() ? 'X' : oneLetter.charAt(0), parent,
                            name, formula, charge, synonyms, atoms.toArray(new MonomerAtom[atoms.size()]),
                            bonds.toArray(new MonomerBond[bonds.size()]));
                }
                default:
                    throw new IOException("Unknown keyword in a monomer definition: " + line);
            }
        }
        // A stream that ends inside a definition is an error; one that ends between definitions
        // gives null.
        if (code3 != null)
            throw new IOException("Monomer " + code3 + " has no END line");
        return null;
    }

    /**
     * Writes a monomer in the text format (see the class description)
     */
    public static void writeAsText(Monomer m, PrintWriter out) {
        out.println("MONOMER " + m.threeLetterCode);
        out.println("ID " + m.id);
        out.println("TYPE " + m.type);
        out.println("ONE_LETTER " + m.oneLetterCode);
        // The parent is written by its code; on reading back, a code equal to the monomer's own
        // gives a null parent.
        out.println("PARENT " + m.parentComponent.threeLetterCode);
        out.println("NAME " + (m.name == null ? "" : m.name));
        out.println("FORMULA " + (m.formula == null ? "" : m.formula));
        out.println("CHARGE " + Math.round(m.formalCharge));
        // Joining with "; " lets readFromText's split on ';' recover the same synonyms.
        out.println("SYNONYMS " + String.join("; ", m.synonyms));
        // Names go inside quotes with their padding, and flags as Y or N, matching the pattern
        // readFromText uses for ATOM lines.
        for (MonomerAtom atom : m.getAllAtoms())
            out.println("ATOM " + atom.id + " \"" + atom.atomName + "\" " + atom.elementName + " " + atom.charge + " "
                    + (atom.isAromatic ? 'Y' : 'N') + " " + (atom.isLeaving ? 'Y' : 'N') + " " + atom.stereo);
        for (MonomerBond b : m.getAllBonds())
            out.println("BOND \"" + b.firstAtom.atomName + "\" \"" + b.secondAtom.atomName + "\" " + b.type);
        out.println("END");
        // The writer is flushed but not closed; the caller owns it and may write more monomers to
        // it.
        out.flush();
    }
}
