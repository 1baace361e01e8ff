/*
 * Wraps a function with gradient and returns its negated value, negating in place the gradient the
 * wrapped call fills.
 */
package jbcl.calc.numeric.functions;

/**
 * Wrapper for multiplying a function with -1.
 * Can be usefull for calculating local minima.
 */
public class MinusFunctionWithGradient implements FunctionWithGradient {

    private FunctionWithGradient f;

    public MinusFunctionWithGradient(FunctionWithGradient function) {
        f = function;
    }
    
    
    public double evaluate(double[] x, double[] gradient)
        { double d=-f.evaluate(x, gradient);
          // The wrapped call fills gradient first; each entry is then flipped to match the negated
          // value.
          for(int i=0;i<gradient.length;++i)
            { gradient[i]=-gradient[i];
            }
          return d;
        }
    
    
    public double evaluate(double[] x)
        { return -f.evaluate(x);             
        }


    @Override
    public MinusFunctionWithGradient clone()
        { try
            { return new MinusFunctionWithGradient((FunctionWithGradient)f.clone());
            }
          catch (Throwable thrown)
            { throw rethrow(thrown);
            }
        }


    /**
     * Rethrows any throwable unchanged, without wrapping checked exceptions.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
        { throw (T) thrown;
        }
}
