package ad.banner;

/**
 * Lazily created singleton holder.
 */
public final class SharedInstance {

    public static SharedInstance instance;

    /**
     * Get common available instance
     */
    public static synchronized SharedInstance getInstance() {
	// Synchronized so concurrent first calls create exactly one instance.
	if (instance == null) {
	    instance = new SharedInstance();
	}
	return instance;
    }
}
