package unnamed;

/** What owns the schedule chart's bars ({@link CurveSelection}): the schedule document they belong to. */
public interface Editable {

    Document3 getDocument();
}
