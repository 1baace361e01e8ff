/*
 * Reads a multi-model PDB file, superimposes the second model on the first by CA atoms and prints
 * the crmsd with the distance of the first CA pair.
 */
package jbcl.calc.structural;

import java.util.Locale;

import jbcl.calc.structural.transformations.Rototranslation;
import jbcl.data.basic.TwoTuple;
import jbcl.data.formats.PDB;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.Structure;

/**
 * The README example: reads the first two models of a PDB file, superimposes the second one on the
 * first by their CA atoms and prints the crmsd.
 */
public class CrmsdExample {

	public static void main(String[] args) {
		// Needs a path in args[0] and a file with at least two models.
		Structure[] models = new PDB(args[0]).getStructuresArray();
		PdbAtom[] first = models[0].getCaAtomsArray();
		PdbAtom[] second = models[1].getCaAtomsArray();
		// first holds the crmsd and second the rototranslation that carries the second model onto
		// the first.
		TwoTuple<Double, Rototranslation> fit = Crmsd.optimalCrmsdTransformation(first, second);
		fit.second.transform(models[1].getAtomsArray()); // moves the whole second model onto the first
		// Locale.ENGLISH forces a dot as the decimal separator, whatever the default locale.
		System.out.printf(Locale.ENGLISH, "crmsd on %d CA atoms: %.3f A (first CA pair now %.3f A apart)%n",
				first.length, fit.first, first[0].distance(second[0]));
	}
}
