package app.stub;

/**
 * Placeholder methods that do nothing.
 */
public class NoOpHelper {
    /**
     * Always returns false, so callers never see a disabled state.
     */
    public static boolean isDisabled() { 
        return false; 
    }
    
    /**
     * Has an empty body, so calling it has no effect.
     */
    public static void doNothing() {
    }
}
