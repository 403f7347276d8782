/* Stand-in for the ad SDK (not served here; ad services are not rebuilt): the members the app calls, showing no ads. */
package com.google.android.gms.ads;

import ads.AdsConfiguration;

public final class MobileAds {
    private static AdsConfiguration configuration;

    public static void setRequestConfiguration(AdsConfiguration requestConfiguration) {
        // Only stores the configuration; nothing reads it back.
        configuration = requestConfiguration;
    }

    /**
     * A fixed string here, where the real SDK reports its own version.
     */
    public static String getVersion() {
        return "stand-in";
    }
}
