/*
 * Wraps one tree Entry for menus, value lookups and node events, together with a Refresher that is
 * asked to redraw that entry. The menu builder adds a default open action, general items, an
 * open-with-selection action and a layer-creation action. The event handlers refresh the entry
 * only when the event's background task names this same entry. getValue answers a handful of
 * addresses itself and passes all other addresses to the entry. Most lookups return null or empty
 * text when no entry is set.
 */
package unnamed;

import annotations.Exposed;

import java.util.ArrayList;
import java.util.List;

@Exposed
public class NodeMenuProvider implements MenuSource, ItemLists, ActionSource, NodeEventSource, ConfigNode {

    /**
     * Called with the wrapped entry whenever a matching add, remove or change event arrives.
     */
    private Refresher source;
    /**
     * Target of all lookups, menu actions and event matches. It may be null, in which case menus
     * are empty and lookups return null or empty text.
     */
    private Entry node;

    public Refresher getSource() {
        return source;
    }

    public Entry getNode() {
        return node;
    }

    public boolean isActive() {
        return true;
    }

    @Exposed
    public Object resolveValue(String expression) {
        // With no entry, null is returned before AttributeLookup is consulted.
        if (node == null) {
            return null;
        } else {
            return AttributeLookup.find(expression, node);
        }
    }

    public Object getValueString(String expression) {
        // A missing value becomes empty text, so callers get a String either way; any other value
        // is turned into text with toString.
        Object value = resolveValue(expression);
        if (value == null) {
            return new String("");
        } else {
            return value.toString();
        }
    }

    public Object getValueObject(String address) {
        if (node == null) {
            return null;
        } else if (node.getConfig() == null) {
            return null;
        } else {
            return node.getConfig().getValueObject(address);
        }
    }

    /**
     * Same guards as getValueObject, but empty text is returned in place of null.
     */
    public String getStringValue(String address) {
        if (node == null) {
            return "";
        } else if (node.getConfig() == null) {
            return "";
        } else {
            return node.getConfig().getValueString(address);
        }
    }

    public NodeMenuProvider(Refresher source, Entry node) {
        this.source = source;
        this.node = node;
    }

    @Override public List<ListItem> getMenuItems(MouseContext context) {

        List<ListItem> items = new ArrayList<>();

        // Without an entry no action has a target, so an empty list is returned.
        if (node == null) {return items;}

        /* Default Action */
        Workspace workspace = node.getWorkspace();
        Selection selection = workspace.getSelection();

        String actionTitle = lookupStrings[11];
        String actionKey = lookupStrings[9];

        new Config().set(lookupStrings[6], node);
        // Opens the entry without a selection. The raw-input graphics setting is read when the
        // action runs, not when the menu is built.
        Runnable function = () -> {
            workspace.open(node, null, false, GraphicsSettings.useRawInput);
        };

        items.add(new ActionItem(new Messages(actionTitle), actionKey, function));

        /* General Items */
        MenuBuilder3.populate(node, false, items);

        /* Open with Selection */
        if (workspace.isReady() && selection != null) {

            String openWithText = lookupStrings[7];
            String actionContext = lookupStrings[14];

            function = () -> {
                workspace.open(node, selection, null);
            };

            items.add(new ActionItem(new Messages(openWithText), actionContext, function));
            items.add(new Separator());
        }


        /* Layer creation for visible nodes */
        if (node.isVisible()) {
            String labelText = lookupStrings[15];
            String actionLabel = null;
            // Builds a layer from the entry with 0.5 as the second argument and starts its import
            // only if a layer came back. This item has no action key.
            Runnable labelFunction = () -> {
                ImportedPointCloud pointCloud = ProfileLabeler.createLayer(node, 0.5);
                if (pointCloud != null) {
                    pointCloud.startImport();
                }
            };
            items.add(new ActionItem(new Messages(labelText), actionLabel, labelFunction));
        }

        return items;
    }

    /* NodeEventSource Implementation */
    @Override public void onNodeAdded(NodeEvent event) {

        // The event config holds a BackgroundTask, and the entry stored in that task's config is
        // compared by identity. Only the wrapped entry triggers a refresh, and a missing task or
        // task config ends the handler without action.
        BackgroundTask task = (BackgroundTask) event.getConfig().get(lookupStrings[1]);
        if (task == null) {
            return;
        }

        Config config = task.getConfig();
        if (config == null) {
            return;
        }

        Entry taskNode = (Entry) config.get(lookupStrings[8]);
        if (taskNode != this.node) {
            return;
        }

        source.refresh(this.node);
    }

    @Override public void onNodeRemoved(NodeEvent event) {

        // Uses the same matching as the add handler, under the same keys.
        BackgroundTask task = (BackgroundTask) event.getConfig().get(lookupStrings[1]);
        if (task == null) {
            return;
        }

        Config config = task.getConfig();
        if (config == null) {
            return;
        }

        Entry taskNode = (Entry) config.get(lookupStrings[8]);
        if (taskNode != this.node) {
            return;
        }

        source.refresh(this.node);
    }

    @Override public void onNodeDetached(NodeEvent event) {
    }


    @Override public void onNodeChanged(NodeEvent event) {

        // Uses the same matching, but the task and the entry are read under different keys than in
        // the add and remove handlers.
        BackgroundTask task = (BackgroundTask) event.getConfig().get(lookupStrings[17]);
        if (task == null) {
            return;
        }

        Config config = task.getConfig();
        if (config == null) {
            return;
        }

        Entry taskNode = (Entry) config.get(lookupStrings[5]);
        if (taskNode != this.node) {
            return;
        }

        source.refresh(this.node);
    }

    @Override public void onNodeHidden(NodeEvent event) {
    }

    @Override public void onNodeMoved(NodeEvent event) {
    }

    @Override public void onNodeShown(NodeEvent event) {
    }

    /* ConfigNode Implementation */
    @Override public Object getValue(String address, String... data) {

        // Without an entry, every address answers with empty text, including addresses that would
        // otherwise pass through.
        if (node == null) {return "";}

        // Switches on the address hash first and then confirms with equals, because different
        // strings can share a hash. A failed check breaks out to the passthrough below.
        switch (address.hashCode()) {
            case -1715963411 : {
                if (!address.equals(lookupStrings[13])) {break;}
                double ratio = this.node.getSecondaryRatio();
                // A ratio of -1 or 0 gives empty text. Any other ratio is scaled to a percentage
                // before formatting: for example, 0.25 is passed to the pattern as 25.0.
                if ((ratio == - 1) || (ratio == 0)) {
                    return "";
                } else {
                    return String.format(lookupStrings[0], 100.0 * ratio) + "";
                }
            }
            case 3373707 : {
                if (!address.equals(lookupStrings[3])) {break;}
                return node.getLabel();
            }
            case 3433509 : {
                if (!address.equals(lookupStrings[16])) {break;}
                return node.getDisplayText(false);
            }
            case 1074746414 : {
                if (!address.equals(lookupStrings[2])) {break;}
                // Visibility is returned as the Integer 1 or 0, not as a Boolean.
                return this.node.isVisible()? 1 : 0;
            }
            case 1319700408 : {
                if (!address.equals(lookupStrings[12])) {break;}
                // The primary ratio uses its own format pattern, while the secondary and tertiary
                // ratios share one pattern.
                double ratio = this.node.getPrimaryRatio();
                if ((ratio == - 1) || (ratio == 0)) {
                    return "";
                } else {
                    return String.format(lookupStrings[10], 100.0 * ratio) + "";
                }
            }
            case 1600490637 : {
                if (!address.equals(lookupStrings[4])) {break;}
                double ratio = this.node.getTertiaryRatio();
                if ((ratio == - 1) || (ratio == 0)) {
                    return "";
                } else {
                    return String.format(lookupStrings[0], 100.0 * ratio) + "";
                }
            }
            default:
                break;
        }

        /* Passthrough */
        return this.node.getValue(address, data);
    }

    /**
     * An Entry argument counts as equal only when it is the wrapped entry itself, compared by
     * identity, so a provider can be matched against its node. Any other argument falls back to
     * Object identity through super.equals.
     */
    @Override public boolean equals(Object object) {
        if (object instanceof Entry) {
            if (node == (Entry) object) {return true;} else {return false;}
        } else {
            return super.equals(object);
        }
    }

    private static final String[] lookupStrings;

    static {
        // Builds the eighteen message slots the same way as the other lookup tables: the first
        // pass uses key 89, later passes use key 91, and both texts start with an entry length of
        // 4.
        String[] strings = new String[18];
        int i = 0;
        String string = "";
        int length = string.length();
        int number = 4;
        int startPos = -1;
        main:
        while (true) {
            if (string.isEmpty()) { java.util.Arrays.fill(strings, i, strings.length, ""); break; }
            int key = 89;
            String string2 = string.substring(++startPos, startPos + number);
            int mode = -1;
            while (true) {
                char[] array = string2.toCharArray();
                int length2 = array.length;
                int index = 0;
                do {
                    char number6;
                    switch (index % 7) {
                        case 0:
                            number6 = 83;
                            break;
                        case 1:
                            number6 = 93;
                            break;
                        case 2:
                            number6 = 43;
                            break;
                        case 3:
                            number6 = 102;
                            break;
                        case 4:
                            number6 = 67;
                            break;
                        case 5:
                            number6 = 17;
                            break;
                        default:
                            number6 = 67;
                            break;
                    }

                    array[index] = (char) (array[index] ^ key ^ number6);
                    ++index;
                } while (index < length2);

                String string3 = new String(array).intern();
                switch (mode) {

                    case 0: {
                        strings[i++] = string3;
                        if ((startPos += number) < length) {
                            number = string.charAt(startPos);
                            break;
                        }
                        break main;

                    }
                    default: {
                        strings[i++] = string3;
                        if ((startPos += number) < length) {
                            number = string.charAt(startPos);
                            continue main;
                        }
                        string = "";
                        length = string.length();
                        number = 4;
                        startPos = -1;
                        break;

                    }
                }
                key = 91;
                string2 = string.substring(++startPos, startPos + number);
                mode = 0;
            }
        }
        lookupStrings = strings;
    }
}
