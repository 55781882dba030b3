package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * What the pointer does over the schedule chart's bars ({@link CurvePoint}) while they are painted:
 * the bar under it, the bar clicked, the pointer event's id and click count, the overlaps
 * ({@link Item5}) highlighted and those the pointer hit. ({@link HitResult} is a point hit on a shape.)
 */
public class HitResult2 {
    public Object hovered;
    public Object selected;
    /** The id of the pointer event (MouseEvent.MOUSE_CLICKED, ...). */
    public int eventId;
    public int clickCount;
    public List<Item5> highlightedTrips;
    public ArrayList<Item5> hitTrips;
}
