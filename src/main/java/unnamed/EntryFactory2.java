package unnamed;

import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;

/**
 * A menu entry that switches a setting between two states: its text names the state it switches
 * to, choosing it hands the other state to the setting's consumer, and its check mark shows
 * whether the setting is on.
 */
public class EntryFactory2<T> implements ListItem {

    private final Messages onText;
    private final Messages offText;
    private final Consumer<Boolean> setter;
    private final Supplier<Boolean> state;

    private EntryFactory2(Messages onText, Messages offText, Consumer<Boolean> setter, Supplier<Boolean> state) {
        this.onText = onText;
        this.offText = offText;
        this.setter = setter;
        this.state = state;
    }

    /**
     * @param onText  the text while the setting is on
     * @param offText the text while it is off
     * @param setter  takes the state chosen
     * @param state   whether the setting is on
     */
    public static <T> EntryFactory2<T> create(Messages onText, Messages offText, Consumer<Boolean> setter,
            Supplier<Boolean> state) {
        return new EntryFactory2<>(onText, offText, setter, state);
    }

    /** The entry, laid out as given: a check box entry has no layout of its own, so any layout leaves it as it is. */
    public EntryFactory2<T> withLayout(Layout layout) {
        return this;
    }

    private boolean isOn() {
        return Boolean.TRUE.equals(state.get());
    }

    @Override
    public String getText() {
        return (isOn() ? onText : offText).toString();
    }

    @Override
    public Icon getIcon() {
        return null;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isDefault() {
        return false;
    }

    /** Switches the setting to its other state. */
    @Override
    public Runnable getAction() {
        return () -> setter.accept(!isOn());
    }

    @Override
    public JComponent toJMenu() {
        JCheckBoxMenuItem item = new JCheckBoxMenuItem(getText(), isOn());
        item.addActionListener(e -> getAction().run());
        return item;
    }
}
