/*
 * Base for properties computed from four inputs of one type T that give a result of type R. It
 * only stores and exposes the four bodies and leaves evaluate to subclasses.
 */
package jbcl.calc.structural.properties;

public abstract class FourBodyProperty<T, R> extends WritableProperty<R> {

	public FourBodyProperty(T firstBody, T secondBody, T thirdBody, T fourthBody) {

		this.firstBody = firstBody;
		this.secondBody = secondBody;
		this.thirdBody = thirdBody;
		this.fourthBody = fourthBody;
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
	
	public T getFourthBody() {
		return this.fourthBody;
	}

	public abstract R evaluate();

	protected T firstBody, secondBody, thirdBody, fourthBody;
}
