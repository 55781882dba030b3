package unnamed;

/** A group of option entries laid out together under a label. */
public class GroupOption implements ObserverEntry {

    private final Messages label;
    private final int indent;
    private final MigLayoutSpec layout;
    private final ObserverEntry[] entries;

    public GroupOption(Messages label, int indent, MigLayoutSpec layout, ObserverEntry... entries) {
        this.label = label;
        this.indent = indent;
        this.layout = layout;
        this.entries = entries;
    }

    public Messages getLabel() {
        return label;
    }

    public ObserverEntry[] getEntries() {
        return entries;
    }
}
