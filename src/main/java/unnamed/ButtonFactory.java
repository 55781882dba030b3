package unnamed;

import annotations.Nullable;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

/**
 * Makes the program's tool buttons. An instance describes one button (label, hint, icons, size,
 * access, kind of button, action) that panels keep and build with {@link #createComponent()}; the
 * static methods build buttons, radio buttons and toggles at once from a label, icon names (looked up
 * with {@link IconLoader} in an icon folder), an action and a hint. Icons of a list are, in order:
 * normal, rollover, selected, disabled (a list of two: normal, selected).
 */
public class ButtonFactory {
    private static final int DEFAULT_SIZE = 16;

    @Nullable
    private Messages label;
    @Nullable
    private Messages hint;
    @Nullable
    private String iconFolder;
    private List<?> icons;
    private int size;
    /** How the button may be used; set by its owner as the state of the object it acts on changes. */
    public AccessMode accessMode;
    private boolean showLabel;
    private Class<? extends AbstractButton> kind;
    @Nullable
    private Cursor cursor;
    @Nullable
    private String command;
    @Nullable
    private Action action;
    @Nullable
    private String text;

    public ButtonFactory(@Nullable Messages label, @Nullable Messages hint, @Nullable String icon, int size,
                         @Nullable AccessMode accessMode, boolean showLabel, @Nullable Class<? extends AbstractButton> kind) {
        this(label, hint, null, icon, size, accessMode, showLabel, kind, null, null, null);
    }

    public ButtonFactory(@Nullable Messages label, @Nullable Messages hint, @Nullable List<?> icons, int size,
                         @Nullable AccessMode accessMode, boolean showLabel, @Nullable Class<? extends AbstractButton> kind) {
        this(label, hint, null, icons, size, accessMode, showLabel, kind, null, null, null);
    }

    public ButtonFactory(@Nullable Messages label, @Nullable Messages hint, @Nullable String iconFolder, @Nullable String icon,
                         int size, @Nullable AccessMode accessMode, boolean showLabel,
                         @Nullable Class<? extends AbstractButton> kind, @Nullable Cursor cursor, @Nullable String command,
                         @Nullable Action action) {
        this(label, hint, iconFolder, icon == null ? null : Collections.singletonList(icon), size, accessMode, showLabel,
                kind, cursor, command, action);
    }

    public ButtonFactory(@Nullable Messages label, @Nullable Messages hint, @Nullable String iconFolder, @Nullable List<?> icons,
                         int size, @Nullable AccessMode accessMode, boolean showLabel,
                         @Nullable Class<? extends AbstractButton> kind, @Nullable Cursor cursor, @Nullable String command,
                         @Nullable Action action) {
        this.label = label;
        this.hint = hint;
        this.iconFolder = iconFolder;
        this.icons = icons == null ? Collections.emptyList() : new ArrayList<>(icons);
        this.size = size > 0 ? size : DEFAULT_SIZE;
        this.accessMode = accessMode == null ? AccessMode.ENABLED : accessMode;
        this.showLabel = showLabel;
        this.kind = kind == null ? JButton.class : kind;
        this.cursor = cursor;
        this.command = command;
        this.action = action;
    }

    // ---- the described button

    public ButtonFactory setSize(@Nullable Integer size) {
        this.size = size == null || size <= 0 ? DEFAULT_SIZE : size;
        return this;
    }

    /** Text shown on the button instead of its label; null shows the label again. */
    public ButtonFactory setText(@Nullable String text) {
        this.text = text;
        return this;
    }

    public ButtonFactory withTitle(@Nullable String title) {
        return setText(title);
    }

    public ButtonFactory setLabel(@Nullable Messages label) {
        this.label = label;
        return this;
    }

    public ButtonFactory setHint(@Nullable Messages hint) {
        this.hint = hint;
        return this;
    }

    public ButtonFactory setAction(@Nullable Action action) {
        this.action = action;
        return this;
    }

    public ButtonFactory withAction(@Nullable ActionListener listener) {
        return setAction(listener == null || listener instanceof Action ? (Action) listener : listenerAction(listener));
    }

    @Nullable
    public Action getAction() {
        return this.action;
    }

    /** Builds the button described. */
    public AbstractButton createComponent() {
        AbstractButton button;
        try {
            button = this.kind.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            button = new JButton();
        }
        String shown = this.text != null ? this.text : (this.label == null ? null : this.label.toString());
        if (this.showLabel && shown != null && !shown.isEmpty()) {
            button.setText(shown);
        }
        if (this.label != null) {
            button.setName(this.label.toString());
        }
        setIcons(button, this.icons, this.iconFolder, this.size);
        setHint(button, this.hint);
        if (this.cursor != null) {
            button.setCursor(this.cursor);
        }
        if (this.command != null) {
            button.setActionCommand(this.command);
        }
        if (this.action != null) {
            button.addActionListener(this.action);
        }
        button.setEnabled(this.accessMode == AccessMode.ENABLED);
        button.setVisible(this.accessMode != AccessMode.HIDDEN);
        return button;
    }

    public AbstractButton build() {
        return createComponent();
    }

    /** A menu entry for this button that runs the given action. */
    public ListItem createMenuItem(@Nullable Action menuAction) {
        Icon icon = this.icons.isEmpty() ? null : iconOf(this.icons.get(0), this.iconFolder, DEFAULT_SIZE);
        Runnable run = menuAction == null ? null
                : () -> menuAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, this.command));
        ActionItem item = new ActionItem(this.label, false, icon, run);
        item.setEnabled(this.accessMode == AccessMode.ENABLED);
        return item;
    }

    // ---- buttons at once

    public static JButton createButton(@Nullable Messages label, @Nullable List<?> icons, @Nullable String iconFolder,
                                       @Nullable String command, @Nullable ActionListener action, @Nullable Messages hint, int size) {
        return setUp(new JButton(), label, icons, iconFolder, command, action, hint, size);
    }

    public static JButton createButton(@Nullable Messages label, String icon, String selectedIcon, String rolloverIcon,
                                       String pressedIcon, @Nullable String iconFolder, @Nullable String disabledIcon,
                                       @Nullable ActionListener action, @Nullable Messages hint, int size) {
        return setUp(new JButton(), label, icon, selectedIcon, rolloverIcon, pressedIcon, iconFolder, disabledIcon, action, hint, size);
    }

    public static JButton create(@Nullable Messages label, String icon, String selectedIcon, String rolloverIcon,
                                 String pressedIcon, @Nullable String iconFolder, @Nullable String disabledIcon,
                                 @Nullable ActionListener action, @Nullable Messages hint, int size) {
        return createButton(label, icon, selectedIcon, rolloverIcon, pressedIcon, iconFolder, disabledIcon, action, hint, size);
    }

    /** A text button that runs the action. */
    public static JButton create(@Nullable Messages label, @Nullable Messages hint, @Nullable Action action) {
        JButton button = new JButton();
        if (label != null) {
            button.setText(label.toString());
        }
        setHint(button, hint);
        if (action != null) {
            button.addActionListener(action);
        }
        return button;
    }

    public static JRadioButton createRadioButton(@Nullable Messages label, @Nullable List<?> icons, @Nullable String iconFolder,
                                                 @Nullable String command, @Nullable ActionListener action,
                                                 @Nullable Messages hint, int size) {
        return setUp(new JRadioButton(), label, icons, iconFolder, command, action, hint, size);
    }

    public static JRadioButton createRadioButton(@Nullable Messages label, String icon, String selectedIcon,
                                                 String rolloverIcon, String pressedIcon, @Nullable String iconFolder,
                                                 @Nullable String disabledIcon, @Nullable ActionListener action,
                                                 @Nullable Messages hint, int size) {
        return setUp(new JRadioButton(), label, icon, selectedIcon, rolloverIcon, pressedIcon, iconFolder, disabledIcon, action, hint, size);
    }

    public static JRadioButton createActionRadioButton(@Nullable Messages label, String icon, String selectedIcon,
                                                       String rolloverIcon, String pressedIcon, @Nullable String iconFolder,
                                                       @Nullable String disabledIcon, @Nullable ActionListener action,
                                                       @Nullable Messages hint, int size) {
        return createRadioButton(label, icon, selectedIcon, rolloverIcon, pressedIcon, iconFolder, disabledIcon, action, hint, size);
    }

    public static JToggleButton createToggle(@Nullable Messages label, @Nullable List<?> icons, @Nullable String iconFolder,
                                             @Nullable String command, @Nullable ActionListener action,
                                             @Nullable Messages hint, int size) {
        return setUp(new JToggleButton(), label, icons, iconFolder, command, action, hint, size);
    }

    public static JToggleButton createToggleButton(@Nullable Messages label, @Nullable List<?> icons, @Nullable String iconFolder,
                                                   @Nullable String command, @Nullable ActionListener action,
                                                   @Nullable Messages hint, int size) {
        return createToggle(label, icons, iconFolder, command, action, hint, size);
    }

    /** A toggle, selected or not at first. */
    public static JToggleButton createToggleButton(@Nullable Messages label, @Nullable List<?> icons, @Nullable String iconFolder,
                                                   @Nullable Messages hint, int size, boolean selected) {
        JToggleButton toggle = createToggle(label, icons, iconFolder, null, null, hint, size);
        toggle.setSelected(selected);
        return toggle;
    }

    // ---- actions

    /** An action that runs the given code. */
    public static Action toAction(@Nullable Runnable run) {
        return listenerAction(run == null ? null : e -> run.run());
    }

    private static Action listenerAction(@Nullable ActionListener listener) {
        return new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (listener != null) {
                    listener.actionPerformed(e);
                }
            }
        };
    }

    public static Action actionOf(@Nullable Runnable run) {
        return toAction(run);
    }

    public static Action createAction(@Nullable Runnable run) {
        return toAction(run);
    }

    public static Action create(@Nullable Runnable run) {
        return toAction(run);
    }

    // ---- lists of icon names (or labels)

    public static List<String> loadIcons(String[] names) {
        return names == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(names));
    }

    public static List<String> createIconList(String... names) {
        return loadIcons(names);
    }

    public static List<Icon> createIconList(Icon... icons) {
        return icons == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(icons));
    }

    public static List<String> optionList(String... names) {
        return loadIcons(names);
    }

    public static List<String> asList(String... names) {
        return loadIcons(names);
    }

    /** The icon names as messages (a button takes either). */
    public static List<Messages> listOf(String... names) {
        List<Messages> list = new ArrayList<>();
        for (String name : loadIcons(names)) {
            list.add(new DefaultTotal(name));
        }
        return list;
    }

    public static List<String> createOptions(String... names) {
        return loadIcons(names);
    }

    public static List<String> iconSet(String... names) {
        return loadIcons(names);
    }

    public static List<String> createPath(String[] names) {
        return loadIcons(names);
    }

    public static List<String> buildLabel(String[] names) {
        return loadIcons(names);
    }

    public static List<String> combineText(String normal, String rollover, String selected) {
        return loadIcons(new String[] {normal, rollover, selected});
    }

    public static List<String> loadIcon(String normal, String selected) {
        return loadIcons(new String[] {normal, selected});
    }

    /** The labels of the states of a toggle (off, on). */
    public static List<Messages> messagesOf(String[] keys) {
        List<Messages> states = new ArrayList<>();
        if (keys != null) {
            for (String key : keys) {
                states.add(new Messages(key));
            }
        }
        return states;
    }

    // ---- helpers

    private static <B extends AbstractButton> B setUp(B button, @Nullable Messages label, @Nullable List<?> icons,
                                                       @Nullable String iconFolder, @Nullable String command,
                                                       @Nullable ActionListener action, @Nullable Messages hint, int size) {
        if (label != null && !label.toString().isEmpty()) {
            button.setText(label.toString());
        }
        setIcons(button, icons == null ? Collections.emptyList() : icons, iconFolder, size > 0 ? size : DEFAULT_SIZE);
        if (command != null) {
            button.setActionCommand(command);
        }
        if (action != null) {
            button.addActionListener(action);
        }
        setHint(button, hint);
        return button;
    }

    private static <B extends AbstractButton> B setUp(B button, @Nullable Messages label, String icon, String selectedIcon,
                                                       String rolloverIcon, String pressedIcon, @Nullable String iconFolder,
                                                       @Nullable String disabledIcon, @Nullable ActionListener action,
                                                       @Nullable Messages hint, int size) {
        setUp(button, label, null, iconFolder, null, action, hint, size);
        int iconSize = size > 0 ? size : DEFAULT_SIZE;
        button.setIcon(iconOf(icon, iconFolder, iconSize));
        button.setSelectedIcon(iconOf(selectedIcon, iconFolder, iconSize));
        button.setRolloverIcon(iconOf(rolloverIcon, iconFolder, iconSize));
        button.setPressedIcon(iconOf(pressedIcon, iconFolder, iconSize));
        if (disabledIcon != null) {
            button.setDisabledIcon(iconOf(disabledIcon, iconFolder, iconSize));
        }
        return button;
    }

    /** Sets the icons of a list (normal, rollover, selected, disabled; two: normal, selected). */
    private static void setIcons(AbstractButton button, List<?> icons, @Nullable String iconFolder, int size) {
        List<Icon> found = new ArrayList<>();
        List<Messages> states = new ArrayList<>();
        for (Object o : icons) {
            if (o instanceof Messages) {
                states.add((Messages) o);
            } else {
                found.add(iconOf(o, iconFolder, size));
            }
        }
        if (!found.isEmpty()) {
            button.setIcon(found.get(0));
        }
        if (found.size() == 2) {
            button.setSelectedIcon(found.get(1));
        } else if (found.size() >= 3) {
            button.setRolloverIcon(found.get(1));
            button.setSelectedIcon(found.get(2));
            button.setPressedIcon(found.get(2));
            if (found.size() >= 4) {
                button.setDisabledIcon(found.get(3));
            }
        }
        if (states.size() >= 2) {
            // a toggle that names its state: off, on
            button.setText(states.get(button.isSelected() ? 1 : 0).toString());
            button.addItemListener(e -> button.setText(states.get(button.isSelected() ? 1 : 0).toString()));
        }
    }

    @Nullable
    private static Icon iconOf(@Nullable Object icon, @Nullable String iconFolder, int size) {
        if (icon instanceof Icon) {
            return (Icon) icon;
        }
        if (icon == null) {
            return null;
        }
        return IconLoader.load(iconFolder == null ? "" : iconFolder, icon.toString(), size);
    }

    private static void setHint(AbstractButton button, @Nullable Messages hint) {
        if (hint != null && !hint.toString().isEmpty()) {
            button.setToolTipText(hint.toString());
        }
    }
}
