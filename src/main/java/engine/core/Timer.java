/*
 * Runs eight periodic timers, each with its own interval. schedule starts timing from the current
 * clock. isDue reports a firing and consumes it by resetting that timer's start. anyDue only peeks
 * at all scheduled timers without resetting any of them.
 */
package engine.core;

// Periodic timers 0..7 on the system clock, polled once per frame.
public class Timer {

    private final long[] intervals = new long[8];
    private final long[] lastDue = new long[8];
    private final boolean[] scheduled = new boolean[8];

    public void schedule(int id, long ms) {
        intervals[id] = ms;
        lastDue[id] = System.currentTimeMillis();
        scheduled[id] = true;
    }

    public boolean isDue(int id) {
        long now = System.currentTimeMillis();
        if (!scheduled[id] || now - lastDue[id] < intervals[id]) {
            return false;
        }
        // The next period is counted from this poll, not from the previous due time, so a late
        // poll shifts the schedule instead of causing a burst of catch-up firings.
        lastDue[id] = now;
        return true;
    }

    public boolean anyDue() {
        long now = System.currentTimeMillis();
        for (int i = 0; i < scheduled.length; i++) {
            if (scheduled[i] && now - lastDue[i] >= intervals[i]) {
                return true;
            }
        }
        return false;
    }
}
