// Stand-in for the ad SDK's clock: wall-clock milliseconds.
package me.garrevo.cheshmakplussdk.core;

public final class Clock {
    public static long currentTime() {
        return System.currentTimeMillis();
    }
}
