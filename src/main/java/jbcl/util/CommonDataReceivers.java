/*
 * Provides DataReceiver implementations that turn one line's tokens into numbers. Two of them keep
 * each line as an int or double array in a list. The third writes chosen columns into a table
 * owned by the caller, one row index per call.
 */
package jbcl.util;

import java.util.LinkedList;

import jbcl.util.exceptions.LineParsingException;

/**
 * A collection of frequently used implementations of the DataReceiver
 * interface
 *
 */
public class CommonDataReceivers {

    public static class ReadIntegers implements DataReceiver {

        @Override
        public boolean receiveData(String[] tokens) throws LineParsingException {

            // A new array per line lets lines differ in length; an empty token array adds an empty
            // array.
            int[] vals = new int[tokens.length];

            try {
                for (int i = 0; i < tokens.length; i++) {
                    vals[i] = Integer.parseInt(tokens[i]);
                }
            } catch (Exception e) {
                // Any token that fails to parse rejects the whole line, so nothing is added and
                // the list holds only fully parsed lines.
                throw new LineParsingException("Can't parse tokens", "");
            }

            data.add(vals);

            return true;
        }

        /**
         * Returns the same list this receiver keeps appending to.
         */
        public final LinkedList<int[]> getData() {
            return data;
        }

        private final LinkedList<int[]> data = new LinkedList<int[]>();
    }

    public static class ReadDoubles implements DataReceiver {

        @Override
        public boolean receiveData(String[] tokens) throws LineParsingException {

            double[] vals = new double[tokens.length];

            try {
                for (int i = 0; i < tokens.length; i++) {
                    vals[i] = Double.parseDouble(tokens[i]);
                }
            } catch (Exception e) {
                throw new LineParsingException("Can't parse tokens", "");
            }

            data.add(vals);

            return true;
        }

        public final LinkedList<double[]> getData() {
            return data;
        }

        private final LinkedList<double[]> data = new LinkedList<double[]>();
    }

    /**
     * Will receive doubles and save them in the array passed in the constructor
     *
     */
    public static class ReceiveDoubleSelectedColumns implements DataReceiver {

        /**
         * The table must be sized [columns.length][number of lines], since it is filled in place
         * by selected column, then by line.
         */
        public ReceiveDoubleSelectedColumns(int[] columns, double[][] table) {
            this.columns = columns;
            this.table = table;
        }

        @Override
        public boolean receiveData(String[] tokens) throws LineParsingException {

            int k = 0;
            try {
                // E.g. columns {0, 2} and tokens "1 x 3" on the third call (r = 2) set table[0][2]
                // = 1.0 and table[1][2] = 3.0.
                for (int i : columns) {
                    this.table[k][r] = Double.parseDouble(tokens[i]);
                    k += 1;
                }
            } catch (Exception e) {
                // A missing column or a full table also ends up here. Values written before the
                // failure stay, and r does not advance.
                throw new LineParsingException("Can't parse tokens", "");
            }

            // r advances only after every selected column parsed, so the next line reuses a failed
            // row.
            r += 1;

            return true;
        }

        private int r = 0;
        private final int[] columns;
        private final double[][] table;
    }
}
