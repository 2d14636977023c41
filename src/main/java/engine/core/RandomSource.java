package engine.core;

import java.util.Random;

public class RandomSource {

    private final Random random = new Random(System.currentTimeMillis());

    // uniform in [0, n)
    public int nextInt(int n) {
        if (n <= 0) {
            return 0;
        }
        return random.nextInt(n);
    }
}
