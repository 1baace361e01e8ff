/*
 * Stores two bodies of one type, T, and leaves it to each subclass's evaluate to combine them into
 * a result of type R.
 */
package jbcl.calc.structural.properties;

/**
 * Base for properties of two bodies. The constructor keeps the given references, and evaluate
 * reads the current contents each time it is called.
 */
public abstract class TwoBodyProperty<T, R> extends WritableProperty<R> {

	public TwoBodyProperty(T firstBody, T secondBody) {

		this.firstBody = firstBody;
		this.secondBody = secondBody;
	}

	public T getFirstBody() {
		return this.firstBody;
	}

	public T getSecondBody() {
		return this.secondBody;
	}

	public abstract R evaluate();

	/**
	 * These fields are protected and not final, so subclasses may read either body directly or
	 * replace it.
	 */
	protected T firstBody, secondBody;
}
