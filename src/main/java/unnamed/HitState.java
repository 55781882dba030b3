package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * What the pointer does over the 4D schedule chart while it is painted: the element under it, the
 * one pressed, the pointer event's id and click count, the overlaps selected and those hit.
 */
public class HitState {
    public Object hovered;
    public Object pressed;
    /** The id of the pointer event (MouseEvent.MOUSE_PRESSED, ...). */
    public int pointerX;
    /** The click count of the pointer event. */
    public int pointerY;
    public List<TimeSlot> selected = new ArrayList<>();
    public ArrayList<TimeSlot> overlaps;
}
