/*
 * Scores the pairwise alignment of two sequences with affine gap costs, in global or local mode.
 * It works from a precomputed similarity matrix in which entry [i][j] scores pairing item i of the
 * row sequence with item j of the column sequence. The align methods fill three score matrices
 * (match, up, left) and three trace matrices through fillGlobal or fillLocal. backtrace,
 * backtraceAll, score and saveMatrix then read that stored state, so an align call must come
 * first, and each new call replaces the earlier results. alignForScore computes the best score
 * keeping only two rows per state and does not fill the matrices; paths come back as Alignment
 * objects of index pairs, with -1 marking a gap.
 */
package jbcl.calc.alignment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.LinkedList;
import java.util.logging.Logger;

import jbcl.calc.alignment.scoring.SubstitutionMatrix;

/**
 * An implementation of Smith-Waterman sequence aligner. The class may be used for
 * global as well as local alignments.
 *
 */
public class Align
{
   /**
    * The modes of sequence alignment: global and local
    */
   public enum AlignmentMode
   {
      GLOBAL, LOCAL;
      /**
       * Maps the exact, case-sensitive names GLOBAL and LOCAL to their constants; any other string
       * is logged as severe and yields null, and a null argument throws NullPointerException from
       * equals.
       */
      public static final AlignmentMode mode( String s ) {
         if( s.equals( "GLOBAL" ) ) return GLOBAL;
         if( s.equals( "LOCAL" ) ) return LOCAL;
         logger.severe( "Can't recognize the following alignment mode: "+s+"\n the valid modes are either GLOBAL or LOCAL" );
         return null;
      }
   }
   /**
    * Constructor sets mode of the the alignment, gap opening and gap continuation penalty
    *
    * @param mode         mode of sequence alignment -- either global or local
    * @param gapOpen      cost/penalty for opening a gap
    * @param gapContinue  cost/penalty for extending a gap
    */
   public Align( final AlignmentMode mode, double gapOpen, double gapContinue )
   { gapOpenPenalty( gapOpen ); gapContinuePenalty( gapContinue );
     // Penalties are added to scores rather than subtracted, so a negative value lowers the score,
     // as with the -10 and -1 used in main; the setters overwrite the field defaults.
     this.mode = mode; logger.info( "Aligner initiated in mode "+mode+" with gap penalties: "+gapOpen+" "+gapContinue ); }
   /**
    * Performs the alignment calculation using the similarity matrix passed in as an argument.
    * @param similarity  similarity matrix
    */
   public void align( double[][] similarity )
   {
      // rows and cols come from the outer array and its first row, so an empty array throws
      // ArrayIndexOutOfBoundsException and every row must hold at least cols entries.
      rows = similarity.length; cols = similarity[0].length;
      // Each matrix has one extra row and column, where index 0 stands for the empty prefix, so
      // cell [i][j] holds the best score for aligning the first i row items with the first j
      // column items while ending in that state.
      matchMatrix = new double[rows+1][cols+1];  upMatrix = new double[rows+1][cols+1];  leftMatrix = new double[rows+1][cols+1];
      // Trace cells store bit flags naming the state of the predecessor that gave the value: for
      // match the predecessor is [i-1][j-1], for up it is [i-1][j] and for left it is [i][j-1].
      matchTrace = new byte[rows+1][cols+1];   upTrace = new byte[rows+1][cols+1];   leftTrace = new byte[rows+1][cols+1];
      this.similarity = similarity;
      // Any mode other than GLOBAL takes the local fill.
      if( mode == AlignmentMode.GLOBAL ) fillGlobal(); else fillLocal();
   }
   /**
    * Performs the alignment calculation using the array the similarity matrix passed in as an argument.
    * Only the score for the optimal alignment is fined (no backtracking is subsequently possible)
    * @param similarity  similarity matrix
    */
   public double alignForScore( final double[][] similarity )
   {
      double bestScore;
      // Global case: rolling arrays replace the full matrices, with previous_* holding row i-1 and
      // final_* holding row i over columns 0..cols, so memory grows only with cols and no trace is
      // kept.
      if( mode == AlignmentMode.GLOBAL )
      {
         final double[][] sim = similarity; rows = sim.length; cols = sim[0].length;
         double[] swap;
         double score, current_left, current_up, current_diag;
         double[] previous_diag = new double[cols+1],  previous_up = new double[cols+1],  previous_left = new double[cols+1],
                  final_diag    = new double[cols+1],  final_up    = new double[cols+1],  final_left    = new double[cols+1];
         this.similarity = sim;

         previous_diag[0] = previous_left[0] = previous_up[0] = 0;
         // Row 0 allows only the left state, costing gapOpen for the first column and gapContinue
         // for each further one, e.g. -10, -11, -12 with penalties -10 and -1; -999999.0 marks
         // states that cannot be reached.
         previous_left[1] = current_left = gapOpen;  previous_up[1] = previous_diag[1] = -999999.0;
         // Runs only when there are at least two columns.
         for( int j = 2; j <= cols; j++ )
         {
            current_left += gapContinue;
            previous_left[j] = current_left;  previous_up[j] = previous_diag[j] = -999999.0;
         }

         for( int i = 1; i <= rows; i++ )
         {
            final double[] similarityRow = this.similarity[i-1];
            // Column 0 allows only the up state, with the same open-then-extend cost, e.g. i = 3
            // gives -10 - 2 = -12.
            final_left[0] = final_diag[0] = -999999.0;
            final_up[0] = (i-1)*gapContinue + gapOpen;

            for( int k = 1; k <= cols; k++ )
            {
               // Match adds the pair score to the best of the three states at row i-1, column k-1.
               score = similarityRow[k-1];
               // DIAGONAL (DIAG + UP + LEFT)
               if( ((current_diag = previous_diag[k-1] + score) >= previous_left[k-1] + score) )
                  current_diag = current_diag >= previous_up[k-1] + score? current_diag: previous_up[k-1] + score;
               else
                  current_diag = previous_left[k-1]+ score >= previous_up[k-1] + score? previous_left[k-1] + score: previous_up[k-1] + score;
               final_diag[k] = current_diag;
               // LEFT (DIAG + UP + LEFT)
               if( ((current_left = final_diag[k-1] + gapOpen) >= final_left[k-1] + gapContinue) )
                  current_left = current_left >= final_up[k-1] + gapOpen? current_left: final_up[k-1] + gapOpen;
               else
                  current_left = final_left[k-1] + gapContinue >= final_up[k-1] + gapOpen? final_left[k-1] + gapContinue: final_up[k-1] + gapOpen;
               // Left stays in the current row: it opens a gap from match or up at column k-1 for
               // gapOpen, or extends a left gap for gapContinue.
               final_left[k] = current_left;
               // UP (DIAG + UP + LEFT)
               if( ((current_up = previous_diag[k] + gapOpen) >= previous_left[k] + gapOpen) )
                  current_up = current_up >= previous_up[k] + gapContinue? current_up: previous_up[k] + gapContinue;
               else
                  current_up = previous_left[k] + gapOpen >= previous_up[k] + gapContinue? previous_left[k] + gapOpen: previous_up[k] + gapContinue;
               // Up comes from the same column in row i-1, opening from match or left or extending
               // up; e.g. match 20 and up 12 with penalties -10 and -1 give 10 against 11, so 11
               // is kept.
               final_up[k] = current_up;
            }  // for k
            // swap arrays
            swap = previous_diag;  previous_diag = final_diag;   final_diag = swap;
            // After the swap, previous_* hold the row just finished and the old arrays become
            // scratch for the next row; every cell of final_* is rewritten before it is read, so
            // leftover values do no harm.
            swap = previous_left;  previous_left = final_left;  final_left = swap;
            swap = previous_up;    previous_up = final_up;      final_up = swap;
         } // for i
         // After the last swap the final row sits in previous_*, and the score is the largest of
         // the three states in its last cell, as score() takes it from the full matrices.
         bestScore = previous_diag[cols];
         if( bestScore < previous_up[cols] ) bestScore = previous_up[cols];
         if( bestScore < previous_left[cols] ) bestScore = previous_left[cols];
         return bestScore;
      }

      // Local case: the same recurrences, but every state is floored at 0 and the result is the
      // best value of any state in any cell, so it keeps its start value only when there are no
      // columns.
      bestScore = -999999.0;
      final double[][] sim = similarity; rows = sim.length; cols = sim[0].length;
      double[] swap;
      double score, current_left, current_up, current_diag;
      double[] previous_diag = new double[cols+1],  previous_up = new double[cols+1],  previous_left = new double[cols+1],
               final_diag    = new double[cols+1],  final_up    = new double[cols+1],  final_left    = new double[cols+1];
      this.similarity = sim;

      previous_diag[0] = previous_left[0] = previous_up[0] = 0;
      // Gap states on the borders start at 0, so a local alignment may begin anywhere without
      // paying for the skipped prefix.
      previous_left[1] = 0;  previous_up[1] = previous_diag[1] = -999999.0;
      for( int j = 2; j <= cols; j++ )
      {
         previous_left[j] = 0;  previous_up[j] = previous_diag[j] = -999999.0;
      }

      for( int i = 1; i <= rows; i++ )
      {
         final double[] similarityRow = this.similarity[i-1];
         final_left[0] = final_diag[0] = -999999.0;
         final_up[0] = 0;

         for( int k = 1; k <= cols; k++ )
         {
            score = similarityRow[k-1];
            // DIAGONAL (DIAG + UP + LEFT)
            if( ((current_diag = previous_diag[k-1] + score) >= previous_left[k-1] + score) )
               current_diag = current_diag >= previous_up[k-1] + score? current_diag: previous_up[k-1] + score;
            else
               current_diag = previous_left[k-1]+ score >= previous_up[k-1] + score? previous_left[k-1] + score: previous_up[k-1] + score;
            // Flooring at 0 lets a local alignment restart: e.g. a predecessor of 2 with a pair
            // score of -4 gives -2, which is stored as 0.
            final_diag[k] = current_diag < 0? 0: current_diag;
            // LEFT (DIAG + UP + LEFT)
            if( ((current_left = final_diag[k-1] + gapOpen) >= final_left[k-1] + gapContinue) )
               current_left = current_left >= final_up[k-1] + gapOpen? current_left: final_up[k-1] + gapOpen;
            else
               current_left = final_left[k-1] + gapContinue >= final_up[k-1] + gapOpen? final_left[k-1] + gapContinue: final_up[k-1] + gapOpen;
            final_left[k] = current_left < 0? 0: current_left;
            // UP (DIAG + UP + LEFT)
            if( ((current_up = previous_diag[k] + gapOpen) >= previous_left[k] + gapOpen) )
               current_up = current_up >= previous_up[k] + gapContinue? current_up: previous_up[k] + gapContinue;
            else
               current_up = previous_left[k] + gapOpen >= previous_up[k] + gapContinue? previous_left[k] + gapOpen: previous_up[k] + gapContinue;
            final_up[k] = current_up < 0? 0: current_up;

            // Every cell of every state competes here, whereas score() scans only the match
            // matrix.
            if( bestScore < final_diag[k] ) bestScore = final_diag[k];
            if( bestScore < final_up[k]   ) bestScore = final_up[k];
            if( bestScore < final_left[k] ) bestScore = final_left[k];
         }  // for k
         // swap arrays
         swap = previous_diag;  previous_diag = final_diag;   final_diag = swap;
         swap = previous_left;  previous_left = final_left;  final_left = swap;
         swap = previous_up;    previous_up = final_up;      final_up = swap;
      } // for i
      return bestScore;
   }
   /**
    * Performs the alignment calculation using the array the similarity matrix passed in as an argument.
    *
    * @param similarity  similarity matrix
    * @param rows        number of rows to actually use
    * @param columns     number of columns to actually use
    */
   public void align( double[][] similarity, int rows, int columns )
   {
      // Only the top-left rows by columns block of similarity is used, so a larger buffer may be
      // passed as long as it holds at least that many rows and columns.
      this.rows = rows;  this.cols = columns;
      matchMatrix = new double[this.rows+1][this.cols+1];
      upMatrix    = new double[this.rows+1][this.cols+1];
      leftMatrix  = new double[this.rows+1][this.cols+1];
      matchTrace  = new byte[this.rows+1][this.cols+1];
      upTrace     = new byte[this.rows+1][this.cols+1];
      leftTrace   = new byte[this.rows+1][this.cols+1];
      this.similarity = similarity;
      if( mode == AlignmentMode.GLOBAL ) fillGlobal(); else fillLocal();
   }
   /**
    * Backtracking is performed after the alignment matrix has been already filled out.
    * Optimal alignment path (one out of many optimal alignments) is reconstructed.
    */
   public Alignment backtrace()
   {
      byte state;
      if( mode == AlignmentMode.GLOBAL )
      {
         logger.fine( "Backtracking a _global_ alignment" );
         // A global path must end in the last cell, so the starting state is the best of the three
         // values there; ties prefer match, then up, then left, and the chosen value becomes the
         // alignment score.
         final Alignment alignment = new Alignment();  int row = rows, col = cols;
         if( matchMatrix[row][col] >= upMatrix[row][col] )
         { if( matchMatrix[row][col] >= leftMatrix[row][col] ) { state = MATCH_MOVE;  alignment.score = matchMatrix[row][col]; }
            else {
                  state = LEFT_MOVE;  alignment.score = leftMatrix[row][col]; }}
            else { if( upMatrix[row][col] >= leftMatrix[row][col] ) { state = UP_MOVE;  alignment.score = upMatrix[row][col]; }
               else { state = LEFT_MOVE;  alignment.score = leftMatrix[row][col]; }}

            // Each step reads the predecessor flag from the current state's trace, moves to that
            // cell and prepends the pair of 0-based indices, with -1 on the side that has a gap;
            // the walk ends at [0][0].
            while( row != 0 || col != 0 )
            {
               // Ties in fillGlobal can leave several flags in one cell; testing match, then left,
               // then up picks one optimal path, e.g. flag 3 (match and up) follows match.
               if( (state & MATCH_MOVE) > 0 )
               {
                  state = matchTrace[row][col];
                  alignment.insertFront( --row, --col );
                  continue;
               }
               if( (state & LEFT_MOVE) > 0 )
               {
                  state = leftTrace[row][col];
                  // Left consumes a column item only, so the row side is a gap; the top-row traces
                  // are LEFT_MOVE and column-0 traces are UP_MOVE, which leads every path back to
                  // the origin.
                  alignment.insertFront( -1, --col );
                  continue;
               }
               if( (state & UP_MOVE) > 0 )
               {
                  state = upTrace[row][col];
                  alignment.insertFront( --row, -1 );
                  continue;
               }
            }
            return alignment;
      }
      else
      {
         logger.fine( "Backtracking a _local_ alignment" );
         // A local path starts at the highest match cell; because of <= the last such cell in
         // row-major order wins a tie, and with no columns the score stays -1E07.
         final Alignment alignment  = new Alignment();  int row = 0, col = 0;
         double current = -1E07;
         for( int i = 1; i <= rows; i++ )
         {
            for( int j = 1; j <= cols; j++ )
            {
               if( current <= matchMatrix[i][j] )
               {
                  row = i;
                  col = j;
                  current = matchMatrix[i][j];
               }
            } // for j
         } // for i
         alignment.score = current;
         state = MATCH_MOVE;
         // The walk stops at the first state whose cell is not above 0 or that reads DO_NOT_MOVE;
         // the check comes before the insert, so that cell adds no pair.
         while( row != 0 || col != 0 )
         {
            // The switch matches single flags only, and fillLocal never stores combined ones.
            switch( state )
            {
               case MATCH_MOVE:
                  if( matchMatrix[row][col] <= 0 ) return alignment;
                  state = matchTrace[row][col];
                  alignment.insertFront( --row, --col );
                  break;
               case UP_MOVE:
                  if( upMatrix[row][col] <= 0 )
                     return alignment;
                  state = upTrace[row][col];
                  alignment.insertFront( --row, -1 );
                  break;
               case LEFT_MOVE:
                  if( leftMatrix[row][col] <= 0 ) return alignment;
                  state = leftTrace[row][col];
                  alignment.insertFront( -1, --col );
                  break;
               // DO_NOT_MOVE marks the origin and every match cell that fillLocal floored at 0.
               case DO_NOT_MOVE: return alignment;
               default:
            }
         } // while row and col != 0
         return alignment;
      } // if local
   }
   /**
    * Returns every co-optimal global alignment by following all tie flags stored by fillGlobal;
    * local mode logs a severe message and throws Error.
    */
   public LinkedList<Alignment> backtraceAll()
   {
      if( mode == AlignmentMode.GLOBAL )
      {
         logger.fine( "Backtracking all _global_ alignments" );
         // A FIFO queue: add appends and remove takes the head, so paths are extended
         // breadth-first. Every tie flag met spawns a copy, so the number of results can grow
         // exponentially with the number of ties.
         LinkedList<Backtrack> queue     = new LinkedList<Backtrack>();
         // Each Backtrack holds one partial path: the cell it stands on, the flags still to follow
         // from there, and the index pairs written so far.
         Backtrack path = new Backtrack();
         queue.add( path );
         final LinkedList<Alignment> all = new LinkedList<Alignment>();
         int row = rows, col = cols;
         byte state;
         double score;
         // Unlike backtrace, the starting state also gathers every corner value that ties with the
         // best, so each equal-scoring state is explored; score keeps the best corner value for
         // all results.
         if( matchMatrix[row][col] >= upMatrix[row][col] )
         { if( matchMatrix[row][col] >= leftMatrix[row][col] )
         { state = MATCH_MOVE;  score = matchMatrix[row][col];
            if( matchMatrix[row][col] == leftMatrix[row][col] ) state |= LEFT_MOVE;
            if( matchMatrix[row][col] == upMatrix[row][col] ) state |= UP_MOVE; }
         else { state = LEFT_MOVE;  score = leftMatrix[row][col]; }}
         else { if( upMatrix[row][col] >= leftMatrix[row][col] )
         { state = UP_MOVE;  score = upMatrix[row][col];
            if( upMatrix[row][col] == leftMatrix[row][col] ) state |= LEFT_MOVE; }
         else { state = LEFT_MOVE;  score = leftMatrix[row][col]; }}
         // The first prepend writes -1, -1 as a sentinel pair; later pairs go in front of it, so
         // it stays last and toAlignment drops it.
         path.prepend( row, col, state, -1, -1 );

         while( !queue.isEmpty() )
         {
            path = queue.remove();
            // A path is complete once it stands on [0][0].
            if( path.row > 0 || path.col > 0 ) // backtrack already till the end
            {
               row = path.row; col = path.col; state = path.state;
               if( (state & MATCH_MOVE) > 0 ) // add MATCH_MOVE
               {
                  // Each branch writes the pair its move consumes, as backtrace does, and takes
                  // the trace flags of the predecessor cell; prepend must follow copy at once,
                  // because copy leaves row and col at -1.
                  final Backtrack branch = path.copy();  branch.prepend( row-1, col-1, matchTrace[row][col], row-1, col-1 );
                  queue.add( branch );
               }
               if( (state & LEFT_MOVE) > 0 )  // add LEFT_MOVE
               {
                  final Backtrack branch = path.copy();  branch.prepend( row, col-1, leftTrace[row][col], -1, col-1 );
                  queue.add( branch );
               }
               if( (state & UP_MOVE) > 0 )    // add UP_MOVE
               {
                  final Backtrack branch = path.copy();  branch.prepend( row-1, col, upTrace[row][col], row-1, -1 );
                  queue.add( branch );
               }
            }
            else  // backtracking is done
            {
               // All results share the corner score, since each is an optimal path to the same
               // cell.
               final Alignment alignment = path.toAlignment();  alignment.score = score;
               all.add( alignment );
            }
         } // while
         return all;
      }
      logger.severe( "Backtracking all _local_ alignments has not been yet implemented" );
      throw new Error();
   }
   /**
    * Global mode takes the best of the three states in the last cell; local mode takes the largest
    * match value over rows and columns from 1, scanning in the same way as backtrace. An align
    * call must come first, since the matrices are null until then.
    */
   public double score()
   {
      if( mode == AlignmentMode.GLOBAL )
         return Math.max( matchMatrix[rows][cols], Math.max( upMatrix[rows][cols], leftMatrix[rows][cols] ) );
      double best;
      best = -1E06;
      for( int i = 1; i <= rows; i++ )
         for( int j = 1; j <= cols; j++ )
            if( best <= matchMatrix[i][j] ) best = matchMatrix[i][j];
      return best;
   }
   /**
    * Sets the gap cost for opening a gap in the alignment
    *
    * @param gapOpen      cost/penalty for opening a gap
    */
   public final void gapOpenPenalty( final double gapOpen )
   { this.gapOpen = gapOpen; }
   /**
    * Sets the gap cost for extending an alignment gap
    *
    * @param gapContinue  cost/penalty for extending a gap
    */
   public final void gapContinuePenalty( final double gapContinue )
   { this.gapContinue = gapContinue; }
   public AlignmentMode alignmentMode()
   { return mode; }
   /**
    * Writes one line per cell, row by row and including row and column 0: the indices, then the
    * match, up and left scores, then the three trace flags; an align call must come first.
    */
   public final void saveMatrix( final String filename ) throws FileNotFoundException
   {
      // The PrintWriter constructor throws FileNotFoundException when the file cannot be created
      // or opened for writing.
      PrintWriter out = new PrintWriter( new File( filename ) );
      for( int row = 0; row <= rows; row++ )
         for( int col = 0; col <= cols; col++ )
            out.printf( "%4d %4d %7.3f %7.3f %7.3f   %d %d %d\n",
                         row, col, matchMatrix[row][col], upMatrix[row][col], leftMatrix[row][col],
                         matchTrace[row][col], upTrace[row][col], leftTrace[row][col] );
      out.close();
   }
   /**
    * This main method is used for testing
    */
   public static void main( final String[] args )
   {
      // Runs only with exactly two arguments, the two sequences; it scores them with BLOSUM62 and
      // penalties -10 and -1 in both modes, timing alignForScore against align followed by
      // score().
      if( args.length == 2 )
      {
         long start;
         double score;
         double[][] sim;
         sim = SequenceSimilarity.compare( args[0], args[1],
                                           SubstitutionMatrix.loadMatrix( SubstitutionMatrix.AminoAcidSimilarityMatrices.BLOSUM62 ) );
         Align align;
         align = new Align( Align.AlignmentMode.GLOBAL, -10, -1 );
         start = System.currentTimeMillis();
         score = align.alignForScore( sim );
         System.out.println( score+" after "+(System.currentTimeMillis()-start)+" [ms]" );
         start = System.currentTimeMillis();
         align.align( sim );
         System.out.println( align.score()+" after "+(System.currentTimeMillis()-start)+" [ms]" );
         // A new instance is needed because the mode field is final.
         align = new Align( Align.AlignmentMode.LOCAL, -10, -1 );
         start = System.currentTimeMillis();
         score = align.alignForScore( sim );
         System.out.println( score+" after "+(System.currentTimeMillis()-start)+" [ms]" );
         start = System.currentTimeMillis();
         align.align( sim );
         System.out.println( align.score()+" after "+(System.currentTimeMillis()-start)+" [ms]" );
      }
   }
   /**
    * trace flags: the move came through a match state, an up state, a left state, or the path stops here
    */
   private static final byte MATCH_MOVE = 1;
   /**
    * Each flag is a distinct bit, so fillGlobal can add several flags to one cell to record ties,
    * and readers test them with &.
    */
   private static final byte UP_MOVE = 2;
   private static final byte LEFT_MOVE = 4;
   private static final byte DO_NOT_MOVE = 8;
   /**
    * an array storing the calculate (partial) scores in a match state
    */
   private double[][] matchMatrix;
   /**
    * an array storing the calculate (partial) scores in an up state after gap penalty
    */
   private double[][] upMatrix;
   /**
    * an array storing the calculate (partial) scores in a left state after a gap penalty
    */
   private double[][] leftMatrix;
   /**
    * array for storing move grids in a match state
    */
   private byte[][]   matchTrace;
   /**
    * array for storing move grids in up state
    */
   private byte[][]   upTrace;
   /**
    * array for storing move grids in left state
    */
   private byte[][]   leftTrace;
   /**
    * number of rows in all the arrays
    */
   private int        rows;
   /**
    * number of columns in all the arrays
    */
   private int        cols;

   /**
    * Defaults only; the constructor always replaces both values.
    */
   private double     gapOpen = -10;
   private double     gapContinue = -1;

   private final AlignmentMode mode;

   /**
    * Set by align and alignForScore and read by the fill methods.
    */
   private double[][] similarity;
   /**
    * An instance of java logger for logging events in this class
    */
   private static final Logger logger = Logger.getLogger( Align.class.getCanonicalName() );

   // *********************************************************************************   LOCAL     **************************************
   /**
    * Calculates the partial scores for matching, up and left state moves.
    */
   private void fillLocal()
   {
      double[][] sim = similarity;
      double[] sim_i, matchScore_i, upScore_i, leftScore_i, matchScore_i_minus_1, upScore_i_minus_1, leftScore_i_minus_1;
      byte[] matchScoreState, upScoreState, leftScoreState;

      // At the origin and on the borders, the gap state along each border starts at 0, so leading
      // items are skipped for free, while -32000.0 blocks match and the other gap state there;
      // border traces point back toward the origin.
      matchMatrix[0][0] = 0; upMatrix[0][0] = 0; leftMatrix[0][0] = 0; matchTrace[0][0] = DO_NOT_MOVE; upTrace[0][0] = DO_NOT_MOVE; leftTrace[0][0] = DO_NOT_MOVE;
      for( int i = 1; i <= cols; i++ ) // INITIALIZATION
      { matchMatrix[0][i] = -32000.0; upMatrix[0][i] = -32000.0;  leftMatrix[0][i] = 0;
         matchTrace[0][i] = LEFT_MOVE; upTrace[0][i] = LEFT_MOVE; leftTrace[0][i]  = LEFT_MOVE; }
      for( int i = 1; i <= rows; i++ ) // INITIALIZATION
      { matchMatrix[i][0] = -32000.0; upMatrix[i][0] = 0; leftMatrix[i][0] = -32000.0;
         matchTrace[i][0] = UP_MOVE; upTrace[i][0] = UP_MOVE; leftTrace[i][0]  = UP_MOVE; }

      for( int i = 1; i <= rows; i++ ) // ITERATED COMPUTATION FOR REST
      {
         sim_i = sim[i-1];
         // Row references are cached once per row, so the inner loop indexes one-dimensional
         // arrays.
         matchScore_i = matchMatrix[i]; upScore_i = upMatrix[i]; leftScore_i = leftMatrix[i];
         matchScoreState = matchTrace[i]; upScoreState = upTrace[i]; leftScoreState = leftTrace[i];
         matchScore_i_minus_1 = matchMatrix[i-1]; upScore_i_minus_1 = upMatrix[i-1]; leftScore_i_minus_1 = leftMatrix[i-1];

         for( int j = 1; j <= cols; j++ )
         {
            // MOVE THROUGH MATCH STATE
            if( (    matchScore_i_minus_1[j-1] + sim_i[j-1] >= leftScore_i_minus_1[j-1] + sim_i[j-1]) &&
               (matchScore_i_minus_1[j-1] + sim_i[j-1] >= upScore_i_minus_1[j-1] + sim_i[j-1]) )
            {
               // The best predecessor is chosen first, preferring match, then left, then up on
               // ties; its sum is stored only if it is above 0, otherwise the cell restarts at 0.
               if( matchScore_i_minus_1[j-1] + sim_i[j-1] > 0 ) // diagonal move
               {
                  matchScore_i[j] = matchScore_i_minus_1[j-1] + sim_i[j-1];
                  matchScoreState[j] = MATCH_MOVE;
               } else { // move too low to have been a part of the alignment
                  // Only the match trace keeps DO_NOT_MOVE, because the up and left blocks below
                  // assign their own traces for this cell.
                  matchMatrix[i][j] = 0; upScoreState[j] = leftScoreState[j] = matchScoreState[j] = DO_NOT_MOVE; }
            } else
            if( (leftScore_i_minus_1[j-1] + sim_i[j-1] >= upScore_i_minus_1[j-1] + sim_i[j-1]) )
            {
               if( leftScore_i_minus_1[j-1] + sim_i[j-1] > 0 ) // diagonal move
               {
                  matchScore_i[j] = leftScore_i_minus_1[j-1] + sim_i[j-1];
                  matchScoreState[j] = LEFT_MOVE;
               } else { // move too low to have been a part of the alignment
                  matchMatrix[i][j] = 0; upScoreState[j] = leftScoreState[j] = matchScoreState[j] = DO_NOT_MOVE; }
            } else
            {
               if( upScore_i_minus_1[j-1] + sim_i[j-1] > 0 ) // diagonal move
               {
                  matchScore_i[j] = upScore_i_minus_1[j-1] + sim_i[j-1];
                  matchScoreState[j] = UP_MOVE;
               } else { // move too low to have been a part of the alignment
                  matchMatrix[i][j] = 0; upScoreState[j] = leftScoreState[j] = matchScoreState[j] = DO_NOT_MOVE; }
            }

            // MOVE THROUGH UP STATE
            if( (matchScore_i_minus_1[j] + gapOpen >= leftScore_i_minus_1[j] + gapOpen) )
            {
               // Up opens from match or left at [i-1][j] for gapOpen, or extends up for
               // gapContinue; unlike match it is not floored at 0, and the local backtrace stops
               // on it only when its value is not positive.
               if( matchScore_i_minus_1[j] + gapOpen >= upScore_i_minus_1[j] + gapContinue ) // match move
               {
                  upScore_i[j] = matchScore_i_minus_1[j] + gapOpen;
                  upScoreState[j] = MATCH_MOVE;
               } else {
                  upScore_i[j] = upScore_i_minus_1[j] + gapContinue;
                  upScoreState[j] = UP_MOVE;
               }
            } else
            if( leftScore_i_minus_1[j] + gapOpen >= upScore_i_minus_1[j] + gapContinue ) // left move
            {
               upScore_i[j] = leftScore_i_minus_1[j] + gapOpen;
               upScoreState[j] = LEFT_MOVE;
            } else
            {
               upScore_i[j] = upScore_i_minus_1[j] + gapContinue;
               upScoreState[j] = UP_MOVE;
            }

            // MOVE THROUGH LEFT STATE
            if( (matchScore_i[j-1] + gapOpen >= leftScore_i[j-1] + gapContinue) )
            {
               // Left reads column j-1 of the current row, which the previous iteration finished,
               // so the order of the three blocks within one j does not matter.
               if( matchScore_i[j-1] + gapOpen >= upScore_i[j-1] + gapOpen ) // match move
               {
                  leftScore_i[j] = matchScore_i[j-1] + gapOpen;
                  leftScoreState[j] = MATCH_MOVE;
               } else {
                  leftScore_i[j] = upScore_i[j-1] + gapOpen;
                  leftScoreState[j] = UP_MOVE;
               }
            } else
            if( leftScore_i[j-1] + gapContinue >= upScore_i[j-1] + gapOpen ) // left move
            {
               leftScore_i[j] = leftScore_i[j-1] + gapContinue;
               leftScoreState[j] = LEFT_MOVE;
            } else
            {
               leftScore_i[j] = upScore_i[j-1] + gapOpen;
               leftScoreState[j] = UP_MOVE;
            }
         } // for j
      } // for i
   }

   // *********************************************************************************   GLOBAL     **************************************
   /**
    * Calculates the partial scores for matching, up and left state moves.
    */
   private void fillGlobal()
   {
      double[][] sim = similarity;
      double[] sim_i, matchScore_i, upScore_i, leftScore_i, matchScore_i_minus_1, upScore_i_minus_1, leftScore_i_minus_1;
      byte[] matchScoreState, upScoreState, leftScoreState;

      // The origin's traces are MATCH_MOVE, but both backtrace methods stop at [0][0] before
      // reading them.
      matchMatrix[0][0] = 0; upMatrix[0][0] = 0; leftMatrix[0][0] = 0; matchTrace[0][0] = MATCH_MOVE; upTrace[0][0] = MATCH_MOVE; leftTrace[0][0] = MATCH_MOVE;
      for( int i = 1; i <= cols; i++ ) // INITIALIZATION
      { matchMatrix[0][i] = -32000.0;
         upMatrix[0][i] = -32000.0;
         // Border gap costs grow as gapOpen + (n-1)·gapContinue, e.g. -10, -11, -12 for n = 1..3
         // with penalties -10 and -1.
         leftMatrix[0][i] = gapOpen + (i-1)*gapContinue;
         matchTrace[0][i] = LEFT_MOVE; upTrace[0][i] = LEFT_MOVE; leftTrace[0][i]  = LEFT_MOVE; }
      for( int i = 1; i <= rows; i++ ) // INITIALIZATION
      { matchMatrix[i][0] = -32000.0;
         upMatrix[i][0] = gapOpen + (i-1)*gapContinue;
         leftMatrix[i][0] = -32000.0;
         matchTrace[i][0] = UP_MOVE; upTrace[i][0] = UP_MOVE; leftTrace[i][0]  = UP_MOVE; }

      for( int i = 1; i <= rows; i++ ) // ITERATED COMPUTATION FOR REST
      {
         sim_i = sim[i-1];
         matchScore_i = matchMatrix[i]; upScore_i = upMatrix[i]; leftScore_i = leftMatrix[i];
         matchScoreState = matchTrace[i]; upScoreState = upTrace[i]; leftScoreState = leftTrace[i];
         matchScore_i_minus_1 = matchMatrix[i-1]; upScore_i_minus_1 = upMatrix[i-1]; leftScore_i_minus_1 = leftMatrix[i-1];

         for( int j = 1; j <= cols; j++ )
         {
            // MOVE THROUGH MATCH STATE
            if( (    matchScore_i_minus_1[j-1] + sim_i[j-1] >= leftScore_i_minus_1[j-1] + sim_i[j-1]) &&
               (matchScore_i_minus_1[j-1] + sim_i[j-1] >= upScore_i_minus_1[j-1] + sim_i[j-1]) )
            {
               // Ties are recorded by adding flags: e.g. if the match and up predecessors both
               // give 5, the cell stores 1 + 2 = 3, and backtraceAll follows both.
               matchScore_i[j] = matchScore_i_minus_1[j-1] + sim_i[j-1]; // diagonal move
               matchScoreState[j] = MATCH_MOVE;
               if( matchScore_i[j] == upScore_i_minus_1[j-1] + sim_i[j-1] )  { matchScoreState[j] += UP_MOVE; }
               if( matchScore_i[j] == leftScore_i_minus_1[j-1] + sim_i[j-1] ){ matchScoreState[j] += LEFT_MOVE; }
            } else
            if( (leftScore_i_minus_1[j-1] + sim_i[j-1] >= upScore_i_minus_1[j-1] + sim_i[j-1]) )
            {
               matchScore_i[j] = leftScore_i_minus_1[j-1] + sim_i[j-1]; // diagonal move
               matchScoreState[j] = LEFT_MOVE;
               if( (matchScore_i[j] == upScore_i_minus_1[j-1] + sim_i[j-1]) )
                  matchScoreState[j] += UP_MOVE;
            } else
            {
               matchScore_i[j] = upScore_i_minus_1[j-1] + sim_i[j-1]; // diagonal move
               matchScoreState[j] = UP_MOVE;
            }

            // MOVE THROUGH LEFT STATE
            if( (matchScore_i[j-1] + gapOpen >= leftScore_i[j-1] + gapContinue) )
            {
               // Left opens from match or up at [i][j-1] or extends left; each tie adds the flag
               // of the other equal predecessor.
               if( matchScore_i[j-1] + gapOpen >= upScore_i[j-1] + gapOpen ) // match move
               {
                  leftScore_i[j] = matchScore_i[j-1] + gapOpen;
                  leftScoreState[j] = MATCH_MOVE;
                  if( leftScore_i[j] == upScore_i[j-1] + gapOpen ) leftScoreState[j] += UP_MOVE;
                  if( leftScore_i[j] == leftScore_i[j-1] + gapContinue ) leftScoreState[j] += LEFT_MOVE;
               } else {
                  leftScore_i[j] = upScore_i[j-1] + gapOpen;
                  leftScoreState[j] += UP_MOVE;
               }
            } else
            if( leftScore_i[j-1] + gapContinue >= upScore_i[j-1] + gapOpen ) // left move
            {
               leftScore_i[j] = leftScore_i[j-1] + gapContinue;
               leftScoreState[j] = LEFT_MOVE;
               if( leftScore_i[j] == upScore_i[j-1] + gapOpen ) leftScoreState[j] += UP_MOVE;
            } else
            {
               leftScore_i[j] = upScore_i[j-1] + gapOpen;
               leftScoreState[j] = UP_MOVE;
            }

            // MOVE THROUGH UP STATE
            if( (matchScore_i_minus_1[j] + gapOpen >= upScore_i_minus_1[j] + gapContinue) )
            {
               // Up opens from match or left in row i-1 or extends up, adding the same tie flags.
               if( matchScore_i_minus_1[j] + gapOpen >= leftScore_i_minus_1[j] + gapOpen ) // match move
               {
                  upScore_i[j] = matchScore_i_minus_1[j] + gapOpen;
                  upScoreState[j] = MATCH_MOVE;
                  if( upScore_i[j] == upScore_i_minus_1[j] + gapContinue ) upScoreState[j] += UP_MOVE;
                  if( upScore_i[j] == leftScore_i_minus_1[j] + gapOpen ) upScoreState[j] += LEFT_MOVE;
               } else {
                  upScore_i[j] = leftScore_i_minus_1[j] + gapOpen;
                  upScoreState[j] = LEFT_MOVE;
               }
            } else
            if( upScore_i_minus_1[j] + gapContinue >= leftScore_i_minus_1[j] + gapOpen ) // up move
            {
               upScore_i[j] = upScore_i_minus_1[j] + gapContinue;
               upScoreState[j] = UP_MOVE;
               if( upScore_i[j] == leftScore_i_minus_1[j] + gapOpen ) upScoreState[j] += LEFT_MOVE;
            } else
            {
               upScore_i[j] = leftScore_i_minus_1[j] + gapOpen;
               upScoreState[j] = LEFT_MOVE;
            }
         } // for j
      } // for i
   }

    /**
     * Holds one partial path for backtraceAll: the cell it stands on, the flags still to follow
     * from it, and the row and column indices written so far, newest first.
     */
    static final class Backtrack
   {
      /**
       * Walks the lists front to back, which is path order, and skips the last entry, the -1/-1
       * sentinel written at the starting cell.
       */
      public final Alignment toAlignment()
      {
         final Alignment alignment = new Alignment();
         for( int i = 0; i < rowIndices.size()-1; i++ )
            alignment.insertBack( rowIndices.get( i ), colIndices.get( i ) );
         return alignment;
      }

      /**
       * Moves the path onto cell (_row, _col) with flags _state and puts the written pair
       * (rowWrite, colWrite) in front, with -1 marking a gap.
       */
      public final void prepend( int _row, int _col, byte _state, int rowWrite, int colWrite )
      {
         rowIndices.addFirst( rowWrite ); colIndices.addFirst( colWrite ); state = _state; row = _row; col = _col;
      }

      /** copy the state and the index lists to a new object */
      public final Backtrack copy()
      {
         final Backtrack out = new Backtrack();
         // The index lists are copied into new lists so branches grow independently; row and col
         // stay -1 until the next prepend.
         out.state = this.state; out.rowIndices.addAll( this.rowIndices ); out.colIndices.addAll( this.colIndices );
         return out;
      }

      /**
       * Delegates to copy(), so the same rule about row and col applies.
       */
      @Override
      public final Object clone() throws CloneNotSupportedException
      { return this.copy(); }

      private LinkedList<Integer> rowIndices;
      private LinkedList<Integer> colIndices;
      public byte state;
      public int row, col;

      /**
       * row and col start at -1 and are set by the first prepend.
       */
      private Backtrack()
      { rowIndices = new LinkedList<Integer>(); colIndices = new LinkedList<Integer>(); state = 0; row = -1; col = -1; }
   }
}
