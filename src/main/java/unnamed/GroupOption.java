package unnamed;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A group of option entries laid out together under a label. A group bound to a state is shown open
 * while the state is set (the state is shared by every panel that binds it, so it is kept between panels).
 */
public class GroupOption implements MenuItem {

    private final Messages label;
    private final int indent;
    private final LayoutSpec layout;
    private final ObserverEntry[] entries;
    private AtomicBoolean open;

    public GroupOption(Messages label, int indent, LayoutSpec layout, ObserverEntry... entries) {
        this.label = label;
        this.indent = indent;
        this.layout = layout;
        this.entries = entries;
    }

    public GroupOption(Messages label, int indent, ObserverEntry... entries) {
        this(label, indent, null, entries);
    }

    public GroupOption(Messages label, ObserverEntry... entries) {
        this(label, 0, null, entries);
    }

    public GroupOption(Messages label, List<? extends ObserverEntry> entries) {
        this(label, 0, null, entries.toArray(new ObserverEntry[0]));
    }

    public Messages getLabel() {
        return label;
    }

    public ObserverEntry[] getEntries() {
        return entries;
    }

    /** Binds the group's open state to the given one. */
    public GroupOption withState(AtomicBoolean state) {
        this.open = state;
        return this;
    }

    public GroupOption bindState(AtomicBoolean state) {
        return withState(state);
    }

    /** Whether the group is open: always, unless bound to a state that is unset. */
    public boolean isOpen() {
        return open == null || open.get();
    }

    public void setOpen(boolean value) {
        if (open != null) {
            open.set(value);
        }
    }

    @Override
    public void appendLines(List<String> lines, int depth) {
        int inner = depth;
        if (label != null) {
            lines.add(MenuItem.indent(depth) + label);
            inner++;
        }
        for (ObserverEntry entry : entries) {
            if (entry instanceof MenuItem) {
                ((MenuItem) entry).appendLines(lines, inner + indent);
            }
        }
    }
}
