package unnamed;

import java.util.Map;

/** A notice of the 4D schedule document to the parts of its window: named values (the document, the nodes concerned). */
public class Notification extends DialogEvent {

    public Notification(Map<String, ?> values) {
        super(values);
    }
}
