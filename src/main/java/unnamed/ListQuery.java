package unnamed;

import java.util.Objects;

/** What a list panel is filled for: how it lists and the entries it lists. */
public class ListQuery {

    private final ListMode mode;
    private final Object source;

    public ListQuery(ListMode mode, Object source) {
        this.mode = mode;
        this.source = source;
    }

    public ListMode getMode() {
        return mode;
    }

    public Object getSource() {
        return source;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ListQuery q && q.mode == mode && Objects.equals(q.source, source);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mode, source);
    }
}
