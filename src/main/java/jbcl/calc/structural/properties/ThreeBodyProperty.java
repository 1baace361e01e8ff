/*
 * Stores three bodies of type T for subclasses, which read the protected fields in evaluate to
 * compute a value of type R. The getters hand back the same stored references.
 */
package jbcl.calc.structural.properties;

/**
 * Base for properties of three bodies. The constructor keeps the given references, and evaluate
 * reads the current contents each time it is called.
 */
public abstract class ThreeBodyProperty<T, R> extends WritableProperty<R> {

	public ThreeBodyProperty(T firstBody, T secondBody, T thirdBody) {

		this.firstBody = firstBody;
		this.secondBody = secondBody;
		this.thirdBody = thirdBody;
	}

	public T getFirstBody() {
		return this.firstBody;
	}

	public T getSecondBody() {
		return this.secondBody;
	}

	public T getThirdBody() {
		return this.thirdBody;
	}

	public abstract R evaluate();

	/**
	 * Protected and not final, so subclasses can read and replace the bodies directly.
	 */
	protected T firstBody, secondBody, thirdBody;
}
