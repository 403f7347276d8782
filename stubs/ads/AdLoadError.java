/* Stand-in for the ad SDK (not served here; ad services are not rebuilt): the members the app calls, showing no ads. */
package ads;

/**
 * Holds only a message; nothing in these ad classes ever creates one.
 */
public final class AdLoadError {
    private final String message;

    public AdLoadError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
