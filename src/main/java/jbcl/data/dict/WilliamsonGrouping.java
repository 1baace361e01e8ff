package jbcl.data.dict;

public class WilliamsonGrouping {
	public static final  Monomer[][] williamsonGrouping ={new Monomer[]{MonomersFactory.VAL, MonomersFactory.ILE, MonomersFactory.LEU, MonomersFactory.MET},
		new Monomer[]{MonomersFactory.HIS, MonomersFactory.ARG, MonomersFactory.LYS},
		new Monomer[]{MonomersFactory.PHE, MonomersFactory.TRP, MonomersFactory.TYR},
		new Monomer[]{MonomersFactory.GLY, MonomersFactory.ALA},
		new Monomer[]{MonomersFactory.THR, MonomersFactory.SER},
		new Monomer[]{MonomersFactory.ASP, MonomersFactory.GLU},
		new Monomer[]{MonomersFactory.ASN, MonomersFactory.GLN},
		new Monomer[]{MonomersFactory.CYS},
		new Monomer[]{MonomersFactory.PRO}};
	/**
	 * Returns group to which belong the specified monomer 
	 * @param m - monomer
	 * @return index in the Williamson Grouping, or -1 if the monomer is not one of the 20 standard ones
	 */
	public static final int whichGroup( Monomer m){
		// Ids 0 to 19 index groupIndexById directly; any higher id returns -1.
		if(m.parentComponent.id<20) return groupIndexById[m.parentComponent.id];
		else return -1;
	}
	/**
	 * Declared before the static block because static initializers run in textual order; placed
	 * below it, this array would still be null when the block fills it.
	 */
	private static final int[] groupIndexById = new int[20];
	static{
		for (int i = 0; i < williamsonGrouping.length; i++)
			for (Monomer m : williamsonGrouping[i]) {
				groupIndexById[m.parentComponent.id]= i;
			}
	}
}
