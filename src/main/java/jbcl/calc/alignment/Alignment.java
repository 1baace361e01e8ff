/*
 * Stores alignment columns as two-element index pairs in a deque. Columns can be added at either
 * end, so an alignment can be built forward, or backward from its last column. getPathString and
 * the first-index queries read the columns in order from front to back. A gap is any negative
 * index.
 */
package jbcl.calc.alignment;

import java.util.ArrayDeque;

/**
 * A pairwise alignment stored as a list of columns. Each column pairs a 0-based index in the first
 * (target, query) sequence with a 0-based index in the second (template) sequence; -1 marks a gap
 * in that sequence.
 */
public class Alignment {

    /**
     * Score of this alignment
     */
    public double score;

    public Alignment() {
        columns = new ArrayDeque<int[]>();
    }

    /**
     * @param capacity expected number of columns
     */
    public Alignment(int capacity) {
        columns = new ArrayDeque<int[]>(capacity);
    }

    /**
     * Adds a column at the beginning of this alignment
     */
    public void insertFront(int first, int second) {
        // Used when a path is traced from its end, so that the columns still come out in sequence
        // order.
        columns.addFirst(new int[] { first, second });
    }

    /**
     * Adds a column at the end of this alignment
     */
    public void insertBack(int first, int second) {
        columns.addLast(new int[] { first, second });
    }

    /**
     * One character per column: '2' when both sequences have a residue, '1' when only the template has one
     * (gap in the target) and '3' when only the target has one (gap in the template)
     */
    public String getPathString() {
        StringBuilder sb = new StringBuilder(columns.size());
        for (int[] c : columns)
            sb.append(c[0] < 0 ? '1' : (c[1] < 0 ? '3' : '2'));
        return sb.toString();
    }

    /**
     * @return index of the first target residue in this alignment, or -1 if there is none
     */
    public int getTargetFrom() {
        return firstIndex(0);
    }

    /**
     * @return index of the first template residue in this alignment, or -1 if there is none
     */
    public int getTemplateFrom() {
        return firstIndex(1);
    }

    /**
     * which is 0 for the first sequence and 1 for the second. The result is the first non-gap
     * index from the front, or -1 when that sequence has only gaps.
     */
    private int firstIndex(int which) {
        for (int[] c : columns)
            if (c[which] >= 0) return c[which];
        return -1;
    }

    private final ArrayDeque<int[]> columns;
}
