package unnamed;

import java.util.List;

/** An entry of an options panel that an {@link OptionsPanelBuilder} builds; it also tells itself as text lines. */
public interface MenuItem extends ObserverEntry {

    /** Adds the entry's lines (its label and value), indented by the depth, to the lines. */
    void appendLines(List<String> lines, int depth);

    /** The indent of a line at the depth. */
    static String indent(int depth) {
        return "  ".repeat(Math.max(0, depth));
    }
}
