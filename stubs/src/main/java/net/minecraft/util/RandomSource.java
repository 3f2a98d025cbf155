// Stand-in for the game's RandomSource (written for this project), over java.util.Random.
package net.minecraft.util;

import java.util.Random;

public final class RandomSource {
    private final Random random;

    private RandomSource(long seed) { random = new Random(seed); }

    public static RandomSource create(long seed) { return new RandomSource(seed); }

    public long nextLong() { return random.nextLong(); }
}
