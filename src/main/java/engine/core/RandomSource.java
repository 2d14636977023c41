/*
 * Wraps one java.util.Random seeded from the clock at construction time.
 */
package engine.core;

import java.util.Random;

public class RandomSource {

    private final Random random = new Random(System.currentTimeMillis());

    // uniform in [0, n)
    public int nextInt(int n) {
        return random.nextInt(n);
    }
}
