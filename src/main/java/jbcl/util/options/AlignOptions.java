/*
 * Declares alignment options as shared static objects: two gap penalties parsed as doubles, and a
 * query option whose execute reads a FASTA file into Sequence objects. Values are parsed or read
 * only when execute is called, not when the class loads.
 */
package jbcl.util.options;

import java.io.IOException;
import java.util.logging.Logger;

import jbcl.data.basic.TwoTuple;
import jbcl.data.formats.FASTA;
import jbcl.data.types.Sequence;
import jbcl.util.options.SpecializedExecutableOptions.DoubleExecutableOption;

/**
 * Options of sequence alignment: gap penalties and the query sequence.
 */
public class AlignOptions {

    public static final DoubleExecutableOption gapOpeningPenalty =
            new DoubleExecutableOption("-align.gap_open", "<value>", "-10", "penalty for opening a gap", "-go");

    public static final DoubleExecutableOption gapExtendingPenalty =
            new DoubleExecutableOption("-align.gap_extend", "<value>", "-1", "penalty for extending a gap", "-ge");

    /**
     * Every record of the FASTA file becomes a Sequence described by its header. An unreadable
     * file is logged and gives null.
     */
    public static final ExecutableOption<Sequence[]> readQueryFasta =
            new ExecutableOption<Sequence[]>("-align.query.fasta", "<file>", "", "query sequence(s) in FASTA format", "-qf") {
        @Override
        public Sequence[] execute() {
            try {
                TwoTuple<String, String>[] records = FASTA.fromFastaFile(readValue());
                Sequence[] out = new Sequence[records.length];
                for (int i = 0; i < records.length; i++) {
                    // The second element of each record is the sequence text; the first is its
                    // header, which becomes the description.
                    out[i] = new Sequence(records[i].second);
                    out[i].setDescription(records[i].first);
                }
                return out;
            } catch (IOException e) {
                log.severe("Can't read query sequences from " + readValue());
                // Callers of execute must be ready for this null.
                return null;
            }
        }
    };

    /**
     * It is declared after readQueryFasta, yet it is set before any execute call can use it,
     * because all static fields finish initialising when the class loads.
     */
    private static final Logger log = Logger.getLogger(AlignOptions.class.getCanonicalName());
}
