package jsci.maths;

/**
 * Unchecked, so callers need not declare it.
 */
public final class MaximumIterationsExceededException extends RuntimeException {
    
    /**
     * The value passed at construction. It is null when built with the no-argument constructor.
     */
    private final Object value;
    
    /**
     * Creates an exception with no message.
     */
    public MaximumIterationsExceededException() {
        this(null, null);
    }
    
    /**
     * Creates an exception with the specified detail message and
     * value.
     * 
     * @param message the detail message.
     * @param value the intermediate or final value.
     */
    public MaximumIterationsExceededException(String message, Object value) {
        super(message);
        this.value = value;
    }

    /**
     * the intermediate or final value.
     */
    public Object getValue() {
        return value;
    }
}
