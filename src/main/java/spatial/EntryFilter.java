package spatial;

import java.util.function.Predicate;

import unnamed.ColorSample;
import unnamed.Entry;

/**
 * A filter of a mesh's points by an entry's volume: the mode ISOLATE keeps the points in it, EXCLUDE
 * those outside it (NONE keeps all). Points are samples, tested in world coordinates.
 */
public class EntryFilter implements Predicate<Object> {

    private final Entry entry;
    private final Mode mode;

    public EntryFilter(Entry entry, Mode mode) {
        this.entry = entry;
        this.mode = mode;
    }

    public Entry getEntry() {
        return entry;
    }

    public Mode getMode() {
        return mode;
    }

    @Override
    public boolean test(Object point) {
        if (mode == Mode.NONE || entry == null || !(point instanceof ColorSample s)) return true;
        boolean in = entry.encloses(s.getX(), s.getY(), s.getZ());
        return mode == Mode.ISOLATE ? in : !in;
    }
}
