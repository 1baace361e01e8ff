package jbcl.data.basic;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.logging.Logger;

/**
 * A class which represents a sparse matrix. A 2D structure is maintained
 * in memory and can be written to flat files. One can define a default value
 * so that only elements that are different from this value are actually
 * inserted in the matrix, in order to save memory.
 * Elements in the matrix are also objects of particular classes that
 * can be queried and defined.
 * 
 */
public class SparseMatrix<D extends Comparable<? super D>> 
											implements Iterable<ThreeTuple<Integer,Integer,D>>, DataContainer2D<D> {
	// ------------------- FIELDS -----------------------------
	
	private D defaultValue = null;
	/**
	 * Each row maps a column index to its value; only positions that were inserted appear as keys.
	 */
	private HashMap<Integer,D>[] rows = null;
	private int rowCount = -1;
	private int columnCount = -1;
	
	// used only to obtain the HashMap class when creating the array of rows
	private final HashMap<Integer,D> rowTemplate = new HashMap<Integer,D>();
	
	/**
	 * The output format when the matrix is written to files.
	 */
	public static String outFormat = "%5d %5d %8.3f\n";
	
	// --------------------- LOGGING -----------------------------
	
	/**
	 * Logger for this class
	 */
	private final static Logger logger = Logger.getLogger( SparseMatrix.class.getCanonicalName() );
	
	// --------------------- CONSTRUCTOR(S) ----------------------
	
	/**
	 * Creates a new sparse matrix with the given number of rows.
	 * 
	 * @param nrows is the number of rows in the matrix
	 * @param ncolumns is the number of columns in the matrix
	 * @param defaultValue is the default element of the matrix
	 */
	@SuppressWarnings("unchecked")
	public SparseMatrix(int nrows, int ncolumns, D defaultValue) {
		this.defaultValue = defaultValue;
		this.rowCount = nrows;
		this.columnCount = ncolumns;
		
		// tricky but necessary:
		rows = (HashMap<Integer,D>[]) Array.newInstance(rowTemplate.getClass(),this.rowCount);
		
		// Every row gets its own map, so get and insert never find a null row.
		for(int i=0;i<this.rowCount;i++)
			rows[i] = new HashMap<Integer,D>();
	}
	
	// --------------- ASSOCIATIVE DATA STRUCTURE FUNCTIONALITY -------------
	
	/**
	 * Find out the number of columns in a given row of the matrix
	 * 
	 * @param row index of the row to query
	 * @return the number of columns in a given row
	 */
	public final int nColumns(int row) {
		// This counts the filled entries of the row, not the column count given to the
		// constructor.
		return rows[row].size();
	}
	
	/**
	 * Returns the number of columns in this matrix. This is
	 * a general method that would be called only if the number of columns
	 * per row is not variable. This implies that it should be called after
	 * the whole matrix is constructed.
	 * 
	 * @return The number of columns in a row
	 */
	public final int nColumns() {
		// This is the width given at construction; insert does not enforce it.
		return this.columnCount;
	}
	
	/**
	 * Returns the number of rows in this matrix
	 * 
	 * @return The number of rows in this matrix
	 */
	public final int nRows() {
		return this.rowCount;
	}
	
	/**
	 * Return if a position is empty in the matrix, that is return true if 
	 * the element in the matrix is the default specified for an empty position
	 * 
	 * @param row is the row index
	 * @param column is the column index
	 * @return true if the position is occupied by the default value
	 */
	public final boolean isEmpty(int row, int column) {
		// Emptiness means the key is absent: a stored value that equals the default, or is null,
		// still counts as filled.
		if ( rows[row].containsKey( column ) ) {
			return false;
		}
		return true;
	}
	
	/**
	 * Get the element from a particular position in the matrix
	 * 
	 * @param row the row to access
	 * @param column is the column to access
	 * @return the D object at position <code>(i,j)</code> in the matrix
	 */
	public final D get(int row, int column) {
		// A missing key yields the default value; a stored null is returned as null.
		if (!rows[row].containsKey(column)) return defaultValue;
		return rows[row].get(column);
	}	

	// -------------------- ITERABLE & RANDOMIZE ACCESS --------------------
	
	/**
	 * Returns the minimal element of the matrix
	 * 
	 * @return the position of the element in the matrix and the D object
	 */
	public final ThreeTuple<Integer,Integer,D> min() {
		int rowIndex=0, columnIndex=0;
		D min = firstElement();
		// The >= test lets the seed element, compared with itself, set its own row and column.
		// Among equal values the one met last wins, in row order and HashMap key order.
		for(int i=0;i<rowCount;i++)   
			for (Integer j : rows[i].keySet())  
				if ( min.compareTo(rows[i].get(j)) >= 0 )  
				{ rowIndex = i; columnIndex = j; min = rows[i].get(j); }
		return new ThreeTuple<Integer, Integer, D>(rowIndex,columnIndex,min);
	}
	
	/**
	 * Returns the maximal element of the matrix
	 * 
	 * @return the position of the element in the matrix and the D object
	 */
	public final ThreeTuple<Integer,Integer,D> max() {
		int rowIndex=0, columnIndex=0;
		D max = firstElement();
		// Mirrors min() with <=, so among equal maxima the one met last wins.
		for(int i=0;i<rowCount;i++) 
			for (Integer j : rows[i].keySet())  
				if ( max.compareTo(rows[i].get(j)) <= 0 )  
				{ rowIndex = i; columnIndex = j; max = rows[i].get(j); }
		return new ThreeTuple<Integer, Integer, D>(rowIndex,columnIndex,max);
	}
	
	/**
	 * The search of a row or column extreme starts from one of its own elements (the default value when it has none)
	 */
	private D firstInRow(int row) {
		return rows[row].isEmpty() ? defaultValue : rows[row].values().iterator().next();
	}

	private D firstInColumn(int column) {
		for (int i = 0; i < rowCount; i++)
			if (rows[i].containsKey(column)) return rows[i].get(column);
		return defaultValue;
	}

	/**
	 * Returns the minimal element in a row;
	 * 
	 * @param row is the row index:
	 * @return the D object
	 */
	public D rowMin(int row) {
		D min = firstInRow(row);
		for (Integer j : rows[row].keySet())  
			if ( min.compareTo(rows[row].get(j)) >= 0 )  
				min = rows[row].get(j);
		return min;
	}
	
	/**
	 * Returns the maximal element in a row;
	 * 
	 * @param row is the row index:
	 * @return the D object
	 */
	public D rowMax(int row) {
		D max = firstInRow(row);
		for (Integer j : rows[row].keySet())  
			if ( max.compareTo(rows[row].get(j)) <= 0 )  
				max = rows[row].get(j);
		return max;
	}
	
	/**
	 * Returns the minimal element in a column;
	 * 
	 * @param column is the column index:
	 * @return the D object
	 */
	public D columnMin(int column) {
		D min = firstInColumn(column);
		for (int i=0;i<rowCount;i++)   
			if ( rows[i].containsKey(column) ) 
				if ( min.compareTo(rows[i].get(column)) >= 0 )  
					min = rows[i].get(column);
		return min;
	}
	
	/**
	 * Returns the maximal element in a column;
	 * 
	 * @param column is the column index:
	 * @return the D object
	 */
	public D columnMax(int column) {
		D max = firstInColumn(column);
		for (int i=0;i<rowCount;i++)   
			if ( rows[i].containsKey(column) ) 
				if ( max.compareTo(rows[i].get(column)) <= 0 )  
					max = rows[i].get(column);
		return max;
	}
	
	/**
	 * Return the list of non-default elements that appear
	 * in the matrix.
	 * 
	 * @return a list of all elements that were inserted in the matrix and do not have
	 * the default object as value
	 */
	public final List<D> getElements() {
		LinkedList<D> ret = new LinkedList<D>();
		// The values are copied into a new list, row by row; changes to that list do not affect
		// the matrix.
		for(HashMap<Integer,D> row : rows) 
			ret.addAll( row.values() );
		return ret;
	}
	
	/**
	 * Return the list of non-default elements that appear
	 * in a given row of the matrix.
	 * 
	 * @param row is the row to be inspected for elements
	 * @return a list of all elements that were inserted in the matrix and do not have
	 * the default object as value in a given row
	 */
	public final Collection<D> getElements(int row) {
		// A live view of the row map; removing through it removes entries from the matrix.
		return rows[row].values();
	}
	
	/**
	 * Return the column index for all non-default elements that 
	 * appear in the matrix at a given row
	 * 
	 * @param row is the row to be inspected for columns
	 * @return the set of positions in the matrix that represent values that 
	 * were inserted in the matrix. Note that <b>not all</b> positions should be
	 * checked since if the number of columns is too large & the number 
	 * of elements is relatively small, then most of the positions in any 
	 * row will most likely not be present. 
	 */
	public final Set<Integer> getFilledColumns(int row) {
		// A live key set: removing a column from it removes that entry from the matrix.
		return rows[row].keySet();
	}
	
	/**
	 * Return the list of non-default elements that appear
	 * in the matrix. The elements are returned as a 
	 * tuple containing the element and the position (row and column)
	 * 
	 * @return a list of all elements that were inserted in the matrix and do not have
	 * the default object as value
	 */
	@SuppressWarnings({ "unchecked" })
	public final ThreeTuple<Integer,Integer,D> [] getElementsAsTuples() {
		// The array is sized from size() before the fill, so the loop below fills every slot.
		// Order is by row, then by HashMap key order within a row.
		int tot = size();
		ThreeTuple<Integer,Integer,D> [] ret = (ThreeTuple<Integer,Integer,D> [])
							Array.newInstance((new ThreeTuple<Integer,Integer,D>(0,0,defaultValue)).getClass(),
									tot);
		int i=0;
		for(int row=0;row<rowCount;row++) 
			for (Integer column : rows[row].keySet())  
				ret[i++] = new ThreeTuple<Integer,Integer,D>(row,column,rows[row].get(column));
		return ret;
	}
	
	/**
	 * Return the list of non-default elements that appear
	 * in the a given row of the matrix. The elements are returned as a 
	 * tuple containing the element and the position (row and column)
	 * 
	 * @param row is the row to gather elements from
	 * @return a list of all elements that were inserted in the matrix and do not have
	 * the default object as value in the given row
	 */
	@SuppressWarnings("unchecked")
	public final ThreeTuple<Integer,Integer,D> [] getElementsAsTuples(int row) {
		ThreeTuple<Integer,Integer,D> [] template = (ThreeTuple<Integer,Integer,D> [])
										Array.newInstance((new ThreeTuple<Integer,Integer,D>(0,0,defaultValue)).getClass(),0);
		
		LinkedList<ThreeTuple<Integer,Integer,D> > ret = new LinkedList<ThreeTuple<Integer,Integer,D> >();
		// add only the non-default values 
		for (Integer column : rows[row].keySet())  
			ret.add( Tuple.tuple(row,column,rows[row].get(column)) );
	    // toArray with the zero-length template allocates a correctly sized array of the same
	    // runtime type.
	    return ret.toArray(template);
	}
	
	/**
	 * Access a row of the matrix and put its contents in an array which
	 * should be defined by the user
	 * 
	 * @param row is the row to be copied in <code>destination</code>
	 * @param destination is the array where this row will be added. Note that altery
	 * the object have long lasting consequences. It is up to the user how this
	 * is going to be handled.
	 */
	public final void copyRow(int row, D [] destination) {
		// Only filled columns are written; other slots of destination keep their previous contents.
		// Every filled column index must be within destination's length.
		for (Integer column : rows[row].keySet())  
			destination[column] = rows[row].get(column);
	}
	
	/**
	 * Inserts an element in the matrix in a given position
	 * 
	 * @param rowIndex is the row of the element to be inserted
	 * @param columnIndex is the column of the element to be inserted
	 * @param value is the element to be inserted
	 */
	public final void insert(int rowIndex, int columnIndex, D value) {
		// Any value is stored as filled, even the default or null; the column is not checked
		// against nColumns().
		rows[rowIndex].put(columnIndex,value);
	}
	
	/**
	 * Removes all elements from the matrix. This effectively removes 
	 * all not-null data from the current matrix.
	 */
	public final void removeAll() {
		// Only the entries are cleared; the row count and the row maps stay.
		for(HashMap<Integer,D> d : rows) d.clear();
	}
	
	/**
	 * Removes an element in the matrix from a given position. If the position is 
	 * not filled, then nothing is done. If the row and column indexes are out
	 * of matrix's bounds an exception is generated
	 * 
	 * @param rowIndex is the row of the element to be removed
	 * @param columnIndex is the column of the element to be removed
	 * @return the removed element
	 */
	public final D remove(int rowIndex, int columnIndex) {
		// Returns null when the position was not filled.
		return rows[rowIndex].remove(columnIndex);
	}
	
	/**
	 * Return the total number of elements in the matrix
	 * 
	 * @return total number of elements that are in the matrix
	 */
	public final int size() {
		int ret = 0;
		// Sums the entries of all rows, so the cost grows with the number of rows.
		for(HashMap<Integer,D> d : rows) ret += d.size();
		return ret;
	}
	
	// ------------------ FILE ACCESS ---------------------------
	
	/**
	 * Writes the matrix into a flat file, using the <code>SparseMatrix.outFormat</code>
	 * 
	 * @param file is the name to the file that this matrix is to be writen to
	 */
	public final void write(String file) {
		try {
			// With the default outFormat, each value must be a floating-point type such as Double,
			// or printf throws IllegalFormatConversionException.
			PrintWriter out = new PrintWriter(new FileOutputStream(file));
			write(out);
			out.close();
		} catch (FileNotFoundException e) {
			logger.severe("File "+file+" cannot be created");
			return;
		}
	}
	
	/**
	 * Writes the matrix into a flat file, using the <code>SparseMatrix.outFormat</code>
	 * 
	 * @param out is the writer to use to write this data
	 */
	public final void write(PrintWriter out) {
		if (out==null) {
			logger.severe("The output stream in null\n\tNothing was written");
			return;
		}
		// Writes filled positions only, in row order and in HashMap key order within a row.
		for(int i=0;i<rowCount;i++) 
			for (Integer j : rows[i].keySet())  
				out.printf( outFormat, i, j, rows[i].get(j) );
	}
	
	/**
	 * Writes the matrix into a flat file, using the <code>SparseMatrix.outFormat</code>
	 * This writes all elements in the matrix, including the default position. So every position
	 * element [i,j] in the matrix is written out. These elements might not exist in the matrix
	 * since they are just displayed as being the <code>defaultValue</code> value
	 * 
	 * @param file is the name to the file that this matrix is to be writen to
	 */
	public final void writeAll(String file) {
		try {
			PrintWriter out = new PrintWriter(new FileOutputStream(file));
			writeAll(out);
			out.close();
		} catch (FileNotFoundException e) {
			logger.severe("File "+file+" cannot be created");
			return;
		}
	}
	
	/**
	 * Writes the matrix into a flat file, using the <code>SparseMatrix.outFormat</code>
	 * This writes all elements in the matrix, including the default position. So every position
	 * element [i,j] in the matrix is written out. These elements might not exist in the matrix
	 * since they are just displayed as being the <code>defaultValue</code> value
	 * 
	 * @param out is the writer to use to write this data
	 */
	public final void writeAll(PrintWriter out) {
		if (out==null) {
			logger.severe("The output stream in null\n\tNothing was written");
			return;
		}
		// Writes one line per position. Example: a 3 by 4 matrix writes 12 lines, and absent
		// entries show defaultValue.
		for(int i=0;i<rowCount;i++) 
			for (int j=0;j<columnCount;j++) {
				if ( rows[i].containsKey(j) )
					out.printf( outFormat, i, j, rows[i].get(j) );
				else out.printf( outFormat, i, j, defaultValue );
			}
	}
	
	// ---------------- HELPERS -----------------------

	/**
	 * Returns the first element of the matrix which is defined.
	 * Note that this is not the first element in the matrix.
	 * Rather, it is the first element that is defined in the
	 * matrix which means it is different from the default one
	 * 
	 * @return The first element in this matrix
	 */
	private final D firstElement() {
		// Returns a value from the first non-empty row; which entry depends on HashMap key order.
		int i=0;
		while ( rows[i].size() == 0 ) i++;
		int j = rows[i].keySet().iterator().next(); // get first element for the original D object
		return rows[i].get(j);
	}
	
	// ----------------- ITERABLE SUPPORT ---------------------------
	
	/**
	 * A simple iterator for the sparse matrix, that when iterated goes through all <b>non-default</b> 
	 * positions.
	 * 
	 */
	@SuppressWarnings("unchecked")
	final class MatrixIterator implements Iterator {
		/**
		 * A reference to the matrix that this iterator iterates over
		 */
		private SparseMatrix matrix = SparseMatrix.this;
		
		/**
		 * The row being iterated now
		 */
		private int row = 0;
		
		/**
		 * The iterator for data in the current row
		 */
		private Iterator<Map.Entry<Integer,D>> entries = 
					SparseMatrix.this.rows[0].entrySet().iterator();

		/**
		 * Removes the last returned element from the current row.
		 */
		public final void remove() {
			// Removes the entry last returned by next() from the matrix's own row map.
			entries.remove();
		}
		
		/**
		 * If there is any more element in the rowlist or if there is any more list after
		 * this one
		 * 
		 */
		public final boolean hasNext() {
			// Looks ahead into later rows without moving the iterator, so repeated calls have no
			// side effects.
			if (entries.hasNext()) return true;
			// look to see if any other list has an element 
			for(int i=row;i!=matrix.rowCount-1;i++) 
				if (matrix.rows[i+1].entrySet().iterator().hasNext()) 
					return true;
			return false;
		}

		/**
		 * Return the element from the current row iterator or if not available, from  
		 * of the next ones.
		 */
		public final Object next() {
			while( true ) {
				if ( entries.hasNext() ) {
					Map.Entry<Integer, D> e = entries.next();
					// row always names the row whose entries are being read, so the tuple carries
					// the right row index.
					return new ThreeTuple<Integer, Integer, D>(row,e.getKey(),e.getValue());
				}
				// if the current list has no next element
				// then go to the list with the next row but
				// only if the current list is not the 
				// last row ! 
				row++;
				// should be able to get an iterator from the next row
				if ( row != matrix.rowCount ) 
					entries = matrix.rows[row].entrySet().iterator();
				else throw new NoSuchElementException();
			}
		}
	}

	public final Iterator<ThreeTuple<Integer, Integer, D>> iterator() {
		return (Iterator<ThreeTuple<Integer, Integer, D>>) 
		(new MatrixIterator() ); // a new iterator is created
	}
	
	public final HashMap<Integer,D> getElementsMap(int row) {
		// The internal map is returned directly; changes to it change the matrix.
		return rows[row];
	}
	
}
