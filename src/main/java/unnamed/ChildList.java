package unnamed;

import java.util.ArrayList;

/** The children (or observers) of a scene node, in the order they were added; the last is the current one. */
@SuppressWarnings("serial")
public class ChildList extends ArrayList<Entry> {

    /** The current child: the one added last; null when there is none. */
    public Entry getCurrent() {
        return isEmpty() ? null : get(size() - 1);
    }
}
