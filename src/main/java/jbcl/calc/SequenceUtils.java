package jbcl.calc;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jbcl.calc.statistics.SimpleStatistics;
import jbcl.data.basic.Tuple;
import jbcl.data.basic.TwoTuple;
import jbcl.data.dict.Dictionary;
import jbcl.data.dict.Monomer;
import jbcl.data.dict.MonomersFactory;
import jbcl.data.dict.PKaValues;
import jbcl.data.formats.FASTA;
import jbcl.data.types.Sequence;

public class SequenceUtils {

    /**
     * The pattern to extract gaps from sequences.
     */
    public static final Pattern findAllGapsPattern = Pattern.compile("[-_]+?");
    /**
     * The pattern to find inner gaps in an alignment. The word characters required on either side of
     * the gap exclude gaps at the beginning or end of a sequence; they are only looked at, not consumed,
     * so a letter between two gaps serves both.
     */
    public static final Pattern findInnerGapsPattern = Pattern.compile("(?<=\\w)[-_]++(?=\\w)");

    // DERIVED VALUES AND FUNCTIONS

    /**
     * Calculates the pH dependent net charge of a folder.
     *
     * @param sequence the folder.
     * @param pKaSet   the pKa set.
     * @param pH       input pH.
     * @return charge.
     */
    public static final double netCharge(Sequence sequence, PKaValues pKaSet, double pH) {
        // Counts rely on Monomer identity (see entityCounts), so these constants must be the
        // instances the sequence holds.
        double aspNumber = entityCounts(MonomersFactory.ASP, sequence);
        double gluNumber = entityCounts(MonomersFactory.GLU, sequence);
        double cysNumber = entityCounts(MonomersFactory.CYS, sequence);
        double tyrNumber = entityCounts(MonomersFactory.TYR, sequence);
        double hisNumber = entityCounts(MonomersFactory.HIS, sequence);
        double lysNumber = entityCounts(MonomersFactory.LYS, sequence);
        double argNumber = entityCounts(MonomersFactory.ARG, sequence);
        // Henderson-Hasselbalch fractions. Acidic groups carry a negative charge that grows as the
        // pH rises above their pKa; basic groups carry a positive charge that shrinks. At pH = pKa
        // each group is half charged.
        double Qc = -1.0 / (1.0 + Math.pow(10, pKaSet.termC() - pH));
        double Qd = -aspNumber / (1.0 + Math.pow(10, pKaSet.termASP() - pH));
        double Qe = -gluNumber / (1.0 + Math.pow(10, pKaSet.termGLU() - pH));
        double Qs = -cysNumber / (1.0 + Math.pow(10, pKaSet.termCYS() - pH));
        double Qy = -tyrNumber / (1.0 + Math.pow(10, pKaSet.termTYR() - pH));
        double Qh = hisNumber / (1.0 + Math.pow(10, pH - pKaSet.termHIS()));
        // Exactly one N-terminus and one C-terminus are counted, whatever the sequence length.
        double Qn = 1.0 / (1.0 + Math.pow(10, pH - pKaSet.termN()));
        double Qk = lysNumber / (1.0 + Math.pow(10, pH - pKaSet.termLYS()));
        double Qr = argNumber / (1.0 + Math.pow(10, pH - pKaSet.termARG()));
        return Qc + Qd + Qe + Qs + Qy + Qh + Qn + Qk + Qr;
    }

    /**
     * Calculates the isoelectric point (pI) of a protein folder by bisection.
     *
     * @param sequence the folder.
     * @param pKaSet   the pKa set.
     * @return the pI estimate with a default 0.01 accuracy.
     */
    public static final double pI(Sequence sequence, PKaValues pKaSet) {
        // Bisection on [0,14], starting at 6.5. Net charge falls as pH rises, so a negative charge
        // moves the upper bound down. Example: a negative charge at 6.5 gives the bracket [0,6.5]
        // and a next test at 3.25.
        double testPH = 6.5;
        double minPH = 0.0;
        double maxPH = 14.0;
        double charge = 0.0;
        for (; ; ) {
            charge = netCharge(sequence, pKaSet, testPH);
            if (charge < 0.0) {
                maxPH = testPH;
                testPH -= (testPH - minPH) / 2.0;
            } else // if(charge<0.0) - not necessary
            {
                minPH = testPH;
                testPH += (maxPH - testPH) / 2.0;
            }
            // Stops once the test pH is within 0.01 of both bounds. If the pI lies outside [0,14],
            // the test pH converges to the nearer bound.
            if ((testPH - minPH <= 0.01) && (maxPH - testPH <= 0.01)) {
                break;
            }
        }
        return testPH;
    }

    /**
     * Sequence entropy.
     *
     * @param sequence folder.
     * @return entropy.
     */
    public static final double sequenceEntropy(Sequence sequence) {
        // Sums p*ln(p) over residue types, then divides by ln 2 to give base 2. Example: two types
        // in equal amounts give -1. An empty sequence gives 0.
        double result = 0f;
        HashMap<Monomer, Integer> composition = entityCounts(sequence);
        double length = 0.0;
        for (int acCount : composition.values()) {
            length += (double) acCount;
        }
        for (int acCount : composition.values()) {
            result += (acCount / length) * Math.log(acCount / length);
        }
        result /= logOfTwo;
        return result;
    }

    /**
     * Global hydrophobicity of the sequence.
     *
     * @param sequence the folder
     * @return the index.
     */
    public static final double gravyIndex(Sequence sequence) {
        double hydroSum = 0;
        // shortcut for composition calculations
        int[] composition = aminoAcidCountsArray(sequence);
        // Only indices 0..19 are summed. Residues with id 20 still count in the length used for
        // the division.
        for (int i1 = 0; i1 < 20; i1++) {
            hydroSum += composition[i1] * hydrophobicityValues[i1];
        }
        return hydroSum / sequence.length();
    }

    /**
     * Translates a sequence into a local hydrophobicity profile.
     * The method uses the Kyte and Doolittle hydrophobicity scale.
     *
     * @param sequence       the sequence.
     * @param windowRequired the averaging window size (odd number), if an even window is requested, it will be increased by 1 and a warning printed out.
     * @return the array of normalized hydrophobicities.
     */
    public static final double[] seqHydrophobicity(Sequence sequence, int windowRequired) {
        // An even window is only reported; the next line rounds it up, e.g. 4 becomes 5.
        try {
            if (windowRequired % 2 == 0) {
                throw new IllegalArgumentException("Window size must be an odd number! It will be increased by 1.");
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        int window = 2 * (windowRequired / 2) + 1;  // Constraints the input
        int halfsize = (window - 1) / 2;
        double[] hydroprofile = new double[sequence.length()];

        // The first and last halfsize positions stay 0. Values are window sums, not averages,
        // which the min-max scaling below makes irrelevant. Residue ids must be below 20.
        for (int i1 = halfsize; i1 < sequence.length() - halfsize; i1++) {
            hydroprofile[i1] = hydrophobicityValues[sequence.getEntity(i1).parentComponent.id];
            for (int j = 1; j <= halfsize; j++) {
                hydroprofile[i1] += hydrophobicityValues[sequence.getEntity(i1 - j).parentComponent.id];
                hydroprofile[i1] += hydrophobicityValues[sequence.getEntity(i1 + j).parentComponent.id];
            }
        }
        // Min and max are taken over the whole array, including the zero ends. A constant profile
        // makes the divisor 0 and yields NaN.
        double max = SimpleStatistics.max(hydroprofile);
        double min = SimpleStatistics.min(hydroprofile);
        for (int i1 = halfsize; i1 < sequence.length() - halfsize; i1++) {
            hydroprofile[i1] = hydroprofile[i1] / (max - min) - min / (max - min);
        }
        return hydroprofile;
    }

    /**
     * Number of a given residue in the folder.
     *
     * @param code     the code
     * @param sequence the sequence
     * @return the number
     */
    public static final int entityCounts(Monomer code, Sequence sequence) {
        int count = 0;
        for (Monomer residue : sequence.getEntitiesArray()) {
            // Compares by reference, so only the same Monomer instance matches, not an equal one.
            if (code == residue) {
                count++;
            }
        }
        return count;
    }

    /**
     * Calculates the number of all residues in an folder.
     *
     * @param sequence folder.
     * @return a map containing the composition.
     */
    public static final HashMap<Monomer, Integer> entityCounts(Sequence sequence) {
        HashMap<Monomer, Integer> result = new HashMap<Monomer, Integer>();
        for (Monomer monomer : sequence.getEntitiesArray()) {
            if (result.containsKey(monomer)) {
                result.put(monomer, result.get(monomer) + 1);
            } else {
                result.put(monomer, 1);
            }
        }
        return result;
    }

    /**
     * Calculates the composition of a folder and returns it as an array.
     *
     * @param sequence folder.
     * @return array of number.
     */
    public static final int[] aminoAcidCountsArray(Sequence sequence) {
        // Index 20 collects the residue id 20; larger ids are dropped.
        int[] composition = new int[21];
        for (Monomer monom : sequence.getEntitiesArray()) {
            int elCode = monom.parentComponent.id;
            if (elCode < 21) {
                composition[elCode]++;
            }
        }
        return composition;
    }

    /**
     * Removes gaps from an aligned sequence.
     *
     * @param alignedSequence the aligned sequence.
     * @return AAs, numbers and other alphanumerics.
     */
    public static final String removeGaps(String alignedSequence) {
        // The reluctant quantifier matches one gap character at a time, but replaceAll still
        // removes every '-' and '_'.
        Matcher m = findAllGapsPattern.matcher(alignedSequence);
        return m.replaceAll("");
    }

    /**
     * Finds all gaps that have amino acids (or nucleotides) on LHS and RHS. Any gaps at the beginning or
     * end of the sequence are ignored.
     *
     * @param alignedSequence the aligned sequence.
     * @return list of start,end positions of all the inner gaps in the aligned sequence.
     */
    public static final ArrayList<TwoTuple<Integer, Integer>> findInnerGaps(String alignedSequence) {
        ArrayList<TwoTuple<Integer, Integer>> result = new ArrayList<TwoTuple<Integer, Integer>>();
        Matcher m = findInnerGapsPattern.matcher(alignedSequence);
        while (m.find()) {
            // start is the first gap index and end the index just past the gap. Example: "AB--C"
            // gives (2,4).
            result.add(Tuple.tuple(m.start(), m.end()));
        }
        return result;
    }

    /**
     * Prints, for each FASTA record: the name, pI, GRAVY, and the fraction of each standard amino
     * acid. Locale.ENGLISH keeps '.' as the decimal separator.
     */
    public static void main(String[] args) throws IOException {
        TwoTuple<String, String>[] fasta = FASTA.fromFastaFile(args[0]);
        for (TwoTuple<String, String> seq : fasta) {
            Sequence sequence = new Sequence(seq.second);
            HashMap<Monomer, Integer> compo = entityCounts(sequence);
            System.out.printf(Locale.ENGLISH, "%20s %5.2f %5.2f ", seq.first, pI(sequence, PKaValues.EMBOSS), gravyIndex(sequence));
            double slength = sequence.length();
            for (Monomer mon : MonomersFactory.getStandardAminoAcids()) {
                if (compo.get(mon) != null) {
                    System.out.printf(Locale.ENGLISH, "%5.3f ", compo.get(mon) / slength);
                } else {
                    System.out.printf(Locale.ENGLISH, "0.000 ");
                }
            }
            System.out.println();
        }

    }

    // AMINO ACID SCALES

    /**
     * Stores the Kyte and Doolittle hydrophobicity scale.
     */
    private static final double[] hydrophobicityValues = new double[20];

    // MATH CONSTANTS

    /**
     * Log 2
     */
    private static final double logOfTwo = Math.log(2.0);

    static {
        // Fills only ids below 20. This must run after hydrophobicityValues is allocated, which
        // holds because static initializers run in textual order.
        Dictionary hydro = new Dictionary(Dictionary.Dictionaries.KDHydrophobicityScale);
        for (Monomer mon : MonomersFactory.getStandardAminoAcids()) {
            if (mon.parentComponent.id < 20) {
                double value = hydro.findDouble(mon.toString());
                hydrophobicityValues[mon.parentComponent.id] = value;
            }
        }
    }
}
