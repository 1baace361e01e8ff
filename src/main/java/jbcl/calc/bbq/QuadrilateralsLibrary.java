package jbcl.calc.bbq;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Locale;
import java.util.logging.Logger;

import jbcl.data.types.AAResidue;
import jbcl.data.types.PdbAtom;

/**
 * This is a library of protein structural elements on base of quadrilateral shape defined by
 * four consecutive CA atoms. Each quadrilateral is converted to an integer bin index
 * by a {@link QuadrilateralIndex}.
 *
 * @param <T> is the data type which is stored as an information in each bin of the library.
 *
 */
public abstract class QuadrilateralsLibrary<T>
{

    /**
     *
     * @param indexType an index method which defines how to store the data
     * @param exampleT a data sample to understand the type of T
     */
    public QuadrilateralsLibrary(QuadrilateralIndex indexType, T exampleT)
    {
        // The element type is the runtime class of exampleT, so storing an entry of a different
        // class throws ArrayStoreException.
        this.data = (T[]) Array.newInstance(exampleT.getClass(), indexType.getMaxIndexValue());
        this.indexType = indexType;
    }

    /**
     * Write the calculated library to a file
     *
     * @param fileName a file to write the library to
     */
    public void writeLibrary(String fileName)
    {
        PrintWriter pw;
        try
        {
            pw = new PrintWriter(new FileOutputStream(fileName));
        }
        catch (FileNotFoundException e)
        {
            // File errors are logged, not thrown; nothing is written.
            logger.severe("File " + fileName + " cannot be created");
            return;
        }
        writeLibrary(pw);
        pw.close();
    }

    public void writeLibrary(PrintWriter pw)
    {
        for (int i = 0; i < data.length; i++)
            if (data[i] != null)
                pw.printf(Locale.ENGLISH, "%7d %s\n", i, data[i].toString());
        pw.flush();
    }

    /**
     * Read a previously calculated library from the bundled resource bbq-library.dat
     */
    public void readDefaultLibrary()
    {
        InputStream is = QuadrilateralsLibrary.class.getResourceAsStream("bbq-library.dat");
        if (is == null)
        {
            logger.severe("Cannot find resource: bbq-library.dat. Library cannot be created");
            return;
        }
        // No charset is given, so the platform default is used.
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        readLibrary(br);
    }

    /**
     * Read a previously calculated library from a file
     *
     * @param fileName The file to read the library from
     */
    public void readLibrary(String fileName)
    {
        BufferedReader br;
        try
        {
            br = new BufferedReader(new FileReader(new File(fileName)));
        }
        catch (IOException e)
        {
            logger.severe("Can't find file " + fileName);
            return;
        }
        readLibrary(br);
    }

    public abstract void readLibrary(BufferedReader br);

    /**
     * Find an entry in the library using four alpha-carbons.
     * This function first calculates the integer index of a bin for these atoms
     *
     * @param CA1
     * @param CA2
     * @param CA3
     * @param CA4
     * @return The entry stored in the bin, or in a substitute bin if that bin is invalid or empty
     */
    public T findEntry(PdbAtom CA1, PdbAtom CA2, PdbAtom CA3, PdbAtom CA4)
    {
        int bin;
        // Both range checks run before data[bin] is read, so an out-of-range index goes to
        // substitution instead of throwing.
        if ((bin = indexType.calculateIntegerIndex(CA1, CA2, CA3, CA4)) < 0)
            return data[findBinSubstitution(bin)];
        if (bin >= indexType.getMaxIndexValue())
            return data[findBinSubstitution(bin)];
        // Empty bin: fall back to a substitute
        if (data[bin] == null)
            return data[findBinSubstitution(bin)];

        return data[bin];
    }

    public T findEntry(PdbAtom CA1, AAResidue r2, PdbAtom CA3, PdbAtom CA4)
    {
        return findEntry(CA1, r2.getCa(), CA3, CA4);
    }

    public T findEntry(AAResidue r1, AAResidue r2, AAResidue r3, AAResidue r4)
    {
        return findEntry(r1.getCa(), r2.getCa(), r3.getCa(), r4.getCa());
    }

    public static void writeObservations(String fileName, HashMap<Integer, LinkedList<LocalBackbone>> observed)
    {
        PrintWriter pw;
        try
        {
            pw = new PrintWriter(new FileOutputStream(fileName));
        }
        catch (FileNotFoundException e)
        {
            logger.severe("File " + fileName + " cannot be created");
            return;
        }
        writeObservations(pw, observed);
        pw.close();
    }

    public static void writeObservations(PrintWriter pw, HashMap<Integer, LinkedList<LocalBackbone>> observed)
    {
        // Lines follow HashMap iteration order, not key order.
        Iterator<Integer> keys = observed.keySet().iterator();
        while (keys.hasNext())
        {
            int key = keys.next();
            LinkedList<LocalBackbone> obs = observed.get(key);
            ListIterator<LocalBackbone> iter = obs.listIterator();
            while (iter.hasNext())
            {
                LocalBackbone lbb = iter.next();

                // Same "index text" layout that LocalBackbone(String) parses.
                pw.printf(Locale.ENGLISH, "%7d %s\n", key, lbb.toString());
            }
        }
    }

    private static final Logger logger = Logger.getLogger(QuadrilateralsLibrary.class.getCanonicalName());

    /**
     * Sometimes there happens that no data is assigned to a given bin, then this method will return
     * the closest neighbor of this bin, which is filled by some data
     * 
     * @param bin Bin to substitute
     * @return A substitute bin index
     */
    protected int findBinSubstitution(int bin)
    {
        // Neighbours are tried in the order given; out-of-range or empty ones are skipped.
        int[] ranked = indexType.getBinNeighborhood(bin);
        for (int i = 0; i < ranked.length; i++)
            if (ranked[i] >= 0 && ranked[i] < indexType.getMaxIndexValue())
                if (data[ranked[i]] != null)
                    return ranked[i]; // quit on first occurrence

        // Fallback scans every filled bin by distance. Ties keep the lowest index. If no bin is
        // filled, 0 is returned and its entry is null.
        int nearest = 0;
        double minDistance = Double.MAX_VALUE;
        double d;
        for (int i = 0; i < data.length; i++)
            if (data[i] != null)
                if ((d = indexType.distanceBetween(bin, i)) < minDistance)
                {
                    minDistance = d;
                    nearest = i;
                }
        return nearest;
    }

    /**
     * Протеин должен содержать только последовательный остов без разрывов.
     * Если в структуре остов разорван, то пропускать эту часть, ибо искажаются
     * карты реальных углов phi и psi, которые получим.
     *
     * @param r1 preceding residue
     * @param r2 residue
     * @param r3 residue
     * @param r4 succeeding residue
     */
    protected static boolean isQuadrilateralCorrect(AAResidue r1, AAResidue r2, AAResidue r3, AAResidue r4)
    {
        // False if any CA is missing, any consecutive CA-CA distance lies outside 3.0..4.0
        // inclusive, r2 lacks C or O, or r3 lacks N.
        double d;
        PdbAtom ca1, ca2, ca3, ca4;
        ca1 = r1.getCa();
        if (ca1 == null)
            return false;
        ca2 = r2.getCa();
        if (ca2 == null)
            return false;
        ca3 = r3.getCa();
        if (ca3 == null)
            return false;
        ca4 = r4.getCa();
        if (ca4 == null)
            return false;
        d = ca1.distance(ca2);
        if (d < 3.0 || d > 4.0)
            return false;
        d = ca2.distance(ca3);
        if (d < 3.0 || d > 4.0)
            return false;
        d = ca2.distance(ca3);
        if (d < 3.0 || d > 4.0)
            return false;
        d = ca3.distance(ca4);
        if (d < 3.0 || d > 4.0)
            return false;

        //Check that this residue continues
        if (r2.hasAtom(" C  ") == false)
            return false;
        if (r2.hasAtom(" O  ") == false)
            return false;
        if (r3.hasAtom(" N  ") == false)
            return false;

        return true;
    }

    protected QuadrilateralIndex indexType;
    protected T[] data;

}
