package jbcl.calc.statistics.kernels;

import java.util.HashMap;

import jbcl.calc.numeric.functions.FunctionWithDerivative;
import jbcl.calc.numeric.functions.MultidimensionalFunction;
import jbcl.calc.numeric.functions.VonMissesDistribution;

/**
 * A factory for supplying kernel functions.  Kernel functions are returned by their name, such as
 * "NormalKernel".  A few one-dimensional kernels are supported, see the constructor for the
 * full list.
 * <P>
 * To use this factory, a client simply calls {@link #getFactory()} to get the instance for this VM.
 * Then, clients may query in order to find which kernal types are supported, using {@link #isKnownKernelType(String)}.
 * Finally, to create a kernel instance, a client my call either {@link #getKernel(String)} or
 * {@link #getMultidimensionalKernel(String)}.
 * 
 */
public class KernelFactory
{
	private static KernelFactory instance = null;
	private HashMap<String, FunctionWithDerivative> oneDimensionalKernels = new HashMap<String, FunctionWithDerivative>();
	private HashMap<String, MultidimensionalFunction> multidimensionalKernels;

        /**
         * Returns the single instance of KernelFactory.  Only one instance is needed and allowed
         * in a single VM.
         */
	public static KernelFactory getFactory()
	{
		// The instance is created on the first call, and every later call returns that same
		// object.
		if (instance == null) instance = new KernelFactory();
		return instance;
	}

        /**
         * Returns true if the factory knows how to construct a kernel with the given name.
         */
	public final boolean isKnownKernelType(String functionName)
	{
		// Names are exact, case-sensitive keys, and each registered name appears in only one of
		// the two maps.
		return ((oneDimensionalKernels.containsKey(functionName) ||
					multidimensionalKernels.containsKey(functionName)) ? true : false);
	}
	
        /**
         * Given the name for a 1D kernel function, returns an instance of it.
         */
 	public FunctionWithDerivative getKernel(String functionName)
   	{
		// Returns the one registered object, the same on every call, so callers that need their
		// own instance should clone it. Returns null for an unknown name or a
		// multidimensional-only name.
		return oneDimensionalKernels.get(functionName);
  	}

        /**
         * Given the name for an nD kernel function, returns an instance of it.
         */
 	public MultidimensionalFunction getMultidimensionalKernel(String functionName)
   	{
		// Returns the shared registered object, or null for a name registered only as 1D or not
		// registered at all.
		return multidimensionalKernels.get(functionName);
  	}

	/**
	 * Quick test which shows which kernel functions are registered.
	 */
	public static void main(String[] args)
	{
		// Calls the private constructor directly, so this listing uses a separate object from the
		// one getFactory returns.
		KernelFactory factory = new KernelFactory();
		System.out.println("Registered 1D kernel functions:");
		for (String functionName : factory.oneDimensionalKernels.keySet())
		{
			System.out.println("\t"+functionName);
		}
		System.out.println("Registered multidimensional kernel functions:");
		for (String functionName : factory.multidimensionalKernels.keySet())
		{
			System.out.println("\t"+functionName);
		}
	}

	private KernelFactory()
	{
		// Keys are the simple class names, and callers must pass exactly these strings.
		oneDimensionalKernels.put("EpanechnikovKernel", new EpanechnikovKernel());
		oneDimensionalKernels.put("NormalKernel", new NormalKernel());
		oneDimensionalKernels.put("TriangleKernel", new TriangleKernel());
		oneDimensionalKernels.put("VonMissesDistribution", new VonMissesDistribution(0.0, 1.0));
		// Must be assigned before the puts below, or they would fail on a null map.
		multidimensionalKernels = new HashMap<String, MultidimensionalFunction>();
		multidimensionalKernels.put("MultiEpanechnikovKernel", new MultiEpanechnikovKernel());
		multidimensionalKernels.put("MultiTriangleKernel", new MultiTriangleKernel());
	}
}
