package jbcl.calc.numeric.functions;

/**
 * A function whose parameters may be (re)set after it has been created.
 */
public interface InitiableFunction extends Function {

	/**
	 * Sets the parameters of this function; their meaning depends on the implementation
	 * @param params - new parameters
	 */
	public void init(double... params);
}
