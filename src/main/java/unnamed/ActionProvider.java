package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;

/**
 * Builds the entries of an object's actions panel: its default entry and lock toggle, then the entries
 * that a kind of object adds ({@link #addItems}) and those of its children ({@link #childActions}).
 * The access modes tell how each entry may be used.
 */
public class ActionProvider {

    /** The entry that stands for no entry (shown as nothing). */
    protected static final ObserverEntry defaultEntry = OptionsPanelBuilder.hiddenItem;
    protected static int buttonSize = 32;
    /** The layout of a toggle entry (none: the panel's). */
    protected static MigLayoutSpec toggleDialog = null;

    /** The entries of the object: its default entry, its lock toggle and what its kind adds. */
    public List<ObserverEntry> buildActions(Context5 object, AccessMode isViewable, AccessMode isErasable,
                                            AccessMode isCommentable, AccessMode restrictedForOwner) {
        List<ObserverEntry> items = new ArrayList<>();
        items.add(defaultItem(isViewable, isErasable, object));
        if (isCommentable != AccessMode.HIDDEN) {
            items.add(createLockItem(object, restrictedForOwner));
        }
        addItems(object, items);
        return items;
    }

    /** The entries of the object and of its children; the last mode is that of the lock toggle. */
    public List<ObserverEntry> buildFullActions(Context5 object, AccessMode isViewable, AccessMode isErasable,
                                                AccessMode isCommentable, AccessMode isEditable, AccessMode isMovable,
                                                AccessMode isSharable, AccessMode isExportable, AccessMode lockMode) {
        List<ObserverEntry> items = buildActions(object, isViewable, isErasable, isCommentable, lockMode);
        items.addAll(childActions(object));
        return items;
    }

    /** The entries that the object's children add: none by default. */
    public List<ObserverEntry> childActions(Context5 object) {
        return new ArrayList<>();
    }

    /** The object's entries, every one usable. */
    public List<ObserverEntry> createMenu(Context5 object) {
        return buildFullActions(object, AccessMode.ENABLED, AccessMode.ENABLED, AccessMode.ENABLED, AccessMode.ENABLED,
                AccessMode.ENABLED, AccessMode.ENABLED, AccessMode.ENABLED, AccessMode.ENABLED);
    }

    /** The object's entries for a read-only view. */
    public List<ObserverEntry> createReadOnlyMenu(Context5 object) {
        return buildActions(object, AccessMode.READ_ONLY, AccessMode.READ_ONLY, AccessMode.HIDDEN, AccessMode.READ_ONLY);
    }

    /** The entry shown first: the object's name. */
    public ObserverEntry defaultItem(AccessMode isViewable, AccessMode isErasable, Context5 context) {
        return new ActionItem2(null, ItemField.NAME, context, null);
    }

    /** The toggle that locks the object. */
    public BoolOption createLockItem(Context5 object, AccessMode enablePolicy) {
        ButtonFactory box = new ButtonFactory(null, null, (String) null, 0, enablePolicy, false, JCheckBox.class);
        return new ButtonItem(null, ShareKind.LOCK, object, box, toggleDialog);
    }

    /** Adds the entries of the object's kind: none by default. */
    protected void addItems(Context5 context, List<ObserverEntry> items) {
    }
}
