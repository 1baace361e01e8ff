package jbcl.calc.structural.properties;

import java.util.Locale;
import java.util.logging.Logger;

import jbcl.data.formats.DSSP;
import jbcl.data.types.AAResidue;
import jbcl.data.types.Helix;
import jbcl.data.types.PdbAtom;
import jbcl.data.types.SecondaryStructureElement;
import jbcl.data.types.Vector3D;
import jbcl.util.exceptions.NoDataAcquiredException;

/**
 * The algorithm treats a helix as a set of carbon alpha atoms. Based on the
 * vectors between consecutive alpha carbons, we estimate local direction of
 * the helix at each alpha carbon atom. Then, there are N-3 junction vectors
 * computed. In big protein structures, there could be many of them unless we
 * compute resultant vector; however, when using this class, some advanced
 * studies may be performed with help of these junction vectors. These can be
 * obtained with the method evaluateSeparately() instead of evaluate().
 * 
 * It is strongly recommended to use this class within some filtering system or
 * invent an individual algorithm in order to delete such a helical segment
 * whose structure is destroyed (eg. disrupted by glycines).
 */
public class HelixAxisKahn extends OneBodyProperty<Vector3D[], Vector3D> {

	/**
	 * The constructor. 
	 * @param body An existing table of coordinates
	 */
	public HelixAxisKahn(Vector3D[] body) {
		super(body);

		// Each window of four consecutive atoms yields one axis vector, so N atoms give N-3
		// vectors. Fewer than 3 atoms gives a negative size and throws. Exactly 3 gives an empty
		// array, and evaluate then fails on index 0.
		this.axisVectors = new Vector3D[body.length - 3];

		// Allocating the memory

		for (int i = 0; i < this.axisVectors.length; i++) {
			// computeAxisVectors writes into these objects in place. evaluateSeparately hands out
			// this same array, so the next evaluation overwrites what it returned.
			this.axisVectors[i] = new Vector3D(0);
		}
	}

	/**
	 * Computes and returns all the local axis vectors.
	 * @return All junction vectors among alpha carbon atoms forming a helix 
	 */
	public Vector3D[] evaluateSeparately() {

		computeAxisVectors();
		return this.axisVectors;
	}

	/**
	 * Overrides the superclass method. 
	 * 
	 * @return The name of the property
	 */
	public final String getName() {

		return "HelixAxisVector";
	}

	/**
	 * Overrides the superclass method. Returns the resultant (sum) of all
	 * local axis vectors.
	 * 
	 * @return The value of the property
	 */
	public Vector3D evaluate() {

		computeAxisVectors();

		// Copy, so summing does not modify axisVectors[0].
		Vector3D resultant = new Vector3D(this.axisVectors[0]);

		for (int i = 1; i < this.axisVectors.length; i++) {
			resultant.add(this.axisVectors[i]);
		}

		return resultant;
	}

	public static HelixAxisKahn findAxis(final AAResidue[] membersArray)
		throws NoDataAcquiredException {
		
		// Four residues is the minimum for one axis vector.
		if(membersArray.length < 4) {
			throw new NoDataAcquiredException("Given helix contains too few " +
					"residues to compute its axis.\n\t\tResidues required: 4," +
					" found: "+membersArray.length);
		}
		
		final Vector3D[] members = new Vector3D[membersArray.length];
		
		for (int i = 0; i < members.length; i++) {
			members[i] = membersArray[i].getCa();
			if (members[i] == null)
				throw new NoDataAcquiredException("Residue " + membersArray[i]
						+ " misses its alpha carbon atom. Helical axis cannot be computed.");
		}
		
		return new HelixAxisKahn(members);
	}
	
	public static HelixAxisKahn findAxis(final Helix helix)
		throws NoDataAcquiredException {
		
		if(helix.residues.size() < 4) {
			throw new NoDataAcquiredException("Given helix contains too few " +
					"residues to compute its axis.\n\t\tResidues required: 4," +
					" found: "+helix.residues.size());
		}
		
		final Vector3D[] members = new Vector3D[helix.residues.size()];
		
		int i = 0;
		
		// Alpha carbons are taken in the order of helix.residues; a missing one stops the
		// computation instead of leaving null in the array.
		for(final AAResidue residue : helix.residues) {
			
			members[i] = residue.getCa();
			
			if(members[i] == null) {
				throw new NoDataAcquiredException("Residue " +
						residue + " misses its alpha carbon atom. " +
						"Helical axis cannot be computed.");
			}
			
			i++;
		}
		
		return new HelixAxisKahn(members);
	}
	
	public static void main(String[] args) {

		// Without an argument, prints usage and exits with status 0.
		if (args.length <= 0) {
			System.err.println("The program reads a DSSP file "
							+ "and describes geometry of each helix");
			System.err.println("USAGE: jbcl.calc.structural.properties.HelixAxisKahn input.dssp");
			System.exit(0);
		}

		final DSSP reader = new DSSP(args[0]);

		for (final SecondaryStructureElement helix : SecondaryStructureElement
				.parseSecondaryStructure(reader.getProtein("").getAAResiduesArray())) {

			if (helix.ssLetter == 'H') {

				/*
				 * Ignore short helices, distortions are exterminated much
				 * more easily than applied.
				 */

				if (helix.length() < 4) {
					
					Logger.getLogger(HelixAxisKahn.class.getCanonicalName())
					.warning("The following helix is too short (skipping):\n"+helix);
					continue;
				}

				System.out.println(helix);

				PdbAtom[] carbons = new PdbAtom[helix.length()];

				String aaSeq = "";

				for (int i = 0; i < carbons.length; i++) {

					carbons[i] = helix.residues.get(i).getCa();
					// aaSeq lines up with the axis vectors: vector i is labelled with the residues
					// i..i+3 whose window produced it.
					aaSeq = aaSeq + helix.residues.get(i).residueType.getChar();
				}

				final HelixAxisKahn axis = new HelixAxisKahn(carbons);

				Vector3D[] ax = axis.evaluateSeparately();

				for (int i = 0; i < ax.length; i++) {
					System.out.printf(Locale.ENGLISH, "%4s %7.4f %7.4f %7.4f\n",
							aaSeq.substring(i, i + 4), ax[i].getX(),
							ax[i].getY(), ax[i].getZ());
				}

				final Vector3D v = axis.evaluate();

				System.out.printf(Locale.ENGLISH, "%7.4f %7.4f %7.4f\n", v.getX(),
						v.getY(), v.getZ());
			}
		}
	}

	private Vector3D[] axisVectors;

	private final void computeAxisVectors() {

		Vector3D forward, backward;

		Vector3D previous = new Vector3D();

		// For each inner atom i+1, the unit vectors to both neighbours are summed into a bisector.
		// The cross product of two consecutive bisectors lies along the helix axis. The loop makes
		// N-2 bisectors; the first only seeds previous, so N-3 vectors are stored at index i-1.
		for (int i = 0; i < firstBody.length - 2; i++) {

			forward = new Vector3D(firstBody[i + 2]);
			forward.sub(firstBody[i + 1]);
			forward.normalize();

			backward = new Vector3D(firstBody[i]);
			backward.sub(firstBody[i + 1]);
			backward.normalize();

			backward.add(forward);
			backward.normalize();

			if (i == 0) {

				previous.set(backward);
				continue;
			}

			// The operand order, current then previous, fixes the direction the vector points.
			Vector3D.vectorProduct(backward, previous, axisVectors[i - 1]);

			previous.set(backward);
		}
	}
}
