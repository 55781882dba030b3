package unnamed;

import java.util.stream.Stream;

/** A target with no columns and no values (what the hidden entries of option panels point at). */
public class EmptyTarget implements Context5 {

    private final String title;

    public EmptyTarget(String title) {
        this.title = title;
    }

    @Override
    public Stream<Column> getKeys() {
        return Stream.empty();
    }

    @Override
    public String getTitle() {
        return title == null ? "" : title;
    }
}
