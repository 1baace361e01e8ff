package jbcl.calc.structural.properties;

/**
 * The Property interface is used for structural description of
 * molecular systems like structures, fragments, etc.
 *
 * @param <R> The type of the result produced by the
 * {@link #evaluate()} method.
 */
public interface Property<R> {

    /**
     * Returns the name of this <code>Property</code>.
     *
     * @return the name of this property
     */
    public String getName();

    /**
     * Calculates the property and returns the result
     *
     * @return the result of the calculation
     */
    public R evaluate();
}
