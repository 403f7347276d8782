/* Stand-in for the ad SDK (not served here; ad services are not rebuilt): the members the app calls, showing no ads. */
package ads;

public final class AdLoadRequest {
    public static final class Builder {
        /**
         * The builder takes no options, and every request it builds is empty.
         */
        public AdLoadRequest build() {
            return new AdLoadRequest();
        }
    }
}
