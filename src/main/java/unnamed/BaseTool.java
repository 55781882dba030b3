package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * A tool that takes its inputs one after another (points, shapes, segments the user picks), checks
 * each against the input it is expected as, and builds its result once every input is there.
 * A tool offers itself as a menu entry, a tool bar button or a button of a panel; while it runs,
 * picked items are {@link #submit submitted} to it.
 * <p>
 * The obfuscated original left some members under two names, and subclasses override either:
 * {@link #getInputs}/{@link #getColumnSpecs} (the expected inputs), {@link #getKind}/{@link #getTitle}
 * (the tool's name), {@link #getDescription}/{@link #getLabel} (its icon key or short text),
 * {@link #accepts}/{@link #validate} (the check of an input), {@link #execute}/{@link #buildResult}
 * (the result). Each pair falls back on its other name, so a subclass overrides one of them.
 */
public abstract class BaseTool {

    /** Size of the tool's buttons. */
    private static final int BUTTON_SIZE = 32;

    /** The inputs taken so far, in order. */
    protected final List<Node3> items = new ArrayList<>();
    /** The inputs taken so far (the other name of {@link #items}). */
    protected final List<Node3> nodes = items;

    /** How many inputs are taken so far (the index of the input expected next). */
    protected int count;

    /** The kind of the tool, given by whoever offers it. */
    protected int mode;

    private boolean repeat;
    private boolean active;
    private Object result;
    /** Told of each result built (the session that runs the tool sets it). */
    private java.util.function.Consumer<Object> resultHandler;

    protected BaseTool() {
    }

    /** A tool offered as an entry of the given menu. */
    protected BaseTool(List<ListItem> menu, int mode) {
        this.mode = mode;
        if (menu != null) {
            menu.add(new ActionItem(getTitle(), false, getLabel(), this::start));
        }
    }

    /** A tool offered as a button of the given tool bar. */
    protected BaseTool(JToolBar toolbar, int mode) {
        this.mode = mode;
        if (toolbar != null) {
            toolbar.add(ButtonFactory.create(getTitle(), null, ButtonFactory.create(this::start)));
        }
    }

    /** A tool whose buttons a panel builds from the given factories. */
    protected BaseTool(int mode, List<ButtonFactory> buttons) {
        this.mode = mode;
        if (buttons != null) {
            buttons.add(new ButtonFactory(getTitle(), null, getLabel(), BUTTON_SIZE, AccessMode.ENABLED, true, JButton.class)
                    .withAction(e -> start()));
        }
    }

    /** Obfuscator residue: always null, tested in dead branches. */
    public static String getTag() {
        return null;
    }

    /** Obfuscator residue: never 0, so the divider toggle clicks one divider button, not both. */
    public static int getFlag() {
        return 1;
    }

    /** The inputs the tool expects, in order. */
    public List<?> getInputs() {
        return getColumnSpecs();
    }

    /** The inputs the tool expects, in order (the other name of {@link #getInputs}). */
    public List<?> getColumnSpecs() {
        return Collections.emptyList();
    }

    /** The name of the tool. */
    public Messages getKind() {
        return null;
    }

    /** The name of the tool (the other name of {@link #getKind}). */
    public Messages getTitle() {
        return getKind();
    }

    /** The icon key or short text of the tool. */
    public String getDescription() {
        return null;
    }

    /** The icon key or short text of the tool (the other name of {@link #getDescription}). */
    public String getLabel() {
        return getDescription();
    }

    /** True if the item may be taken as the next input: there must be an input left to take, of the item's kind. */
    public boolean accepts(Object item) {
        return item != null && active && count < getInputs().size()
                && !(getInputs().get(count) instanceof ColumnSpec spec && !spec.accepts(item));
    }

    /** True if the item may be taken as the next input (the other name of {@link #accepts}). */
    public boolean validate(Object item) {
        return accepts(item);
    }

    /** The result built from the inputs, or null when it cannot be built. */
    public Object execute() {
        return null;
    }

    /** The result built from the inputs (the other name of {@link #execute}). */
    public Object buildResult() {
        return execute();
    }

    /** True if the tool may finish with no input at all. */
    protected boolean allowsEmpty() {
        return false;
    }

    /**
     * Takes a group (a picked point or event) as the next input; true when it was taken. Tools that
     * collect into something of their own override it.
     */
    protected boolean onItemAdded(Group2 node) {
        addNode(node);
        return true;
    }

    /** Collects the group into the tool's own data instead of taking it as an input; false if it does not. */
    protected boolean collect(Group2 node) {
        return false;
    }

    /** Takes the item as the next input. */
    protected void addNode(Object item) {
        items.add((Node3) item);
        count = items.size();
    }

    /** True if the node may be taken as the next input (as {@link #validate} tells). */
    protected boolean validateNode(Node3 node) {
        return validate(node);
    }

    /** Makes the tool ready for the object offered as its next input, once it has taken its first. */
    protected Preparation prepare(Object object) {
        return Preparation.READY;
    }

    /**
     * Starts the tool on the object picked to start it: the object's group (as the resolver gives
     * it) offers its nodes as the first inputs. A null object starts the tool with no input.
     */
    public void begin(Object node, Function<Object, NodeGroup> groupResolver) {
        start();
        NodeGroup group = node == null || groupResolver == null ? null : groupResolver.apply(node);
        if (group != null) {
            for (Node3 member : group.getNodes()) {
                submit(member);
            }
        }
    }

    /** When repeat is true the tool starts over after each result instead of stopping. */
    public void setMode(boolean repeat) {
        this.repeat = repeat;
    }

    /** Starts the tool: no input taken, no result; it becomes the session's running tool. */
    public void start() {
        items.clear();
        count = 0;
        result = null;
        active = true;
        Session.getInstance().setTool(this);
    }

    /** Stops the tool; inputs taken are dropped; the session runs no tool any more. */
    protected void stop() {
        active = false;
        items.clear();
        count = 0;
        if (Session.getInstance().getTool() == this) {
            Session.getInstance().setTool(null);
        }
    }

    public boolean isActive() {
        return active;
    }

    /** How many inputs are taken: 0 before the first, 1 after it... */
    public int getStage() {
        return count;
    }

    /** True when every expected input is taken (or none is expected and the tool allows that). */
    public boolean isComplete() {
        int needed = getInputs().size();
        return needed == 0 ? allowsEmpty() && result != null : count >= needed;
    }

    /**
     * Submits a picked item: a group may be collected by the tool; otherwise the item is checked
     * and taken as the next input. When the last input is taken the result is built, kept for
     * {@link #getResult}, and the tool stops (or starts over in repeat mode). True if the item was
     * taken.
     */
    public boolean submit(Object item) {
        if (!active) {
            return false;
        }
        if (item instanceof Group2 group && collect(group)) {
            return true;
        }
        if (count > 0 && prepare(item) != Preparation.READY) {
            return false;
        }
        if (!(item instanceof Node3 node) || !validateNode(node)) {
            return false;
        }
        boolean taken = item instanceof Group2 group ? onItemAdded(group) : add(item);
        if (taken && count >= getInputs().size()) {
            finish();
        }
        return taken;
    }

    private boolean add(Object item) {
        addNode(item);
        return true;
    }

    /** Builds the result from the inputs taken (also with none, for a tool that allows it). */
    public Object finish() {
        if (count == 0 && !allowsEmpty()) {
            return null;
        }
        result = buildResult();
        if (resultHandler != null) {
            resultHandler.accept(result);
        }
        if (repeat) {
            items.clear();
            count = 0;
        } else {
            stop();
        }
        return result;
    }

    /** Sets what is told of each result the tool builds. */
    public void setResultHandler(java.util.function.Consumer<Object> handler) {
        this.resultHandler = handler;
    }

    /** The last result built, or null. */
    public Object getResult() {
        return result;
    }
}
