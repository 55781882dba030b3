package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JToolBar;

import bibliothek.gui.dock.DefaultDockable;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockActionSource;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.util.Path;

/**
 * A dockable tool panel of a program context: a tool bar over a list of items, each with the
 * action it runs. Subclasses add their buttons to the tool bar, say which folder their files start
 * in ({@link #getDefaultPath()}) and fill the list in {@link #rebuildToolBar()}; the panel's title
 * offers to rebuild it.
 */
public abstract class BaseToolPanel2 extends DefaultDockable {

    protected final AppContext6 appContext;
    /** The panel's tool bar (over the list). */
    protected JToolBar toolBar;
    /** The panel's items with their actions. */
    protected ItemList settings;

    /** A panel of the context; its dock path and configuration are its subclass's. */
    protected BaseToolPanel2(AppContext6 context, Path path, Config config) {
        this.appContext = context;
    }

    /** The folder the panel's file choosers start in before one was used. */
    protected abstract java.nio.file.Path getDefaultPath();

    /** What the panel is for, shown as its title's tool tip. */
    public abstract String getDescription();

    /** Lays the panel out: the tool bar on top, the list below. */
    protected void initComponents() {
        getContentPane().setLayout(new BorderLayout());
    }

    /** Shows the panel's description as its title's tool tip. */
    protected void initLayout() {
        setTitleToolTip(getDescription());
    }

    /** A tool bar that stays in the panel. */
    protected JToolBar createToolBar() {
        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        return bar;
    }

    /** The list of the panel's items (the configuration holds nothing the base list needs). */
    protected ItemList createSettings(Config config) {
        return new ItemList();
    }

    /** Puts the tool bar in and fills the list. */
    protected void finishInit() {
        getContainer().add(toolBar, BorderLayout.NORTH, 0);
        rebuildToolBar();
    }

    /** The actions of the panel's title: one rebuilds the panel's list. */
    protected DockActionSource createActionOffers() {
        SimpleButtonAction rebuild = new SimpleButtonAction();
        rebuild.addActionListener(event -> rebuildToolBar());
        return new DefaultDockActionSource(rebuild);
    }

    /** Puts the list (again) below the tool bar; subclasses fill it first. */
    public void rebuildToolBar() {
        Container container = getContainer();
        if (container.getComponentCount() > 1) {
            container.remove(1);
        }
        settings.refresh();
        container.add(settings.getComponent(), 1);
    }

    /** What holds the tool bar (first) and the list (second). */
    public Container getContainer() {
        return getContentPane();
    }
}
