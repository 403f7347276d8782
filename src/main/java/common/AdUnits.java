/*
 * Constant ad unit id strings; BANNER_ID is the one AdsHelper.loadBanner sets on every banner it
 * builds.
 */
package common;

/** Ad unit ids: the ad SDK's public test units, which the stand-in in stubs/ accepts like any other. */
public final class AdUnits {
    public static final String BANNER_ID = "ca-app-pub-3940256099942544/6300978111";
    public static final String INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712";
}
