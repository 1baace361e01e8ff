/*
 * A named structure holding chains in order, plus header metadata keyed by Keywords. Every query
 * walks the chains in order and, within each chain, the residues and then the ligands. It builds a
 * new list or array each time, so results are snapshots that later edits don't change, although
 * the atoms in them are the live objects. removeEmptyEntities prunes from the bottom up.
 */
package jbcl.data.types;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import jbcl.data.Keywords;
import jbcl.data.types.selectors.CommonSubstructureSelectors;
import jbcl.util.Metadata;

/**
 * A macromolecular structure: chains of residues (and ligands) holding atoms. Atoms are always
 * listed chain by chain, residues first and then ligands, each in the order of its atoms.
 */
public class Structure {

    /** Name of this structure */
    public final String name;
    /** Header data, e.g. Keywords.PDB_CODE */
    public final Metadata<Keywords> header = new Metadata<Keywords>();

    private final List<Chain> chains = new ArrayList<Chain>();

    public Structure(String name) {
        this.name = name;
    }

    public void addChain(Chain chain) {
        // Repeated chain ids are not checked; getChain then returns only the first such chain.
        chains.add(chain);
    }

    public void removeChain(Chain chain) {
        chains.remove(chain);
    }

    /**
     * @return a copy of the chains, in order
     */
    public Chain[] getChainsArray() {
        return chains.toArray(new Chain[chains.size()]);
    }

    /**
     * @return chain identifiers, in order
     */
    public char[] getChainIds() {
        char[] ids = new char[chains.size()];
        for (int i = 0; i < ids.length; i++)
            ids[i] = chains.get(i).chainId;
        return ids;
    }

    /**
     * @return the first chain with this id, or null
     */
    public Chain getChain(char chainId) {
        for (Chain c : chains)
            if (c.chainId == chainId)
                return c;
        return null;
    }

    /**
     * @return all residues (ligands excluded), chain by chain
     */
    public List<Residue> getResidues() {
        List<Residue> out = new ArrayList<Residue>();
        for (Chain c : chains)
            out.addAll(c.getResidues());
        return out;
    }

    /**
     * @return all amino acid residues, chain by chain
     */
    public AAResidue[] getAAResiduesArray() {
        // Residues that are not AAResidue instances, such as NResidue, are skipped.
        List<AAResidue> out = new ArrayList<AAResidue>();
        for (Chain c : chains)
            for (Residue r : c.getResidues())
                if (r instanceof AAResidue)
                    out.add((AAResidue) r);
        return out.toArray(new AAResidue[out.size()]);
    }

    /**
     * Reads each residue's atom list directly within the package, so no read-only view or array
     * copy is made per residue.
     */
    private List<PdbAtom> collectAtoms() {
        List<PdbAtom> out = new ArrayList<PdbAtom>();
        for (Chain c : chains) {
            for (Residue r : c.getResidues())
                out.addAll(r.atoms);
            for (Ligand l : c.getLigands())
                out.addAll(l.atoms);
        }
        return out;
    }

    /**
     * @return a copy of every atom: residues and then ligands, chain by chain
     */
    public PdbAtom[] getAtomsArray() {
        List<PdbAtom> all = collectAtoms();
        return all.toArray(new PdbAtom[all.size()]);
    }

    /**
     * @return a new list of the alpha carbons (" CA " atoms of the residues), in order
     */
    public List<PdbAtom> getCaAtoms() {
        // Only residues are searched, not ligands, and the name must match " CA " exactly; a
        // residue with two such atoms contributes both.
        List<PdbAtom> out = new LinkedList<PdbAtom>();
        for (Chain c : chains)
            for (Residue r : c.getResidues())
                for (PdbAtom a : r.atoms)
                    if (a.atomName.equals(" CA "))
                        out.add(a);
        return out;
    }

    public PdbAtom[] getCaAtomsArray() {
        List<PdbAtom> ca = getCaAtoms();
        return ca.toArray(new PdbAtom[ca.size()]);
    }

    /**
     * @return the protein backbone atoms of the residues (names listed in
     *         CommonSubstructureSelectors.proteinBackboneAtomNames), in order
     */
    public PdbAtom[] getBackboneAtomsArray() {
        // Uses the same backbone test that getSGMassCenter uses to exclude atoms.
        List<PdbAtom> out = new ArrayList<PdbAtom>();
        for (Chain c : chains)
            for (Residue r : c.getResidues())
                for (PdbAtom a : r.atoms)
                    if (CommonSubstructureSelectors.isBackboneAtom(a.atomName))
                        out.add(a);
        return out.toArray(new PdbAtom[out.size()]);
    }

    /**
     * Removes residues and ligands that hold no atoms, then chains that hold neither residues nor
     * ligands.
     */
    public void removeEmptyEntities() {
        // The loops run over array copies, so removing residues, ligands and chains inside them
        // does not disturb the iteration.
        for (Chain c : getChainsArray()) {
            for (Residue r : c.getResiduesArray())
                if (r.atoms.isEmpty())
                    c.removeResidue(r);
            for (Ligand l : c.getLigands().toArray(new Ligand[c.countLigands()]))
                if (l.atoms.isEmpty())
                    c.removeLigand(l);
            // This is checked after both removals, so a chain whose only members were empty is
            // removed too.
            if (c.countResidues() == 0 && c.countLigands() == 0)
                chains.remove(c);
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
