package jbcl.calc.numeric.functions;

/**
 * Wrapper for multiplying a function with -1.
 * Can be usefull for calculating local minima.
 */
public class MinusFunction implements Function {

    private Function f;
    
    
    public MinusFunction(Function function)
        { this.f=function;
        }
    
    
    /**
     * The copy shares the wrapped function instead of cloning it.
     */
    @Override
    public MinusFunction clone()
        {  return new MinusFunction(this.f);
        }
    
    
    public double evaluate(double d) {
        return -f.evaluate(d);
    }
}
