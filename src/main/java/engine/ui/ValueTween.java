/*
 * Interpolates each {from, to} pair linearly by the time elapsed since start. Only the first
 * pair's current value and a done flag are exposed. start must be called before step, or the
 * elapsed time is measured from zero and the tween finishes at once.
 */
package engine.ui;

/** Moves values linearly from/to over a time span, e.g. the balance count-up. */
public class ValueTween {
    private int[][] ranges;
    private int[] values;
    private int duration;
    private long startTime;
    private boolean done;

    public ValueTween(int[][] ranges, int durationMs) {
        this.ranges = ranges;
        duration = durationMs;
        values = new int[ranges.length];
        for (int i = 0; i < ranges.length; i++) {
            values[i] = ranges[i][0];
        }
    }

    public void start() {
        startTime = System.currentTimeMillis();
        done = false;
    }

    public void step() {
        long t = System.currentTimeMillis() - startTime;
        if (t >= duration) {
            t = duration;
            done = true;
        }
        for (int i = 0; i < ranges.length; i++) {
            long from = ranges[i][0];
            long to = ranges[i][1];
            // Long arithmetic keeps (to - from) * t from overflowing int. For 0 to 1000 over 500
            // ms, t=250 gives 500. A non-positive duration jumps straight to the end value.
            values[i] = duration <= 0 ? (int) to : (int) (from + (to - from) * t / duration);
        }
    }

    public int value() {
        return values[0];
    }

    public boolean isDone() {
        return done;
    }
}
