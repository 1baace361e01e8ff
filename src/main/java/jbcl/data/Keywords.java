package jbcl.data;

/**
 * Keys of the metadata held by data objects (see {@link jbcl.util.Metadata})
 */
public enum Keywords {
	/** The description line of a sequence */
	SEQUENCE_HEADER,
	/** The four-character PDB id code of a structure */
	PDB_CODE
}
