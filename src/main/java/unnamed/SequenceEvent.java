package unnamed;

import java.util.HashMap;
import java.util.Map;

/** What a camera sequence's editor tells its point listeners ({@link PointListener}): named values, such as the sequence's new origin. */
public class SequenceEvent {
    private final Map<String, Object> values = new HashMap<>();

    public void put(String name, Object value) {
        values.put(name, value);
    }

    public Object getValue(String name) {
        return values.get(name);
    }
}
