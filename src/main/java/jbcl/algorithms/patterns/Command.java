package jbcl.algorithms.patterns;

/*------------------------------------------------------------------------------
 * Zastosowanie wzorca projektowego polecenie (Command) do wykonania zadan 
 * na liscie elementow.
 ------------------------------------------------------------------------------*/

/** This interface declares the function to be executed on the list element.
 */
public interface Command { 
	/**
	 * Runs the command on obj; the meaning of the returned flag is left to the implementation.
	 */
	boolean execute(Object obj);
}
