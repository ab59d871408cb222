// Stand-in for the Garrevo core's version, as the web-ad bridge reports it.
package me.garrevo.cheshmakplussdk.core;

public final class SdkVersion {
    private static final int VERSION = 1;

    public static int getVersion() {
        return VERSION;
    }
}
