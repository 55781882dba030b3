package unnamed;

/** The stops of a colour ramp (e.g. deviations -30u..30u around zero), in ascending order. */
public final class TickSet {

    private final float[] ticks;

    public TickSet(float... ticks) {
        this.ticks = ticks.clone();
    }

    /**
     * The ramp's colour of the value: blue at the first stop through cyan, green and yellow to red
     * at the last, linear between stops, clamped outside them.
     */
    public java.awt.Color colorAt(float value) {
        int n = ticks.length;
        if (n == 0) return java.awt.Color.GREEN;
        float position = 0f;
        if (value >= ticks[n - 1]) {
            position = 1f;
        } else if (value > ticks[0]) {
            for (int i = 1; i < n; i++) {
                if (value <= ticks[i]) {
                    float span = ticks[i] - ticks[i - 1];
                    float f = span > 0 ? (value - ticks[i - 1]) / span : 1f;
                    position = (i - 1 + f) / (n - 1);
                    break;
                }
            }
        }
        return java.awt.Color.getHSBColor((1f - position) * 2f / 3f, 1f, 1f);
    }
}
