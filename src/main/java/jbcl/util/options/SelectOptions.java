/*
 * Command-line selection options, each an anonymous ExecutableOption subclass whose execute()
 * reads the option's string value with readValue() and turns it into a residue, chain, atom or
 * sequence selector, or into an array of frame indices. The amino-acid, alpha-carbon, backbone and
 * backbone-plus-CB options return shared instances from CommonSubstructureSelectors rather than
 * new objects. The two frame options both subtract an offset taken from firstFrameIndex, so that
 * option's value must be parsed before either of them is executed. All options log through the one
 * class-level logger.
 */
package jbcl.util.options;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import jbcl.data.basic.TwoTuple;
import jbcl.data.formats.FASTA;
import jbcl.data.types.selectors.AtomSelector;
import jbcl.data.types.selectors.CommonSubstructureSelectors;
import jbcl.data.types.selectors.CompositeResidueSelection;
import jbcl.data.types.selectors.ResidueAndChainSelector;
import jbcl.data.types.selectors.ResidueSelectorByCode;
import jbcl.data.types.selectors.ResidueSelectorById;
import jbcl.data.types.selectors.ResidueSelectorByIndex;
import jbcl.data.types.selectors.SelectAtomsByElement;
import jbcl.data.types.selectors.SelectAtomsByName;
import jbcl.data.types.selectors.SelectSubstructureBySequence;
import jbcl.data.types.selectors.SubstructureSelector;
import jbcl.util.IOUtils;
import jbcl.util.ParsingUtils;

public class SelectOptions
{
    /**
     * The raw string goes to ResidueSelectorByIndex unparsed, so any checking of the selection
     * syntax happens in that constructor.
     */
    public static final ExecutableOption<ResidueAndChainSelector> selectResiduesByIndex =
            new ExecutableOption("-select.residues_by_index", "<residue selection>",
                                "","selects residues defined by the order they appear in a structure.\n\t\t The first residue has index 0. All chains will be processed separately.")
    {

        @Override
        public final ResidueSelectorByIndex execute()
        {
            logger.fine("Creating an index-based selector from: " + this.readValue());
            return new ResidueSelectorByIndex(this.readValue());
        }
    };
    
    public static final ExecutableOption<SubstructureSelector> selectAminoAcids = new ExecutableOption("-select.aa", "", "", "selects only amino acid residues.")
    {
        @Override
        public final SubstructureSelector execute()
        {
            logger.fine("Only amino acids will be selected");
            // Returns the shared instance held by CommonSubstructureSelectors, so each call yields
            // the same object and any change to it would reach every user.
            return CommonSubstructureSelectors.selectAminoAcids;
        }
    };
    
    public static final ExecutableOption<ResidueSelectorByCode> selectResiduesByCode =
            new ExecutableOption("-select.residues_by_code", "<residue selection>", "", "selects residues defined by their PDB ID.\n\t\tAll chains will be processed separately.")
    {
        @Override
        public final ResidueSelectorByCode execute()
        {
            logger.fine("Creating a selector for the following residues: " + this.readValue());
            // The value is first split into separate codes by ParsingUtils.parseToStringsArray,
            // unlike the index and id options, which pass the whole string to their selector.
            return new ResidueSelectorByCode(
                    ParsingUtils.parseToStringsArray(this.readValue()));
        }
    };
    
    public static final ExecutableOption<ResidueAndChainSelector> selectResiduesById =
            new ExecutableOption("-select.residues_by_id", "<residue selection>", "", "selects residues defined by their PDB ID.\n\t\tAll chains will be processed separately.")
    {
        @Override
        public final ResidueSelectorById execute()
        {
            logger.fine("Creating a pdb-id based selector for residues from a string: " + this.readValue());
            // The whole string goes to a single ResidueSelectorById; a semicolon-separated list of
            // such expressions is split up only by -select.fragment.
            return new ResidueSelectorById(this.readValue());
        }
    };

    public static final ExecutableOption<ResidueAndChainSelector> selectChains =
            new ExecutableOption("-select.chains","<characters>","", "selects chains defined by their PDB id (single character per chain).\n\t\tExample: -select.chains=ABD")
    {
         @Override
         public final ResidueSelectorByIndex execute()
         {
             logger.fine("Selecting the following chains: "+this.readValue());
             // A trailing period is appended to the chain letters, so -select.chains=ABD hands
             // "ABD." to ResidueSelectorByIndex, while the field is typed as the wider
             // ResidueAndChainSelector.
             return new ResidueSelectorByIndex(this.readValue()+".");        
         }
    };                

    public static final ExecutableOption<SelectAtomsByElement> selectByElement =
            new ExecutableOption("-select.elements", "<strings>", "", "selects atoms defined by their chemical element.%N%TExample: -select.elements=N,O select all oxygens and nitrogens" +
                    " %N%T%T -select.elements=C -select.bb_cb select all carbons from backbone + CB, effectively carbonyl C, CA and CB")
    {
         @Override
         public final SelectAtomsByElement execute()
         {
             logger.fine("Selecting the following atoms: "+this.readValue());
             // Splits on commas only, with no trimming, so "N, O" yields "N" and " O" as separate
             // element names.
             return new SelectAtomsByElement(this.readValue().split(","));
         }
    };
     
    public static final ExecutableOption<SelectAtomsByName> selectAtoms =
            new ExecutableOption("-select.atoms","<strings>","", "selects atoms defined by their PDB name.\n\t\tExample: -select.atoms=CA,N,C,O select all backbone atoms")
    {
         @Override
         public final SelectAtomsByName execute()
         {
             logger.fine("Selecting the following atoms: "+this.readValue());
             // Underscores become spaces before the comma split, so padded PDB atom names can be
             // typed on a command line: "CA_,N" yields "CA " and "N".
             return new SelectAtomsByName(this.readValue().replace('_',' ').split(","));                   
         }
    };

    public static final ExecutableOption<AtomSelector> selectCaOnly = new ExecutableOption("-select.ca","","","filters input protein structure(s) and removes all the " +
            "atoms except alpha carbons.")
    {
         @Override
         public final AtomSelector execute()
         {
             logger.fine("Selecting alpha-carbons");
             // Shared instance, as with -select.aa; the two backbone options below return shared
             // instances in the same way.
             return CommonSubstructureSelectors.selectCaAtoms;
         }
    };    
     
    public static final ExecutableOption<AtomSelector> selectBBOnly = new ExecutableOption("-select.bb","","","filters input protein structure(s) and removes all the " +
            "atoms except its backbone.")
    {
         @Override
         public final AtomSelector execute()
         {
             logger.fine("Selectingbackbone atoms");
             return CommonSubstructureSelectors.selectBackbone;
         }
    };

    public static final ExecutableOption<AtomSelector> selectBBCB = new ExecutableOption("-select.bb_cb","","","filters input protein structure(s) and removes all the " +
            "atoms except its backbone or beta carbon.")
    {
         @Override
         public final AtomSelector execute()
         {
             return CommonSubstructureSelectors.selectBackboneCB;
         }
    };                
     
     
    public static final ExecutableOption<CompositeResidueSelection> selectFragment =
            new ExecutableOption("-select.fragment","<selection expression>","",
                                 "selects residues and chains defined by their PDB residue ID and chain ID." +
                                 " The selection string may be a combination of " +
                                 "selectors, separated with a semicolon. For example the following: -select.fragment=A.43:78;B.12:89 " +
                                 "selects residues 48:78 from chain A and residues 12:89 from chain B.")
    {
         @Override
         public final CompositeResidueSelection execute()
         {
             // Each semicolon-separated part becomes its own ResidueSelectorById, and all of them
             // are added to one CompositeResidueSelection in order; "A.43:78;B.12:89" gives two
             // selectors. String.split drops trailing empty parts, so a final semicolon adds no
             // selector.
             String[] s = this.readValue().split(";");
             CompositeResidueSelection r = new CompositeResidueSelection();
             for(int i=0; i< s.length; i++)
                r.addSelector(new ResidueSelectorById(s[i]));
             
             return r;
         }        
     };

    public static final ExecutableOption<SelectSubstructureBySequence> selectFragmentBySequence =
            new ExecutableOption("-select.fragment.by_sequence","<sequence of file>","",
                                 "selects a fragment of a protein (or nucleic acid) " +
                                 "structure based on a sequence fragment. User may specify a file name (FASTA format) the exact seuqence string")
    {

        @SuppressWarnings("unchecked")
        private final SelectSubstructureBySequence createSelector()
        {
            SelectSubstructureBySequence r;
            String s = this.readValue();
            try
            {                
                // The value is first tried as a FASTA file name; only the sequence of the first
                // record, the second element of its tuple, is used, and any further records are
                // ignored.
                TwoTuple<String,String>[] ss = FASTA.fromFastaFile(new File(s));                            
                logger.fine("Created a substructure selector based on the sequence: "+ss[0].second);               
                return new SelectSubstructureBySequence(ss[0].second);                
            }    
            catch (IOException e)
            {
                // An IOException, such as a missing file, makes the code try the value itself as a
                // sequence string.
                logger.info("It seems "+s+" is not a file name. Trying it as a sequence string...");                                                              
                try
                {
                    r = new SelectSubstructureBySequence(s);                    
                }                 
                catch(Exception e1)
                {
                    logger.warning("Can't create a squence selector from a string: "+s+", returning null");
                    // When the string cannot become a selector either, a warning is logged and
                    // null is returned, so callers of execute must check for null.
                    return null;
                }
                logger.fine("Created a substructure selector based on the sequence: "+s);
            }    
            return r;
        }

        @Override
        public final SelectSubstructureBySequence execute()
        {
            return this.createSelector();
        }
    };

    /**
     * Offset subtracted from every frame index given by -select.models and -select.models.by_file.
     * It defaults to 0; when it is not given, indexes read by -select.models.by_file count from 1.
     */
    public static final SpecializedExecutableOptions.IntegerExecutableOption firstFrameIndex =
            new SpecializedExecutableOptions.IntegerExecutableOption("-select.models.first_index","<value>","0",
                                        "defines the offset for frames selection. The frames selector counts from 0 by default. To count" +
                                        " from 1 for instance, say: -select.models.first_index=1");

    public static final SpecializedExecutableOptions.IntegerArrayExecutableOption selectFrames =
            new SpecializedExecutableOptions.IntegerArrayExecutableOption("-select.models","<selection>","",
                    "picks up selected frames (models) for further operations. Frame indices starts from 0. Example: " +
                    "-select.models=0:45,90:99")
    {
        // Holds the offset used by the most recent call; execute overwrites it every time.
        private int firstIndex = 0;

        @Override
        public final int[] execute()
        {
            // The offset is read on each call from -select.models.first_index, which defaults to
            // 0, and subtracted from every parsed index: with first_index=1, parsed indexes 1,2,3
            // become 0,1,2.
            this.firstIndex = firstFrameIndex.execute();
            // Range expressions such as 0:45,90:99 are expanded by ParsingUtils; the returned
            // array is then shifted in place and returned as is.
            int[] ii = ParsingUtils.parseToIntegersArray(this.readValue());
            for (int i = 0; i < ii.length; i++)
                ii[i] -= this.firstIndex;
            // The isLoggable guard skips building the Arrays.toString text when INFO messages are
            // off.
            if (logger.isLoggable(Level.INFO))
                logger.info("Processing selected models: " + Arrays.toString(ii));
            return ii;
        }
    };

    public static final SpecializedExecutableOptions.IntegerArrayExecutableOption selectFramesByFile =
            new SpecializedExecutableOptions.ReadIntegersFromFile("-select.models.by_file","< file name>","",
                                     "picks up selected frames for further operations. Frame indexes\n\t\t" +
                                     "are read from a file and starts from 1.")
    {

        // Indexes in the file count from 1 unless -select.models.first_index is given.
        private int firstIndex = 1;

        @Override
        public final int[] execute()
        {
            // Unlike -select.models, the offset is taken from first_index only when that option
            // appeared; otherwise the field keeps 1, so a file listing 1,5,9 gives 0,4,8. Once
            // set, the new value stays in the field for later calls.
            if (firstFrameIndex.hasShownUp()) this.firstIndex = firstFrameIndex.execute();
            try
            {
                // The file name comes from readValue; a read failure is logged as severe and
                // execute returns null instead of throwing, so callers must check for null.
                int[] rez = IOUtils.readIntegers(this.readValue());
                for (int i = 0; i < rez.length; i++)
                    rez[i] -= firstIndex;
                return rez;
            }
            catch (IOException e)
            {
                logger.severe("Can't read indexes from " + this.readValue());
            }
            return null;
        }

    };
    /**
     * Declared after the options, but read only inside execute bodies, which run after class
     * initialization has assigned it.
     */
    private static final Logger logger = Logger.getLogger(SelectOptions.class.getCanonicalName());
}
