package unnamed;

import java.util.Calendar;

/** Units of time as the fields of a {@link Calendar}, for moving a calendar by a count of the unit. */
public final class TimeConverter {

    private TimeConverter() {
    }

    /** The calendar field of the unit. */
    public static int convert(Currency unit) {
        switch (unit) {
            case MILLISECONDS:
                return Calendar.MILLISECOND;
            case SECONDS:
                return Calendar.SECOND;
            case MINUTES:
                return Calendar.MINUTE;
            case HOURS:
                return Calendar.HOUR_OF_DAY;
            default:
                return Calendar.DAY_OF_MONTH;
        }
    }
}
