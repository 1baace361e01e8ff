package jbcl.calc.clustering;

/**
 * A distance between two objects
 *
 * @param <E> type of the objects
 */
public interface ObjectDistance<E> {

    /**
     * @return the distance between the two items
     */
    double evaluate(E item1, E item2);
}
