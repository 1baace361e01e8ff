package jbcl.external.blast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.List;
import java.util.logging.Logger;

import jbcl.data.types.Sequence;

/**
 * Runs PSI-BLAST searches as external processes, with at most maxNumberOfThreads running at once.
 * Each runInThreads call returns as soon as the last job has been started, so jobs that are still
 * running are not waited for.
 */
public class RunPsiBlast {

	public RunPsiBlast() {
	}

	/**
	 * Each Sequence becomes a pair where [0] is getDescription() and [1] is toString(), the layout
	 * the String-based overloads expect.
	 */
	public void runInThreads(int maxNumberOfThreads,
			final List<Sequence> inputSequences, final BlastConfig blastConfig) {
		final String[][] inputSeqsAsStrings = new String[inputSequences.size()][2];
		int seqIndex = 0;
		for (final Sequence inputSequence : inputSequences) {
			inputSeqsAsStrings[seqIndex][0] = inputSequence.getDescription();
			inputSeqsAsStrings[seqIndex][1] = inputSequence.toString();
			seqIndex++;
		}
		runInThreads(maxNumberOfThreads, inputSeqsAsStrings, blastConfig);
	}

	public void runInThreads(final int maxNumberOfThreads,
			final List<Sequence> inputSequences,
			final List<BlastConfig> blastConfigs) {
		// This is checked only when assertions are enabled. The loop below still indexes
		// blastConfigs by sequence position.
		assert (inputSequences.size() == blastConfigs.size()) : "The number of input sequences must match the number of configuration set-ups";
		final String[][] inputSeqsAsStrings = new String[inputSequences.size()][2];
		final BlastConfig[] blastConfigsArray = new BlastConfig[inputSequences
				.size()];
		int seqIndex = 0;
		for (final Sequence inputSequence : inputSequences) {
			inputSeqsAsStrings[seqIndex][0] = inputSequence.getDescription();
			inputSeqsAsStrings[seqIndex][1] = inputSequence.toString();
			blastConfigsArray[seqIndex] = blastConfigs.get(seqIndex);
			seqIndex++;
		}
		runInThreads(maxNumberOfThreads, inputSeqsAsStrings,
				blastConfigsArray);
	}

	public void runInThreads(final int maxNumberOfThreads,
			final Sequence[] inputSequences, final BlastConfig blastConfig) {
		final String[][] inputSeqsAsStrings = new String[inputSequences.length][2];
		for (int i = 0; i < inputSequences.length; i++) {
			inputSeqsAsStrings[i][0] = inputSequences[i].getDescription();
			inputSeqsAsStrings[i][1] = inputSequences[i].toString();
		}
		runInThreads(maxNumberOfThreads, inputSeqsAsStrings, blastConfig);
	}

	public void runInThreads(final int maxNumberOfThreads,
			final Sequence inputSequence, final BlastConfig[] blastConfigs) {
		// Runs one sequence once against every configuration.
		runInThreads(maxNumberOfThreads, new String[] {
				inputSequence.getDescription(), inputSequence.toString() },
				blastConfigs);
	}

	/**
	 * run a blast command in a number of threads, one per configuration.
	 * 
	 * @param maxNumberOfThreads
	 *            defines the maximum number of threads running in parallel
	 * @param inputSequence
	 *            the strings of the form [0]=>header [1]=>seq, sorry :-)
	 */
	public void runInThreads(final int maxNumberOfThreads,
			final String[] inputSequence, final BlastConfig[] blastConfig) {

		// Counts jobs started so far, and also serves as the index of the next configuration to
		// start.
		int threadCount = 0;
		// The job index is passed as jobIndex and names the job's files, so a job that refills a
		// finished slot does not overwrite the files of the earlier job.
		final BlastThread[] threads = new BlastThread[maxNumberOfThreads];

		// start first n threads
		for (int bconfI = 0; bconfI < maxNumberOfThreads
				&& bconfI < blastConfig.length; bconfI++) {
			threads[bconfI] = new BlastThread(inputSequence,
					blastConfig[threadCount],
					blastConfig[threadCount].outFileNameRoot, bconfI);
			threads[bconfI].start();
			threadCount++;
		}
		// when we run out of sequences to process, loop around all the remaining
		// ones (they haven't finished yet)
		while (threadCount < blastConfig.length) {
			int availableThread = -1;
			try {
				// BlastThread sets done and calls notify while holding this same monitor. Checking
				// done and calling wait under it means a finish cannot slip in between the check
				// and the wait.
				synchronized (this) {
					while (availableThread == -1) {
						// Every slot scanned here is filled, because this loop only runs when
						// there are more jobs than min(maxNumberOfThreads, length).
						for (int threadI = 0; threadI < maxNumberOfThreads
								&& threadI < blastConfig.length; threadI++) {
							if (threads[threadI].done) {
								availableThread = threadI;
								logger.fine("Done thread: " + threads);
								break;
							}
						}
						if (availableThread == -1) {
							logger.fine("Waiting(loop).........."
									+ threadCount);
							// wait releases the monitor. After a wake-up the slots are rescanned,
							// because the notify may have come from any slot.
							this.wait();
						}
					}
				}
			} catch (final InterruptedException e) {
				logger.severe("Interrupted wait in searchblast");
				e.printStackTrace();
			}
			// place a new process into the thread slot
			threads[availableThread] = new BlastThread(inputSequence,
					blastConfig[threadCount],
					blastConfig[threadCount].outFileNameRoot, threadCount);
			// and start it
			threads[availableThread].start();
			threadCount++;
		}
	}

	/**
	 * run a blast command in a number of threads, one per sequence
	 * 
	 * @param maxNumberOfThreads
	 *            defines the maximum number of threads running in parallel
	 * @param inputSequences
	 *            the strings of the form [x][0]=>header [x][1]=>seq, sorry :-)
	 */
	public void runInThreads(final int maxNumberOfThreads,
			final String[][] inputSequences, final BlastConfig blastConfig) {

		int threadCount = 0;
		final BlastThread threads[] = new BlastThread[maxNumberOfThreads];

		// start first n threads
		for (int seqI = 0; seqI < maxNumberOfThreads
				&& seqI < inputSequences.length; seqI++) {
			// Every job shares blastConfig and therefore outFileNameRoot. Only the job index keeps
			// the file names of the jobs apart.
			threads[seqI] = new BlastThread(inputSequences[seqI], blastConfig,
					blastConfig.outFileNameRoot, seqI);
			threads[seqI].start();
			threadCount++;
		}
		// when we run out of sequences to process, loop around all the remaining
		// ones (they haven't finished yet)
		while (threadCount < inputSequences.length) {
			int availableThread = -1;
			try {
				synchronized (this) {
					while (availableThread == -1) {
						for (int slot = 0; slot < maxNumberOfThreads
								&& slot < inputSequences.length; slot++) {
							if (threads[slot].done) {
								availableThread = slot;
								break;
							}
						}
						if (availableThread == -1) {
							logger.fine("Waiting .........." + threadCount);
							this.wait();
						}
					}
				}
			} catch (final InterruptedException e) {
				logger
						.severe("Interrupted wait in RunPsiBlast.runInThreads");
				e.printStackTrace();
			}
			// place a new process into the thread slot
			threads[availableThread] = new BlastThread(
					inputSequences[threadCount], blastConfig,
					blastConfig.outFileNameRoot, threadCount);
			// and start it
			threads[availableThread].start();
			threadCount++;
		}
	}

	/**
	 * run a blast command in a number of threads, one per sequence
	 * 
	 * @param maxNumberOfThreads
	 *            defines the maximum number of threads running in parallel
	 * @param inputSequences
	 *            the strings of the form [x][0]=>header [x][1]=>seq, sorry :-)
	 */
	public void runInThreads(final int maxNumberOfThreads,
			final String[][] inputSequences, final BlastConfig[] blastConfig) {
		assert (inputSequences.length == blastConfig.length) : "The number of input sequences must match the number of configuration set-ups";

		int threadCount = 0;
		final BlastThread threads[] = new BlastThread[maxNumberOfThreads];

		// start first n threads
		for (int seqI = 0; seqI < maxNumberOfThreads
				&& seqI < inputSequences.length; seqI++) {
			threads[seqI] = new BlastThread(inputSequences[seqI],
					blastConfig[threadCount],
					blastConfig[threadCount].outFileNameRoot, seqI);
			threads[seqI].start();
			threadCount++;
		}

		// when we run out of sequences to process, loop around all the remaining
		// ones (they haven't finished yet)
		while (threadCount < inputSequences.length) {
			int availableThread = -1;
			try {
				synchronized (this) {
					while (availableThread == -1) {
						for (int slot = 0; slot < maxNumberOfThreads
								&& slot < inputSequences.length; slot++) {
							if (threads[slot].done) {
								availableThread = slot;
								break;
							}
						}
						if (availableThread == -1) {
							logger.fine("Waiting .........." + threadCount);
							this.wait();
						}
					}
				}
			} catch (final InterruptedException e) {
				logger
						.severe("Interrupted wait in RunPsiBlast.runInThreads");
				e.printStackTrace();
			}
			// place a new process into the thread slot
			threads[availableThread] = new BlastThread(
					inputSequences[threadCount], blastConfig[threadCount],
					blastConfig[threadCount].outFileNameRoot, threadCount);
			// and start it
			threads[availableThread].start();
			threadCount++;
		}
	}

	final class BlastThread extends Thread {
		public BlastThread(final String[] seq, final BlastConfig config,
				final String prefix, final int jobIndex) {
			super();
			this.owner = RunPsiBlast.this;
			this.sequencePair = seq;
			this.done = false;
			this.jobIndex = jobIndex;
			this.config = config;
			logger
					.info("New blast thread created at CPU: " + jobIndex);
		}

		/**
		 * Set to true only under the RunPsiBlast.this monitor, and read by runInThreads under that
		 * same monitor.
		 */
		private boolean done = false;

		private boolean failed = false;

		private final int jobIndex;

		private final BlastConfig config;

		private String[] sequencePair;

		@Override
		public final void run() {
			// Dry-run writes the query file and prints the command, but never starts blast.
			if (dryRunFlag) {
				done = false;
				this.failed = false;
				String prefix = this.config.outFileNameRoot;
				if (prefix == null || prefix.length() == 0)
					prefix = "tmp";
				// The same file names as in normal mode, so the printed command is the one that
				// would run.
				prefix += "." + jobIndex;
				final String queryFile = prefix + ".query";
				final String chkpointFile = prefix + ".chkpnt";
				final String pssmFile = prefix + ".pssm";
				final String outFile = prefix + ".outfile";
				final String blastCmd;
				logger.info("Blast-ing in the dry-run mode:\n"
						+ sequencePair[1]);
				PrintWriter seqF;
				try {
					seqF = new PrintWriter(new BufferedWriter(new FileWriter(
							queryFile)));
					seqF.println(">" + sequencePair[0]);
					// Gap characters are stripped, so an aligned sequence is written as plain
					// FASTA.
					seqF.println(sequencePair[1].replaceAll("-", ""));
					seqF.close();
				} catch (final IOException e) {
					seqF = null;
					e.printStackTrace();
				}
				// The static flag chooses between legacy and blast+ option syntax for every
				// thread. Gap costs are cast to int, so any fractional part is dropped.
				if (ifLegacyBlastVersion) {
					blastCmd = RunPsiBlast.createLegacyBlastCommand(
							config.cmdPrefix, config.blastWithPath,
							config.blastDB, config.matrixName, queryFile,
							outFile, pssmFile, chkpointFile,
							config.maxResults, config.eValue,
							config.eValueProf, (int) config.gapOpen,
							(int) config.gapExtend, config.nIterations);
				} else {
					blastCmd = RunPsiBlast.createBlastCommand(
							config.cmdPrefix, config.blastWithPath,
							config.blastDB, config.matrixName, queryFile,
							outFile, pssmFile, chkpointFile,
							config.maxResults, config.eValue,
							config.eValueProf, (int) config.gapOpen,
							(int) config.gapExtend, config.nIterations);
				}
				logger
						.fine("Blast command is:\n" + blastCmd);
				System.out.println(blastCmd);
				logger.fine("stopped thread " + sequencePair[0]);
				synchronized (RunPsiBlast.this) {
					done = true;
					logger.info("Thread " + jobIndex + " has finished");
					RunPsiBlast.this.notify();
				}
			} else { // normal mode
				done = false;
				failed = false;
				final String outRoot = this.config.outFileNameRoot;
				String prefix;
				// An empty root falls back to "tmp". For example, root "abc" for job 1 gives
				// abc.1.query, abc.1.pssm and so on.
				if (outRoot.length() == 0)
					prefix = "tmp";
				else
					prefix = outRoot;
				final String queryFile = prefix + "." + jobIndex + ".query";
				final String chkpointFile = prefix + "." + jobIndex
						+ ".chkpnt";
				final String pssmFile = prefix + "." + jobIndex + ".pssm";
				final String outFile = prefix + "." + jobIndex + ".outfile";
				final String blastCmd;
				if (ifLegacyBlastVersion) {
					blastCmd = RunPsiBlast.createLegacyBlastCommand(
							this.config.cmdPrefix, this.config.blastWithPath,
							this.config.blastDB, this.config.matrixName,
							queryFile, outFile, pssmFile, chkpointFile,
							this.config.maxResults, this.config.eValue,
							this.config.eValueProf, (int) this.config.gapOpen,
							(int) this.config.gapExtend,
							this.config.nIterations);
				} else {
					blastCmd = RunPsiBlast.createBlastCommand(
							this.config.cmdPrefix, this.config.blastWithPath,
							this.config.blastDB, this.config.matrixName,
							queryFile, outFile, pssmFile, chkpointFile,
							this.config.maxResults, this.config.eValue,
							this.config.eValueProf, (int) this.config.gapOpen,
							(int) this.config.gapExtend,
							this.config.nIterations);
				}

				logger
						.info("Blast-ing the sequence:\n"
								+ sequencePair[1]);
				logger.fine("Blast command is:\n" + blastCmd);
				try {
					{
						// create a query file for this sequence
						PrintWriter seqF;
						seqF = new PrintWriter(new BufferedWriter(
								new FileWriter(queryFile)));
						seqF.println(">" + sequencePair[0]);
						seqF.println(sequencePair[1].replaceAll("-", ""));
						seqF.close();
					}
					// run blast command

					final Process p = owner.runtime.exec(blastCmd);
					// capturing output to the string
					final StringBuffer errorRes = new StringBuffer();
					final StringBuffer blastRes = new StringBuffer();

					// a special thread to read stderr
					final BufferedReader errPipe = new BufferedReader(
							new InputStreamReader(p.getErrorStream()));
					// a special thread to read stdout
					final BufferedReader outPipe = new BufferedReader(
							new InputStreamReader(p.getInputStream()));
					// stdout and stderr are each drained on their own thread so that blast cannot
					// stall on a full pipe while waitFor blocks.
					final StreamReaderThread errorReader = new StreamReaderThread(
							errPipe, errorRes);
					final StreamReaderThread outReader = new StreamReaderThread(
							outPipe, blastRes);

					try {
						errorReader.start();
						outReader.start();
						p.waitFor();
						// A non-zero exit is only logged. It does not set failed, and the slot is
						// still released as done.
						if (p.exitValue() != 0) {
							logger.severe("non-perfect exit "
									+ "from blast for " + sequencePair[0]
									+ ", exit code: " + p.exitValue());
							logger.severe("Error log:\n"
									+ errorRes.toString());
						}
						// wait for the blast reader to complete
						synchronized (blastRes) {
							while (!outReader.done) {
								try {
									blastRes.wait(10);
								} catch (final InterruptedException e) {
									logger
											.severe("interrupted sleep in blastthread");
									e.printStackTrace();
								}
							}
						}
					} catch (final InterruptedException e) {
						logger.severe("Interrupted process for:"
								+ sequencePair[0] + "; command=" + blastCmd);
						this.failed = true;
					}
				} catch (final IOException e) {
					logger.severe("IOERROR for " + sequencePair[0] + " command:");
					this.failed = true;
				}
				// Both branches set done and notify. Failure changes only the logging and the
				// early return.
				if (this.failed) { // clean-up
					logger.fine("stopped thread " + sequencePair[0]);
					synchronized (RunPsiBlast.this) {
						this.done = true;
						RunPsiBlast.this.notify();
					}
					return;
				} // else normal pattern
				logger.fine("stopped thread " + sequencePair[0]);
				synchronized (RunPsiBlast.this) {
					this.done = true;
					RunPsiBlast.this.notify();
				}
			}
		}

		/**
		 * allows access to the above class
		 */
		private RunPsiBlast owner;
	}

	/**
	 * method allows to construct the corresponding blast+ command fron a number
	 * of perameters.
	 * 
	 * @param prefix
	 * @param blastWithPath
	 * @param db
	 * @param matrix
	 * @param query
	 * @param blastOutFile
	 * @param PSSMFile
	 * @param checkpointFile
	 * @param hitListSize
	 * @param eValueThresholdDb
	 * @param eValueThreshProf
	 * @param gapOpenCost
	 * @param gapExtendCost
	 * @param nIteration
	 * @return final Command used to fire blast, including
	 */
	public static String createBlastCommand(final String prefix,
			final String blastWithPath, final String db, final String matrix,
			final String query, final String blastOutFile,
			final String PSSMFile, final String checkpointFile,
			final int hitListSize, final double eValueThresholdDb,
			final double eValueThreshProf, final int gapOpenCost,
			final int gapExtendCost, final int nIteration) {
		// Arguments are joined with single spaces and no quoting. Doubles use Double.toString, so
		// an eValue of 0.00001 is written as "1.0E-5".
		String command = prefix + " " + blastWithPath;
		command += " -db " + db;
		command += " -evalue " + eValueThresholdDb;
		command += " -gapopen " + gapOpenCost;
		command += " -gapextend " + gapExtendCost;
		// hitListSize limits both descriptions and alignments.
		command += " -num_descriptions " + hitListSize;
		command += " -num_alignments " + hitListSize;
		command += " -matrix " + matrix;
		command += " -query " + query;
		command += " -inclusion_ethresh " + eValueThreshProf;
		command += " -num_iterations " + nIteration;
		command += " -out " + blastOutFile;
		// As in the legacy command: the checkpoint goes to checkpointFile, the ASCII PSSM to
		// PSSMFile.
		command += " -out_pssm " + checkpointFile;
		command += " -out_ascii_pssm " + PSSMFile;
		return command;
	}

	/**
	 * method allows to construct the corresponding blast command fron a number
	 * of perameters. The order of parameters must be strictly obeyed.
	 * 
	 * @param prefix
	 * @param blastWithPath
	 * @param db
	 * @param matrix
	 * @param query
	 * @param blastOutFile
	 * @param PSSMFile
	 * @param checkpointFile
	 * @param hitListSize
	 * @param eValueThresholdDb
	 * @param eValueThreshProf
	 * @param gapOpenCost
	 * @param gapExtendCost
	 * @param nIteration
	 * @return final Command used to fire blast, including
	 */
	public static String createLegacyBlastCommand(final String prefix,
			final String blastWithPath, final String db, final String matrix,
			final String query, final String blastOutFile,
			final String PSSMFile, final String checkpointFile,
			final int hitListSize, final double eValueThresholdDb,
			final double eValueThreshProf, final int gapOpenCost,
			final int gapExtendCost, final int nIteration) {
		// The option order below matches the parameter list. Gap costs are integers, as blastpgp
		// accepts no fractional value for -G and -E.
		String command = prefix + " " + blastWithPath;
		command += " -d " + db;
		command += " -e " + eValueThresholdDb;
		command += " -G " + gapOpenCost;
		command += " -E " + gapExtendCost;
		command += " -v " + hitListSize;
		command += " -b " + hitListSize;
		command += " -M " + matrix;
		command += " -i " + query;
		command += " -h " + eValueThreshProf;
		command += " -j " + nIteration;
		command += " -o " + blastOutFile;
		command += " -C " + checkpointFile;
		command += " -Q " + PSSMFile;
		command += " -I "; // "show gis"
		return command;
	}

	/**
	 * Static flags, read by every BlastThread of every instance when it runs.
	 */
	public static boolean dryRunFlag = false;

	public static boolean ifLegacyBlastVersion = true;

	private final Runtime runtime = Runtime.getRuntime();

	private static final Logger logger = Logger.getLogger(RunPsiBlast.class
			.getCanonicalName());

	/**
	 * Dry-run demonstration: two slots but only one sequence, so a single thread prints its
	 * command and no waiting loop runs.
	 */
	public static void main(final String[] args) {
		String[][] inputSequences = { { "seq",
				"MTYKLILNGKTLKGETTTEAVDAATAEKVFKQYANDNGVDGEWTYDDATKTFTVTE" } };
		RunPsiBlast runpsiblast = new RunPsiBlast();
		dryRunFlag = true;
		runpsiblast.runInThreads(2, inputSequences, new BlastConfig());
	}

}
