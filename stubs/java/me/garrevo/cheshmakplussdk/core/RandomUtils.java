// Stand-in for the ad SDK's random draws: a uniform double in [0, 1) from java.util.Random.
package me.garrevo.cheshmakplussdk.core;

import java.util.Random;

public final class RandomUtils {
    private static final Random RANDOM = new Random();

    public static double nextDouble() {
        return RANDOM.nextDouble();
    }
}
