package unnamed;

/** A bar of the schedule as an editor changes it ({@link Editor#applyCurve}): the entries it works on. */
public interface CurveShape {

    /** Links the entry to the bar (none if it is linked already); when told to, the bar's document hears of it. */
    Link addEntry(Entry entry, boolean draw);
}
