package unnamed;

/** How the 4D schedule chart maps time to pixels: the time span (ms) shown over the chart's width. */
public class PaintState {
    /** The time, in ms, that the chart's width shows. */
    public double zoom = 30L * 24 * 3600 * 1000;
    /** The unit of time the chart is scrolled by, as a {@link java.util.Calendar} field ({@link TimeConverter}). */
    public int startTime = java.util.Calendar.DAY_OF_MONTH;
    /** How many of that unit the chart's width shows. */
    public int span = 30;
}
