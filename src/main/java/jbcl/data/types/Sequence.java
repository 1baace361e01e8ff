package jbcl.data.types;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import jbcl.data.Keywords;
import jbcl.data.dict.Monomer;
import jbcl.data.dict.MonomersFactory;
import jbcl.util.IsCloneable;
import jbcl.util.Metadata;

/**
 * <p>
 * This class defines the functionality for handling protein sequences, including the secondary structure assignments
 * (if available). </p>
 *
 *
 */
public class Sequence implements Cloneable, Comparable<Sequence>, IsSequenceType, IsCloneable {

    /**
     * Positions in entities, ids, secondary and sequence refer to the same residue. Code that
     * changes one of them must keep all four the same length.
     */
    public final Metadata<Keywords> header;
    private Monomer[] entities;
    private int[] ids;
    private String secondary;
    private String sequence;
    private boolean nucleic = true;
    private boolean protein = true;
    private boolean gapped = false;
    private int gapCount = 0;
    private static final Logger logger = Logger.getLogger(Sequence.class.getCanonicalName());

    /**
     * Creates a new sequence object from an array of monomers. Residue ids
     * start from 1.
     *
     * @param aMonomersArray - an array of monomers
     */
    public Sequence(Monomer[] aMonomersArray) {
        entities = new Monomer[aMonomersArray.length];
        ids = new int[aMonomersArray.length];
        header = new Metadata<>();
        char[] t = new char[aMonomersArray.length];
        for (int i = 0; i < ids.length; i++) {
            entities[i] = aMonomersArray[i];
            assert entities[i] != null : "Monomer cannot be null, but here the "
                    + i
                    + "-th one is!";
            ids[i] = i + 1;
            t[i] = 'C';
        }
        System.arraycopy(aMonomersArray, 0, entities, 0, entities.length);
        secondary = new String(t);
        t = new char[entities.length];
        for (int i = 0; i < entities.length; i++) {
            t[i] = entities[i].getChar();
        }
        sequence = new String(t);
        computeFlags();
    }

    /**
     * Creates a new sequence object from an array of monomer bytes. Residue
     * ids start from 1.
     *
     * @param aMonomersArray - an array populated with monomers according to
     * their indexes in the used components dictionary.
     */
    public Sequence(byte[] aMonomersArray) {
        entities = new Monomer[aMonomersArray.length];
        ids = new int[aMonomersArray.length];
        header = new Metadata<>();
        char[] t = new char[aMonomersArray.length];
        for (int i = 0; i < ids.length; i++) {
            // When assertions are disabled, a null returned here is not caught by the assert and
            // fails at getChar below with a NullPointerException.
            entities[i] = MonomersFactory.get(aMonomersArray[i]);
            assert entities[i] != null : "Monomer cannot be null, but here the "
                    + i + "-th one is!";
            ids[i] = i + 1;
            t[i] = 'C';
        }
        secondary = new String(t);
        t = new char[entities.length];
        for (int i = 0; i < entities.length; i++) {
            t[i] = entities[i].getChar();
        }
        sequence = new String(t);
        computeFlags();
    }

    /**
     * Creates a new sequence object from an array of residues starting with the
     * (provided) pdb id. The secondary structure assignments will be
     * represented using 'C' letters for all of the residues.
     *
     * @param monomers - an array of monomers
     * @param startId - monomer id of the first residue in the list.
     */
    public Sequence(Monomer[] monomers, int startId) {
        header = new Metadata<>();
        entities = new Monomer[monomers.length];
        ids = new int[monomers.length];
        char[] t = new char[monomers.length];
        for (int i = 0; i < ids.length; i++) {
            entities[i] = monomers[i];
            assert entities[i] != null : "Monomer cannot be null, but here the "
                    + i + "-th one is!";
            // With startId 10 and three monomers, the ids are 10, 11 and 12.
            ids[i] = i + startId;
            t[i] = 'C';
        }
        System.arraycopy(monomers, 0, entities, 0, entities.length);
        secondary = new String(t);
        t = new char[entities.length];
        for (int i = 0; i < entities.length; i++) {
            t[i] = entities[i].getChar();
        }
        sequence = new String(t);
        computeFlags();
    }

    /**
     * Creates a new sequence object based on the list of monomers provided as
     * the input argument. Resiude numbering is assumed to start from 1 now.
     *
     * @param residues - a sequence of monomers.
     */
    public Sequence(List<Monomer> residues) {

        entities = new Monomer[residues.size()];
        header = new Metadata<>();
        ids = new int[entities.length];
        char[] ss = new char[residues.size()];
        int i = 0;
        char[] seq = new char[entities.length];
        for (Monomer m : residues) {

            entities[i] = m;
            assert entities[i] != null : "Monomer cannot be null, but here the "
                    + i + "-th one is!";
            seq[i] = m.getChar();
            ss[i] = 'C';
            ids[i] = (i + 1);
            ++i;

        }
        sequence = new String(seq);
        secondary = new String(ss);
        computeFlags();
    }

    /**
     * Creates a new sequence object based on the list of monomers provided as
     * the input argument.
     *
     * @param residues - a sequence of monomers.
     * @param startId - Pdb residue id of the first residue in this sequence.
     */
    public Sequence(List<Monomer> residues, int startId) {
        entities = new Monomer[residues.size()];
        header = new Metadata<>();
        ids = new int[entities.length];
        char[] ss = new char[residues.size()];
        char[] seq = new char[entities.length];
        int i = 0;
        for (Monomer m : residues) {

            entities[i] = m;
            assert entities[i] != null : "Monomer cannot be null, but here the "
                    + i + "-th one is!";
            seq[i] = m.getChar();
            ss[i] = 'C';
            ids[i] = (i + startId);
            ++i;
        }
        sequence = new String(seq);
        secondary = new String(ss);

        computeFlags();
    }

    /**
     * Creates sequence object using monomers and secondary structure provided
     * as the input arguments.
     *
     * @param residues - a sequence of monomers
     * @param secondary - secondary structure array, in which the assignments
     * are represented using the chars from 'A' to 'Z'. The assignments are as
     * follows: single-stranded loop ("coil") - 'C' beta strand - 'B' isolated
     * beta bridge - 'b' 3-10 helix - 'G' alpha helix (a.k.a. H-alpha helix) -
     * 'H' PI-helix (a.k.a H-pi helix) - 'I' helical hydrogen bonded turn -
     * 'TTTT' - boolean 3/10 turn - 'TTTT' - boolean alpha turn - 'TTTT' -
     * boolean PI turn - 'TTTT' - boolean bend - 'S'
     *
     * @param startId - starting residue id in the PDB numbering scheme.
     */
    public Sequence(List<Monomer> residues, String secondary, int startId) {
        entities = new Monomer[residues.size()];
        header = new Metadata<>();
        ids = new int[entities.length];
        char[] seq = new char[entities.length];
        int i = 0;
        for (Monomer m : residues) {
            entities[i] = m;
            assert entities[i] != null : "Monomer cannot be null, but here the "
                    + i + "-th one is!";
            seq[i] = m.getChar();
            ids[i] = (i + startId);
            ++i;
        }
        sequence = new String(seq);
        // The secondary string is taken as given, with no length check. Callers must pass exactly
        // one letter per monomer, because getSecondary, removeGaps and createResiduesArray index
        // it by position.
        this.secondary = new String(secondary);
        computeFlags();
    }

    /**
     * Create a Sequence object from an array of residues.
     *
     * @param residues an array of residues.
     */
    public Sequence(Residue[] residues) {
        ResidueWithSS[] secondary_structures = null;
        if (residues instanceof ResidueWithSS[]) {
            secondary_structures = (ResidueWithSS[]) residues;
        }
        entities = new Monomer[residues.length];
        header = new Metadata<>();
        ids = new int[residues.length];
        char[] ss = new char[residues.length];
        char[] seq = new char[entities.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = residues[i].residueId;
            entities[i] = residues[i].residueType;
            seq[i] = entities[i].getChar();
            if (secondary_structures != null) {
                ss[i] = secondary_structures[i].getSS();
            } else {
                ss[i] = 'C';
            }
        }
        sequence = new String(seq);
        secondary = new String(ss);
        computeFlags();
    }

    public Sequence(PdbAtom[] atoms) {

        if (atoms.length == 0) {
            entities = new Monomer[0];
            header = new Metadata<>();
            ids = new int[0];
            sequence = "";
            secondary = "";
            logger.info("Empty sequence created from an empty set of atoms!");
            return;
        }

        StringBuilder secondaryString = new StringBuilder(atoms.length * 3);

        LinkedList<Residue> residues = new LinkedList<>();

        residues.add(atoms[0].getOwner());
        if (atoms[0].getOwner() instanceof AAResidue) {
            secondaryString.append(((AAResidue) atoms[0].getOwner()).ssLetter);
        } else {
            secondaryString.append('C');
        }

        //the residues will be ordered according to their appearance in the atoms array:
        for (PdbAtom a : atoms) {

            Residue owner = a.getOwner();

            // Residues are collected by reference change between neighbouring atoms, so the atoms
            // must be grouped by residue. If one residue's atoms appear in two separate runs, that
            // residue is listed twice.
            if (owner != residues.getLast()) //NOTE: this will work only if the atoms are already ordered by being part of residues!
            {
                residues.add(owner);
                if (owner instanceof AAResidue) {
                    secondaryString.append(((AAResidue) owner).ssLetter);
                } else {
                    secondaryString.append('C');
                }
            }

        }
        entities = new Monomer[residues.size()];
        header = new Metadata<>();
        ids = new int[residues.size()];
        char[] chars = new char[entities.length];

        int i = 0;
        for (Residue r : residues) {
            entities[i] = r.residueType;
            chars[i] = entities[i].getChar();
            // Ids come from the residues and are not renumbered, so they may start anywhere and
            // may skip values.
            ids[i] = r.residueId;
            i++;
        }

        sequence = new String(chars);
        secondary = secondaryString.toString();
        computeFlags();

    }

    public Sequence(String sequence) {
        entities = new Monomer[sequence.length()];
        header = new Metadata<>();
        ids = new int[sequence.length()];
        char[] ssa = new char[sequence.length()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = i + 1;
            // Characters the factory does not know become UNK in entities. The original string is
            // still stored as the sequence, so toString returns the input letters.
            entities[i] = MonomersFactory.get(sequence.charAt(i));
            if (entities[i] == null) {
                entities[i] = MonomersFactory.UNK;
            }
            ssa[i] = 'C';
        }
        this.sequence = sequence;
        secondary = new String(ssa);
        computeFlags();
    }

    /**
     * Creates sequence of amino acids from the string provided as the first
     * argument.
     *
     * @param sequence - amino acid sequence. The letters in this sequence are
     * assumed to correspond to the IUPAC amino acid names.
     * @param startId - residue id of the first residue in this sequence.
     */
    public Sequence(String sequence, int startId) {

        entities = new Monomer[sequence.length()];
        header = new Metadata<>();
        ids = new int[sequence.length()];
        char[] ssa = new char[sequence.length()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = startId + i;
            entities[i] = MonomersFactory.get(sequence.charAt(i));
            if (entities[i] == null) {
                entities[i] = MonomersFactory.UNK;
            }
            ssa[i] = 'C';
        }
        this.sequence = sequence;
        secondary = new String(ssa);
        computeFlags();
    }

    /**
     * Creates sequence of amino acids from the string provided as the first
     * argument. Provides a way to initialize the secondary structure
     * assignments of the sequence as well.
     *
     * @param sequence - amino acid sequence. The letters in this sequence are
     * assumed to correspond to the IUPAC amino acid names.
     * @param ssAssignment - string array used to initialize the secondary
     * structure assignments: single-stranded loop ("coil") - 'C' beta strand -
     * 'B' isolated beta bridge - 'b' 3-10 helix - 'G' alpha helix (a.k.a.
     * H-alpha helix) - 'H' PI-helix (a.k.a H-pi helix) - 'I' helical hydrogen
     * bonded turn - 'TTTT' - boolean 3/10 turn - 'TTTT' - boolean alpha turn -
     * 'TTTT' - boolean PI turn - 'TTTT' - boolean bend - 'S'
     *
     */
    public Sequence(String sequence, String ssAssignment) {
        entities = new Monomer[sequence.length()];
        header = new Metadata<>();
        ids = new int[sequence.length()];
        char[] ssa = new char[sequence.length()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = i + 1;
            entities[i] = MonomersFactory.get(sequence.charAt(i));
            if (entities[i] == null) {
                entities[i] = MonomersFactory.UNK;
            }
            // A shorter assignment is padded with 'C' and a longer one is cut to the sequence
            // length: "ACDE" with "HH" gives "HHCC".
            if (i < ssAssignment.length()) {
                ssa[i] = ssAssignment.charAt(i);
            } else {
                ssa[i] = 'C';
            }
        }
        this.sequence = sequence;
        this.secondary = new String(ssa);
        computeFlags();
    }

    /**
     * A new sequence instance based on the sequence of Monomers extracted from
     * a sequence object given as an input parameter
     *
     * @param aSequence - the original Sequence object used to construct the new
     * one.
     */
    public Sequence(IsSequenceType aSequence) {

        int len = aSequence.sequenceLength();
        entities = new Monomer[len];
        header = new Metadata<>();
        ids = new int[len];
        char[] ssa = new char[len];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = i + 1;
            entities[i] = MonomersFactory.get(aSequence.toString().charAt(i));
            if (entities[i] == null) {
                entities[i] = MonomersFactory.UNK;
            }
            ssa[i] = entities[i].getChar();
        }

        sequence = new String(ssa);
        Arrays.fill(ssa, 'C');
        secondary = new String(ssa);
        computeFlags();
    }

    /**
     * Returns the length of a sequence.
     *
     * @return int - length of the sequence of entities.
     */
    public final int length() {
        return entities.length;
    }

    /**
     * Returns true if this objects hosts a sequence of nucleotides.
     *
     * @return boolean - true for nucleic acid sequences.
     */
    public final boolean isNucleicSequence() {
        return nucleic;
    }

    /**
     * Returns true if this objects hosts a sequence of amino acids.
     *
     * @return boolean - true for protein sequences.
     */
    public final boolean isProteinSequence() {
        return protein;
    }

    /**
     * Returns true for sequences having gaps.
     *
     * @return boolean - true for sequences having gaps in them.
     */
    public final boolean isGapped() {
        return gapped;
    }

    /**
     * Remove all the gaps from the current sequence.
     *
     * @return A new Sequence from which all the gaps have been removed.
     */
    public final Sequence removeGaps() {

        java.util.ArrayList<Monomer> buff = new java.util.ArrayList<>(entities.length);

        for (Monomer m : entities) {
            if (m != MonomersFactory.GAP) {
                buff.add(m);
            }
        }

        // This constructor fills T with ids from 1 and an all-'C' secondary string. The loop below
        // overwrites ids, sequence and secondary with the values at the non-gap positions of this
        // sequence.
        Sequence T = new Sequence(buff);

        //we've got the monomers, let's now try to put in the ids and the secondary structure letters:
        int k = 0;

        StringBuilder sb1 = new StringBuilder(entities.length);
        StringBuilder sb2 = new StringBuilder(entities.length);

        for (int i = 0; i < entities.length; i++) {

            if (entities[i] != MonomersFactory.GAP) {
                // k counts only the non-gap positions, so it stays in step with the order in which
                // the monomers were added to buff. Ids keep the original numbering: ids 5,6,7 with
                // a gap at 6 give 5,7.
                T.ids[k] = this.ids[i];
                sb1.append(this.sequence.charAt(i));
                sb2.append(this.secondary.charAt(i));
                k++;
            }
        }

        T.secondary = sb2.toString();
        T.sequence = sb1.toString();

        T.header.put(this.header);

        T.nucleic = this.nucleic;
        T.protein = this.protein;
        T.gapped = false;
        T.gapCount = 0;

        return T;

    }

    /**
     * Create an array of residues instances based on the monomers of this
     * sequence.
     *
     * @return an array of Residue instances based on the entities of this
     * sequence.
     */
    public final Residue[] createResiduesArray() {

        // Protein is tested first. An empty or all-gap sequence keeps both flags true and
        // therefore produces AAResidue instances. Only this branch copies the secondary letters.
        if (protein) {
            AAResidue[] residues = new AAResidue[ids.length];
            for (int i = 0; i < residues.length; i++) {
                residues[i] = new AAResidue(ids[i], entities[i]);
                residues[i].ssLetter = secondary.charAt(i);
            }

            return residues;
        } else if (nucleic) {
            NResidue[] residues = new NResidue[ids.length];
            for (int i = 0; i < residues.length; i++) {
                residues[i] = new NResidue(ids[i], entities[i]);
            }
            return residues;
        } else {
            Residue[] residues = new Residue[ids.length];
            for (int i = 0; i < residues.length; i++) {
                residues[i] = new Residue(ids[i], entities[i]);
            }
            return residues;
        }

    }

    /**
     * Returns the description of this sequence
     *
     * @return Full sequence description as it was used to define this sequence
     */
    public final String getDescription() {
        return header.get(Keywords.SEQUENCE_HEADER);
    }

    /**
     * Retrieves the description for this sequence.
     *
     * @param length - maximal length of the needed string.
     * @param name - default value (used in case of no description)
     * @return String - description of at most the given length.
     */
    public final String getDescription(int length, String name) {

        String s1 = null;
        // A null or empty header both fall back to name.
        if ((header.get(Keywords.SEQUENCE_HEADER) != null)
                && (header.get(Keywords.SEQUENCE_HEADER).length() > 0)) {
            s1 = header.get(Keywords.SEQUENCE_HEADER);
        } else {
            s1 = name;
        }

        // The result is cut to at most length characters: a description of "ABCDEFG" with length 3
        // gives "ABC".
        return s1.substring(0, Math.min(s1.length(), length));
    }

    /**
     * Sets the description for this sequence
     *
     * @param aDescription description string for this sequence
     */
    public final void setDescription(String aDescription) {
        header.put(Keywords.SEQUENCE_HEADER, aDescription);
    }

    /**
     * Keeps an array of Monomer entities, one integer id for each position and
     * a secondary structure string, which is a one-to-one match to the
     * entities
     *
     * @return Monomer[] the entities of this sequence, one Monomer for every
     * position
     */
    public final Monomer[] getEntitiesArray() {
        // This returns the internal array itself. Replacing an element changes this sequence, but
        // it does not update the sequence string or the flags.
        return entities;
    }

    /**
     * Returns the content of this sequence stores as an array of bytes.
     *
     * @return byte[] - a byte array. Every monomer is represented in the array
     * by an element which is exactly its component id.
     *
     */
    public byte[] asBytes() {

        byte[] a = new byte[entities.length];
        for (int i = 0; i < entities.length; i++) {
            // The cast keeps only the low 8 bits of the component id, so ids above 127 come out
            // negative.
            a[i] = (byte) entities[i].parentComponent.getId();
        }

        return a;
    }

    /**
     * Entity (monomer) at a given position in this sequence.
     *
     * @param pos - zero-based position in the sequence.
     * @return Monomer instance at the given position.
     */
    public final Monomer getEntity(int pos) {
        return entities[pos];
    }

    /**
     * Residue id at a given position in this sequence
     *
     * @param pos - zero-based position in the sequence.
     * @return integer value of the given position.
     */
    public final int getId(int pos) {
        return ids[pos];
    }

    public char getSecondary(int pos) {
        return secondary.charAt(pos);
    }

    public void setSecondary(int pos, char ss) {
        // Strings are immutable, so the whole secondary string is rebuilt for every single-letter
        // change. A pos outside the sequence throws an IndexOutOfBoundsException.
        StringBuilder aSS = new StringBuilder(secondary);
        aSS.setCharAt(pos, ss);
        secondary = aSS.toString();
    }

    public void setSecondary(String newSS) {
        // The length is checked only when assertions are enabled. Otherwise a string of the wrong
        // length is accepted, and later lookups by position can fail.
        assert (secondary.length() == newSS.length());
        secondary = newSS;
    }

    /**
     * Returns a string representation of this sequence
     *
     * @return a string containing the one letter representations for this
     * sequence's monomers
     */
    @Override
    public String toString() {
        return sequence;
    }

    /**
     * <p>
     * Provides a way to compare to sequences alphabetically. Only these two
     * sequences with exactly equal entities and secondary structure assignment
     * strings can be equal according to this comparison routine. Sequences are
     * compared by comparing each of the corresponding entities starting from
     * their N-terminal ends.
     * </p>
     *
     * @param sequence - a sequence to compare with the current one.
     * @return integer - 0 - equal; negative - current comes before the
     * argument; positive - current comes after the argument.
     */
    public int compareTo(Sequence sequence) {

        // Length is compared before content, so a shorter sequence always sorts first: "WW" comes
        // before "AAA". Only equal lengths fall through to the monomer-by-monomer comparison, and
        // the secondary strings break a tie.
        if (sequence.entities.length > entities.length) {
            return -1;
        }

        if (sequence.entities.length < entities.length) {
            return 1;
        }

        for (int i = 0; i < entities.length; i++) {
            int val;
            if ((val = entities[i].compareTo(sequence.entities[i])) != 0) {
                return val;
            }
        }

        return secondary.compareTo(sequence.secondary);
    }

    /**
     * Since sequences and residues might have different residue numbering, the
     * only way to find a residue given its (internal, pdb) id is to make a
     * binary search.
     *
     * @param id residue id in the global numbering scheme (from PDB tools
     * perspective)
     * @return position in the local sequence array
     * @throws ArrayIndexOutOfBoundsException residue with this id was not found
     * in the residue numbering mapping.
     */
    public int findResidueIndex(int id) throws ArrayIndexOutOfBoundsException {

        int index;
        // Arrays.binarySearch needs ids sorted ascending. Ids from the constructors with a start
        // id are consecutive, but ids taken from residues or atoms keep their own numbering, and
        // any non-ascending order can make the search miss a present id.
        if ((index = Arrays.binarySearch(ids, id)) >= 0) {
            return index;
        }

        // This message reads ids[0] and the last id, so it assumes at least one residue.
        logger.severe("Can't find a residue with a given PDB id: "
                + id
                + "\n\t The first and last residues in this sequence are: "
                + ids[0] + " " + ids[this.length() - 1]);
        // A missing id is reported by throwing, never by returning a negative index. The exception
        // message carries the id that was searched for.
        throw new ArrayIndexOutOfBoundsException(id);
    }

    /**
     * Returns the sequence (in the one-letter format) of the monomers in this
     * molecule.
     *
     * @return String containing the sequence of residues in this sequence.
     */
    public final String toStringSequence() {
        return sequence;
    }

    /**
     * Returns the secondary assignment as a string.
     *
     * @return String representation of the secondary structure assignments for
     * this sequence.
     */
    public String toStringSecondary() {
        return secondary;
    }

    /**
     * Given a sequence object as the only argument, returns a shortened
     * sequence which does not have any gaps in it.
     *
     * @param entireSequence - a possibly gapped sequence.
     * @return new sequence object without gaps. Of course, this method can be
     * called for a sequence which does not have any gaps in it. This situation
     * seems frivolous, but it might as well happen, so taken care of.
     */
    public static final Sequence createUngappedSequence(Sequence entireSequence) {

        LinkedList<Monomer> aa = new LinkedList<>();
        String ss = "";

        for (int i = 0; i < entireSequence.length(); i++) {
            Monomer m = entireSequence.getEntity(i);
            if (m != MonomersFactory.GAP) {
                aa.add(entireSequence.getEntity(i));
                ss += entireSequence.getSecondary(i);
            }
        }

        // Unlike removeGaps, this renumbers consecutively from the id at position 0, even when
        // that position is a gap. Ids 5,6,7 with a gap at 6 give 5,6. The header is not carried
        // over.
        return new Sequence(aa, ss, entireSequence.getId(0));
    }

    /**
     * Converts an array of entities to char array
     *
     * @param es - array of amino acids to be merged into a string.
     * @return String containing letters representing subsequent monomers in the
     * array.
     */
    public static final String toString(Monomer[] es) {

        char[] seq = new char[es.length];
        for (int i = 0; i < es.length; i++) {
            seq[i] = es[i].oneLetterCode;
        }

        return new String(seq);
    }

    /**
     * Given an array of sequence objects, returns a single sequence which is
     * formed by merging others in such a way that the entities are kept in
     * their order.
     */
    public static final Sequence createMergedSequence(Sequence... subSequences) {
        LinkedList<Monomer> entities = new LinkedList<>();
        String ss = "";

        for (Sequence subs : subSequences) {
            // Secondary strings are appended in the same order as the monomers, so positions stay
            // aligned as long as each part keeps one letter per monomer.
            ss += subs.secondary;
            for (Monomer m : subs.getEntitiesArray()) {
                entities.add(m);
            }
        }

        // The merged ids run consecutively from the first id of the first part, whatever the
        // numbering of the later parts was. An empty argument list has no element 0 to read.
        return new Sequence(entities, ss, subSequences[0].getId(0));
    }

    /**
     * Returns a three-letter "string" representation of this residue.
     *
     * @return String residue name (three letters)
     */
    public String getResidueName(int pos) {
        return entities[pos].threeLetterCode;
    }

    public Monomer getResidueType(int pos) {
        return entities[pos];
    }

    /**
     * returns the length of the entities array.
     *
     * @return Number of entities carried by this Sequence object.
     */
    @Override
    public int sequenceLength() {
        return entities.length;
    }

    /**
     * returns a copy of this sequence built from its monomers only.
     *
     * @return A new sequence with the same monomers, numbered from 1.
     */
    @Override
    public Sequence clone() {
        // Only the monomers are kept. Ids restart at 1, every secondary letter becomes 'C', and
        // the header starts empty.
        return new Sequence(entities);
    }

    /**
     * Counts the gaps and sets the nucleic, protein and gapped flags based on
     * the monomers of this sequence.
     */
    private void computeFlags() {

        // Both type flags start true and can only be cleared here. Any nucleotide clears protein,
        // and any amino acid clears nucleic. Gaps affect neither flag, so a mix of both kinds
        // leaves both flags false. computeFlags is called only from constructors, so gapped is
        // never reset after it becomes true.
        gapCount = 0;
        for (Monomer m : entities) {
            if (m == MonomersFactory.GAP) {
                gapCount++;
            } else {
                if (m.isNucleotide()) {
                    protein = false;
                }
                if (m.isAminoAcid()) {
                    nucleic = false;
                }
            }
        }

        if (gapCount > 0) {
            gapped = true;
        }

    }
}
