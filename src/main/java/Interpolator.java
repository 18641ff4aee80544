/**
 * Moves linearly from one value to another over a duration.
 */
final class Interpolator {
    private final int from;
    private final int to;
    private final int duration;
    /**
     * Timing starts when the object is built, so elapsed time counts from construction.
     */
    private final long start = System.currentTimeMillis();

    Interpolator(int from, int to, int duration) {
        this.from = from;
        this.to = to;
        this.duration = duration;
    }

    final int currentValue() {
        long elapsed = System.currentTimeMillis() - start;
        // A zero duration returns the end value at once, so the division below never sees zero.
        if (elapsed >= duration)
            return to;
        // The product is taken as a long before dividing: from 0, to 100, duration 200, elapsed 50
        // gives 25.
        return from + (int) ((to - from) * elapsed / duration);
    }
}
