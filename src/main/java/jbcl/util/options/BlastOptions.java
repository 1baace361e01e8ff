/*
 * Declares the BLAST-related command-line options as static constants: plain typed options for the
 * command, matrix, database, cutoffs, counts, output root and input files, plus anonymous
 * ExecutableOption subclasses whose execute() turns the flag's value into a ready object. The
 * e-value/iteration option reads a two-column table file into an array of pairs, and each filter
 * option builds one BlastHSPFilter from its parsed value. The sequence-identity and coverage
 * filters need the query sequence from AlignOptions and return it from getLeafOptions, so
 * CmdArgs.registerAdditionalOptions registers that query flag too. All execute bodies log through
 * the class-level logger.
 */
package jbcl.util.options;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.LinkedList;
import java.util.logging.Logger;

import jbcl.data.basic.DataTable;
import jbcl.data.basic.Tuple;
import jbcl.data.basic.TwoTuple;
import jbcl.data.types.Sequence;
import jbcl.external.blast.BlastHSPFilter;
import jbcl.external.blast.FilterByEvalue;
import jbcl.external.blast.FilterByLongestGap;
import jbcl.external.blast.FilterByQuerySequenceIdentity;
import jbcl.external.blast.FilterByScore;
import jbcl.external.blast.FilterBySequenceCoverage;
import jbcl.external.blast.FilterBySequenceIdentity;
import jbcl.external.blast.FilterBySequenceName;
import jbcl.util.options.SpecializedExecutableOptions.BooleanExecutableOption;
import jbcl.util.options.SpecializedExecutableOptions.DoubleExecutableOption;
import jbcl.util.options.SpecializedExecutableOptions.IntegerExecutableOption;
import jbcl.util.options.SpecializedExecutableOptions.StringArrayExecutableOption;
import jbcl.util.options.SpecializedExecutableOptions.StringExecutableOption;

public class BlastOptions {

    public static final BooleanExecutableOption useBlastPlus =
            new BooleanExecutableOption( "-blast.plus", "false", "if true, it is assumed that the BLAST+ vesion of the software is used" );

    public static final StringExecutableOption blastCmd =
            new StringExecutableOption( "-blast.cmd", "<string>", "./blastpgp", "full command to run blast, including path", "-exe" );

    public static final StringExecutableOption blastMatrix =
            new StringExecutableOption( "-blast.matrix", "<string>", "BLOSUM62", "name of the similarity matrix", "-M" );

    public static final StringExecutableOption blastDB =
            new StringExecutableOption( "-blast.db", "<string>", "./blastpgp", "full path to the database to be used in blast searches", "-d" );

    public static final DoubleExecutableOption blastEValue =
            new DoubleExecutableOption( "-blast.evalue", "<value>", "1.0", "E-value cutoff to report a hit.", "-e" );

    public static final DoubleExecutableOption profEValue =
            new DoubleExecutableOption( "-blast.prof_evalue", "<value>", "1.0", "E-value cutoff when a hit is included into a profile for the next iteration of PsiBlast.", "-prof_e" );

    public static final IntegerExecutableOption nHits =
            new IntegerExecutableOption( "-blast.n_hits", "<value>", "500", "how many hits (sequences) to be reported." );

    public static final IntegerExecutableOption nIterations =
            new IntegerExecutableOption( "-blast.n_iter", "<value>", "5", "how many PsiBlast iterations should be done." );

    public static final IntegerExecutableOption nAlignments =
            new IntegerExecutableOption( "-blast.n_alignments", "<value>", "1", "how many alignments to be reported." );


    /**
     * Empty value template and default, so this is a bare switch given as just the flag;
     * CmdArgs.addFlag stores a null value for it.
     */
    public static final CommandLineOption dryRun =
            new CommandLineOption( "-blast.dry_run", "", "", "in dry run mode the program does not run (Psi)Blast; all the commands are printed on stdout" );

    public static final CommandLineOption showConfig =
            new CommandLineOption( "-blast.show_cfg", "", "", "prints Psi-Blast cofiguration on stdout" );

    public static final StringExecutableOption outRoot =
            new StringExecutableOption( "-blast.outname_root", "<string>", "./blastpgp", "returns a root name for all output files; for example when user puts -o=myprot than an output PSSM will be in the file myprot.pssm", "-o");



    public static final StringArrayExecutableOption inputHits =
            new StringArrayExecutableOption( "-blast.input_hits", "<strings>", "", "provide one or more psiblast output files to be processed");

    public static final StringExecutableOption inputHitsMask =
            new StringExecutableOption( "-blast.input_hits.mask", "<string>", "*.outfile", "provide a bash-like mask to select input files; the path must be specified with -blast.input_hits.path option ");
    
    /**
     * Static fields initialize in textual order, so inputHitsMask must stay declared above this
     * line; otherwise getDefault() would be called on a null field while the class loads.
     */
    public static final StringExecutableOption inputHitsDirectory = new StringExecutableOption( "-blast.input_hits.path",
            "<string>", "./", "provide a path to input files (psiblast output). This option reads the value of -blast.input_hits.mask flag, which by default is set to: " + inputHitsMask.getDefault() );


    
    /**
     * Anonymous subclass: execute() yields one (e-value, iteration count) pair per row of the file
     * named by this option's value.
     */
    public static final ExecutableOption<TwoTuple<Double, Integer>[]> psiBlastEValNIter =
            new ExecutableOption<TwoTuple<Double, Integer>[]>("-blast.evalue_niter", "< file name>", "",
                                                              "The option expects a simple file with two columns to be provided: the first column should contain e-value values," +
                                                              "the number of iterations should be given in the second one." +
                                                              "The program will run launch a PsiBlast search foreach listed combination, i.e. as many runs as the number of rows in the file.") {

        // Reads the table named by the option value through DataTable.fromFile, taking column 0 as
        // a double and column 1 as an int from each row; a row "0.001 3" becomes the pair (0.001,
        // 3). On IOException the error is logged and no pairs are added.
        private TwoTuple<Double, Integer>[] parseEValNIterFile() {
            
            LinkedList<TwoTuple<Double, Integer>> setup = new LinkedList<>();

            try {

                DataTable dt = DataTable.fromFile( readValue() );

                for ( DataTable.DataRow r : dt ) {

                    setup.add( Tuple.tuple(r.getDouble(0), r.getInt(1)) );

                }

            }catch ( IOException exc ) {

                logger.severe("The input file: " + this.readValue() + " cannot be open for reading!");
            }

            // A generic array cannot be created with new, so the component type comes from the
            // first pair's runtime class via Array.newInstance; this needs the list to hold at
            // least one pair for getFirst to succeed.
            return setup.toArray( (TwoTuple<Double, Integer>[]) Array.newInstance( setup.getFirst().getClass(), setup.size() ) );

        }

        // Parses the file again on every call; nothing is cached between calls.
        @Override
        public final TwoTuple<Double, Integer>[] execute() {
            
            return parseEValNIterFile();

        }

    };

    /**
     * The flag carries no value; execute always returns a FilterBySequenceName built with the same
     * fixed argument.
     */
    public static final ExecutableOption<BlastHSPFilter> filterIdenticalGID =
            new ExecutableOption<BlastHSPFilter>("-blast.filter_hits.uniq_gid", "", "", "remove sequences with redundant GId") {

        @Override
        public final BlastHSPFilter execute() {

            logger.fine("Removing hits from same sequences");
            return new FilterBySequenceName(20);
        }

    };

    /**
     * Double.parseDouble turns the value into the minimum query identity, e.g. "0.3" gives 0.3; a
     * non-numeric value throws NumberFormatException out of execute.
     */
    public static final ExecutableOption<BlastHSPFilter> filterByQuerySeqID =
            new ExecutableOption<BlastHSPFilter>("-blast.filter_hits.query_seq_id", "<value>", "0.3", "remove HSPs whose sequence identity measured to the query is too low ") {

        @Override
        public final BlastHSPFilter execute() {

            double minIdentity = Double.parseDouble( this.readValue() );

            logger.fine("Minimum allowed query-subject sequence identity: " + minIdentity);

            return new FilterByQuerySequenceIdentity(minIdentity);

        }

    };

    public static final ExecutableOption<BlastHSPFilter> filterByScore =
            new ExecutableOption<BlastHSPFilter>("-blast.filter_hits.min_score", "<value>", "0.0", "remove HSPs whose BLAST score is too low (by default it removes hits with score negative)") {

        @Override
        public final BlastHSPFilter execute() {

            double minScore = Double.parseDouble( this.readValue() );

            logger.fine("Minimum allowed Blast score: " + minScore);

            return new FilterByScore(minScore);

        }

    };

    /**
     * Integer.parseInt is used, so the value must be a whole number: "10" gives a maximum gap of
     * 10, while "10.5" throws NumberFormatException.
     */
    public static final ExecutableOption<BlastHSPFilter> filterByLongestGap =
            new ExecutableOption<BlastHSPFilter>("-blast.filter_hits.longest_gap", "<number>", "10", "remove HSPs whose longest gap is too long (by default it removes hits with score negative)") {

        @Override
        public final BlastHSPFilter execute() {

            int maxGapLen = Integer.parseInt( this.readValue() );

            logger.fine("Maximum allowed gap length: " + maxGapLen);

            return new FilterByLongestGap(maxGapLen);

        }

    };

    /**
     * The identity cutoff is paired with the query length, so the query option must have been
     * given; execute reads only the first sequence from its result.
     */
    public static final ExecutableOption<BlastHSPFilter> filterSeqID =
            new ExecutableOption<BlastHSPFilter>("-blast.filter_hits.by_seqid", "<value>", "0.95", "remove redundant HSPs by applying sequence identity cutoff") {

        @Override
        public final BlastHSPFilter execute() {

            double cutoff = Double.parseDouble( this.readValue() );

            if ( AlignOptions.readQueryFasta.hasShownUp() ) {

                Sequence queryFasta = AlignOptions.readQueryFasta.execute()[0];

                logger.fine("Enforcing sequence identity level: " + cutoff);

                return new FilterBySequenceIdentity(cutoff, queryFasta.length());

            } else {

                logger.severe("Query sequence must be provided to use filtering by sequence coverage." +
                        "\nUse -align.query.fasta (aka -qf) input flag.");

                // Returns null rather than throwing, so any caller of execute must check for null
                // before applying the filter.
                return null;
            }

        }

        // Listing the query option as a leaf lets CmdArgs.registerAdditionalOptions register it
        // whenever this filter option is registered.
        private OptionTreeLeaf[] leafOptions = { AlignOptions.readQueryFasta };

        @Override
        public final OptionTreeNode[] getLeafOptions() {

            return this.leafOptions;
        }

    };

    public static final ExecutableOption<BlastHSPFilter> filterByEValue =
            new ExecutableOption<BlastHSPFilter>("-blast.filter_hits.by_evalue", "<value>", "1e-3", "discard all hits worse than a given e-value cutoff") {

        @Override
        public final BlastHSPFilter execute() {

            double evalue = Double.parseDouble( this.readValue() );

            logger.fine("Blast HSPs will be filter by e-value with a cutoff: " + evalue);

            return new FilterByEvalue(evalue);

        }

    };

    /**
     * Keeps hits covering at least the given fraction of the query; needs the query sequence for
     * its length, just like filterSeqID.
     */
    public static final ExecutableOption<BlastHSPFilter> filterByCoverage =
            new ExecutableOption<BlastHSPFilter>("-blast.filter_hits.by_coverage", "<value>", "0.9", "discard all hits that cover less than a given ratio of the query sequence") {

        @Override
        public final BlastHSPFilter execute() {

            double cutoff = Double.parseDouble( this.readValue() );

            if ( AlignOptions.readQueryFasta.hasShownUp() ) {

                Sequence queryFasta = AlignOptions.readQueryFasta.execute()[0];

                // The fraction is logged as a percentage: a cutoff of 0.9 prints 90.0.
                logger.fine("Filtered Blast HSPs will cover at least " + (100*cutoff) + "per cent of the query");

                // Argument order differs from FilterBySequenceIdentity: here the query length
                // comes first and the cutoff second.
                return new FilterBySequenceCoverage(queryFasta.length(), cutoff);

            } else {

                logger.severe("Query sequence must be provided to use filtering by sequence coverage." +
                        "\nUse -align.query.fasta (aka -qf) input flag.");

                return null;
            }

        }

        private OptionTreeLeaf[] leafOptions = { AlignOptions.readQueryFasta };

        @Override
        public final OptionTreeNode[] getLeafOptions() {

            return this.leafOptions;
        }

    };



    /**
     * Declared after the options but read only inside execute bodies, which run after class
     * initialization has set it.
     */
    private static final Logger logger = Logger.getLogger( BlastOptions.class.getCanonicalName() );

}
