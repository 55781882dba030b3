/*
 * Builds spatial-filter context menu entries. populateMenu wraps a combine-mode toggle, an
 * optional add-shape action at the picked point, a route action for selections and a clear action
 * into one submenu. addSelectionItems appends isolate, exclude and swap actions for an editable
 * entry. Visible texts come from the labels table, which is filled once when the class loads. The
 * actions are lambdas built now and run later, and most capture the Mesh.getPredicates() instance
 * and the mode values read at build time.
 */
package unnamed;

import annotations.NonNull;
import parsing.FilterType;
import spatial.Mode;
import app.spatial.Predicates;
import spatial.RouteEntry;
import geometry.Point33;
import geometry.Vector3;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class MenuBuilder2 {
    /**
     * Holds 23 label strings, and every index from 0 to 22 is read somewhere below.
     */
    private static final String[] labels;

    // Decodes the label table: two blocks of length-prefixed segments, each XOR-ed with its own key.
    static {
        String[] strings = new String[23];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Length of the first segment; later lengths are read from the character that follows each
        // segment.
        char segmentLength = ')';
        int position = -1;
        int key = 63;
        boolean secondBlock = false;
        while (true) {
            // With no data in the current block, the remaining slots are set to empty strings, so
            // every later labels lookup still finds a non-null value.
            if (data.isEmpty()) { java.util.Arrays.fill(strings, count, strings.length, ""); break; }
            // Steps over the length character (on the first pass, from -1 to 0) so the substring
            // starts at the segment's first character.
            position++;
            String segment = data.substring(position, position + segmentLength);
            char[] chars = segment.toCharArray();
            int length = chars.length;
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 76;
                        break;
                    case 1:
                        mask = 14;
                        break;
                    case 2:
                        mask = 55;
                        break;
                    case 3:
                        mask = 62;
                        break;
                    case 4:
                        mask = 108;
                        break;
                    case 5:
                        mask = 66;
                        break;
                    default:
                        mask = 39;
                        break;
                }
                // Same rotating seven-entry mask as the other tables, combined with the block's
                // key: 63 for the first block and 62 for the second.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < length);
            strings[count++] = new String(chars).intern();
            position += segmentLength;
            // position now sits on the next length character; if one exists, its char value
            // becomes the next segment length.
            if (position < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            // Once the first block is used up, the loop restarts on the second block with its own
            // data, starting length and key, and it stops after the second.
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = '\r';
            position = -1;
            key = 62;
            secondBlock = true;
        }
        labels = strings;
    }

    /**
     * Returns without touching list when the pages, the root node or a valid entity is missing.
     * Otherwise a null mousePoint falls back to the capture source's current mouse position, and
     * the finished submenu is appended to list followed by a separator.
     */
    public static void populateMenu(@NonNull Options options, CaptureSource captureSource, Point mousePoint, List<ListItem> list, JFrame parentFrame) {
        if (options.getPages() == null) return;

        DataNode rootNode = options.getRootNode();
        if (rootNode == null) return;

        Entity entity = rootNode.getEntity(true);
        if (!Entity.isValid(entity)) return;

        List<ListItem> tempList = new ArrayList<>();
        addOperationItems(tempList);

        Point effectiveMousePoint = mousePoint != null ? mousePoint : captureSource.getMousePosition();
        Group2 selectedObject = captureSource.pickAt(effectiveMousePoint.x, effectiveMousePoint.y, FilterType.STANDARD, true, false, 0, true);
        Point33 selectedPoint = (selectedObject != null) ? selectedObject.getPosition() : null;
        if (selectedPoint != null) {
            Point33 convertedPoint = AppContext5.convert(selectedPoint, options);
            double shapeRadius = 0.2;
            // The shape is created only when the item runs. The information dialog appears only if
            // a parent frame exists and creation gave no shape or a shape without a result.
            Runnable shapeAction = () -> {
                ShapeGroup shape = Mesh.createShape(options, entity, convertedPoint, shapeRadius);
                if (parentFrame != null && (shape == null || !shape.hasResult())) {
                    JOptionPane.showMessageDialog(parentFrame, labels[14], labels[7], JOptionPane.INFORMATION_MESSAGE);
                }
            };
            ActionItem addShapeItem = new ActionItem(new Messages(labels[21]), labels[10], shapeAction);
            tempList.add(addShapeItem);
        }

        tempList.add(new Separator());
        // Only a Selection source gets the route entry, built with the current context from
        // AppContext4.
        if (captureSource instanceof Selection selection) {
            addExportItems(selection, tempList, AppContext4.current().getCurrent());
        }

        tempList.add(new Separator());
        addClearItem(tempList);

        if (CollectionUtil.isEmpty(tempList)) return;

        SubMenu subMenu = MenuFactory.newSubMenuWithLabel(new Messages(labels[15]), labels[10]);
        subMenu.addEntryList(tempList);
        list.add(subMenu);
        list.add(new Separator());
    }

    /**
     * Returns true only when actions were appended to list. False leaves list unchanged: the entry
     * is not editable, the context is disabled, the entry has a non-route result, or no item was
     * built.
     */
    public static boolean addSelectionItems(@NonNull Entry editableEntry, List<ListItem> list) {
        int[] ids = ItemIds.getIds();

        if (!editableEntry.isEditable() || !AppContext4.current().isEnabled(true)) {
            return false;
        }

        Predicates predicates = Mesh.getPredicates();
        ResultEntry resultEntry = predicates.find(editableEntry);
        // only entries without a result or with a route result get these items
        boolean applicable = (resultEntry instanceof RouteEntry) || (resultEntry == null);
        if (!applicable) {
            return false;
        }

        // Stays null when the entry has no result, which the add methods read as Mode.NONE.
        RouteEntry routeEntry = (resultEntry instanceof RouteEntry) ? (RouteEntry) resultEntry : null;

        List<ListItem> actionList = new ArrayList<>();
        addIsolateItem(editableEntry, actionList, predicates, routeEntry);
        addExcludeItem(editableEntry, actionList, predicates, routeEntry);
        // Swapping the combine mode is offered only when a route result exists.
        if (resultEntry instanceof RouteEntry) {
            addSwapItem(actionList, predicates);
        }

        if (actionList.isEmpty()) {
            return false;
        }

        // Every built item is marked checked before being added.
        for (ListItem item : actionList) {
            item.setChecked(true);
        }

        MenuFactory.addIterable(list, actionList);
        return true;
    }

    /**
     * Builds a toggle. With routeEntry null the current mode is NONE, so the action sets ISOLATE
     * and shows labels[0] with tooltip labels[9]. When the mode is already ISOLATE, the action
     * resets it to NONE and shows labels[20] and labels[18]. A ShapeGroup in EXCLUDE mode gets no
     * isolate item.
     */
    private static void addIsolateItem(Entry entry, List<ListItem> list, Predicates predicates, RouteEntry routeEntry) {
        boolean shouldSkip = (entry instanceof ShapeGroup shapeGroup) && (shapeGroup.getMode() == spatial.ClType.EXCLUDE);
        if (shouldSkip) {
            return;
        }

        Mode currentMode = (routeEntry == null) ? Mode.NONE : routeEntry.getMode();
        Mode newMode = (currentMode == Mode.ISOLATE) ? Mode.NONE : Mode.ISOLATE;
        
        Messages2.get(labels[22]);

        Messages label = new Messages(currentMode == Mode.ISOLATE ? labels[20] : labels[0]);
        String tooltip = (currentMode == Mode.ISOLATE) ? labels[18] : labels[9];
        Runnable action = () -> Mesh.applyMode(entry, newMode);
        ActionItem item = new ActionItem(label, tooltip, action);
        list.add(item);
    }

    /**
     * Mirror of addIsolateItem for EXCLUDE. A ShapeGroup in ISOLATE mode is skipped. An EXCLUDE
     * route is offered a reset to NONE (labels[4], labels[13]), and anything else a switch to
     * EXCLUDE (labels[11], labels[12]).
     */
    private static void addExcludeItem(Entry entry, List<ListItem> list, Predicates predicates, RouteEntry routeEntry) {
        boolean shouldSkip = (entry instanceof ShapeGroup shapeGroup) && (shapeGroup.getMode() == spatial.ClType.ISOLATE);
        if (shouldSkip) {
            return;
        }

        Mode currentMode = (routeEntry == null) ? Mode.NONE : routeEntry.getMode();
        Mode newMode = (currentMode == Mode.EXCLUDE) ? Mode.NONE : Mode.EXCLUDE;
        Messages label = new Messages((currentMode == Mode.EXCLUDE) ? labels[4] : labels[11]);
        String tooltip = (currentMode == Mode.EXCLUDE) ? labels[13] : labels[12];
        Runnable action = () -> Mesh.applyMode(entry, newMode);
        ActionItem item = new ActionItem(label, tooltip, action);
        list.add(item);
    }

    private static void addOperationItems(List<ListItem> list) {
        Predicates predicates = Mesh.getPredicates();

        // Boolean.TRUE.equals maps true to UNION and both false and null to INTERSECTION, so
        // setCombineMode never receives null.
        Consumer<Boolean> onStateChanged = isUnion ->
                predicates.setCombineMode(Boolean.TRUE.equals(isUnion) ? CombineMode.UNION : CombineMode.INTERSECTION);

        Supplier<Boolean> isStateActive = () ->
                predicates.getCombineMode() == CombineMode.UNION;

        // t1 names UNION then INTERSECTION and t0 the reverse; both texts are built from labels
        // now, not when the item is shown.
        DefaultTotal t1 = new DefaultTotal(Messages.format(labels[19]) + CombineMode.UNION + Messages2.get(labels[2]) + CombineMode.INTERSECTION);
        DefaultTotal t0 = new DefaultTotal(Messages.format(labels[1]) + CombineMode.INTERSECTION + Messages2.get(labels[17]) + CombineMode.UNION);

        EntryFactory2<Boolean> item = EntryFactory2.create(t1, t0, onStateChanged, isStateActive);
        list.add(item.withLayout(Layout.NONE));
    }

    /**
     * The target is fixed when the menu is built: INTERSECTION becomes UNION, and any other mode
     * becomes INTERSECTION. Running the item later sets that stored target even if the mode has
     * changed since.
     */
    private static void addSwapItem(List<ListItem> list, Predicates predicates) {
        CombineMode current = predicates.getCombineMode();
        CombineMode target = (current == CombineMode.INTERSECTION) ? CombineMode.UNION : CombineMode.INTERSECTION;
        String message = current + Messages2.get(labels[16]) + target;
        Runnable swapAction = () -> {
            predicates.setCombineMode(target);
        };
        ActionItem item = new ActionItem(new Messages(message), "", swapAction);
        list.add(item);
    }

    private static void addExportItems(Selection selection, List<ListItem> list, AppContext5 camera) {
        ActionItem cloudItem = createExportItem(selection, camera);
        list.add(cloudItem);
    }

    private static void addClearItem(List<ListItem> list) {
        Messages label = new Messages(labels[8]);
        // Unlike the other actions, this looks up Mesh.getPredicates() when it runs instead of
        // capturing it at build time.
        Runnable clearAction = () -> Mesh.getPredicates().clear();
        ActionItem item = new ActionItem(label, false, labels[10], clearAction);
        list.add(item);
    }

    /**
     * Returns null when the CloudSegmentation feature is off. Otherwise the item's action builds a
     * route from the selection root's bounds and adds it to the predicates.
     */
    private static ActionItem createExportItem(Selection selection, AppContext5 instance) {
        if (!Feature.CloudSegmentation.isEnabled()) return null;
        Predicates predicates = Mesh.getPredicates();
        Runnable action = () -> {
            try {
                Vector3 direction = new Vector3();
                Point33 position = new Point33();

                var batch = selection.getRoot();
                // fillBounds fills direction and position in place, so both must be allocated
                // first.
                batch.fillBounds(direction, position, null, instance);
                double distance = 10;
                // The position is passed to VectorMath.project with distance 10 along the filled
                // direction, and then the direction is reversed, so the route starts at the
                // projected point with the opposite heading.
                position = VectorMath.project(position, direction, distance);
                direction.negate();
                Route route = new Route(position, direction);
                RouteEntry entry = new RouteEntry(route, instance);
                predicates.addRoute(entry);
            } catch (Exception e) {
                Log.logger.error(Log.formatException(e));
                Log.logger.error(labels[3]);
            }
        };
        ActionItem item = new ActionItem(new Messages(labels[5]), labels[6], action);
        return item;
    }
}
