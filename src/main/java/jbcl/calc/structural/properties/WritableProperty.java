/*
 * Gives every property the same printed form: the property's name, then the value computed by
 * evaluate at the moment toString is called.
 */
package jbcl.calc.structural.properties;

/**
 * Common base of the structural properties. The name and the evaluation are left to the subclasses.
 *
 * @param <R> The type of the result produced by the {@link #evaluate()} method.
 */
public abstract class WritableProperty<R> implements Property<R> {

	/**
	 * Prints the name of the property and its current value.
	 */
	@Override
	public String toString() {
		return getName() + ": " + evaluate();
	}
}
