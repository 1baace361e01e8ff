/*
 * Loads a SCOP description table into an in-memory list of typed nodes and answers lookups of
 * protein domains by PDB code and chain, by family identifier or by domain name. The constructor
 * hands the file to parseEntries, which splits each line into whitespace columns, builds the node
 * subclass matching the type code and appends it to the node list and the id map. Protein-fragment
 * entries also register themselves by domain name in fragmentsByName from inside their own
 * constructor. The node classes are inner classes, so each node belongs to the Scop instance that
 * built it. The static comparators order nodes by successive identifier parts and drive both
 * sorting and family matching.
 */
package jbcl.data.dict;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.logging.Logger;

import jbcl.data.Keywords;
import jbcl.data.formats.PDB;
import jbcl.data.types.Residue;
import jbcl.data.types.Structure;
import jbcl.data.types.selectors.CompositeResidueSelection;
import jbcl.data.types.selectors.ResidueAndChainSelector;
import jbcl.util.exceptions.NoDataAcquiredException;

/**
 * <p>
 * <em>Structural Classification of Proteins (SCOP)</em> is a hierarchical
 * classification of protein domains based on the structural and evolutionary
 * relationships between them.
 * </p>
 * 
 * <p>
 * Domain descriptions from SCOP are available as text tables that describe the
 * hierarchies of relationships between protein structures.
 * </p>
 * 
 */
public class Scop {
	/**
	 * Type codes of the table's second column; parseEntries compares that column with the
	 * lowercase form of these names, for example "fa" for FA.
	 */
	public static enum NodeTypes {
		CL("Class: gathers domains with clear evolutionarily relationship"),
		CF("Fold: gathers domains with major structural similarity"),
		SF("Superfamily: gathers domains with probable common evolutionary origin"),
		FA("Family: gathers domains with clear evolutionarily relationship"),
		DM("Domain: describes a given protein domain"),
		SP("Species: describes the source organizm of the protein"),
		PX("Protein: provides the exact location of a domain in a protein");
		
		public final String describe() {
			return description;
		}
		
		private NodeTypes(String descr) {
			description = descr;
		}
		
		private final String description;
	}

	public class Class {
		public final NodeTypes fieldType;
		public final int nodeId;
		public final char scopClass;
		public final String description;
		
		/**
		 * Base of the node chain; each subclass adds one more identifier part, so a reference of
		 * this type can hold any node and the comparators can cast down to the depth they need.
		 */
		public Class(NodeTypes type, 
				int id,
				char classLetter,
				String descr) {
			fieldType = type;
			nodeId = id;
			scopClass = classLetter;
			description = descr;
		}
		
		@Override
		public String toString() {
			// Prints a line close to the input layout; the separator and spacing differ from the
			// parsed file, so the output is meant for reading rather than for re-parsing.
			return String.format("%5d   cl      %c       -       %s", 
					nodeId, scopClass, description);
		}
	}
	
	/**
	 * Two-part identifier such as a.1, where fold holds the integer after the class letter.
	 */
	public class Fold extends Class {
		public final int fold;
		
		public Fold(NodeTypes type, 
				int id,
				char classLetter,
				int fold_,
				String descr) {
			super(type, id, classLetter, descr);
			fold = fold_;
		}
		
		@Override
		public String toString() {
			return String.format("%5d   cf      %c.%d       -       %s", 
					nodeId, scopClass, fold, description);
		}
	}

	/**
	 * Three-part identifier such as a.1.1.
	 */
	public class Superfamily extends Fold {
		public final int superfamily;
		
		public Superfamily(NodeTypes type, 
				int id,
				char classLetter,
				int fold_,
				int superfamily_,
				String descr) {
			super(type, id, classLetter, fold_, descr);
			superfamily = superfamily_;
		}
		
		@Override
		public String toString() {
			return String.format("%5d   sf      %c.%d.%d       -       %s", 
					nodeId, scopClass, fold, superfamily, description);
		}
	}

	public class Family extends Superfamily {
		public final int family;

		public Family(NodeTypes type, 
				int id,
				char classLetter,
				int fold_,
				int superfamily_,
				int family_,
				String descr) {
			super(type, id, classLetter, fold_, superfamily_, descr);
			family = family_;
		}
		
		/**
		 * Uses the node's own type code instead of a fixed "fa", so Species and any other subclass
		 * without an override print their own code here.
		 */
		@Override
		public String toString() {
			return String.format("%5d   %s      %c.%d.%d.%d       -       %s", 
					nodeId, fieldType.name().toLowerCase(), scopClass, fold, superfamily, family, description);
		}
	}

	/**
	 * Shares the four-part identifier of its family; compareDomains tells domains apart by
	 * description, which for protein fragments is the domain name.
	 */
	public class Domain extends Family {
		public Domain(NodeTypes type, 
				int id,
				char classLetter,
				int fold_,
				int superfamily_,
				int family_,
				String descr) {
			super(type, id, classLetter, fold_, superfamily_, family_, descr);
		}
		
		@Override
		public String toString() {
			return String.format("%d   dm      %c.%d.%d.%d       -       %s", 
					nodeId, scopClass, fold, superfamily, family, description);
		}
		
	}

	/**
	 * Species has no toString of its own, so it prints in the Family format (with its own type code).
	 */
	public class Species extends Family {
		public Species(NodeTypes type, 
				int id,
				char classLetter,
				int fold_,
				int superfamily_,
				int family_,
				String descr) {
			super(type, id, classLetter, fold_, superfamily_, family_, descr);
		}
	}

	/**
	 * Leaf entry of a px line, holding the domain name as its description plus the PDB code and
	 * the residue range that the domain covers.
	 */
	public final class ProteinFragment extends Domain {
		public final String pdbCode;
		public final String fragment;

		/**
		 * Expects pdbCodeAndFrag to contain at least two whitespace-separated words: the first
		 * becomes pdbCode and the second the fragment text. Extra words are ignored.
		 */
		public ProteinFragment(NodeTypes type, 
				int id,
				char classLetter,
				int fold_,
				int superfamily_,
				int family_,
				String descr,
				String pdbCodeAndFrag) {
			super(type, id, classLetter, fold_, superfamily_, family_, descr);
			String[] fields = pdbCodeAndFrag.split("\\s+");
			pdbCode = fields[0];
			fragment = fields[1];
			// Registration happens here rather than in parseEntries, so a fragment becomes
			// findable by name even if adding it to the node list later fails. A repeated domain
			// name replaces the earlier entry.
			fragmentsByName.put(descr, this);
		}
		
		/**
		 * Builds a new selector from the fragment text on every call, including each call to
		 * toString.
		 */
		public final ResidueAndChainSelector createSelector() {
			return CompositeResidueSelection.fromScopDomainSelection(fragment);
		}

		@Override
		public final String toString() {
			return String.format("%-6d   px      %c.%d.%d.%d       -       %s %4s %s", 
					nodeId, scopClass, fold, superfamily, family, 
					description, pdbCode, createSelector());
		}
	}
	
	/**
	 * The whole file is parsed before the constructor returns, so every query method sees the
	 * complete table.
	 */
	public Scop(String fileName) 
		throws FileNotFoundException, IOException {
		parseEntries(new BufferedReader(new FileReader(new File(fileName))));
	}
		
	/**
	 * Linear scan that keeps file order; returns an empty list when no node has the given type.
	 */
	public LinkedList<Class> getNodes(NodeTypes type) {
		LinkedList<Class> selected = new LinkedList<Class>();
		for (Class n : nodes) {
			if (n.fieldType == type)
				selected.add(n);
		}
		return selected;
	}
	
	public Class[] getNodes() {
		return nodes.toArray(new Class[nodes.size()]);
	}

	/**
	 * Builds each candidate name as "d" + lowercase code + lowercase chain + suffix, so ("1K3X",
	 * 'A') tries d1k3xa_, d1k3xa1 … d1k3xa9. Hits are sorted by identifier, and ties are broken by
	 * domain name.
	 */
	public final LinkedList<ProteinFragment> findDomains(String pdbCode, char chainId) {
		pdbCode = pdbCode.toLowerCase();
		LinkedList<ProteinFragment> fragsInChain = new LinkedList<ProteinFragment>();
		for (char suffix : domainSuffixChars) {
			String fragName = String.format("d%s%c%c", pdbCode, Character.toLowerCase(chainId), suffix);
			if (fragmentsByName.containsKey(fragName)) {
				fragsInChain.add(fragmentsByName.get(fragName));
			}
		}
		Collections.sort(fragsInChain, compareDomains);
		return fragsInChain;
	}
	
	/**
	 * Takes an identifier such as "a.1.1.1". It needs at least four dot-separated parts with
	 * numbers after the letter, otherwise parsing throws. Results keep file order.
	 */
	public final LinkedList<ProteinFragment> findDomains(String scopClass) {
		String[] fields = scopClass.split("\\.");
		// Probe object used only for comparison. Its type and id do not matter because
		// compareFamilies reads just the letter and the three numbers.
		Family f = 
			new Family(NodeTypes.DM, 0, 
					fields[0].charAt(0), 
					Integer.parseInt(fields[1]), 
					Integer.parseInt(fields[2]), 
					Integer.parseInt(fields[3]), "");
		logger.info("Looking up: " + f);

		LinkedList<ProteinFragment> fragsInFamily = new LinkedList<ProteinFragment>();
		for (Class node : nodes) {
			if (node instanceof ProteinFragment) {
				ProteinFragment frag = (ProteinFragment)node;
				// A zero result means the same class, fold, superfamily and family, so every
				// fragment inside the family matches whatever its domain name.
				if (compareFamilies.compare(frag, f) == 0) {
					fragsInFamily.add(frag);
				}
			}
		}
		
		return fragsInFamily;
	}

	/**
	 * Exact, case-sensitive lookup by domain name such as d1k3xa_; returns null when the name is
	 * absent.
	 */
	public final ProteinFragment getDomain(String fragmentSpec) {
		return fragmentsByName.get(fragmentSpec);
	}
	
	/**
	 * Every parsed node in file order; this is the source for getNodes and family searches.
	 */
	private final LinkedList<Class> nodes = new LinkedList<Class>();
	/**
	 * Keyed by SCOP node id; a later line with the same id replaces the earlier value here while
	 * the list keeps both.
	 */
	private final HashMap<Integer, Class> nodesById = new HashMap<Integer, Class>();
	/**
	 * Filled by ProteinFragment constructors and read by findDomains, getDomain and main.
	 */
	private final HashMap<String, ProteinFragment> fragmentsByName = new HashMap<String, ProteinFragment>();
	
	/**
	 * Parsing format:
	 * <pre>
	 * 54100   cl      a       -       All alpha proteins
	 * 53930   cf      a.1     -       Hemoglobin-like
	 * 46456   sf      a.1.1   -       Globin-like
	 * 46457   fa      a.1.1.1 -       Globin
	 * </pre>
	 * <p/>
	 * where each column represents:
	 * <ol>
	 * <li>node id - as given in scop description,</li>
	 * <li>node type,</li> 
	 * <li>scop description,</li>
	 * <li>domain name (used for <code>px</code> entries),</li>
	 * <li>node or protein name.</li>
	 * </ol>
	 * Lines starting with <code>#</code> are skipped.
	 * 
	 * @param br reader to parse database entries
	 * @throws IOException
	 */
	private final void parseEntries(BufferedReader br) throws IOException {
		String entry;
		
		while ((entry = br.readLine()) != null) {
			try {
				// Comment lines are dropped before splitting.
				if (entry.charAt(0)=='#') 
					continue;
	
				Class node = null;
				String[] fields = entry.split("\\s+");
				// Identifier column split on dots, for example "a.1.1.1" gives four parts. Each
				// branch below reads only as many parts as its level needs.
				String[] scopClass = fields[2].split("\\."); // x.x.x...
				// Rejoins columns five and beyond with single spaces, so a multi-word name
				// survives the whitespace split, though runs of spaces collapse to one.
				StringBuilder descr = new StringBuilder(fields[4]);
				for (int i=5; i<fields.length; i++)
					descr.append(' ' + fields[i]);
				
				if (fields[1].equals("cl")) {
					node = new Class(
							NodeTypes.CL, 
							Integer.parseInt(fields[0]), 
							scopClass[0].charAt(0), 
							descr.toString());
				}
				else if (fields[1].equals("cf")) {
					node = new Fold(
							NodeTypes.CF, 
							Integer.parseInt(fields[0]), 
							scopClass[0].charAt(0), 
							Integer.parseInt(scopClass[1]), 
							descr.toString());
				}
				else if (fields[1].equals("sf")) {
					node = new Superfamily(
							NodeTypes.SF, 
							Integer.parseInt(fields[0]), 
							scopClass[0].charAt(0), 
							Integer.parseInt(scopClass[1]), 
							Integer.parseInt(scopClass[2]), 
							descr.toString());
				}
				else if (fields[1].equals("fa")) {
					node = new Family(
							NodeTypes.FA, 
							Integer.parseInt(fields[0]), 
							scopClass[0].charAt(0), 
							Integer.parseInt(scopClass[1]), 
							Integer.parseInt(scopClass[2]), 
							Integer.parseInt(scopClass[3]), 
							descr.toString());
				}
				else if (fields[1].equals("dm")) {
					node = new Domain(
							NodeTypes.DM, 
							Integer.parseInt(fields[0]), 
							scopClass[0].charAt(0), 
							Integer.parseInt(scopClass[1]), 
							Integer.parseInt(scopClass[2]), 
							Integer.parseInt(scopClass[3]), 
							descr.toString());
				}
				else if (fields[1].equals("sp")) {
					node = new Species(
							NodeTypes.SP, 
							Integer.parseInt(fields[0]), 
							scopClass[0].charAt(0), 
							Integer.parseInt(scopClass[1]), 
							Integer.parseInt(scopClass[2]), 
							Integer.parseInt(scopClass[3]), 
							descr.toString());
				}
				else if (fields[1].equals("px")) {
					// For px lines the fourth column (the domain name) becomes the description,
					// and the rejoined text is handed on to be split into PDB code and fragment.
					node = new ProteinFragment(
							NodeTypes.PX, 
							Integer.parseInt(fields[0]), 
							scopClass[0].charAt(0), 
							Integer.parseInt(scopClass[1]), 
							Integer.parseInt(scopClass[2]), 
							Integer.parseInt(scopClass[3]), 
							fields[3], // description!
							descr.toString());
				}
				else 
					throw new NoDataAcquiredException(
						"Unknown SCOP entry: " + fields[1]);
				
				// Reached only when one branch built a node; an unknown type code jumps to the
				// catch below, so such lines never enter either collection.
				nodes.add(node);
				nodesById.put(node.nodeId, node);
			} catch (NoDataAcquiredException e) {
				// Only the unknown-type case is caught here; other exceptions from a malformed
				// line are not handled in this method.
				logger.severe("Can't parse the following line "
					+ "(format not supported):\n" + entry
					+ "\n\tThis domain will be omitted.");
			}
		}
	}
	
	/** Sorting component - class SCOP id. */
	public static final Comparator<Class> compareScopClasses = new Comparator() {
		// Orders by class letter alone, so all nodes within one class compare equal.
		public final int compare(Object scop1, Object scop2){
			Class s1 = (Class)scop1;
			Class s2 = (Class)scop2;

            if(s1.scopClass < s2.scopClass) return -1;
            if (s1.scopClass > s2.scopClass) return 1;
            return 0;
        }
	};
	
	/** Sorting component - fold SCOP id. */
	public static final Comparator<Fold> compareFolds = new Comparator() {
		public final int compare(Object scop1, Object scop2) {
			Fold s1 = (Fold)scop1;
			Fold s2 = (Fold)scop2;
			
            if(s1.scopClass < s2.scopClass) return -1;
            if (s1.scopClass > s2.scopClass) return 1;
            if(s1.fold < s2.fold) return -1;
            if (s1.fold > s2.fold) return 1;
            return 0;
        }
	};
	
	/** Sorting component - superfamily SCOP id. */
	public static final Comparator<Superfamily> compareSuperfamilies = new Comparator() {
		public final int compare(Object scop1, Object scop2) {
			Superfamily s1 = (Superfamily)scop1;
			Superfamily s2 = (Superfamily)scop2;
			
            if(s1.scopClass < s2.scopClass) return -1;
            if (s1.scopClass > s2.scopClass) return 1;
            if(s1.fold < s2.fold) return -1;
            if (s1.fold > s2.fold) return 1;
            if(s1.superfamily < s2.superfamily) return -1;
            if (s1.superfamily > s2.superfamily) return 1;
            return 0;
        }
	};
	
	/** Sorting component - family SCOP id. */
	public static final Comparator<Family> compareFamilies = new Comparator() {
		public final int compare(Object scop1, Object scop2) {
			Family s1 = (Family)scop1;
			Family s2 = (Family)scop2;

			if(s1.scopClass < s2.scopClass) return -1;
	        if (s1.scopClass > s2.scopClass) return 1;
	        if(s1.fold < s2.fold) return -1;
	        if (s1.fold > s2.fold) return 1;
	        if(s1.superfamily < s2.superfamily) return -1;
	        if (s1.superfamily > s2.superfamily) return 1;
	        if(s1.family < s2.family) return -1;
	        if (s1.family > s2.family) return 1;
	        return 0;
        }
	};

	/** Sorting component - domain SCOP id. */
	public static final Comparator<Domain> compareDomains = new Comparator() {
		public final int compare(Object scop1, Object scop2) {
			Domain s1 = (Domain)scop1;
			Domain s2 = (Domain)scop2;

			if(s1.scopClass < s2.scopClass) return -1;
	        if (s1.scopClass > s2.scopClass) return 1;
	        if(s1.fold < s2.fold) return -1;
	        if (s1.fold > s2.fold) return 1;
	        if(s1.superfamily < s2.superfamily) return -1;
	        if (s1.superfamily > s2.superfamily) return 1;
	        if(s1.family < s2.family) return -1;
	        if (s1.family > s2.family) return 1;
	        // The last tie-break uses the description, which for protein fragments is the domain
	        // name, so d1k3xa1 sorts before d1k3xa2.
	        return s1.description.compareTo(s2.description);
        }
	};

	private static final Logger logger = Logger.getLogger(Scop.class.getCanonicalName());
	/**
	 * Suffix characters tried after the chain letter, giving at most ten domain names per chain.
	 */
	private static final char[] domainSuffixChars = { '_', '1', '2', '3', '4', '5', '6', '7', '8', '9' }; 
	
	/**
	 * Expects a SCOP description file followed by one or more PDB files, and writes the residues
	 * of each SCOP domain found in each chain to a file named after that domain.
	 */
	public static void main(String[] args) throws FileNotFoundException, IOException {
		if (args.length < 2) {
			System.err.println("USAGE: java jbcl.data.dict.Scop dir.des.scop.txt_1.73 pdb1k3x.ent");
			return;
		}
		Scop db = new Scop(args[0]);
		
		for (int iarg=1; iarg<args.length; iarg++) {
			Structure struct = new PDB(args[iarg]).getStructure();
			// Lowercased to match the lowercase domain names in the table.
			String pdbCode = struct.header.get(Keywords.PDB_CODE).toLowerCase();
			for (char chainId : struct.getChainIds()) {
				for (char ds : domainSuffixChars) {
					String domName = String.format("d%s%c%c", pdbCode, Character.toLowerCase(chainId), ds);
					if (db.fragmentsByName.containsKey(domName)) {
						ProteinFragment f = db.fragmentsByName.get(domName);
						System.err.println("Extracting " + domName + " " +
								f.fragment + " SCOP ID: " + f.scopClass + " " + f.fold + " " +
								f.superfamily + " " + f.family);
						// The selector picks the domain's residues out of the loaded structure,
						// and each residue is written in PDB format to its own domain file.
						ResidueAndChainSelector sel = f.createSelector();
						PrintWriter pw = new PrintWriter(new File(domName + ".pdb"));
						for (Residue r : sel.returnResidues(struct))
							PDB.write(r, pw);
						pw.close();
					}
				}
			}
		}
	}
	
}/* class Scop */
