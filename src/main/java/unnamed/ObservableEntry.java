package unnamed;

import java.util.function.Function;

import javax.swing.JMenuItem;

/**
 * A menu entry that shows a value read each time the entry is shown (the one in force then): its
 * label followed by the value's name, and its tool tip.
 */
public class ObservableEntry<T> extends ActionItem {

    private final Messages label;
    private final Messages tip;
    private final Function<Messages, T> source;
    private final Function<T, String> namer;

    private ObservableEntry(Messages label, Messages tip, Function<Messages, T> source, Function<T, String> namer) {
        super(label, false, (javax.swing.Icon) null, null);
        this.label = label;
        this.tip = tip;
        this.source = source;
        this.namer = namer;
    }

    /**
     * @param label  the entry's label
     * @param tip    its tool tip
     * @param source reads the value (given the label)
     * @param namer  names the value
     */
    public static <T> ObservableEntry<T> create(Messages label, Messages tip, Function<Messages, T> source,
            Function<T, String> namer) {
        return new ObservableEntry<>(label, tip, source, namer);
    }

    /** The entry, laid out as given: it has no icon of its own, so any layout leaves it as it is. */
    public ObservableEntry<T> withLayout(Layout layout) {
        return this;
    }

    /** The value now in force. */
    public T getValue() {
        return source.apply(label);
    }

    @Override
    public String getText() {
        return (label == null ? "" : label.toString()) + namer.apply(getValue());
    }

    @Override
    public JMenuItem toJMenu() {
        JMenuItem item = super.toJMenu();
        if (tip != null && !tip.toString().isEmpty()) {
            item.setToolTipText(tip.toString());
        }
        return item;
    }
}
