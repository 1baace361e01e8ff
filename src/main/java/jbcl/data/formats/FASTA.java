package jbcl.data.formats;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jbcl.data.basic.TwoTuple;
import jbcl.util.GZipAwareBufferedReader;

/**
 * Reads FASTA files (optionally gzipped).
 */
public class FASTA {

    private static final Pattern giPattern = Pattern.compile("gi\\|(\\d+)");

    private FASTA() {
    }

    /**
     * Reads every record of a FASTA file
     *
     * @param fileName name of the file
     * @return one (header without '>', sequence) pair per record, in file order; whitespace inside a
     *         sequence is dropped and lines before the first header are skipped
     * @throws IOException when the file can't be read
     */
    public static TwoTuple<String, String>[] fromFastaFile(String fileName) throws IOException {
        try (BufferedReader in = GZipAwareBufferedReader.getReader(fileName)) {
            return read(in);
        }
    }

    /**
     * Reads every record of a FASTA file
     *
     * @see #fromFastaFile(String)
     */
    public static TwoTuple<String, String>[] fromFastaFile(File file) throws IOException {
        try (BufferedReader in = GZipAwareBufferedReader.getReader(file)) {
            return read(in);
        }
    }

    /**
     * @param hitName a sequence name such as "gi|12345|ref|..."
     * @return the GI number, or -1 when the name holds none
     */
    public static int extractGI(String hitName) {
        Matcher m = giPattern.matcher(hitName);
        return m.find() ? Integer.parseInt(m.group(1)) : -1;
    }

    @SuppressWarnings("unchecked")
    private static TwoTuple<String, String>[] read(BufferedReader in) throws IOException {
        List<TwoTuple<String, String>> records = new ArrayList<TwoTuple<String, String>>();
        String header = null;
        StringBuilder seq = new StringBuilder();
        String line;
        while ((line = in.readLine()) != null) {
            if (line.startsWith(">")) {
                if (header != null)
                    records.add(new TwoTuple<String, String>(header, seq.toString()));
                header = line.substring(1).trim();
                seq.setLength(0);
            } else if (header != null) {
                seq.append(line.replaceAll("\\s", ""));
            }
        }
        if (header != null)
            records.add(new TwoTuple<String, String>(header, seq.toString()));
        return records.toArray(new TwoTuple[records.size()]);
    }
}
