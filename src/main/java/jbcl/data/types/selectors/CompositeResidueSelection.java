/*
 * Answers every query by asking each part in turn and merging the results. The constructor passes
 * null chain and residue arrays to the base class, so the union lives only in parts, plus the
 * source text for parsed SCOP fragments. The keep and remove methods edit the given structure in
 * place.
 */
package jbcl.data.types.selectors;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jbcl.data.basic.TwoTuple;
import jbcl.data.types.Chain;
import jbcl.data.types.Residue;
import jbcl.data.types.Structure;

/**
 * A union of residue selections, e.g. "A.43:78;B.12:89" or a SCOP domain such as "A:1-50,B:3-40".
 * A residue is selected when any part selects both its chain and the residue. The residues are
 * returned in chain order, each once. A composite with no parts selects nothing. Ligands are kept
 * unless keepSelected removes a chain that no part covers; chains left with no residues and no
 * ligands are removed from the structure.
 */
public class CompositeResidueSelection extends ResidueAndChainSelector {

	private final List<ResidueAndChainSelector> parts = new ArrayList<ResidueAndChainSelector>();
	/** The SCOP fragment text this selection was parsed from, or null */
	private String scopFragment = null;

	public CompositeResidueSelection() {
		super((char[]) null, (int[]) null);
	}

	/** Adds a part to this selection */
	public void addSelector(ResidueAndChainSelector selector) {
		parts.add(selector);
	}

	/**
	 * Parses the fragment field of a SCOP "px" entry: "-" (the whole entry), "A:" (a whole chain),
	 * "A:12-89", "A:1-50,B:3-40", "5-89" (no chain id). Numbers may be negative; an insertion code
	 * after a number is ignored, so the range covers residue numbers only.
	 *
	 * @throws IllegalArgumentException for a segment that does not have this form
	 */
	public static CompositeResidueSelection fromScopDomainSelection(String fragment) {
		CompositeResidueSelection sel = new CompositeResidueSelection();
		// Example: "A:1-50,B:3-40" splits into two segments; "A:1-50" gives chain A with ids 1 to
		// 50 and "B:3-40" gives chain B with ids 3 to 40.
		for (String segment : fragment.trim().split(",")) {
			segment = segment.trim();
			char[] chain = null;
			int colon = segment.indexOf(':');
			if (colon >= 0) {
				// The chain id is the single character just before the colon, and the part after
				// the colon is the range.
				chain = new char[] { segment.charAt(colon - 1) };
				segment = segment.substring(colon + 1);
			}
			int[] ids = null;
			// An empty range ("A:") or a lone "-" leaves ids null, which ResidueSelectorById reads
			// as every residue.
			if (segment.length() > 0 && !segment.equals("-")) {
				Matcher m = scopRange.matcher(segment);
				if (!m.matches())
					throw new IllegalArgumentException("Can't parse a SCOP domain fragment: " + fragment);
				int from = Integer.parseInt(m.group(1));
				int to = (m.group(2) == null) ? from : Integer.parseInt(m.group(2));
				// Math.max keeps the size from going negative; e.g. "-3-2" spans -3 to 2, which is
				// six ids.
				ids = new int[Math.max(0, to - from + 1)];
				for (int i = 0; i < ids.length; i++)
					ids[i] = from + i;
			}
			sel.addSelector(new ResidueSelectorById(chain, ids));
		}
		sel.scopFragment = fragment.trim();
		return sel;
	}

	/**
	 * Group 1 is the start and group 2 the optional end; the letter after each number is matched
	 * but not captured.
	 */
	private static final Pattern scopRange = Pattern.compile("(-?\\d+)[A-Za-z]?(?:-(-?\\d+)[A-Za-z]?)?");

	/**
	 * A part with no chain ids covers every chain; otherwise it covers only the chains it selects.
	 */
	private static boolean coversChain(ResidueAndChainSelector p, char chainId) {
		char[] ids = p.returnSelectedChainIds();
		return ids == null || ids.length == 0 || p.selectsChain(chainId);
	}

	@Override
	public boolean selectsResidue(int residueId) {
		// Chains are not considered here: the result is true if any part selects this residue id.
		for (ResidueAndChainSelector p : parts)
			if (p.selectsResidue(residueId)) return true;
		return false;
	}

	@Override
	public LinkedList<Residue> returnResidues(Chain c) {
		// A set merges residues returned by several parts; the second loop restores chain order
		// and lists each residue once.
		HashSet<Residue> selected = new HashSet<Residue>();
		for (ResidueAndChainSelector p : parts)
			if (coversChain(p, c.chainId)) selected.addAll(p.returnResidues(c));
		LinkedList<Residue> out = new LinkedList<Residue>();
		for (Residue r : c.getResiduesArray())
			if (selected.contains(r)) out.add(r);
		return out;
	}

	@Override
	public LinkedList<Residue> returnSelected(Structure s) {
		LinkedList<Residue> out = new LinkedList<Residue>();
		for (Chain c : s.getChainsArray())
			out.addAll(returnResidues(c));
		return out;
	}

	/** The same as returnSelected(s): every part keeps its own chain selection */
	@Override
	public LinkedList<Residue> returnResidues(Structure s) {
		return returnSelected(s);
	}

	@Override
	public void removeSelected(Structure s) {
		// Residues selected by the parts covering each chain are removed, ligands stay, and a
		// chain left empty is dropped.
		for (Chain c : s.getChainsArray()) {
			for (Residue r : returnResidues(c))
				c.removeResidue(r);
			dropIfEmpty(s, c);
		}
	}

	@Override
	public void removeResidues(Structure s) {
		removeSelected(s);
	}

	/** Chains that no part covers are removed with their ligands */
	@Override
	public void keepSelected(Structure s) {
		for (Chain c : s.getChainsArray()) {
			boolean covered = false;
			for (ResidueAndChainSelector p : parts)
				covered |= coversChain(p, c.chainId);
			if (!covered) {
				s.removeChain(c);
				continue;
			}
			// The kept set is computed before any removal, since returnResidues reads the chain
			// being edited.
			HashSet<Residue> kept = new HashSet<Residue>(returnResidues(c));
			for (Residue r : c.getResiduesArray())
				if (!kept.contains(r)) c.removeResidue(r);
			dropIfEmpty(s, c);
		}
	}

	@Override
	public void keepResidues(Structure s) {
		keepSelected(s);
	}

	private static void dropIfEmpty(Structure s, Chain c) {
		if (c.countResidues() == 0 && c.countLigands() == 0) s.removeChain(c);
	}

	/**
	 * The SCOP fragment text for a selection made by fromScopDomainSelection; otherwise the parts
	 * joined by ';', each as chains, a dot and residue ranges, e.g. "A.1:50;B.3:40"
	 */
	@Override
	public String toString() {
		if (scopFragment != null) return scopFragment;
		StringBuilder sb = new StringBuilder();
		for (ResidueAndChainSelector p : parts) {
			if (sb.length() > 0) sb.append(';');
			sb.append(p.showSelectedChains()).append('.');
			// A part with no residue ids is written as just its chains and a trailing dot, e.g.
			// "A.".
			if (p.returnSelectedResidueIds().length == 0) continue;
			String sep = "";
			for (TwoTuple<Integer, Integer> range : p.returnSelectedResidueRanges()) {
				sb.append(sep).append(range.first);
				// A range of one residue prints as a single number; e.g. ranges 1-50 and 7-7 print
				// as "1:50,7".
				if (!range.first.equals(range.second)) sb.append(':').append(range.second);
				sep = ",";
			}
		}
		return sb.toString();
	}
}
