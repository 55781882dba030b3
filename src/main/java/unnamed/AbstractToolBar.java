package unnamed;

import java.awt.Font;

import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * Base of the tool bars of the main window's tool panel: a non-floating JToolBar that belongs to
 * the application context it works for, builds its buttons in {@link #initComponents()} and
 * updates them in {@link #refresh()}. Its buttons share one icon folder and one size.
 */
public abstract class AbstractToolBar extends JToolBar {

    /** Font of the tool bars' text buttons. */
    public static Font buttonFont = new Font(Font.DIALOG, Font.PLAIN, 12);

    /** Size in pixels of the tool bars' button icons. */
    static final int BUTTON_SIZE = 24;

    /** Obfuscator residue: a counter the tool bars read and one of them bumps. */
    private static int state;

    /** The application context the tool bar works for. */
    protected final AppContext6 registry;
    /** Folder the buttons' icons are read from (null: the resources' root). */
    protected String iconFolder;

    protected AbstractToolBar(AppContext6 context, int orientation) {
        super(orientation);
        this.registry = context;
        setFloatable(false);
    }

    /** Builds the tool bar's buttons; returns whether it did. */
    public abstract boolean initComponents();

    /** Brings the buttons up to date with the application; returns whether anything is shown. */
    public boolean refresh() {
        revalidate();
        repaint();
        return true;
    }

    /** Enables or disables the bar's buttons. */
    public void setEditEnabled(boolean enabled) {
        for (java.awt.Component component : getComponents()) {
            component.setEnabled(enabled);
        }
    }

    /** Carries out the session's edit in progress. */
    public void apply() {
        getSelectionModel().execute();
    }

    /** Finishes the session's running tool, then carries out its edit. */
    public void commit() {
        BaseTool tool = getSelectionModel().getTool();
        if (tool != null) {
            tool.finish();
        }
        getSelectionModel().execute();
    }

    /** Drops the session's edit in progress with its selection. */
    public void cancel() {
        getSelectionModel().stopEditing(true);
        getSelectionModel().setBusy(false);
    }

    public AppContext6 getContext() {
        return registry;
    }

    /** The workspace whose tools and item-creation modes the tool bar chooses. */
    public Workspace getController() {
        return registry.getContext();
    }

    /** The selection of the working session. */
    public Session getSelectionModel() {
        return Session.getInstance();
    }

    /** The settings the tool bar shows and sets: its application context's. */
    public AppContext6 getSettings() {
        return registry;
    }

    /** Shows a toggle's state, enabled or not. */
    protected void updateToggle(javax.swing.JToggleButton toggle, boolean selected, boolean enabled) {
        toggle.setSelected(selected);
        toggle.setEnabled(enabled);
    }

    /** The application context that shows the tool bar's dialogs. */
    public AppContext6 getFrameProvider() {
        return registry;
    }

    /** The split pane the tool bar sits in, if any. */
    public JSplitPane getSplitPane() {
        return (JSplitPane) SwingUtilities.getAncestorOfClass(JSplitPane.class, this);
    }

    public int getButtonSize() {
        return BUTTON_SIZE;
    }

    public int getButtonStyle() {
        return getButtonSize();
    }

    public int getButtonOptions() {
        return getButtonSize();
    }

    public String getGroupName() {
        return iconFolder;
    }

    public String getButtonText() {
        return iconFolder;
    }

    public String getButtonGroup() {
        return iconFolder;
    }

    public String getButtonHost() {
        return iconFolder;
    }

    public static int getState() {
        return state;
    }

    public static void setState(int value) {
        state = value;
    }

    /** Obfuscator residue; always 0, so the tool tips' early returns are taken. */
    public static int getPhase() {
        return 0;
    }

    /** Obfuscator residue; always 0. */
    public static int getLevel() {
        return 0;
    }

    /** Obfuscator residue; always 0, so the icon action goes on to the selection model. */
    public static int controlFlag() {
        return 0;
    }

    /** Obfuscator residue; never 0, so the touch-screen layout is kept. */
    public static int getLayoutMode() {
        return 1;
    }
}
