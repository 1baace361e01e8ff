package jbcl.util;

import jbcl.util.exceptions.LineParsingException;

/**
 * An interface for classes that parse data. The idea of
 * such class is to randomly get arrays of tokens with data. A
 * DataReceiver implementation receives a token, can determine
 * data type and save it in appropriate place in memory
 *
 */
public interface DataReceiver {

    /**
     * Called once per line of tokens; the implementations here always return true and throw
     * LineParsingException on unparsable tokens.
     */
    boolean receiveData(String[] tokens) throws LineParsingException;

}
