/*
 * Builds context-menu entries that move the camera to scene items or change their visibility in
 * the POV, top, 3D or all views. buildEntries walks every action kind except UNKNOWN and creates
 * one record per target view, all sharing one output list. apply picks a helper by action and then
 * by view, and each helper appends ActionItems whose runnables act only when the user picks the
 * entry. Each non-empty list becomes a submenu. Labels and icon keys come from a static table
 * indexed by position and filled once when the class loads.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import geometry.CameraState;

import java.awt.Component;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jogamp.vecmath.Tuple3f;

/**
 * Immutable bundle for one target view and one action: entries is the list helpers append to,
 * elements are the items acted on, component is where the menu was opened, and enabled is passed
 * to every ActionItem created through addEntry.
 */
public record ViewActionMenu(ViewType viewType, ActionKind action, List<ListItem> entries, List<SceneItem> elements,
        Component component, boolean enabled, @Nullable AppCore core) {
    /**
     * Holds the same string as labels[21], which several helpers pass as their icon key.
     */
    private static final String defaultLabel;
    private static final String[] labels;

    static {
        // Fills the 37-slot table from chunked data. Each chunk's characters are XORed with the
        // block key combined with a mask that repeats every seven positions, and the character
        // after a chunk gives the next chunk's length.
        String[] decoded = new String[37];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = ' ';
        int position = -1;
        int key = 38;
        boolean lastPart = false;
        while (true) {
            // When the current block has no data, every slot from count onward is filled with an
            // empty string, so no later index lookup meets null.
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: {
                        mask = 102;
                        break;
                    }
                    case 1: {
                        mask = 88;
                        break;
                    }
                    case 2: {
                        mask = 15;
                        break;
                    }
                    case 3: {
                        mask = 87;
                        break;
                    }
                    case 4: {
                        mask = 47;
                        break;
                    }
                    case 5: {
                        mask = 119;
                        break;
                    }
                    default: {
                        mask = 66;
                        break;
                    }
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning lets equal strings share one instance.
            decoded[count++] = new String(chars).intern();
            // Skips past the chunk just read; if data remains, the character there is the next
            // chunk's length.
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            // Ends after the second block, since lastPart is set only when switching to it.
            if (lastPart) {
                break;
            }
            // the remaining strings come from a second block with its own key
            data = "";
            dataLength = data.length();
            chunkLength = ')';
            position = -1;
            key = 77;
            lastPart = true;
        }
        labels = decoded;
        defaultLabel = ViewActionMenu.labels[21];
    }

    /**
     * Only these four components are checked for null; component and core may be null.
     */
    public ViewActionMenu {
        Objects.requireNonNull(viewType);
        Objects.requireNonNull(action);
        Objects.requireNonNull(entries);
        Objects.requireNonNull(elements);
    }

    /**
     * Used by buildEntries: derives enabled from shouldShow, using the view the menu was opened
     * from, instead of taking it directly.
     */
    public ViewActionMenu(ViewType topView, ActionKind action, List<ListItem> subEntries, List<SceneItem> list,
            Component component, ViewType type, AppCore core) {
        this(topView, action, subEntries, list, component, shouldShow(action, topView, type), core);
    }

    /**
     * Returns whether the chosen helper added entries. Since addEntry always returns true, false
     * means the view/action pair was skipped.
     */
    public boolean apply() {
        return switch (this.action) {
        case LOCATE -> this.addLocateEntries();
        case SHOW -> this.addShowEntries();
        case HIDE -> this.addHideEntries();
        case ISOLATE -> this.addIsolateEntries();
        default -> {
            // Action kinds with no handler are logged and add nothing.
            Log.logger.debug(labels[9], action);
            yield false;
        }
        };
    }

    /**
     * Each view type maps to a different kind of locate entry; views not listed add nothing.
     */
    private boolean addLocateEntries() {
        return switch (this.viewType) {
            case ALL -> this.addFocusEntry();
            case EXPLORE -> this.addOpenFolderEntry();
            case POV -> this.addViewEntries();
            case TOP_VIEW -> this.addGroupEntry();
            case VIEW3D -> this.addSelectionEntry();
            case GROUP_BROWSER -> this.addSceneEntry();
            default -> false;
        };
    }

    /**
     * With several elements, the runnable frames them all through updateElements. Otherwise only
     * the first element is used, so an empty list makes get(0) throw.
     */
    private boolean addGroupEntry() {
       return elements.size() > 1 ? TopViewMenus.addLocateAllEntry(enabled, entries, () -> updateElements(this.elements))
                : TopViewMenus.addLocateEntry(elements.get(0), enabled, entries);
    }

    /**
     * Makes every item visible in the top view and points the camera at the centre of their
     * combined bounds. An empty or null list returns before the camera is touched.
     */
    public void updateElements(List<SceneItem> elements) {
        if (CollectionUtil.isEmpty(elements)) {
            return;
        }
        Entity bounds = new Entity();
        for (SceneItem item : elements) {
            item.setVisibleInTopView(true, true);
            Entity entity = item.getEntity();
            // Items without a valid entity are still made visible but add nothing to the bounds.
            if (!Entity.isValid(entity)) {
                continue;
            }
            // Each centre is converted to world coordinates using the item's level before it
            // widens the bounds.
            bounds.include(Placement.toWorld(entity.getCenter(), item.getLevel()));
        }
        CameraState center = bounds.getCenter();
        Workspace.getInstance().getViewer().getCamera().lookAt(center, (Placement) null, -1.0);
        Workspace ctx;
        ctx = Workspace.getInstance();
        // The top view is refreshed only when the workspace is a DesktopWorkspace; other
        // workspaces just get the camera move.
        if (ctx instanceof DesktopWorkspace desktop) {
            desktop.getFrame().getTopView().refresh();
        }
    }

    /**
     * Adds one "show" entry for the target view. The 3D entry exists only while the 3D view is
     * visible when the menu is built.
     */
    private boolean addShowEntries() {
        switch (this.viewType) {
        case POV: {
            return this.addEntry(labels[20], labels[7], () -> {
                for (SceneItem item : this.elements()) {
                    item.setVisibleInPov(true, true);
                }
            });
        }
        case TOP_VIEW:
            return this.addEntry(labels[2], labels[0], () -> {
                for (SceneItem item : this.elements()) {
                    item.setVisibleInTopView(true, true);
                }
            });
        case VIEW3D:
            if (getApp().is3dViewVisible()) {
                return this.addEntry(labels[22], labels[34], () -> {
                    for (SceneItem item : this.elements()) {
                        item.setVisibleIn3d(true, true);
                    }
                });
            }
            return false;
        case ALL:
            return this.addEntry(labels[25], labels[1], () -> {
                for (SceneItem item : this.elements()) {
                    item.setVisibleInAll(true, true);
                }
            });
        default:
            return false;
        }
    }

    /**
     * Mirrors addShowEntries with false visibility: one "hide" entry per target view, and 3D only
     * while that view is visible.
     */
    private boolean addHideEntries() {
        switch (this.viewType) {
        case POV: {
            return this.addEntry(labels[27], labels[6], () -> {
                for (SceneItem item : this.elements()) {
                    item.setVisibleInPov(false, true);
                }
            });
        }
        case TOP_VIEW:
            return this.addEntry(labels[4], labels[10], () -> {
                for (SceneItem item : this.elements()) {
                    item.setVisibleInTopView(false, true);
                }
            });
        case VIEW3D:
            if (getApp().is3dViewVisible()) {
                return this.addEntry(labels[14], labels[5], () -> {
                    for (SceneItem item : this.elements()) {
                        item.setVisibleIn3d(false, true);
                    }
                 });
            }
            return false;
        case ALL:
            return this.addEntry(labels[23], labels[31], () -> {
                for (SceneItem item : this.elements()) {
                    item.setVisibleInAll(false, true);
                }
            });
        default:
            return false;
        }
    }

    /**
     * The root is read when the menu is built, so the runnables act on that root even if the
     * project model changes before the entry is picked.
     */
    private boolean addIsolateEntries() {
       Directory root = Session.current().getProject().getModel().getRoot();
       switch (this.viewType) {
          case POV: {
             return this.addEntry(labels[12], labels[1], () -> {
                // Everything under the root is hidden first and the chosen items shown afterwards;
                // in the other order, chosen items that are root children would end up hidden.
                for (Directory child : root.getChildren()) {
                    child.getContent().setVisibleInPov(false, true);
                }
                for (SceneItem item : this.elements) {
                    item.setVisibleInPov(true, true);
                }
             });
          }
          case TOP_VIEW:
             return this.addEntry(labels[35], labels[1], () -> {
                for (Directory child : root.getChildren()) {
                    child.getContent().setVisibleInTopView(false, true);
                }
                for (SceneItem item : this.elements) {
                    item.setVisibleInTopView(true, true);
                }
             });
          case VIEW3D:
             if (getApp().is3dViewVisible()) {
                return this.addEntry(labels[32], labels[1], () -> {
                   for (Directory child : root.getChildren()) {
                       child.getContent().setVisibleIn3d(false, true);
                   }
                   for (SceneItem item : this.elements) {
                       item.setVisibleIn3d(true, true);
                   }
                });
             }

             return false;
          case ALL:
             // ALL isolates across all three views at once, hiding and then showing in each.
             return this.addEntry(labels[36], labels[1], () -> {
                for (Directory child : root.getChildren()) {
                    child.getContent().setVisibleInPov(false, true);
                    child.getContent().setVisibleInTopView(false, true);
                    child.getContent().setVisibleIn3d(false, true);
                }
                for (SceneItem item : this.elements) {
                    item.setVisibleInPov(true, true);
                    item.setVisibleInTopView(true, true);
                    item.setVisibleIn3d(true, true);
                }
             });
          default:
             return false;
       }
    }

    /**
     * Needs both a selection and a visible 3D view; without either, no entry is added.
     */
    private boolean addSelectionEntry() {
        Selection selection = getApp().getSelection();
        if (selection == null || !getApp().is3dViewVisible()) {
            return false;
        }
        String labelKey = labels[17];
        String iconKey = labels[11];
        // When the element list is itself an Entry, addElementEntry builds the entry so open
        // segments get per-point items.
        if (this.elements instanceof Entry) {
            return ViewActionMenu.addElementEntry((Entry) this.elements, this.entries, iconKey, labelKey, this.enabled);
        }
        return this.addEntry(labelKey, iconKey, () -> {
            // Several elements are framed together; otherwise only the first is located, so the
            // list must not be empty.
            if (this.elements.size() > 1) {
                getApp().locateAllIn3d(selection, this.elements);
                return;
            }
            getApp().locateIn3d(this.elements.get(0), selection, null);
        });
    }

    /**
     * Skipped when there is no group tree table or the menu was opened from that same table, where
     * the selection is already shown.
     */
    private boolean addSceneEntry() {
        GroupTreeTable table = getApp().getGroupTreeTable();
        if (table == null || table == this.component) {
            return false;
        }
        String string = labels[3];
        String string2 = labels[21];
        return this.addEntry(string, string2, () -> {
            table.showSelection();
            // core is nullable, so the refresh only runs when one was given.
            if (this.core != null) {
                this.core.refresh();
            }
        });
    }

    /**
     * The selection and 3D visibility are read when the entry is picked, not when the menu is
     * built.
     */
    private boolean addFocusEntry() {
        String string = labels[8];
        String string2 = labels[21];
        return this.addEntry(string, string2, () -> {
            Selection selection = getApp().getSelection();
            // With several elements: locate in 3D if possible, then in the POV at the first
            // element's level, then frame them in the top view. A single element is located in 3D
            // and POV and then highlighted.
            if (this.elements.size() > 1) {
                if (selection != null && getApp().is3dViewVisible()) {
                    getApp().locateAllIn3d(selection, this.elements);
                }
                getApp().locateAllInPov(this.elements, this.elements.get(0).getLevel());
                this.updateElements(this.elements);
                return;
            }
            if (selection != null && getApp().is3dViewVisible()) {
                getApp().locateIn3d(this.elements.get(0), selection, null);
            }
            getApp().locateInPov(this.elements.get(0), null, false, GraphicsSettings.useRawInput);
            this.elements.get(0).highlight();
        });
    }

    private boolean addOpenFolderEntry() {
        Path path;
        // Only an Archive element list supplies a path; anything else or a null path adds no
        // entry.
        if (this.elements instanceof Archive) {
            path = ((Archive) this.elements).getPath();
        } else {
            path = null;
        }
        if (path == null) {
            return false;
        }
        String string = labels[30];
        String string2 = labels[21];
        final Path folderPath = path;
        // Opens the folder that contains the archive, not the archive itself.
        return this.addEntry(string, string2, () -> ColorValue.openDirectory(folderPath.getParent()));
    }

    /**
     * Shorthand for the workspace singleton.
     */
    @Deprecated
    private static Workspace getApp() {
        return Workspace.getInstance();
    }

    /**
     * Wraps the label key in Messages and always returns true.
     */
    private boolean addEntry(@NonNull String labelKey, @Nullable String iconKey, @Nullable Runnable runnable) {
        ActionItem item = new ActionItem(new Messages(labelKey), this.enabled, iconKey, runnable);
        this.entries().add(item);
        return true;
    }

    /**
     * Runs apply and passes its result through.
     */
    static boolean isApplicable(@NonNull ViewActionMenu handler) {
        return handler.apply();
    }

    /**
     * Appends one submenu per action kind that yields entries, then always a separator, and
     * returns whether any submenu was added.
     */
    public static boolean buildEntries(@NonNull List<ListItem> subEntries, @NonNull List<SceneItem> elements,
            @Nullable MouseContext invocation, @Nullable AppCore core) {
        Component component = invocation.component();
        // The source view comes from the invoking component, or from the main component when there
        // is none; shouldShow uses it to set enabled.
        ViewType sourceView = ItemIds
                .viewTypeOf(component != null ? component : getApp().getMainComponent());
        boolean added = false;
        for (ActionKind actionKind : ActionKind.values()) {
            if (actionKind == ActionKind.UNKNOWN)
                continue;
            SubMenu subMenu = MenuFactory.newSubMenuWithLabel(actionKind.getLabel(), actionKind.getIconKey());
            List<ListItem> subSubEntries = new ArrayList<>();
            // Limited mode skips the POV, top-view and all-view targets. The POV target also needs
            // at least one registered POV view.
            if (!getApp().isLimitedMode()) {
                if (!PovRegistry.getInstance().getViews(true).isEmpty()) {
                    ViewActionMenu.isApplicable(new ViewActionMenu(ViewType.POV, actionKind, subSubEntries,
                            elements, component, sourceView, core));
                }
                ViewActionMenu.isApplicable(new ViewActionMenu(ViewType.TOP_VIEW, actionKind, subSubEntries,
                        elements, component, sourceView, core));
                ViewActionMenu.isApplicable(new ViewActionMenu(ViewType.ALL, actionKind, subSubEntries, elements,
                        component, sourceView, core));
            }
            ViewActionMenu.isApplicable(new ViewActionMenu(ViewType.VIEW3D, actionKind, subSubEntries, elements,
                    component, sourceView, core));
            // The group browser target is offered only for a single element.
            if (elements.size() == 1) {
                ViewActionMenu.isApplicable(new ViewActionMenu(ViewType.GROUP_BROWSER, actionKind, subSubEntries,
                        elements, component, sourceView, core));
            }
            ViewActionMenu.isApplicable(new ViewActionMenu(ViewType.EXPLORE, actionKind, subSubEntries, elements,
                    component, sourceView, core));
            // For locating a single element, the submenu is marked checked and, outside limited
            // mode, the entries from ItemIds.createLocateMenu are appended after the per-view
            // ones.
            if (actionKind == ActionKind.LOCATE && elements.size() == 1) {
                ((CheckableEntry) subMenu).setChecked(true);
                if (!getApp().isLimitedMode()) {
                    SubMenu locateMenu = ItemIds.createLocateMenu(elements, component);
                    if (locateMenu != null) {
                        MenuFactory.addIterable(subSubEntries, locateMenu.getEntries());
                    }
                }
            }
            // Action kinds whose targets added nothing leave no empty submenu.
            if (!subSubEntries.isEmpty()) {
                subMenu.addEntryList(subSubEntries);
                subEntries.add(subMenu);
                added = true;
            }
        }
        subEntries.add(new Separator());
        return added;
    }

    /**
     * Decides whether entries for topView are enabled. Example: SHOW from GROUP_BROWSER gives
     * locate=false, fromBrowser=true, preferPov=false, so only ALL is true, plus VIEW3D in limited
     * mode or with no POV views. LOCATE from TOP_VIEW gives preferPov=true, so POV is true and
     * TOP_VIEW false.
     */
    public static boolean shouldShow(ActionKind action, ViewType topView, ViewType actionSource) {
        boolean locate = action == ActionKind.LOCATE;
        // Only non-locate actions count as coming from the browser; an UNKNOWN source is treated
        // the same as the browser.
        boolean fromBrowser = !locate && (actionSource == ViewType.GROUP_BROWSER || actionSource == ViewType.UNKNOWN);
        boolean preferPov = locate || !fromBrowser && actionSource == ViewType.POV;
        switch (topView) {
        case POV:
            return preferPov;
        case TOP_VIEW:
            // The top view is enabled only when the menu came from the top view itself and neither
            // the POV nor the browser rule applies.
            return actionSource == topView && !preferPov && !fromBrowser;
        case VIEW3D:
            // 3D is also enabled whenever there is no usable POV: in limited mode or with no
            // registered POV views.
            return actionSource == topView && !preferPov && !fromBrowser
                    || Workspace.getInstance().isLimitedMode()
                    || PovRegistry.getInstance().getViews(true).isEmpty();
        case GROUP_BROWSER:
            return false;
        case ALL:
            return fromBrowser;
        default:
            return false;
        }
    }

    /**
     * Returns false only when there is no selection. An open segment gets a submenu of per-point
     * entries, and any other entry gets one 3D locate item.
     */
    protected static boolean addElementEntry(@NonNull Entry element, @NonNull List<ListItem> subEntries, String iconKey,
            String labelKey, boolean enabled) {
        Workspace workspace = getApp();
        Selection selection = workspace.getSelection();
        if (selection == null) {
            return false;
        }
        if (element instanceof Segment segment && !segment.isClosed()) {
            SubMenu subMenu = MenuFactory.newSubMenuWithLabel(new Messages(labelKey), iconKey);
            ViewActionMenu.addMultiPointEntries(segment, selection, subMenu);
            // Returns true even when the submenu got no items and was not added, for example a
            // segment with fewer than two points.
            if (subMenu.isEmpty()) {
                return true;
            }
            subEntries.add(subMenu);
            return true;
        }
        Runnable runnable = () -> workspace.locateIn3d(element, selection, null);
        subEntries.add(new ActionItem(new Messages(labelKey), enabled, iconKey, runnable));
        return true;
    }

    /**
     * Adds whole, start and end locate entries only for at least two points; otherwise the submenu
     * is left unchanged.
     */
    protected static void addMultiPointEntries(@NonNull Segment segment, @Nullable Selection selection,
            @NonNull SubMenu subMenu) {
        List<?> points = segment.getPoints(false);
        if (!CollectionUtil.isEmpty(points) && points.size() >= 2) {
            List<ListItem> items = new ArrayList<>();
            Workspace workspace = getApp();
            String iconKey = labels[18];
            Messages wholeLabel = new Messages(labels[33]);
            Runnable runnable = () -> workspace.locateIn3d(segment, selection, null);
            // The whole-segment entry is created enabled; the start and end entries are created
            // with enabled false.
            items.add(new ActionItem(wholeLabel, true, iconKey, runnable));

            Messages startLabel = new Messages(labels[28]);
            // Points are cast to Tuple3f, so any other element type throws ClassCastException.
            // With three points, start uses index 0 and end uses index 2.
            CameraState start = new CameraState((Tuple3f) points.get(0));
            Runnable startRunnable = () -> workspace.locateIn3d(segment, selection, start);
            items.add(new ActionItem(startLabel, false, iconKey, startRunnable));

            CameraState end = new CameraState((Tuple3f) points.get(points.size() - 1));
            Messages endLabel = new Messages(labels[19]);
            Runnable endRunnable = () -> workspace.locateIn3d(segment, selection, end);
            items.add(new ActionItem(endLabel, false, iconKey, endRunnable));
            subMenu.addEntryList(items);
        }
    }

    /**
     * Builds the POV locate entry. Several elements are located together at the first element's
     * level, a single Entry may get a per-point submenu, and anything else gets one plain entry.
     */
    protected boolean addViewEntries() {
        String string = labels[26];
        if (this.elements.size() > 1) {
            Runnable runnable = () -> getApp().locateAllInPov(this.elements, this.elements.get(0).getLevel());
            return this.addEntry(string, labels[13], runnable);
        }
        SceneItem first;
        if ((first = this.elements.get(0)) instanceof Entry) {
            return ViewActionMenu.addElementOrSubsetEntry((Entry) first, this.entries, string, ViewActionMenu.labels[21], this.enabled);
        }
        return this.addEntry(string, ViewActionMenu.labels[21], () -> getApp().locateInPov(this.elements.get(0), null, false, GraphicsSettings.useRawInput));
    }

    protected static boolean addElementOrSubsetEntry(@NonNull Entry element, @NonNull List<ListItem> entries, String labelKey,
            String iconKey, boolean enabled) {
        Workspace workspace = getApp();
        // Open segments delegate to addSubsetEntries, whose false result for fewer than two points
        // is passed back with nothing added.
        if (element instanceof Segment segment && !segment.isClosed()) {
            return ViewActionMenu.addSubsetEntries(segment, entries, MenuFactory.newSubMenuWithLabel(new Messages(labelKey), iconKey));
        }
        Runnable runnable = () -> workspace.locateInPov(element, null, false, GraphicsSettings.useRawInput);
        entries.add(new ActionItem(new Messages(labelKey), enabled, iconKey, runnable));
        return true;
    }

    /**
     * Same whole/start/end layout as addMultiPointEntries, but for the POV view; it also adds the
     * submenu to entries itself and marks it checked.
     */
    protected static boolean addSubsetEntries(@NonNull Segment segment, @NonNull List<ListItem> entries,
            @NonNull SubMenu subMenu) {
        List<?> points = segment.getPoints(false);
        if (CollectionUtil.isEmpty(points) || points.size() < 2) {
            return false;
        }
        Workspace workspace = getApp();
        List<ListItem> items = new ArrayList<>();
        ((CheckableEntry) subMenu).setChecked(true);
        String iconKey = labels[16];
        Messages wholeLabel = new Messages(labels[29]);
        Runnable runnable = () -> workspace.locateInPov(segment, null, false, GraphicsSettings.useRawInput);
        items.add(new ActionItem(wholeLabel, true, iconKey, runnable));

        Messages startLabel = new Messages(labels[24]);
        // The start and end camera states wrap the first and last points, so the start/end
        // runnables aim the POV at a segment end rather than the whole segment.
        CameraState start = new CameraState((Tuple3f) points.get(0));
        Runnable startRunnable = () -> workspace.locateInPov(segment, start, false, GraphicsSettings.useRawInput);
        items.add(new ActionItem(startLabel, false, iconKey, startRunnable));

        CameraState end = new CameraState((Tuple3f) points.get(points.size() - 1));
        Messages endLabel = new Messages(labels[15]);
        Runnable endRunnable = () -> workspace.locateInPov(segment, end, false, GraphicsSettings.useRawInput);
        items.add(new ActionItem(endLabel, false, iconKey, endRunnable));
        subMenu.addEntryList(items);
        entries.add(subMenu);
        return true;
    }

    @Nullable
    public AppCore core() {
        return core;
    }
}
