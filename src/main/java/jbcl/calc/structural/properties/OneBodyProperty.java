package jbcl.calc.structural.properties;

/**
 * Abstract OneBodyProperty&lt;T&gt; class. Generic class for description of any property defined for single object of generic class T.<p>
 * Descendant of this class must define constructor with argument of type T (position argument) and method <i>evaluate()</i>
 * this class extends WritableProperty class.
 */
public abstract class OneBodyProperty<T, R> extends WritableProperty<R> {

	/**
	 * The body is stored as given, not copied. Subclasses read it through firstBody.
	 */
	public OneBodyProperty(T firstBody) {
		this.firstBody = firstBody;
	}

	public T getFirstBody() {
		return this.firstBody;
	}
	/**
	 * Calculates property 
     * @return property of type R
	 */
	public abstract R evaluate();
	
	/**
	 * First constituent body of OneBodyProperty
	 */
	protected T firstBody;
}
