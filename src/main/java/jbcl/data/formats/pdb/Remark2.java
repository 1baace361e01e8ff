package jbcl.data.formats.pdb;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Locale;
import java.util.logging.Logger;

/**
 * This REMARK type gives the structure resolution in angstroms (applicable to
 * X-ray work only).
 *
 */
public class Remark2 {

	public double resolution;

	/**
	 * Create a new Remark2 object from a PDB record.
	 *
	 * @param line PDB record line of a structure resolution.
	 */
	public Remark2(String line) {
		// Lines of 25 characters or fewer leave resolution at its default of 0.0.
		if (line.length() > 25) {
			/*  From wwpdb: "The Resolution Term is 90: the resolution field can
        			either contain a floating point value, such as 2.0, 3.2,
        			or one of the following character strings:

        			"NULL" = not applicable as for an NMR determined structure
        			"NOT APPLICABLE" = data not obtained from diffraction experiments
        			"NOT AVAILABLE" = data to be determined
        			"OTHER" = only for entries determined by specialized methods 
        			(electron, neutron diffraction, etc.)"
			 */
			// The value follows "RESOLUTION." (columns 23-27 in older files, 24-30 in current ones).
			String resolutionString = line.substring(22).trim().split("\\s+")[0];
			// Values shorter than three characters are skipped and stay 0.0; "2.0" is the shortest
			// accepted form. Keywords such as NULL fail to parse, log a warning and set -1.0.
			if (resolutionString.length() >= 3) {
				try {
					resolution = Double.parseDouble(resolutionString);
				} catch (NumberFormatException e) {
					logger.warning("Can't parse structure resolution from the following line:\n" + line);
					this.resolution = -1.0;
				}
			} else {
				//resolution field didn't contain a valid number.
			}
		}
	}

	@Override
	public String toString() {
		// %5.2f prints 2.0 as " 2.00" and the -1.0 marker as "-1.00", always with a decimal point.
		return String.format(Locale.ROOT, "REMARK   2 RESOLUTION.%5.2f ANGSTROMS.",
				// @formatter:off
				resolution); // @formatter:on
	}

	/**
	 * Returns the PDB record representation of this record.
	 */
	public String toStringPDB() {
		return String.format(Locale.ROOT, "REMARK   2 RESOLUTION.%5.2f ANGSTROMS.",
				// @formatter:off
				resolution); // @formatter:on
	}

	/**
	 * String matching for record identification.
	 *
	 * \param line line to be matched.
	 * \returns true for matching.
	 */
	public static final boolean matches(String line) {
		// The three spaces match only remark number 2. REMARK 200 has one space and REMARK 20 has
		// two, so neither matches.
		if (line.startsWith("REMARK   2")) {
			return true;
		} else {
			return false;
		}
	}

	public static void main(String[] args) throws IOException {
		LinkedList<Remark2> list = new LinkedList<>();
		for (String f : args) {
			BufferedReader reader = new BufferedReader(new FileReader(f));
			String line = null;
			while ((line = reader.readLine()) != null) {
				if (Remark2.matches(line) && line.contains("RESOLUTION")) {
					list.add(new Remark2(line));
				}
			}
		}

		for (Remark2 obj : list) {
			System.out.println(obj);
		}
		
	}

	private static final Logger logger = Logger.getLogger(Remark2.class.getCanonicalName());
}
