// Stand-in for the ad SDK's privacy settings: whether ad requests ask for non-personalized ads and whether IronSource
// is told not to sell data; both off unless the app sets them.
package me.garrevo.cheshmakplussdk.core.utils;

public final class AdPrefs {
    public static boolean nonPersonalizedAds;
    public static boolean doNotSell;
}
