package unnamed;

import geometry.Transform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The placements recorded in a project, in the order they were made. */
public class TransformHistory {

    private final List<Transform> records = new ArrayList<>();

    public synchronized void record(Transform transform) {
        records.add(transform);
    }

    public synchronized List<Transform> getRecords() {
        return Collections.unmodifiableList(new ArrayList<>(records));
    }
}
