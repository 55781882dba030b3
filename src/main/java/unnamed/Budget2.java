package unnamed;

import geometry.Point34;
import geometry.Vector2;

import java.util.ArrayList;
import java.util.List;

/** A camera path: the waypoints ({@link Item2}) that views are moved through, in line order. */
public class Budget2 {
    final List<Item2> items = new ArrayList<>();

    public List<Item2> getItems() {
        return items;
    }

    public void removeItem(Item2 item) {
        items.remove(item);
    }

    /** Adds a transition to the given line: moved by offset, turned by angle about axis round pivot, over duration ms. */
    public Item2 addTransition(int line, Vector2 offset, double angle, Vector2 axis, Point34 pivot, int duration, String notes) {
        Item2 item = new Item2(line, offset, (float) angle, axis, pivot, duration, notes);
        items.add(Math.min(Math.max(line, 0), items.size()), item);
        return item;
    }
}
