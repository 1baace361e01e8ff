package jbcl.data.basic;

import java.util.Arrays;

/**
 * A short specialized array list which can be sorted and searched.
 * This list stores <code>short</code> values sequentially in a primitive
 * array and supports sorting and searching on them.
 */
public class ShortList
{
	/**
	 * This is the default value of the array when this
	 * list is created without a user defined initial
	 * value for the <code>capacity</code> of the
	 * array.
	 */
	public static final int DEFAULT_CAPACITY=100;
	
	/**
	 * The data of this list
	 */
	protected short [] data;
	
	/**
	 * The position of the next element to enter.
	 * This value acts also as a size count.
	 */
	protected int lastPosition;
	
	/**
	 * The sentinel representing the null values for the storage.
	 */
	private short nullSentinel;
	
	/**
	 * Creates an empty instance of this ShortList. The underlying array
	 * is initialized with <code>DEFAULT_CAPACITY</code> elements.
	 */
	public ShortList() {
		// Short.MIN_VALUE becomes the null sentinel; it is used only by reset() and
		// toArray(short[]).
		this(DEFAULT_CAPACITY,Short.MIN_VALUE);
	}
	
	/**
	 * Creates an empty instance of this ShortList. The <code>capacity</code>
	 * is used as the initial size of this array. 
	 * 
	 * @param capacity is the number of elements that this object is able to store 
	 */
	public ShortList(int capacity) {
		this(capacity,Short.MIN_VALUE);
	}
	
	/**
	 * Creates an empty instance of this ShortList. The <code>capacity</code>
	 * is used as the initial size of this array.
	 * 
	 * @param capacity is the number of elements that this object is able to store 
	 * @param nullSentinel is the sentinel representing null elements in the list 
	 */
	public ShortList(int capacity, short nullSentinel) {
		// A capacity of 0 is allowed: doubling 0 still gives 0, so the first growth allocates
		// exactly the size requested.
		data = new short[capacity];
		lastPosition = 0;
		this.nullSentinel = nullSentinel;
	}
	
	/**
	 * Creates an instance of this ShortList as a copy of the parameter.
	 * 
	 * @param list is the ShortList to be copied
	 */
	public ShortList(ShortList list) {
		// The capacity equals the source size, so the copy starts full and its next add grows the
		// array.
		this(list.size());
		add(list);
	}
	
	/**
	 * Creates a list using the supplied values as the initial
	 * values for this list. 
	 * 
	 * @param values the values to be copied
	 */
	public ShortList(short [] values) {
		// The values are copied, so later changes to the argument array do not reach this list.
		this(values.length);
		add(values);
	}
	
	/**
	 * Wrap the given external array and use it as the storage of this list.
	 * Once wrapped with a external array, this list can't grow.
 	 * The list has the default number for a sentinel that represents null values in the array.
 	 *   
	 * @param values is the external array. Please note that the array should be a list in the sense
	 * that <code>null</code> values should not be present ! They can still be present but for them 
	 * to be taken into account, one should use the wrap with the sentinel constructor. 
 	 * @return the new ShortList wrapping the given array.
	 */
	public static ShortList wrap(short [] values) {
		// Uses Short.MIN_VALUE as the sentinel, the same default as the public constructors.
		return ShortList.wrap(values, Short.MIN_VALUE);
	}
	
	/**
	 * Wrap the given external array and use it as the storage of this list.
	 * Once wrapped with a external array, this list can't grow.
	 *   
	 * @param values is the external array. Please note that the array should be a list in the sense
	 * that <code>null</code> values should not be present !
 	 * @param nullSentinel represents the null values in the external array. 
 	 * @return the new ShortList wrapping this array.
	 */
	public static ShortList wrap(short [] values, short nullSentinel) {
		// The array is stored, not copied, so writes through set, insert or remove show in the
		// caller's array and the other way round. The list starts full (size equals
		// values.length). Any call needing more room than values.length throws
		// IllegalStateException instead of growing. Removing elements first makes room again.
		return (new ShortList(values,nullSentinel,true) {
			@Override
			public final void ensureCapacity(int capacity) {
				if ( capacity > data.length ) {
					throw new IllegalStateException("Can not grow ArrayList wrapped external array");
				}
			}
		});
	}
	
    /**
     * Returns the sentinel that represent null values in the
     * implementation data structure.
     * 
     * @return the null sentinel used to represent null values in
     * the implementation.
     */
	public final int nullValue() {
		// The short sentinel is widened to int here.
		return this.nullSentinel;
	}
	
    /**
     * Checks to make sure the array has enough floating
     * capacity to satisfactorily hold the supplied number
     * of values (and if not Increases the capacity so
     * that it can).
     * 
     * @param SIZE the number of values to check for
     */
    public void ensureCapacity(int SIZE) {
		if (SIZE > data.length) {
		    short [] tempdata;
		    // Growth doubles the array but never below the request. With length 100, asking for
		    // 101 gives 200 and asking for 500 gives 500. If the shift overflows to a negative
		    // value, Math.max still picks SIZE.
		    tempdata = new short[Math.max(data.length << 1, SIZE)];
		    System.arraycopy(data, 0, tempdata, 0, data.length);
		    data = tempdata;
		}
    }
	
	/**
	 * Returns the number of elements in this list.
	 * 
	 * @return the size of this list
	 */
	public final int size() {
		return lastPosition;
	}
	
	/**
	 * Tests the list to see if it is empty or not. If there are zero
	 * elements in the list it returns true, and if there are one or more 
	 * elements it returns false.
	 *
	 * @return boolean representing list emptiness.
	 */
	public final boolean isEmpty() {
		return lastPosition==0 ? true : false;
	}
	
	/**
	 * Trims the size of the internal implementation structure 
	 * so that it is the size of <code>size()</code>.
	 */
	public final void trimToSize() {
		// With size() 0 this gives an empty array, and copyTo returns early for a count of 0.
		if ( data.length > size() ) {
			short [] temp = new short[size()];
			copyTo(temp,temp.length);
			data = temp;
		}
	}
	
	/**
	 * Adds the <code>data</code> supplied this list.
	 * 
	 * @param data the single data element to be added to the list
	 */
	public final void add(short data) { 
		// Capacity is checked first, so the store below always has a slot; in a wrapped list this
		// is where the exception comes from.
		ensureCapacity(lastPosition+1);
		this.data[lastPosition++] = data; 
	}
	
	/**
	 * Adds the <code>data</code> supplied this list without 
	 * checking the capacity.
	 * 
	 * @param data the single data element to be added to the list
	 */
	public final void addUnsafe(short data) { 
		// The caller must already have reserved the slot with ensureCapacity; no growth happens
		// here.
		this.data[lastPosition++] = data; 
	}
	
	/**
	 * Copied all elements of the list supplied to this list. 
	 * 
	 * @param data the list to be added to this list
	 */
	public final void add(short [] data) { 
		// Copies the whole argument array; an empty array adds nothing.
		this.add(data,0,data.length); 
	}
	
	/**
	 * Add short range of values to the array, that will be consecutive
	 * at the end of this list.
	 * 
	 * @param from is the start of the range.
	 * @param to is the end (inclusive) of the range.
	 */
	public final void addRangeInclusive(short from, short to) {
		// to-from is computed in int, so adding from 3 to 5 reserves 3 slots. When from is greater
		// than to, the loop adds nothing.
		ensureCapacity( lastPosition + (to-from) + 1);
		while(from<=to) data[ lastPosition++ ] = from++;
	}
	
	/**
	 * Copied all elements of the list supplied to this list. 
	 * 
	 * @param data the list to be added to this list
	 */
	public final void add(ShortList data) {
		// Only the first size() slots of the other list are copied, never its spare capacity.
		// Adding a list to itself also works: the source array and count are read before
		// ensureCapacity can replace this.data.
		this.add(data.data,0,data.size());
	}
	
	/**
	 * Copied all elements of the list supplied (starting at index
	 * the parameter <code>start</code>) to this list. Only
	 * <code>count</code> number of elements are copied. 
	 * @param data the list to be added to this list
 	 * @param start index in the array
	 * @param count is the number of elements to be copied
	 */
	public final void add(short [] data, int start, int count)
	{
		// Grow before copying; arraycopy never extends the target.
		ensureCapacity(lastPosition+count);
		System.arraycopy(data,start,this.data,lastPosition,count);
		lastPosition+=count;
	}
	
	/**
	 * Inserts a value in the array at the index location specified. This
	 * will insert it at the given index so that the index of the new value
	 * will be <code>index</code> and all other value will be shifted over
	 * by one.
	 * 
	 * @param index the position index in the array
	 * @param value the value to be inserted to the array
	 */
	public final void insert(int index, short value) {
		// Inserting at the end is a plain append, so no shift is needed.
		if ( index == lastPosition ) {
			this.add(value);
			return;
		}
		ensureCapacity(lastPosition + 1);
		// System.arraycopy copies overlapping ranges as if through a temporary array, so the right
		// shift does not smear values. Example: [1,2,3] with insert(1,9) gives [1,9,2,3].
		System.arraycopy(data, index, data, index + 1, lastPosition - index);
		this.data[ index ] = value;
		++lastPosition;
	}
	
	/**
	 * Inserts the array of values at the index location specified. The
	 * <i>first</i> value in <code>values</code> will be inserted at
	 * <code>index</code>, then second, third and so on, with the
	 * existing value at <code>index</code> being right-shifted by
	 * <code>values.length</code> positions.
	 * 
	 * @param index is where to insert <code>values</code> in the array
	 * @param values is the array to insert
	 */
	public final void insert(int index, short [] values) {
		this.insert(index,values,0,values.length);
	}
	
	/**
	 * Inserts the array of values at the index location specified. The
	 * <i>first</i> value in <code>values</code> will be inserted at
	 * <code>index</code>, then second, third and so on, with the
	 * existing value at <code>index</code> being right-shifted by
	 * <code>count</code> positions.
	 * 
	 * @param index is where to insert <code>values</code> in the array
	 * @param values is the array to insert
	 * @param from is the index on <code>values</code> where to start copying elements
	 * @param count is the number of elements in <code>values</code> to copy
	 */
	public final void insert(int index, short [] values, int from, int count) {
		if ( index == lastPosition ) {
			this.add(values,from,count);
			return;
		}
		ensureCapacity( lastPosition + count );
		// The tail must be shifted before the new values are written, or they would overwrite
		// elements not yet moved. Example: [1,2,3] with insert(1,{8,9}) gives [1,8,9,2,3].
		System.arraycopy(data, index, data, index + count, lastPosition - index);
		System.arraycopy(values, from, data, index, count);
		lastPosition += count;
	}
	
	/**
	 * This method can be used to access the value located at the
	 * given <code>index</code>. This is a safe access because it checks
	 * the index for correctness.
	 * 
	 * @param index the position in the list
	 * @return the value at the given position
	 */
	public final short getSafe(int index) {
		// Only the upper bound is checked against size; a negative index still fails, with the
		// same exception type, at the array access.
		if ( index >= lastPosition )
			throw new ArrayIndexOutOfBoundsException(index);
		return data[index];
	}
	
	/**
	 * This method can be used to access the value located at the
	 * given <code>index</code>. This is a non-checked access because it does <b>not</b> checks
	 * the index for correctness !
	 * 
	 * @param index is the position in the list
	 * @return the value at the given position
	 */
	public final short get(int index) {
		// Any slot below the capacity can be read, including stale slots past size().
		return data[index];
	}
	
	/**
	 * Returns a reference to the data in this ShortList. Please note
	 * tha any change to this array should be made while thinking of all references
	 * to this object from elsewhere in the program which share the same.
	 * 
	 * @return the array used to implement this ShortList
	 */
	public final short [] expose() { 
		// The array length is the capacity; only the first size() slots hold list data. The
		// reference goes stale when the list grows or after trimToSize or clear, which replace the
		// array.
		return this.data; 
	}
	
	/**
	 * This method can be used to change the value located at the
	 * given <code>index</code>. It could be used in a similar
	 * way as <code>get(int)</code> but for setting a new value.
	 * 
	 * @param index the position in the list
	 * @param value is the value to put in the list at that position
	 * @return the old value at that position found
	 */
	public final short setSafe(int index, short value) {
		// Like getSafe, only the upper bound is checked here.
		if ( index >= lastPosition )
			throw new ArrayIndexOutOfBoundsException(index);
		short result = data[ index ];
		data[index] = value;
		return result;
	}
	
	/**
	 * This method can be used to set value in the array.
	 * 
	 * @param index is the index of the value to set
	 * @param value is the value to put at the specified <code>index</code>
	 */
	public final void set(int index, short value) {
		// Does not change size(); a write past size() is not counted as an element.
		data[index] = value;
	}
	
	/**
	 * Clears the contents of this list. Clearing of the list can be 
	 * compared to the destruction of the list. One should think of this
	 * method instead of <code>reset()</code> to recover the datastructure
	 * space at once.
	 * It uses the <code>DEFAULT_CAPACITY</code> to initialize the array.
	 */
	public final void clear() {
		clear(DEFAULT_CAPACITY);
	}
	
	/**
	 * Clears the contents of this list. Clearing of the list can be 
	 * compared to the destruction of the list. One should think of this
	 * method instead of <code>reset()</code> to recover the datastructure
	 * space at once.
	 * 
	 * @param size is the new size of the array. If 0 is entered, the
	 * list can still be used, however its capacity can only be increased
	 * to be usable.
	 */
	public final void clear(int size) {
		// A new array replaces the old one, so an array taken earlier from expose() keeps its old
		// contents. clear(0) is valid because growth handles a length of 0.
		data = new short[size];
		lastPosition = 0;
	}
	
	/**
	 * Deletes the contents of the list and fills the array with
	 * the null sentinel. No space is recovered.
	 */
	public final void reset() {
		lastPosition = 0;
		// Fills the whole capacity, not just the used part, with the sentinel.
		Arrays.fill( this.data, this.nullSentinel );
	}
	
	/**
	 * Like as its name shows this method is a quicker version of 
	 * the reset() method. However it only resets the <code>lastPosition</code>
	 * variable and does not reinitializes the contents of the array. 
	 * If you know it is safe to use this method then it should be used 
	 * instead of the other one.
	 */
	public final void resetQuick() {
		// Old values stay in the array and can still be seen through get() and expose().
		lastPosition = 0;
	}
	
	/**
	 * Removes the <code>data</code> supplied from the list.
	 * 
	 * @param data the single data element to be removed from the list
	 * @return boolean value indicating if the value was removed or not (not == was not present in the list)
	 */
	public final boolean remove(short data) {
		boolean ret = false;
		// Every occurrence is removed. After a removal the next element has shifted into slot i,
		// so i is stepped back to look at it again. Example: [5,5,7] with remove(5) gives [7].
		// Returns true if at least one element was removed.
		for(int i=0;i<lastPosition;i++) {
			if ( data == this.data[i] ) {
				remove(i,1);
				ret = true;
				--i;
			}
		}
		return ret;
	}
	
	/**
	 * Removes the <code>values</code> supplied from the list.
	 * 
	 * @param values the data elements to be removed from the list
	 * @return boolean value indicating if the value was removed or not (not == was not present in the list)
	 */
   public final boolean remove(short [] values) {
      boolean ret = false;
      // Each value removes all its occurrences; a value repeated in the argument simply finds
      // nothing the second time.
      for(short val : values) {
         for(int i=0;i<this.lastPosition;i++) {
            if ( val == this.data[i] ) {
               remove(i,1);
               ret = true;
               --i;
            }
         }
      }
      return ret;
   }
	
	/**
	 * Removes the <code>values</code> supplied from the list.
	 * 
	 * @param values the data elements to be removed from the list
	 * @return boolean value indicating if the value was removed or not (not == was not present in the list)
	 */
	public final boolean remove(ShortList values) {
		boolean ret = false;
		for(int j=0;j<values.size();j++) {
			// The same step-back as in remove(short) keeps adjacent duplicates from being skipped.
			for(int i=0;i<lastPosition;i++) {
				if ( values.data[j] == data[i] ) {
					remove(i,1);
					ret = true;
					--i;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Removes the element located at the <code>index</code> value and returns it.
	 * 
	 * @param index the position to be able to remove the element
	 * @return the element that was at that position
	 */
	public final int removeAt(int index) {
		// The short is widened to int on return.
		short ret = get(index);
		remove(index,1);
		return ret;
	}
	
	/**
	 * Removes <code>count</code> amount of elements at the
	 * beginning at <code>index</code> in this list.
	 * 
	 * @param index the position where to start removing elements
	 * @param count the number of elements to remove at beginning at <code>index</code>
	 */
	public final void remove(int index, int count) {
		// A count of zero returns before the bounds check, so any index is accepted then.
		if ( count == 0 )  return; // can do nothing if the count is zero
		
		// check bounds
		if (index < 0 || index >= lastPosition) {
			throw new ArrayIndexOutOfBoundsException(index);
		}
		
		if ( index == 0 ) {
			// Removing from the front shifts the rest down. Example: size 5 and remove(0,2) move
			// slots 2..4 to 0..2.
			System.arraycopy(data, count, data, 0, lastPosition - count);
		} else {
			// When the removed range ends at the last element there is nothing after it to move,
			// and only the size shrinks. Example: size 5 and remove(3,2).
			if ( lastPosition - count != index ) {
				System.arraycopy(data, index + count, data, index, lastPosition-(index+count));
			}
		}
		lastPosition -= count;
	}
	
	/**
	 * flip the order of the values in the entire list.
	 */
	public final void reverse() {
		reverse(0,lastPosition);
	}
	
	/**
	 * Flip the order of the values in a portion of the list.
	 * <p>
	 * <b>NOTE:</b> <code>from</code> <u>must</u> be less than or equal to <code>to</code>.
	 * ! If <code>from</code> > <code>to</code> an exception is thrown ! 
	 * 
	 * @param from is the index to staring filpping
	 * @param to is one more than the index to stop flipping elements
	 */
	public final void reverse(int from,int to) {
		if ( from == to )
			return;
		if (from > to)
			throw new IllegalArgumentException("from cannot be greater than to");
		// to is exclusive, so j starts at to-1. Example: reverse(1,4) swaps slots 1 and 3, and
		// slot 2 stays put.
		for(int i=from,j=--to;i<j;i++,j--) {
			short V = this.data[i];
			this.data[i] = this.data[j];
			this.data[j] = V;
		}
	}
	
	/**
	 * Returns a list consisting of elements between <code>begin</code> 
	 * and <code>end-1</code>. The list is actually a new list which contains
	 * elements in that range at the beginning of it.
	 * 
	 * @param begin is the index of the first element to be returned in the 
	 * new list.
	 * @param end is the index of <i>one more element than the last integer 
	 * element</i> to be returned in the new list.
	 * @return a new <code>ShortList</code> composed of the elements between
	 * <code>begin</code> and <code>end-1</code>.
	 */
	public final ShortList subList(final int begin, final int end) {
		if (end < begin)
			throw new IllegalArgumentException("end index "+end+" greater than begin index "+begin);
		if (begin < 0)
			throw new IndexOutOfBoundsException("begin index can not be < 0");
		if (end > data.length)
			throw new IndexOutOfBoundsException("end index < "+data.length);
		// The result is an independent list with capacity end-begin; changing it does not affect
		// this list.
		ShortList ret = new ShortList(end-begin);
		for(int i=begin;i<end;i++)  ret.add(data[i]);
		return ret;
	}
	
	/**
	 * Copies all elements from this list to a new array.
	 * 
	 * @return a short [] array of values held in this list in order
	 */
    public final short [] toArray() {
		// An empty list gives a zero-length array, because copyTo returns early for a count of 0.
		short [] ret = new short [ lastPosition ];
        copyTo( ret, lastPosition );
        return ret;
    }

    /**
     * Copies all elements from this list to the array
     * argument. In the case when the array is larger than
     * the list, the position right after the data values
     * is set to the nullSentinel.
     *
     * @param dataset array to copy elements into
     * @return array with elements in it up to its length
     */
    public final short[] toArray(short [] dataset) {
        // Copies min(dataset.length, size()) elements. Example: size 3 and a target of length 5
        // copy 3 values, set slot 3 to the sentinel and leave slot 4 untouched. With a target of
        // length 2 only the first 2 values are copied, and no sentinel is written.
        int count = dataset.length;
        if (dataset.length > lastPosition) { 
            count = lastPosition;
            dataset[count] = nullSentinel;
        }
        copyTo(dataset, count);
        return dataset;
    }
    
    /**
     * Copies <code>length</code> elements of this list, starting at
     * <code>index</code>, into the array argument starting at <code>from</code>.
     *
     * @param dataset array to copy elements into
     * @param index initial index of sublist of this list to retrieve
     * @param from is the position in <code>dataset</code> where copying starts
     * @param length number of elements to copy
     * @return the array with the copied elements
     */
    public final short[] toArray(short [] dataset, int index, int from, int length) {
        // A length of 0 returns before any check, so any index is accepted then.
        if (length==0) return dataset;
        // Only the start index is checked against size(); arraycopy checks the rest of both ranges
        // against the array lengths.
        if (index < 0 || index >= lastPosition)
            throw new ArrayIndexOutOfBoundsException(index);
        System.arraycopy(data, index, dataset, from, length);
        return dataset;
    }
    

    /**
	 * Writes the elements in the list to a string, separated by commas
     * and enclosed in brackets (example [10,2,3] )
     * @return The string representing this list of elements
	 */
	@Override
	public final String toString() {
		// Gives "[10,2,3]" for three elements and "[]" for an empty list.
		StringBuilder ret = new StringBuilder();
		ret.append('[');
		if (lastPosition > 0)
			ret.append(data[0]);
		for(int i=1;i<lastPosition;i++)
			ret.append(',').append(data[i]);
		ret.append(']');
		return ret.toString();
	}
	
	/**
	 * Compares the specified object to this object
     * for equality. Two lists are considered to be equal if
     * they have the same size and the same values in the same order.<p>
	 * 
     * @param O the object to be compared for equality with this
     * array object
	 * @return <code>true</code> if the specified object is equal to this
     * object; <code>false</code> otherwise
	 */
    @Override
	public final boolean equals(Object O) {
		if (O == this) {
	        return true;
		}
	    if (O instanceof ShortList) {
	    	ShortList L = (ShortList) O;
		    if (L.size() != size()) {
			    return false;
		    }
    		// Compares the first size() slots only, from the back; capacity and the sentinel play
    		// no part in equality.
    		for(int i = lastPosition;i-->0;)
       			if ( data[i] != L.data[i] )
     				return false;
	    	return true;
	    }
	    return false;
    }
	
    /**
     * Returns a hash code computed from the first size() values, consistent
     * with <code>equals(Object)</code>.
     *
     * @return the hash code of this list
     */
    @Override
	public final int hashCode() {
		int h = 1;
		for(int i = 0;i<lastPosition;i++)
			h = 31*h + data[i];
		return h;
	}
	
	// ----------------------------- ARRAY / LIST METHODS --------------------------------------
    
    /**
     * Sorts the unsorted elements of this ShortList
     */
    public final void sort() {
    	// Only the used part is sorted; stale slots past size() keep their places.
    	Arrays.sort(data,0,lastPosition);
    }
    
    /**
     * Sorts the unsorted elements of this ShortList.
     * 
     * @param from of the first element to sort 
     * @param toExclude is the index of the last element to exclude from sorting
     */
    public final void sort(int from, int toExclude) {
    	// The bounds are not checked against size(); Arrays.sort checks them only against the
    	// array length.
    	Arrays.sort(data,from,toExclude);
    }
    
    /**
     * Fill the array with the given <code>value</code> in the range
     * from the start to the number of available elements.
     * 
     * @param value to fill the array with.
     */
    public final void fill(short value) {
    	Arrays.fill( data, 0, lastPosition, value );
    }
    
    /**
     * Fill the array in a specified range (if necessary) with the given <code>value</code>.
     * 
     * @param from is the index on this list from where to start filling
     * @param to is the index on this list to end (exclusive) with the filling
     * @param value to fill the array with.
     */
    public final void fill(int from,int to, short value) {
    	// Filling past the end grows the list so that to becomes the new size. Example: size 3 and
    	// fill(2,6,v) give size 6, with slots 2..5 set to v.
    	if ( to > lastPosition ) {
    		ensureCapacity(to);
    		lastPosition = to;
    	}
    	Arrays.fill( data, from, to, value );
    }
    
    /**
     * Perform binary searching of a value in the <b>sorted</b> array. 
     * <b>Warning:</b> Sort the array before using this method !
     * 
     * @param value the key value to search for.
     * @return index of search key is found or 
     * -(insertion point) - 1 if the value is not in the list 
     */
    public final int binarySearch(short value) {
    	int low = 0;
	    int high = lastPosition - 1;
	    while (low <= high) {
	        // The unsigned shift keeps mid non-negative even if low+high overflows int.
	        int mid = (low + high) >>> 1;
	        short midVal = data[mid];
	
	        if (midVal < value)
	            low = mid + 1;
	        else if (midVal > value)
	            high = mid - 1;
	        else
	            return mid; // key found
	    }
	    // Example: searching 4 in [1,3,5] ends with low at 2 and returns -3. Callers recover the
	    // insertion point as -(result+1).
	    return -(low + 1);  // key not found.
    }
    
    /**
     * Perform binary searching of a value in the <b>sorted</b> array. 
     * <b>Warning:</b> Sort the array before using this method !
     * 
     * @param value the key value to search for.
     * @param from is the initial search position.
     * @param toExludes one more than the last index to include in the search.
     * @return index of search key is found or 
     * -(insertion point) - 1 if the value is not in the list 
     */
    public final int binarySearch(short value, int from, int toExludes) {
    	// The end bound may not exceed size(), so stale slots are never searched.
    	if ( from < 0 )
    		throw new ArrayIndexOutOfBoundsException(from);
    	if ( toExludes > lastPosition )
    		throw new ArrayIndexOutOfBoundsException(toExludes);
    	
    	int low = from;
	    int high = toExludes - 1;
	    while (low <= high) {
	        int mid = (low + high) >>> 1;
	        short midVal = data[mid];
	
	        if (midVal < value)
	            low = mid + 1;
	        else if (midVal > value)
	            high = mid - 1;
	        else
	            return mid; // key found
	    }
	    return -(low + 1);  // key not found.
    }
    
    /**
     * Returns the index of the first occurrence of the 
     * given <code>value</code> or <b>-1</b> if it is not present
     * in this list. 
     * 
     * @param value is the data element to search for
     * @return the index where <code>value</code> was found or -1 if not found
     */
    public final int indexOf( short value ) {
    	return indexOf(0,value);
    }
    
    /**
     * Returns the index of the first occurrence of the given <code>value</code>
     * or <b>-1</b> if it is not present in this list starting the search at 
     * the  <code>from</code> position.
     * 
     * @param from is the index where the search starts
     * @param value is the data element to search for
     * @return the index where <code>value</code> was found or -1 if not found
     */
    public final int indexOf( int from, short value ) {
    	// A from at or past size() returns -1 without reading anything.
    	for(;from<lastPosition;from++) {
    		if ( this.data[from]	== value )
    			return from;
    	} 
    	return -1;
    }
    
    /**
     * Returns the index of the last occurrence of the given <code>value</code>
     * or <b>-1</b> if it is not present in this list. The search start from the 
     * end of the list.
     * @param value is the data element to search for
     * @return the index where <code>value</code> was found or -1 if not found
     */
    public final int lastIndexOf( short value ) {
    	return lastIndexOf(lastPosition,value);
    }
    
    /**
     * Returns the index of the last occurrence of the given <code>value</code>
     * or <b>-1</b> if it is not present in this list. The search start <u>not</u> 
     * from the end of the list but from the parameter <code>from</code>.
     * 
     * @param from is one more than the index where the backward search starts
     * @param value is the data element to search for
     * @return the index where <code>value</code> was found or -1 if not found
     */
    public final int lastIndexOf( int from, short value ) {
    	// from is exclusive: it is decremented before the read, so lastIndexOf(0, v) is always -1.
    	while( from-- > 0 ) {
    		if ( this.data[from]	== value )
    			return from;
    	} 
    	return -1;
    }
    
    /**
     * Search the whole list if is contains the given value. 
     * 
     * @param value the value to search for on the whole list
     * @return true if the value was found in the list, otherwise false
     */ 
    public final boolean contains(short value) {
    	// Scans from the end of the list; only presence matters, not the position.
    	if ( lastIndexOf(value) >= 0 ) {
    		return true;
    	}
    	return false;
    }
    
	// ---------------------- PROTECTED METHODS ----------------------------
    
    /**
	 * A protected constructor used for the <code>ShortList.wrap()</code> 
	 * method. 
	 * 
	 * @param values is the external array to wrap
	 * @param nullSentinel represents the null values in the external array
	 * @param wrap must be true, otherwise an exception is thrown
	 */
	protected ShortList(short [] values, short nullSentinel, boolean wrap) {
		// Callers must pass true; false throws IllegalStateException.
		if (!wrap)
			throw new IllegalStateException("Wrong call");
		if ( values == null )
			throw new IllegalArgumentException("values can not be null");
		this.data = values;
		// The wrapped list is full from the start: size() equals values.length.
		this.lastPosition = values.length; // set last position to the end of user array
		this.nullSentinel = nullSentinel;
	}
	
	// ---------------------- PRIVATE METHODS ----------------------------
	
    /**
     * Copy the data from the internal array to the given
     * one. The <code>size</code> of the array should at most
     * be able to hold all copied elements (ie. use <code>ensureCapacity()</code>).
     * 
     * @param dataset is the array to copy into
     * @param size is the number of values to copy
     */
    private final short [] copyTo(short [] dataset, int size) {
    	// A count of 0 returns before the emptiness check, so an empty list can copy nothing
    	// without throwing. Otherwise the first size slots are copied from index 0.
    	if (size==0) return dataset;
        if (lastPosition <= 0)
            throw new ArrayIndexOutOfBoundsException(0);
        
        System.arraycopy(this.data, 0, dataset, 0, size);
        return dataset;
    }
}
