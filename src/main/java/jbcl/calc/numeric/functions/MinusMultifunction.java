package jbcl.calc.numeric.functions;

/**
 * Wrapper for multiplying a function with -1.
 * Can be usefull for calculating local minima.
 */
public class MinusMultifunction implements MultidimensionalFunction
    {
    private MultidimensionalFunction f;
    
    
    public MinusMultifunction(MultidimensionalFunction f)
        { this.f=f;
        }
    
    
    public double evaluate(double[] x)
        { return -this.f.evaluate(x);
        }

    /**
     * Clones the wrapped function, so the copy does not share it with this instance.
     */
    @Override
    public MinusMultifunction clone()
        { return new MinusMultifunction((MultidimensionalFunction)this.f.clone());
        }
}
