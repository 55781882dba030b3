/*
 * Supplies the menu and toolbar entries for browser context objects by extending the lists built
 * by ActionProvider with archive-specific groups. The texts on those entries come from a static
 * table that decodeLabels fills once at class load, splitting masked blocks into segments and
 * unmasking each segment with a position-dependent XOR. buildActions, childActions and addItems
 * first get or extend the superclass items, then append groups only for Archive contexts, list
 * archives or events with pivots. createMenu and createReadOnlyMenu derive AccessMode values from
 * the lock, delete and workspace-restriction state before delegating. Two static AtomicBoolean
 * objects are passed to bindState on the pivot and list-assembly groups, so every instance of this
 * provider shares them.
 */
package unnamed;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToggleButton;

import org.apache.logging.log4j.Logger;

/**
 * Builds a list of object actions depending on policies.
 */
public class ObjectActionProvider extends ActionProvider {

    static ResourceLocator locator;

    /**
     * Must stay declared above actionButton: that initializer reads labels[17] during class
     * initialization, and a null array at that point would make class loading fail with a
     * NullPointerException.
     */
    private static final String[] labels = decodeLabels();

    /**
     * Static, so every pivot group built by any instance is handed this same flag object through
     * bindState.
     */
    private static AtomicBoolean pivotsEnabled      = new AtomicBoolean(true);
    private static AtomicBoolean listAssemblyEnabled = new AtomicBoolean(true);
    /**
     * The three lambdas each receive the archive. The first builds a ButtonFactory with READ_ONLY
     * access for read-only archives and ENABLED otherwise. The second ignores its previous-value
     * argument, runs Session.getInstance().execute() and returns true. The third maps read-only
     * archives to DISABLED and all others to ENABLED.
     */
    private static final ActionDescriptor<Archive, ButtonFactory> actionButton = Context5.createAction(ValueType.BUTTON,
            labels[17], oi -> new ButtonFactory(new Messages(labels[5]),
                    (Messages) null, (String) null, Integer.valueOf(32), oi.isReadOnly() ? AccessMode.READ_ONLY : AccessMode.ENABLED,
                    Boolean.TRUE, JButton.class), (oi, prev) -> {
                Session.getInstance().execute();
                return true;
            }, oi -> oi.isReadOnly() ? AccessMode.DISABLED : AccessMode.ENABLED
    );

    /**
     * Decodes the label table from its two masked blocks.
     */
    private static String[] decodeLabels() {
        // Sized 20 because the highest index used anywhere in the class is labels[19]; both blocks
        // write into this one array.
        String[] decoded = new String[20];
        // The returned count is the next free slot, so the second block continues where the first
        // stopped.
        int count = decodeInto(decoded, 0, "", 103);
        decodeInto(decoded, count, "", 70);
        return decoded;
    }

    /**
     * Splits a masked block into length-prefixed segments (the first one is 36 long)
     * and stores each unmasked segment in {@code target}.
     */
    private static int decodeInto(String[] target, int count, String data, int key) {
        // An empty block fills every slot from count to the end with "" and reports the array as
        // full, so no slot stays null.
        if (data.isEmpty()) { java.util.Arrays.fill(target, count, target.length, ""); return target.length; }
        int length = data.length();
        int segmentLength = '$';
        // Starts at -1 so the increment at the top of the loop lands on 0 for the first segment;
        // on later rounds it steps past the one-character length prefix. For example, the first
        // segment covers 0 to 35, the prefix sits at 36 and the next segment starts at 37.
        int index = -1;
        while (true) {
            index++;
            target[count++] = unmask(data.substring(index, index + segmentLength), key);
            index += segmentLength;
            // The block must end exactly after a segment; a length prefix that runs past the end
            // makes substring throw StringIndexOutOfBoundsException.
            if (index >= length) {
                return count;
            }
            segmentLength = data.charAt(index);
        }
    }

    private static String unmask(String segment, int key) {
        char[] chars = segment.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // The mask repeats every 7 characters counted from the segment start, so positions 0
            // and 7 use the same value; because XOR undoes itself, running the same function again
            // restores the input.
            chars[i] = (char) (chars[i] ^ (key ^ maskFor(i)));
        }
        // intern returns the pooled instance, so equal labels share one String object.
        return new String(chars).intern();
    }

    private static int maskFor(int position) {
        switch (position % 7) {
            case 0:
                return 9;
            case 1:
                return 104;
            case 2:
                return 3;
            case 3:
                return 25;
            case 4:
                return 40;
            case 5:
                return 53;
            default:
                return 27;
        }
    }

    @Override
    public List<ObserverEntry> buildActions(Context5 object,
                                            AccessMode isViewable, AccessMode isErasable,
                                            AccessMode isCommentable,
                                            AccessMode restrictedForOwner) {
        // The superclass list is extended in place; non-archive objects get it back unchanged.
        List<ObserverEntry> menuItems = super.buildActions(object, isViewable, isErasable, isCommentable, restrictedForOwner);
        if (!(object instanceof Archive)) {
            return menuItems;
        }
        Archive archive = (Archive) object;
        MigLayoutSpec dialog = null;
        MigLayoutSpec explicitLayoutKey = UiStyles.createFallbackKey();
        // Bound to this provider and the archive, and passed as the last ButtonFactory argument,
        // so the export button runs it.
        ExportAction2 exportAction = new ExportAction2(this, "", archive);
        Messages exportText = new Messages(labels[12]);
        ButtonFactory exportButton = new ButtonFactory(exportText,
                Messages.DEFAULT_STYLE, (String) null, (String) null, Integer.valueOf(32),
                AccessMode.ENABLED, Boolean.TRUE, JButton.class, (Cursor) null, (String) null, (Action) exportAction);
        Messages shareText = new Messages(labels[13]);
        // The share button is enabled only when the archive is published.
        ButtonFactory shareButton = createSharingButton(archive);
        // Adds one group after the superclass entries, holding the export item and then the share
        // item, both with a null dialog.
        menuItems.add(new GroupOption(null, 0, explicitLayoutKey, defaultEntry,
                new ButtonItem(exportText, ShareKind.EXPORT, object, exportButton, dialog),
                new ButtonItem(shareText, ShareKind.SHARE, object, shareButton, dialog)));
        return menuItems;
    }

    @Override
    public List<ObserverEntry> childActions(Context5 object) {
        // Unlike buildActions, non-archive objects get a fresh empty list and the superclass
        // children are never requested.
        List<ObserverEntry> menuItems = new ArrayList<>();
        if (!(object instanceof Archive)) {
            return menuItems;
        }
        Archive archive = (Archive) object;
        menuItems.addAll(super.childActions(object));
        addListAssembly(object, menuItems, archive);

        return menuItems;
    }

    /**
     * Adds the list assembly only if archive is a list.
     *
     * @param object         the current context object
     * @param menuItems      the items to add the group to
     * @param archive        the archive of the context object
     */
    private void addListAssembly(Context5 object, List<ObserverEntry> menuItems, Archive archive) {
        // Only list archives get the list-assembly group; other archives add nothing.
        if (!archive.isList()) {
            return;
        }
        MigLayoutSpec explicitLayoutKey = new MigLayoutSpec();
        List<Column> columns = collectColumns(archive);
        Messages text = new Messages(labels[15]);
        // The group wraps a single ListAssemblyItem, and every such group receives the same
        // listAssemblyEnabled object.
        menuItems.add(new GroupOption(text, new ObserverEntry[]{
                new ListAssemblyItem(text, ShareKind.LIST_ASSEMBLY, object, columns, explicitLayoutKey
            )
        }).bindState(listAssemblyEnabled));
    }

    /**
     * Returns the {@link Column} objects offered for the list archive:
     * <ul>
     * <li>name, diameter and length,</li>
     * <li>every {@link ConfigProperty} that is not hidden,</li>
     * <li>sublist columns defined by the {@link RulesManager}.</li>
     * </ul>
     * @param archive archive of this browser context
     * @return a list of {@link Column} objects ready to display
     */
    private List<Column> collectColumns(Archive archive) {
        // Copied into an ArrayList because the fixed-size list from Arrays.asList rejects add. The
        // order is name, diameter and length, then properties in streamAll order, then sublist
        // columns.
        ArrayList<Column> options = new ArrayList<>(Arrays.asList(ItemField.NAME, DimensionField.DIAMETER, DimensionField.LENGTH));
        ConfigProperty.streamAll().forEach(
                item -> {
                    Visibility2 edit = item.getEditability();
                    // Any editability other than HIDE is kept, including a null value.
                    if (edit != Visibility2.HIDE) {
                        options.add(item);
                    }
                });
        // The boolean result is ignored, so with rules disabled or no archive the fixed and
        // property columns are still returned.
        addSublistColumns(archive, options);
        return options;
    }

    /**
     *
     * @param archive which contains sublists
     * @param columns to which sublist columns are added
     *
     * @return the result of applying the rules, or {@code false} if no archive is given or rules are disabled
     */
    private boolean addSublistColumns(Archive archive, List<Column> columns) {
        RulesManager rules = RulesManager.getInstance();

        // A null archive returns before isEnabled is consulted.
        if (archive == null || !rules.isEnabled()) {
            return false;
        }

        Consumer<Item> consumer = template -> {
            // Every item passed in is cast to SourceNode; any other Item type throws
            // ClassCastException.
            SourceNode node = (SourceNode) template;

            if (node.getInfo() != ActionType.SUBLIST_COLUMN) {
                return;
            }
            List<RuleArg> entries = node.getEntries();
            // A sublist rule without arguments is logged as an error with the archive's display
            // name and then skipped.
            if (CollectionUtil.isEmpty(entries)) {
                Log.LOGGER.error(labels[3] + archive.getDisplayName());
                return;
            }
            // Only the first argument names the sublist; any further arguments are ignored.
            String sublistName = entries.get(0).getValue();
            Column subListColumn = rules.lookupItem(sublistName, archive);
            // Names that lookupItem cannot resolve are skipped without logging.
            if (subListColumn == null) {
                return;
            }
            columns.add(subListColumn);
            Log.LOGGER.debug(labels[0] + subListColumn.name());
        };
        if (rules.getRevision() > 1) {
            Log.LOGGER.debug(labels[16] + archive.getDisplayName());
        }
        // The consumer adds columns as a side effect; the boolean from applyTo is passed back
        // unchanged.
        return rules.applyTo(consumer, archive);
    }

    public static ButtonFactory createSharingButton(Archive archive) {
        final boolean published = archive.isPublished();
        // Unpublished archives carry the sharing feature's warning as the secondary message;
        // published ones get an empty warning string.
        String warning = (published) ? "" : Feature.Sharing.getWarning();
        Messages text = new Messages(null, warning);
        ShareAction shareAction = new ShareAction("", archive);
        // Disabled unless published; size 15 here, where the export button uses 32.
        ButtonFactory action = new ButtonFactory(new Messages(labels[8]), text, labels[6], Integer.valueOf(15), published ? AccessMode.ENABLED : AccessMode.DISABLED, Boolean.TRUE, JButton.class);
        action.setAction(shareAction);
        return action;
    }

    /**
     * Opens the dialog for the given event; logs an error if there is none.
     *
     * @param object the event to show
     */
    public static void openDialog(Event2 object) {
        // A null event is logged as an error and no dialog is created.
        if (object == null) {
            Log.LOGGER.error(labels[1]);
            return;
        }
        Logger logger = Log.LOGGER;
        logger.info(labels[18] + object.getName() + "");
        try {
            // The dialog is parented to the main frame; any Exception from building or showing it
            // is caught and logged with its stack trace, so callers never see it.
            new EventDialog(AppContext3.getInstance().getMainFrame(), object).setVisible(true);
        } catch (Exception e) {
            logger.error(labels[14] + Log.stackTraceOf(e));
        }
    }

    @Override
    public List<ObserverEntry> createMenu(Context5 object) {
        // Non-archive objects stay READ_ONLY; locked or deleted archives become DISABLED and all
        // other archives ENABLED.
        AccessMode forDeleted = AccessMode.READ_ONLY;
        if (object instanceof Archive) {
            Archive browserItem = (Archive) object;
            if (browserItem.isLocked() || browserItem.isDeleted()) {
                forDeleted = AccessMode.DISABLED;
            } else {
                forDeleted = AccessMode.ENABLED;
            }
        }
        // Workspace.anyMatch is evaluated three times, and each of those arguments becomes
        // DISABLED when at least one workspace is restricted.
        List<ObserverEntry> menuItems = this.buildFullActions(object,
                AccessMode.ENABLED, AccessMode.ENABLED,
                Workspace.anyMatch((Predicate<Workspace>) Workspace::isRestricted)
                        ? AccessMode.DISABLED
                        : AccessMode.ENABLED,
                Workspace.anyMatch((Predicate<Workspace>) Workspace::isRestricted)
                        ? AccessMode.DISABLED
                        : AccessMode.ENABLED,
                AccessMode.ENABLED,
                Workspace.anyMatch((Predicate<Workspace>) Workspace::isRestricted)
                        ? AccessMode.DISABLED
                        : AccessMode.ENABLED,
                AccessMode.ENABLED,
                forDeleted
        );

        // In debug mode a boolean option for ItemField.ID is appended after the normal entries.
        if (Busy.isDebugMode()) {
            menuItems.add(new BoolOption(new Messages(labels[2]), ItemField.ID, object, UiStyles.createDefaultKey()));
        }
        return menuItems;
    }

    /**
     * Builds the lock toggle item.
     *
     * @param object which identifies one or more objects
     * @param enablePolicy the access mode of the toggle
     * @return the lock toggle item
     */
    @Override
    public BoolOption createLockItem(Context5 object, AccessMode enablePolicy) {
        // Delegates so that subclasses and callers can also use lockToggle directly.
        return lockToggle(object, enablePolicy);
    }

    public BoolOption lockToggle(Context5 item, AccessMode enablePolicy) {
        Action action = null;
        // Two state messages, one for each position of the toggle.
        List<Messages> states = ButtonFactory.messagesOf(new String[]{
                labels[4],
                labels[9]
        });
        Messages text = Messages.DEFAULT_STYLE;
        if (item instanceof Archive) {
            Archive archive = (Archive) item;
            // The text reflects the current lock state; non-archive items keep the default style.
            text = (archive.isLocked()) ?
                    new Messages(labels[10]) :
                    new Messages(labels[19]);
        }

        // This item is a toggle button, not a plain button
        ButtonFactory factory = new ButtonFactory(Messages.DEFAULT_STYLE, text,
                null, states, Integer.valueOf(buttonSize),
                enablePolicy, Boolean.FALSE, JToggleButton.class, null, null, action);
        return new ButtonItem(text, ShareKind.LOCK, item, factory, toggleDialog);
    }

    /**
     * Returns the menu items for a read-only view of the object.
     *
     * @param object item as {@link Item} or group of them
     * @return menu items
     */
    @Override
    public List<ObserverEntry> createReadOnlyMenu(Context5 object) {
        // Parses as (instanceof && isDeleted) ? ... : ..., so only deleted archives get READ_ONLY
        // and everything else gets ENABLED.
        AccessMode isViewable = object instanceof Archive &&
            ((Archive) object).isDeleted() ? AccessMode.READ_ONLY : AccessMode.ENABLED;

        // By the declared parameter names, HIDDEN goes to isViewable, while the local isViewable
        // value fills both isErasable and restrictedForOwner.
        return this.buildActions(object,
                AccessMode.HIDDEN,
                isViewable,
                AccessMode.ENABLED,
                isViewable);
    }

    @Override
    public ObserverEntry defaultItem(AccessMode isViewable, AccessMode isErasable, Context5 context) {
        // Ignores all arguments and always returns defaultEntry.
        return defaultEntry;
    }

    @Override
    protected void addItems(Context5 context, List<ObserverEntry> items) {
        // The cast is unconditional, so a context that is not an Event2 throws ClassCastException
        // before any item is added.
        Event2 event = (Event2) context;
        // The pivot group holds a boolean option for drawing pivots and the pivot action button;
        // it is added only when the event has pivots.
        if (event.hasPivots()) {
            ObserverEntry[] pivotItems = new ObserverEntry[2];
            pivotItems[0] = new BoolOption(new Messages(labels[7]), ShareKind.PIVOTS_DRAWN, context);
            pivotItems[1] = new ButtonItem(
                    Messages.DEFAULT_STYLE, CommonActions.PIVOT_ACTION, context,
                    CommonActions.PIVOT_ACTION.createButton(event), null);
            items.add(new GroupOption(new Messages(labels[11]), 0, pivotItems).bindState(pivotsEnabled));
        }
        // The resulting order is pivot group, then the archive action button, then the superclass
        // items; the button appears only when the context is both an Event2 and an Archive.
        addActionButton(context, items);
        super.addItems(context, items);
    }

    private void addActionButton(Context5 context, List<ObserverEntry> items) {
        if (!(context instanceof Archive)) {
            return;
        }

        // actionButton is used both as the item's kind and as the factory for its button, which it
        // builds from the archive.
        ButtonItem item = new ButtonItem(
                null, actionButton, context, actionButton.createButton((Archive) context), null
        );
        items.add(item);
    }
}
