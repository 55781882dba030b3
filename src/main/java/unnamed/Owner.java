package unnamed;

import java.util.Calendar;

/** The 4D schedule chart. */
public class Owner {

    /** The x, in pixels from the chart's time origin, of the time: the chart's width shows the zoom's span of time from the start. */
    public static double toPixel(Calendar time, Calendar start, double zoom, int width) {
        if (time == null || start == null || zoom <= 0) {
            return 0;
        }
        return (time.getTimeInMillis() - start.getTimeInMillis()) * width / zoom;
    }
}
