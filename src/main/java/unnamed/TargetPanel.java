package unnamed;

import annotations.Nullable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Base panel that shows a {@link Context5} target and refreshes itself
 * when that target changes.
 */
public abstract class TargetPanel extends JPanel implements ActionListener {
    protected static final String nameKey;
    /**
     * The current target object for this panel.
     */
    protected Context5 target;
    /**
     * Set by {@link #markDirty} when the panel needs an update.
     */
    protected boolean dirty;
    private boolean enabled;
    /** The {@link Workspace} given to this panel on construction */
    protected Workspace owner;
    /**
     * Renderers registered per target class.
     */
    protected static Map<Class<? extends Context5>,OptionProvider> renderers;
    private static int level;
    private static final String[] strings;
    static {
        final String[] temp = new String[2];
        int count = 0;
        setLevel(3);
        final String data = "";
        final int dataLength = data.length();
        int segmentLength = 28;
        int offset = -1;
        while(true) {
            if (data.isEmpty()) { java.util.Arrays.fill(temp, count, temp.length, ""); break; }
            offset++;
            final char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch(index % 7) {
                case 0: key = 69; break;
                case 1: key = 86; break;
                case 2: key = 86; break;
                case 3: key = 81; break;
                case 4: key = 119; break;
                case 5: key = 31; break;
                default: key = 86; break;
                }
                chars[index] = (char)(chars[index] ^ (91 ^ key));
                index++;
            } while(index < chars.length);
            temp[count++] = new String(chars).intern();
            if((offset += segmentLength) >= dataLength) {
                break;
            }
            segmentLength = data.charAt(offset);
        }
        strings = temp;
        nameKey = strings[1];
        renderers = new HashMap<>();
    }
    
    /** 
     * Gets the {@link Workspace} of this panel
     * 
     * @return the current {@code Workspace} instance
     */
    public Workspace getOwner() {
        return this.owner;
    }
    /**
     * Sets the flag that, while set, keeps the refresh methods from
     * calling {@link #update}
     * 
     * @param enabled the new flag value
     */
    public synchronized void setEnabledFlag(final boolean enabled) {
        this.enabled = enabled;
    }
    /**
     * Gets the enabled flag for this panel
     * 
     * @return the enabled flag
     */
    public boolean getEnabled() {
        return this.enabled;
    }
    /**
     * Sets the current model object for this panel and marks it dirty,
     * unless the unwrapped candidate is already the target.
     * 
     * @param candidate the model target to apply, may be {@code null}
     */
    public void setTarget(@Nullable Context5 candidate) {
        if(candidate != null) {
            final Context5 target = this.target;
            candidate = this.unwrap(candidate);
            if((target != null) && (target == candidate)) {
                return;
            }
        }
        this.target = candidate;
        this.markDirty();
    }
    /** 
     * Marks this panel as dirty and in need of an update
     */
    public void markDirty() {
        this.dirty = true;
    }
    /**
     * Replaces a selector whose source is an {@link Archive} by that archive,
     * after setting it up as a list assembly.
     */
    private Context5 unwrap(Context5 candidate) {
        if(candidate instanceof Selector) {
            final Selector trim = (Selector)candidate;
            final Selector drill = trim.getSource();
            if(drill instanceof Archive) {
                final Archive assembly = (Archive)drill;
                assembly.setProperty((Column) ShareKind.LIST_ASSEMBLY, (Object) null);
                candidate = assembly;
            }
        }
        return candidate;
    }
    /**
     * Sets {@code newTarget} as the target if the current target is the
     * same instance as {@code oldTarget}.
     * 
     * @param oldTarget the object being replaced
     * @param newTarget the new object that should be set as the main target
     * 
     * @return true if the targets have been replaced -- false otherwise
     */
    public boolean replaceTarget(
        final Context5 oldTarget, 
        final Context5 newTarget) {
        if(this.target == oldTarget) {
            this.setTarget(newTarget);
            return true;
        }
        return false;
    }
    /** 
     * Registers a renderer for the given target type in the {@link #renderers}
     * map.
     * 
     * @param clazz the class to register the renderer with
     * 
     * @param renderer the {@link OptionProvider} renderer to add and associate with
     * {@code clazz}  
     */
    protected void registerRenderer(
        final Class<? extends Context5> clazz, 
        final OptionProvider renderer) {
        TargetPanel.renderers.put(clazz, renderer);
    }
    /**
     * The options panel of the target, as the renderer registered for its class builds it; null
     * for a target of a class without one.
     */
    protected JComponent buildView() {
        final OptionProvider renderer = this.target == null ? null : TargetPanel.renderers.get(this.target.getClass());
        return renderer != null && this.target instanceof ColumnFactory2 ? renderer.buildView((ColumnFactory2) this.target) : null;
    }
    /** 
     * Constructs a {@link TargetPanel}.
     * 
     * @param owner the {@link Workspace} to associate with this component
     */
    public TargetPanel(final Workspace owner) {
        super();
        final int defaultLevel = TargetPanel.getDefaultFlags();
        this.enabled = false;
        this.owner = owner;
        int level = defaultLevel;
        if(Config3.getInstance() == null) {
            level++;
            TargetPanel.setLevel(level);
        }
    }
    /**
     * Creates a panel with a centered red message label.
     */
    public static JPanel createInfoPanel() {
        final JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel,BoxLayout.PAGE_AXIS));
        panel.setOpaque(true);
        panel.setPreferredSize(new Dimension(300,100));
        final JPanel descGrid = new JPanel(new GridBagLayout());
        descGrid.setOpaque(true);
        panel.add(descGrid);
        descGrid.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(""),
            BorderFactory.createEmptyBorder(5,5,5,5))
        );
        final int level = TargetPanel.getLevel();
        final JLabel label = new JLabel(
            Messages.format(strings[0], new Object[] { }),
            JLabel.CENTER
        );
        label.setForeground(Color.red);
        descGrid.add(label,UiStyles.createConstraints(0,0));
        if(level == 0) {
            Config3.setInstances(new Config3[5]);
        }
        return panel;
    }
    /** 
     * Refreshes this panel from its target.
     */
    public abstract void update();
    /**
     * Does nothing; subclasses may override it.
     */
    @Override
    public void actionPerformed(final ActionEvent e) { }
    /** 
     * Calls {@link #update} if the enabled flag is not set and
     * {@code target} is the current target of this panel.
     * 
     * @param target the {@code Context5} to check against the {@code target}
     * 
     * @see #refreshForHandle
     */
    public void refreshIfTarget(final Context5 target) {
        final boolean enabled = this.getEnabled();
        if(!enabled && (target == this.target)) {
            update();
        }
    }
    /**
     * Calls {@link #update} if the enabled flag is not set, the flag of
     * {@code context} is not set and its owner is the current target.
     * 
     * @param context the {@link NodeHolder} to check against the
     * {@code target}
     */
    public void refreshForHandle(final NodeHolder context) {
        final boolean enabled = this.getEnabled();
        if(!enabled && (context != null) && !context.isFlag()) {
            if(this.target == context.getOwner()) {
                this.update();
            }
        }
    }
    /**
     * Calls {@link #update} if the enabled flag is not set and the
     * entry of the given {@link ModelEvent} points at the current target.
     * 
     * @param context the model event to check against this component's 
     * {@code target}.
     */
    public void refreshForView(final ModelEvent context) {
        final boolean enabled = this.getEnabled();
        if(!enabled && (context != null) && (context.getEntry() != null)) {
            if(this.target == context.getEntry().getTarget()) {
                this.update();
            }
        }
    }
    /**
     * Marks this panel dirty and updates it right away.
     */
    public void reset() {
        this.markDirty();
        this.update();
    }
    public static void setLevel(final int level) {
        TargetPanel.level = level;
    }
    public static int getLevel() {
        return TargetPanel.level;
    }
    public static int getDefaultFlags() {
        final int level = TargetPanel.getLevel();
        return (level == 0)? 36: 0;
    }
}
