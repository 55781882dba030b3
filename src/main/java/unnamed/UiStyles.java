/*
 * Static helpers for Swing forms. They build grid-bag constraints for a two-column label/field
 * grid and notify a ChangeListener of text changes, surviving document swaps. They enable, disable
 * or attach popups across whole component trees, derive tinted and contrasting colours, supply
 * MigLayoutSpec presets, and build buttons, titled borders, form fields, taskbar progress and
 * focus checks. Many literals come from a string table decoded in the static initializer, which
 * has to run before the fields that read it. The only mutable shared state is defaultForeground
 * and the public emptyBorder; defaultForeground stays null until setDefaultForeground or
 * resetDefaultForeground is called.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Taskbar;
import java.awt.Window;
import java.nio.file.Path;
import java.util.Objects;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class UiStyles {
    private static final String[] strings;

    // Decodes the string table: each entry is a length char followed by that many encoded chars.
    static {
        // Thirty-one slots are allocated, and the accessors below read indices 0 through 30 from
        // this table.
        String[] decoded = new String[31];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char entryLength = '\f';
        int pos = -1;
        int key = 26;
        boolean secondBlock = false;
        // The loop decodes a first block with key 26, then switches to a second block with key 55,
        // and stops after the second block's last entry.
        while (true) {
            // A block with no data ends decoding at once and fills every slot not yet written with
            // an empty string, so later lookups never see null.
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            pos++;
            // pos is incremented first to step past the length char, so the slice starts at the
            // entry's first encoded char; the first entry's length is preset rather than read from
            // data.
            char[] chars = data.substring(pos, pos + entryLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 33;
                        break;
                    case 1:
                        mask = 24;
                        break;
                    case 2:
                        mask = 16;
                        break;
                    case 3:
                        mask = 44;
                        break;
                    case 4:
                        mask = 47;
                        break;
                    case 5:
                        mask = 105;
                        break;
                    default:
                        mask = 107;
                        break;
                }
                // Each char is XORed with key ^ mask, the mask cycling through seven values by
                // position modulo 7, so index 7 reuses the mask of index 0.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // After the slice, pos lands on the next entry's length char, which is read below and
            // skipped by the next pos++.
            pos += entryLength;
            if (pos < dataLength) {
                entryLength = data.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            data = "";
            dataLength = ""
                    .length();
            // As in the first block, the second block's first length is preset and later lengths
            // are read from its data.
            entryLength = '\u001d';
            pos = -1;
            key = 55;
        }
        strings = decoded;
    }

    private static final int lineWidth = 2;
    private static final Color borderColor = Color.GRAY;
    /**
     * The family name is read from table entry 6, so this field must come after the static
     * initializer; static initializers run in textual order.
     */
    private static final Font titleFont = new Font(strings[6], Font.BOLD, 14);
    /**
     * Public and not final, and the one instance is shared by every button that configureButton
     * styles; reassigning it only affects buttons configured afterwards.
     */
    public static Border emptyBorder = BorderFactory.createEmptyBorder(7, 7, 7, 7);
    /**
     * Column 0 gets 5 px on its right and the other columns 5 px on their left, so neighbouring
     * cells sit 10 px apart. These Insets objects are shared by every constraint built below, so
     * mutating a returned constraint's insets changes all of them.
     */
    private static final Insets firstColumnInsets = new Insets(5, 0, 5, 5);
    private static final Insets otherColumnInsets = new Insets(5, 5, 5, 0);
    private static final Color successColor = Color.GREEN;
    private static final Color warningColor = new Color(220, 170, 0);
    private static final Color errorColor = Color.RED;
    private static Color defaultForeground;

    private UiStyles() {
    }

    /**
     * Column 0 is the label column: it anchors WEST, fills BOTH and has weightx 0.1. Every other
     * column anchors EAST, fills horizontally and has weightx 1.0, so fields take most of the
     * spare width. For example, (1, 3) yields gridx 1, gridy 3, anchor EAST, fill HORIZONTAL.
     */
    public static GridBagConstraints createConstraints(int x, int y) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.anchor = x == 0 ? GridBagConstraints.WEST : GridBagConstraints.EAST;
        constraints.fill = x == 0 ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
        constraints.insets = x == 0 ? firstColumnInsets : otherColumnInsets;
        constraints.weightx = x == 0 ? 0.1 : 1.0;
        constraints.weighty = 1.0;
        return constraints;
    }

    /**
     * Same column rules as the two-argument form, with an explicit cell span; the column test
     * looks only at x, so a span starting at 0 is styled as a label cell.
     */
    public static GridBagConstraints createConstraints(int x, int y, int width, int height) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = width;
        constraints.gridheight = height;
        constraints.anchor = x == 0 ? GridBagConstraints.WEST : GridBagConstraints.EAST;
        constraints.fill = x == 0 ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
        constraints.insets = x == 0 ? firstColumnInsets : otherColumnInsets;
        constraints.weightx = x == 0 ? 0.1 : 1.0;
        constraints.weighty = 1.0;
        return constraints;
    }

    public static void addTextChangeListener(JTextComponent component, ChangeListener listener) {
        addTextChangeListener(component, listener, false);
    }

    /**
     * The notifier is registered on the component's current document and is moved whenever the
     * document is replaced, so the listener keeps hearing edits after setDocument. What runOnLoad
     * does is left to DocumentChangeNotifier.
     */
    public static void addTextChangeListener(JTextComponent component, ChangeListener listener, boolean runOnLoad) {
        Objects.requireNonNull(component);
        Objects.requireNonNull(listener);

        final DocumentChangeNotifier notifier =
            new DocumentChangeNotifier(listener, component, runOnLoad);

        // The property listener casts both values to Document, so table entry 15 has to name a
        // property that carries documents.
        component.addPropertyChangeListener(strings[15], evt -> {
            Document oldDoc = (Document) evt.getOldValue();
            Document newDoc = (Document) evt.getNewValue();

            // The notifier is detached from the old document first; otherwise edits to a discarded
            // document would still reach the listener.
            if (oldDoc != null) {
                oldDoc.removeDocumentListener(notifier);
            }
            if (newDoc != null) {
                newDoc.addDocumentListener(notifier);
            }

            // Notify the listener that the document was replaced
            notifier.changedUpdate(null);
        });

        // The property listener only reacts to later replacements, so the document present now is
        // hooked up directly here.
        Document initialDoc = component.getDocument();
        if (initialDoc != null) {
            initialDoc.addDocumentListener(notifier);
        }
    }

    /** Tells every ChangeListener of the list about the event, last added first. */
    public static void fireStateChanged(EventListenerList listeners, ChangeEvent event) {
        // EventListenerList stores flat pairs of class then listener, so even indices hold
        // classes. Walking from length - 2 down by 2 visits the pairs newest first; with three
        // listeners the array length is 6 and i takes 4, 2, 0.
        Object[] entries = listeners.getListenerList();
        for (int i = entries.length - 2; i >= 0; i -= 2) {
            if (entries[i] == ChangeListener.class)
                ((ChangeListener) entries[i + 1]).stateChanged(event);
        }
    }

    /**
     * Climbs from the component to its window and keeps climbing until a JFrame is found; when no
     * window is left, the recursion receives null and throws IllegalArgumentException.
     */
    public static Frame toFrame(Component component) {
        if (component == null)
            throw new IllegalArgumentException(strings[19]);

        if (component instanceof JFrame)
            return (JFrame) component;

        return toFrame(SwingUtilities.windowForComponent(component));
    }

    /**
     * Walks parent links until a Window is reached; a component with no window ancestor falls back
     * to JOptionPane's shared root frame instead of null.
     */
    public static Window getWindow(Component parent) {
        if (parent == null)
            return JOptionPane.getRootFrame();
        if (parent instanceof Window)
            return (Window) parent;
        return getWindow(parent.getParent());
    }

    public static FormField createField(
        ValueType type,
        ValueSource source,
        double minimumDigits,
        String keyText,
        Messages messages
    ) {
        // Defaults canEdit to true, so fields made here are editable.
        return createField(type, source, minimumDigits, keyText, messages, true);
    }

    /*
     * canEdit == true creates a FieldEditor with a setter
     * and an always enabled access mode; otherwise it only reads.
     * */
    public static FormField createField(
        ValueType type,
        ValueSource source,
        double minimumDigits,
        String keyText,
        Messages messages,
        boolean canEdit
    ) {
        // The handler converts values from source using minimumDigits. The editor's lambdas reach
        // values through it with a null ValueContext.
        ActionHandler2 handler = new ActionHandler2<>(new Conversion<>(source, minimumDigits));

        FieldEditor fieldEditor;
        if (canEdit)
            fieldEditor = Context5.createEditable(
                type,
                keyText,
                fieldHandler -> fieldHandler.getValue((ValueContext) null),
                (fieldHandler, value) -> {
                    // Writes go through with null context and the flag set to true; the meaning of
                    // that flag lies in the handler.
                    fieldHandler.setValue(null, value, true);
                },
                fieldHandler -> AccessMode.ENABLED
            );
        else
            fieldEditor = Context5.createReadOnly(
                type,
                keyText,
                fieldHandler -> fieldHandler.readValue((ValueContext) null)
            );

        // The field uses the label layout, the same spec fieldLayout returns.
        return new FormField(
            new FieldBinding(
                messages,
                fieldEditor,
                handler,
                getLabelLayout()));
    }

    /**
     * A one-pixel line in the given colour with the title in the look and feel's default font and
     * position.
     */
    public static Border createColoredTitledBorder(Color color, String titleText) {
        return BorderFactory.createTitledBorder(
            BorderFactory.createLineBorder(color),
            titleText);
    }

    /**
     * Every JComponent in the subtree gets the same menu instance. JComponent is itself a
     * Container, so the walk reaches every depth; the container passed in is not changed itself.
     */
    public static void setPopupMenuRecursive(Container container, JPopupMenu menu) {
        for (Component component : container.getComponents()) {
            if (component instanceof JComponent) {
                ((JComponent) component).setComponentPopupMenu(menu);
            }
            if (component instanceof Container) {
                setPopupMenuRecursive((Container) component, menu);
            }
        }
    }

    /**
     * Sets the flag on every JComponent below the container at any depth, but not on the container
     * itself.
     */
    public static void setEnabledRecursive(Container container, boolean flag) {
        for (Component component : container.getComponents()) {
            if (component instanceof JComponent)
                ((JComponent) component).setEnabled(flag);
            if (component instanceof Container)
                setEnabledRecursive((Container) component, flag);
        }
    }

    /**
     * Any JComponent whose name equals table entry 14 is always disabled, whatever the flag. The
     * walk still descends into it, so its children get the flag unless they carry that name too.
     */
    public static void setEnabledSkippingNamed(Container container, boolean flag) {
        for (Component component : container.getComponents()) {
            if (component instanceof JComponent) {
                String name = ((JComponent) component).getName();
                if (name != null && name.equals(strings[14]))
                    ((JComponent) component).setEnabled(false);
                else
                    ((JComponent) component).setEnabled(flag);
            }
            if (component instanceof Container)
                setEnabledSkippingNamed((Container) component, flag);
        }
    }

    /**
     * Each direct child takes the flag. Only JPanels have their tooltip checked: a panel whose tip
     * equals table entry 23 gets its whole subtree disabled, even though the panel itself took the
     * flag. Deeper levels use setEnabledRecursive, so the tooltip check applies only at the first
     * level.
     */
    public static void setEnabledSkippingTipped(Container container, boolean flag) {
        for (Component component : container.getComponents()) {
            if (component instanceof JComponent) {
                ((JComponent) component).setEnabled(flag);
            }
            if (component instanceof Container) {
                String tipText = "";
                if (component instanceof JPanel)
                    tipText = ((JPanel) component).getToolTipText();
                if (tipText != null && tipText.equals(strings[23]))
                    setEnabledRecursive((Container) component, false);
                else
                    setEnabledRecursive((Container) component, flag);
            }
        }
    }

    /*
     * Sets enabled flag to every Component
     * except those of the passed Class type.
     * */
    public static <T extends Component> void setEnabledForType(Container container, boolean flag, Class<T> type) {
        // A match skips the component and its whole subtree, so the components inside a skipped
        // panel keep their state. A null type skips nothing.
        for (Component component : container.getComponents()) {
            if (type != null && type.isInstance(component))
                continue;
            if (component instanceof JComponent)
                ((JComponent) component).setEnabled(flag);
            if (component instanceof Container)
                setEnabledForType((Container) component, flag, type);
        }
    }

    public static void setDefaultForeground(Color color) {
        defaultForeground = color;
    }

    /**
     * Reads the look and feel's label foreground; this is null if the current look and feel
     * defines no such key.
     */
    public static Color getThemeForeground() {
        return UIManager.getColor("Label.foreground");
    }

    public static Color getSecondaryThemeColor() {
        return UIManager.getColor(strings[18]);
    }

    public static Color getTertiaryThemeColor() {
        return UIManager.getColor(strings[29]);
    }

    public static void resetDefaultForeground() {
        // Copies the theme colour at call time, so it has to be called again after a look and feel
        // change.
        defaultForeground = getThemeForeground();
    }

    /**
     * Uses mix 0.1 and reduce 0.2.
     */
    public static Color tint(Color color, ColorTint colorTint) {
        return tint(color, colorTint, 0.1f, 0.2f);
    }

    @Nullable
    public static Color tint(
        Color color,
        ColorTint colorTint,
        float mix,
        float reduce
    ) {
        // Channels are scaled to 0..1. The chosen channel rises by mix, capped at 1, and the other
        // two fall by reduce, floored at 0. For example, (200, 100, 50) tinted RED gives r = 0.784
        // + 0.1 = 0.884, g = 0.392 - 0.2 = 0.192, b = max(0.196 - 0.2, 0) = 0. Alpha is dropped,
        // so the result is opaque.
        float r = (float)color.getRed() / 255;
        float g = (float)color.getGreen() / 255;
        float b = (float)color.getBlue() / 255;
        switch (colorTint) {
            case RED: return new Color(
                Math.min(r + mix, 1),
                Math.max(g - reduce, 0),
                Math.max(b - reduce, 0));
            case GREEN: return new Color(
                Math.max(r - reduce, 0),
                Math.min(g + mix, 1),
                Math.max(b - reduce, 0));
            case BLUE: return new Color(
                Math.max(r - reduce, 0),
                Math.max(g - reduce, 0),
                Math.min(b + mix, 1));
            // ALPHA produces no colour, so this case and any other unmatched value return null.
            case ALPHA: break;
        }
        return null;
    }

    public static Color getAccentColor() {
        // A strong blue shift of the theme foreground: blue rises by 0.9 and red and green fall by
        // 0.4. White becomes (0.6, 0.6, 1.0) and black becomes (0, 0, 0.9).
        return tint(getThemeForeground(), ColorTint.BLUE, 0.9f, 0.4f);
    }

    public static Color getContrastColor(Color source) {
        // Perceived brightness on a 0..255 scale from 299/587/114 weights per thousand; the
        // integer sum peaks at 255000, well inside int range. Pure red scores 76.2 and gets white
        // text; pure green scores 149.7 and gets black.
        double brightness = (
            299 * source.getRed() +
            587 * source.getGreen() +
            114 * source.getBlue()
        ) / 1000.0f;
        return brightness >= 128 ? Color.black : Color.white;
    }

    public static void setForegroundForLevel(JComponent component, int level) {
        Color color;
        // Level 1 is success green, 2 warning amber and 3 error red. Any other value, including 0
        // and negatives, uses defaultForeground, which is null until one of its setters has run.
        switch (level) {
            case 1:
                color = successColor;
                break;
            case 2:
                color = warningColor;
                break;
            case 3:
                color = errorColor;
                break;
            default:
                color = defaultForeground;
                break;
        }
        component.setForeground(color);
    }

    /** The layout of an action panel's group (the fallback layout). */
    public static MigLayoutSpec createFallbackKey() {
        return getFallbackLayout();
    }

    /** The layout of an action panel's entry. */
    public static MigLayoutSpec createDefaultKey() {
        return getPrimaryLayout();
    }

    /** The layout of an options panel's style group. */
    public static MigLayoutSpec styleGroupLayout() {
        return getSecondaryLayout();
    }

    /** The layout of an options panel's colour and drawing group. */
    public static MigLayoutSpec colorGroupLayout() {
        return getPrimaryLayout();
    }

    /** The layout of an options panel's field. */
    public static MigLayoutSpec fieldLayout() {
        return getLabelLayout();
    }

    public static MigLayoutSpec getPrimaryLayout() {
        // Each call returns a new spec, so callers may modify the result without affecting other
        // panels.
        return new MigLayoutSpec(
            strings[11],
            strings[16],
            strings[1]);
    }

    public static MigLayoutSpec getSecondaryLayout() {
        return new MigLayoutSpec(
            strings[30],
            strings[24],
            strings[12]);
    }

    public static MigLayoutSpec getLabelLayout() {
        return new MigLayoutSpec(
            strings[7],
            strings[10],
            strings[0]);
    }

    public static MigLayoutSpec getTertiaryLayout() {
        return new MigLayoutSpec(
            strings[9],
            strings[27],
            strings[28]);
    }

    public static MigLayoutSpec getDerivedLayout() {
        // Starts from a fresh label layout and replaces only its row constraints with table entry
        // 25, relying on setRowConstraints returning the spec for chaining.
        return new MigLayoutSpec(getLabelLayout())
            .setRowConstraints(strings[25]);
    }

    public static MigLayoutSpec getQuaternaryLayout() {
        return new MigLayoutSpec(
            strings[21],
            strings[17],
            strings[4]);
    }

    public static MigLayoutSpec getFallbackLayout() {
        return new MigLayoutSpec(
            strings[8],
            strings[5],
            strings[3]);
    }

    public static MigLayoutSpec getExtraLayout() {
        return new MigLayoutSpec(
            strings[26],
            strings[20],
            strings[22]);
    }

    public static Platform2 createReadOnlyTextArea() {
        // A read-only JTextArea description using the default message style for both style
        // arguments, with its final argument taken from table entry 2.
        return new Platform2(
            Messages.DEFAULT_STYLE,
            Messages.DEFAULT_STYLE,
            AccessMode.READ_ONLY,
            JTextArea.class,
            null,
            true,
            null,
            strings[2]);
    }

    public static void setEditState(JComponent c,AccessMode mode) {
        // Labels are always enabled, so they never appear greyed out.
        if(c instanceof JLabel){
            c.setEnabled(true);
            return;
        }
        // Text components stay enabled and only their editability follows the mode, so a read-only
        // text component still looks active.
        if(c instanceof JTextComponent){
            c.setEnabled(true);
            ((JTextComponent)c).setEditable(mode==AccessMode.ENABLED);
            return;
        }
        // Every other component is enabled only when mode is ENABLED; READ_ONLY disables it.
        c.setEnabled(mode==AccessMode.ENABLED);
    }

    public static JButton createButton(String label, String iconName, int size, String tooltip) {
        return configureButton(label, iconName, size, tooltip, new JButton());
    }

    public static JToggleButton createToggleButton(String label, String iconName, int size, String tooltip) {
        return configureButton(label, iconName, size, tooltip, new JToggleButton());
    }

    /**
     * The rollover icon is 1.2 times the base size, truncated; for size 16 it is 19. Zero margins,
     * the shared empty border and no content-area fill leave only the icon and text visible, with
     * no button frame.
     */
    public static <T extends AbstractButton> T configureButton(String label, String iconName, int size, String tooltip, T b) {
        b.setText(label);
        b.setIcon(IconLoader.getIcon(iconName, size));
        b.setRolloverIcon(IconLoader.getIcon(iconName, (int) (size * 1.2)));
        b.setHorizontalAlignment(SwingConstants.CENTER);
        b.setVerticalAlignment(SwingConstants.CENTER);
        b.setToolTipText(tooltip);
        b.setMargin(new Insets(0, 0, 0, 0));
        b.setBorder(emptyBorder);
        b.setFocusPainted(false);
        b.setOpaque(true);
        b.setContentAreaFilled(false);
        return b;
    }

    /**
     * Attempts to set the progress state on the OS taskbar for the given window.
     * @param window The window associated with the taskbar icon (e.g., JFrame).
     * @param progressPercent The progress value; {@code null} leaves the taskbar unchanged.
     * @return {@code true} if the taskbar icon was successfully updated, {@code false} otherwise.
     */
    public static boolean setTaskbarProgress(@Nullable Window window, @Nullable Float progressPercent) {
        // Null for either argument means there is nothing to update, and the call reports false.
        if (window == null || progressPercent == null)
            return false;
        if (Taskbar.isTaskbarSupported() == false)
            return false;
        Taskbar taskbar = Taskbar.getTaskbar();
        taskbar.setWindowProgressState(window, Taskbar.State.NORMAL);
        // The fractional part is truncated, so 42.7 shows as 42.
        taskbar.setWindowProgressValue(window, (int)(float)progressPercent);
        return true;
    }

    /**
     * Adds a {@link PathMouseListener}, built from {@code path} and {@code actionTarget},
     * to the component specified by {@code directedTarget}.
     *
     * @param actionTarget   Component passed to the listener
     * @param directedTarget Component to receive the mouse listener
     * @param path           The {@code Path} passed to the listener
     */
    public static void attachPathListener(@NonNull Component actionTarget, @NonNull Component directedTarget, @NonNull Path path) {
        // Each call registers another listener, so attaching twice to the same target makes every
        // mouse event reach two listeners.
        PathMouseListener pathListener = new PathMouseListener(path, actionTarget);
        directedTarget.addMouseListener(pathListener);
    }

    /**
     * Checks if the given component or any of its children currently have keyboard focus.
     *
     * @param component the component to check
     * @return {@code true} if the component or a descendant has focus, {@code false} otherwise
     */
    public static boolean hasFocusWithin(@NonNull Component component) {
        // The current focus owner is walked up through its parents to the root; a null owner, when
        // no component has focus, yields false.
        Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        while (focusOwner != null) {
            if (focusOwner == component)
                return true;
            focusOwner = focusOwner.getParent();
        }
        return false;
    }

    /**
     * These parameters shadow the static fields of the same names, so this overload uses only what
     * is passed in. The title text is looked up from key through Messages2 and placed at the top
     * left.
     */
    public static TitledBorder createTitledBorder(String key, Color color, int lineWidth, Font titleFont) {
        return BorderFactory.createTitledBorder(BorderFactory.createLineBorder(color, lineWidth),
            Messages2.getText(key),
            TitledBorder.LEFT,
            TitledBorder.TOP,
            titleFont);
    }

    public static TitledBorder createTitledBorder(String key) {
        // Supplies the static defaults: a 2 px gray line and a bold 14 pt title font.
        return createTitledBorder(key, borderColor, lineWidth, titleFont);
    }

    public static void fireChangeEvent(EventListenerList listenerList, ChangeEvent changeEvent) {
        // Notifies newest first, using the same reverse walk over class/listener pairs as
        // fireStateChanged.
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ChangeListener.class) {
                ((ChangeListener) listeners[i + 1]).stateChanged(changeEvent);
            }
        }
    }

}
