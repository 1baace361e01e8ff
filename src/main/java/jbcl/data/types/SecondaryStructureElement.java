/*
 * Groups consecutive residues that share a secondary structure letter. parseSecondaryStructure
 * scans residues in chain order, starts a new element wherever the letter changes and builds Helix
 * objects for 'H' runs. Each element keeps its own copy of the residue list and caches the first
 * and last residue at construction.
 */
package jbcl.data.types;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * A run of residues with one secondary structure assignment. Elements are ordered along the chain
 * by the number of their first residue.
 */
public class SecondaryStructureElement implements Comparable<SecondaryStructureElement> {

    /** The residues of this element, in chain order (a mutable list) */
    public final List<AAResidue> residues;
    /** The first and the last residue of this element */
    public AAResidue firstResidue, lastResidue;
    /** Secondary structure letter of this element */
    public char ssLetter;

    public SecondaryStructureElement(AAResidue[] residues, char ssLetter) {
        this(Arrays.asList(residues), ssLetter);
    }

    public SecondaryStructureElement(List<AAResidue> residues, char ssLetter) {
        this.residues = new ArrayList<AAResidue>(residues);
        this.ssLetter = ssLetter;
        // An empty list leaves firstResidue and lastResidue null; compareTo needs both elements to
        // have a first residue.
        if (!residues.isEmpty()) {
            firstResidue = this.residues.get(0);
            lastResidue = this.residues.get(this.residues.size() - 1);
        }
    }

    /**
     * @return the number of residues
     */
    public int length() {
        return residues.size();
    }

    /**
     * Compares by the residue number of the first residue
     */
    @Override
    public int compareTo(SecondaryStructureElement o) {
        return Integer.compare(firstResidue.residueId, o.firstResidue.residueId);
    }

    /**
     * Splits residues into maximal runs of the same ssLetter. Runs of 'H' become Helix objects.
     *
     * @param residues residues in chain order
     * @return one element per run, in order
     */
    public static List<SecondaryStructureElement> parseSecondaryStructure(AAResidue[] residues) {
        List<SecondaryStructureElement> out = new LinkedList<SecondaryStructureElement>();
        int start = 0;
        // i runs one past the end so that the last run is closed. Example: letters H H E C C give
        // runs [0, 2) as a Helix, then [2, 3) and [3, 5); an empty array gives an empty list.
        for (int i = 1; i <= residues.length; i++) {
            if (i == residues.length || residues[i].ssLetter != residues[start].ssLetter) {
                // subList is a view of the input array, but the element constructor copies it.
                List<AAResidue> run = Arrays.asList(residues).subList(start, i);
                char ss = residues[start].ssLetter;
                out.add(ss == 'H' ? new Helix(run) : new SecondaryStructureElement(run, ss));
                start = i;
            }
        }
        return out;
    }

    @Override
    public String toString() {
        return ssLetter + " " + (firstResidue == null ? "-" : firstResidue.toString()) + " - "
                + (lastResidue == null ? "-" : lastResidue.toString()) + " (" + residues.size() + " residues)";
    }
}
