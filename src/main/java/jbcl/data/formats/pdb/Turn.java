package jbcl.data.formats.pdb;

/**
 * This record identifies the location of tight turns
 */
public class Turn {

	public int serialNo;
	public String turnId;
	public String initResidueName;
	public char initChainId;
	public int initResidueId;
	public char initICode;
	public String endResidueName;
	public char endChainId;
	public int endResidueId;
	public char endICode;
	public String comment;

	/**
	 * Offsets follow the column table below, which differs from Helix. For example, the initial
	 * sequence number comes from columns 21-24, not 22-25.
	 */
	public Turn(String record) {
		/*
					  8 - 10        Integer        serNum          Turn number; starts at 1 and increments by one.
			12 - 14       LString(3)     turnId           Turn identifier.
			16 - 18       Residue name   initResName      Residue name of initial residue.
			20            Character      initChainId      Chain identifier for the chain containing this turn.
			21 - 24       Integer        initSeqNum       Sequence number of initial residue in turn.
			25            AChar          initICode        Insertion code of initial residue in turn.
			27 - 29       Residue name   endResName       Residue name of terminal residue of turn.
			31            Character      endChainId       Chain identifier for the chain containing this turn.
			32 - 35       Integer        endSeqNum        Sequence number of terminal residue.
			36            AChar          endICode         Insertion code of terminal residue.
			41 - 70       String         comment          Associated comment.
		*/
		this.serialNo = Integer.parseInt(record.substring(7, 10).trim());
		this.turnId = record.substring(11, 14);
		this.initResidueName = record.substring(15, 18);
		this.initChainId = record.charAt(19);
		this.initResidueId = Integer.parseInt(record.substring(20, 24).trim());
		this.initICode = record.charAt(24);
		this.endResidueName = record.substring(26, 29);
		this.endChainId = record.charAt(30);
		this.endResidueId = Integer.parseInt(record.substring(31, 35).trim());
		this.endICode = record.charAt(35);
		// The comment is kept untrimmed and is read through column 70, so the line must be at
		// least 70 characters long. A blank sequence number throws NumberFormatException.
		this.comment = record.substring(40, 70);
	}
}
