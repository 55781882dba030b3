package unnamed;

import java.util.Calendar;

/** The 4D schedule chart. */
public class Owner {

    /** The overlaps of the chart's bars: the schedule document's. */
    public TripTree schedule;

    /** The chart of the schedule document. */
    public Owner(Document3 document) {
        this.schedule = document.getTripTree();
    }

    /** The x, in pixels from the chart's time origin, of the time: the chart's width shows the zoom's span of time from the start. */
    public static double toPixel(Calendar time, Calendar start, double zoom, int width) {
        if (time == null || start == null || zoom <= 0) {
            return 0;
        }
        return (time.getTimeInMillis() - start.getTimeInMillis()) * width / zoom;
    }
}
