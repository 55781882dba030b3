package unnamed;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

/**
 * A separator: between groups of menu entries (a menu list item), or between the buttons of a tool
 * bar (it is the tool bar's separator component).
 */
public class Separator extends JToolBar.Separator implements ListItem {
    private static final long serialVersionUID = 1L;

    private final boolean required;

    public Separator() {
        this(false);
    }

    /** A separator that must be kept (one a group of entries asked for) or one that may be left out. */
    public Separator(boolean required) {
        this.required = required;
    }

    @Override
    public String getText() {
        return "";
    }

    @Override
    public Icon getIcon() {
        return null;
    }

    @Override
    public boolean isDefault() {
        return false;
    }

    @Override
    public Runnable getAction() {
        return CollectionUtil.NOOP;
    }

    @Override
    public JComponent toJMenu() {
        return new JPopupMenu.Separator();
    }

    @Override
    public boolean needsSeparator() {
        return required;
    }
}
