package source;

import unnamed.Entry;
import unnamed.ResultEntry;

/** A shape whose inside is a source of point samples: a route takes the samples that lie in it. */
public class ShapeSource extends ResultEntry {

    public ShapeSource(Entry shape) {
        super(shape);
    }
}
