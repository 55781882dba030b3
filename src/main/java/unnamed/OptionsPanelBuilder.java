package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

public abstract class OptionsPanelBuilder implements OptionProvider {
    private static final String[] STRINGS;
    public static final ActionItem2 hiddenItem;
    protected static MigLayoutSpec localizeHelp;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;
    static LayoutSpec panelStyle;
    private static AtomicBoolean noTooltip;
    private static AtomicBoolean visibleFlag;
    protected static int buttonWidth;

    static {
        // Decodes the string table from two XOR-encoded blobs; each chunk is followed by the length of the next one.
        String[] strings = new String[55];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char chunkLength = '\n';
        int position = -1;
        int key = 33;
        boolean lastBlob = false;
        while (true) {
            if (blob.isEmpty()) { java.util.Arrays.fill(strings, count, strings.length, ""); break; }
            position++;
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 102;
                        break;
                    case 1:
                        mask = 50;
                        break;
                    case 2:
                        mask = 42;
                        break;
                    case 3:
                        mask = 56;
                        break;
                    case 4:
                        mask = 39;
                        break;
                    case 5:
                        mask = 86;
                        break;
                    default:
                        mask = 9;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            chunkLength = '\u000e';
            position = -1;
            key = 47;
            lastBlob = true;
        }
        STRINGS = strings;
        hiddenItem = new ActionItem2(new Messages(STRINGS[3]), ColumnFactory2.NO_KEY, new EmptyTarget(null), null);
        localizeHelp = new MigLayoutSpec().setLayoutConstraints(STRINGS[10]);
        buttonWidth = 32;
        panelStyle = new MigLayoutSpec().setLayoutConstraints(STRINGS[43]).setColumnConstraints(STRINGS[45]).setRowConstraints("").setPattern("");
        noTooltip = new AtomicBoolean(false);
        visibleFlag = new AtomicBoolean(true);
    }

    @Override
    public JComponent buildView(ColumnFactory2 map) {
        return MenuRefresher.buildComponent(this.buildChildren(map));
    }

    @Override
    public MenuItem[] buildChildren(ColumnFactory2 map) {
        return new MenuItem[]{new GroupOption(null, new MenuItem[]{this.buildMainGroup(map)}), new GroupOption(null, this.buildSettingsItems(map)), new GroupOption(null, new MenuItem[]{this.buildRemoveRow(map)})};
    }

    @Override
    public String describe(@NonNull ColumnFactory2 map) {
        String[] stringResources = LayoutSpec.getCachedStrings();
        List<String> tokens = new ArrayList<>();
        OptionsPanelBuilder.addHeaderLines(tokens);
        String itemName = map.getItemName();
        tokens.add(STRINGS[21] + itemName);
        MenuItem[] children = this.buildChildren(map);
        int count = children.length;
        int index = 0;
        if (stringResources != null || index < count) {
            do {
                children[index].appendLines(tokens, 0);
                ++index;
            } while (index < count);
        }
        return String.join("\n", tokens);
    }

    private static void addHeaderLines(List<String> stringResources) {
        stringResources.add(STRINGS[38]);
        stringResources.add(STRINGS[11]);
        stringResources.add(STRINGS[39]);
        stringResources.add(STRINGS[51]);
        stringResources.add(STRINGS[41]);
    }

    @Override
    public GroupOption buildMainGroup(ColumnFactory2 map) {
        ArrayList<MenuItem> mainItems = new ArrayList<MenuItem>(25);
        Messages groupLabel = new Messages(STRINGS[17]);
        mainItems.addAll(this.buildBasicItems(map));
        List<MenuItem> plainItems = this.buildPlainItems(map);
        GroupOption plainGroup = new GroupOption(groupLabel, plainItems);
        mainItems.add(plainGroup.withState(noTooltip));
        MenuItem[] itemArray = mainItems.toArray(new MenuItem[mainItems.size()]);
        return new GroupOption(null, 0, panelStyle, itemArray);
    }

    public List<MenuItem> buildBasicItems(ColumnFactory2 columnFactory2) {
        return this.buildItemList(columnFactory2, AccessMode.HIDDEN, AccessMode.HIDDEN, AccessMode.ENABLED, AccessMode.ENABLED, AccessMode.ENABLED, AccessMode.ENABLED, AccessMode.HIDDEN, AccessMode.ENABLED);
    }

    public List<MenuItem> buildItemList(ColumnFactory2 map, AccessMode showDrawn, AccessMode showColor, AccessMode showDrawnInMap, AccessMode showDrawnIn3D, AccessMode showCenterTranslate, AccessMode showCenterPivot, AccessMode showTransparency, AccessMode showName) {
        ColorFlags colorFlags = new ColorFlags(showColor, showDrawnInMap, showDrawnIn3D, showCenterTranslate, showCenterPivot, showName);
        StyleFlags styleFlags = new StyleFlags(showDrawn, showTransparency);
        ArrayList<MenuItem> result = new ArrayList<MenuItem>();
        this.addColorGroup(map, colorFlags, result);
        if (map instanceof ReadOnlyTarget) {
            return result;
        }
        this.addStyleGroup(map, styleFlags, result);
        this.addNameField(map, showName, result);
        return result;
    }

    private void addStyleGroup(ColumnFactory2 map, StyleFlags showTransparency, List<MenuItem> result) {
        List<MenuItem> styleItems = this.buildStyleItems(map, showTransparency);
        MigLayoutSpec styleLayout = UiStyles.styleGroupLayout();
        styleLayout.setPattern("");
        GroupOption styleGroup = new GroupOption(null, 1, styleLayout, styleItems.toArray(new MenuItem[styleItems.size()]));
        result.add(styleGroup);
    }

    private void addColorGroup(ColumnFactory2 map, ColorFlags showName, List<MenuItem> result) {
        List<MenuItem> colorItems = this.buildColorItems(map, showName);
        MigLayoutSpec colorLayout = UiStyles.colorGroupLayout();
        colorLayout.setPattern("");
        GroupOption colorGroup = new GroupOption(null, 1, colorLayout, colorItems.toArray(new MenuItem[colorItems.size()]));
        result.add(colorGroup);
    }

    private void addNameField(ColumnFactory2 map, AccessMode showDrawn, List<MenuItem> result) {
        String[] stringResources = LayoutSpec.getCachedStrings();
        if (showDrawn == AccessMode.HIDDEN) {
            result.add(null);
            if (stringResources == null) {
                return;
            }
        }
        Messages flowSpec = Messages.DEFAULT_STYLE;
        Messages textStyle = Messages.DEFAULT_STYLE;
        List<String> nameOptions = ButtonFactory.optionList(STRINGS[47], STRINGS[46], STRINGS[34], STRINGS[53]);
        ButtonFactory nameToggle = new ButtonFactory(flowSpec, textStyle, null, nameOptions, 16, AccessMode.ENABLED, Boolean.valueOf(false), JToggleButton.class, null, null, Platform2.DEFAULT_ACTION);
        Platform2 fieldStyle = new Platform2(flowSpec, textStyle, showDrawn, JTextField.class, 0, true);
        MigLayoutSpec nameFieldLayout = UiStyles.fieldLayout();
        FieldItem nameField = new FieldItem(new Messages(STRINGS[19]), ItemField.NAME, ItemAction.SHOWNAME, map, nameFieldLayout, fieldStyle, nameToggle);
        result.add(nameField);
    }

    protected List<MenuItem> buildColorItems(ColumnFactory2 map, ColorFlags colorFlags) {
        String[] stringResources = LayoutSpec.getCachedStrings();
        ArrayList<MenuItem> result = new ArrayList<MenuItem>();
        if (!(map instanceof ReadOnlyTarget)) {
                ActionItem2 colorToggle = this.createToggleWithDefaults(map, DrawMode.COLOR, colorFlags.color);
                result.add(colorToggle);
        } else {
                result.add(null);
                if (stringResources != null) {
                    ActionItem2 colorToggle = this.createToggleWithDefaults(map, DrawMode.COLOR, colorFlags.color);
                    result.add(colorToggle);
                }
        }
        ActionItem2 drawnToggle = this.createToggleWithDefaults(map, DrawMode.DRAWN, colorFlags.drawn);
        result.add(drawnToggle);
        ActionItem2 mapDrawToggle = this.createToggleWithDefaults(map, DrawMode.DRAWN_IN_MAP, colorFlags.drawnInMap);
        result.add(mapDrawToggle);
        ActionItem2 draw3dToggle = this.createToggleWithDefaults(map, DrawMode.DRAWN_IN_3D, colorFlags.drawnIn3D);
        result.add(draw3dToggle);
        if (colorFlags.localize == AccessMode.HIDDEN) {
                result.add(OptionsPanelBuilder.hiddenItem);
                if (stringResources == null) {
                    return result;
                }
        }
        ActionItem2 localizeButton = this.createLocalizeButton(map, colorFlags.localize);
        result.add(localizeButton);
        return result;
    }

    private List<MenuItem> buildStyleItems(ColumnFactory2 columnFactory2, StyleFlags styleFlags) {
        String[] stringResources = LayoutSpec.getCachedStrings();
        ArrayList<MenuItem> result = new ArrayList<MenuItem>();
        if (styleFlags.transparency == AccessMode.HIDDEN) {
            result.add(OptionsPanelBuilder.hiddenItem);
            if (stringResources != null) {
                this.addTransparencyItem(columnFactory2, styleFlags.transparency, result);
            }
        } else {
            this.addTransparencyItem(columnFactory2, styleFlags.transparency, result);
        }
        if (styleFlags.propagate == AccessMode.HIDDEN) {
            result.add(OptionsPanelBuilder.hiddenItem);
            if (stringResources == null) return result;
        }
        this.addPropagateItem(columnFactory2, styleFlags.propagate, result);
        return result;
    }

    private void addTransparencyItem(ColumnFactory2 columnFactory2, AccessMode accessMode, List<MenuItem> list) {
        MigLayoutSpec layout = new MigLayoutSpec().setLayoutConstraints(STRINGS[18]).setColumnConstraints(STRINGS[36]).setRowConstraints("").setPattern(STRINGS[9]);
        FieldBinding transparencyField = new FieldBinding(new Messages(STRINGS[5]), DrawMode.TRANSPARENCY, columnFactory2, layout);
        list.add(transparencyField);
    }

    private void addPropagateItem(ColumnFactory2 columnFactory2, AccessMode accessMode, List<MenuItem> list) {
        ButtonFactory toggleStyle = new ButtonFactory(new Messages(STRINGS[28]), Messages.DEFAULT_STYLE, (String)null, 0, accessMode, false, JCheckBox.class);
        ButtonItem propagateToggle = new ButtonItem(new Messages(STRINGS[23]), ShareKind.PROPAGATE, columnFactory2, toggleStyle, null);
        list.add(propagateToggle);
    }

    private ActionItem2 createToggle(ColumnFactory2 map, DrawMode optionKey, AccessMode showDrawn, Messages contentPanel, Messages handler) {
        if (showDrawn == AccessMode.HIDDEN) {
            return OptionsPanelBuilder.hiddenItem;
        }
        switch (optionKey) {
            case DRAWN: {
                List<String> options = this.firstOptionList();
                ButtonFactory styleOptions = new ButtonFactory(contentPanel, handler, options, buttonWidth, showDrawn, false, JToggleButton.class);
                return new ButtonItem(new Messages(STRINGS[31]), optionKey, map, styleOptions, null);
            }
            case DRAWN_IN_3D: {
                List<String> options = this.thirdOptionList();
                ButtonFactory styleOptions = new ButtonFactory(contentPanel, handler, options, buttonWidth, showDrawn, false, JToggleButton.class);
                return new ButtonItem(new Messages(STRINGS[13]), optionKey, map, styleOptions, null);
            }
            case DRAWN_IN_MAP: {
                List<String> options = this.secondOptionList();
                ButtonFactory styleOptions = new ButtonFactory(contentPanel, handler, options, buttonWidth, showDrawn, false, JToggleButton.class);
                return new ButtonItem(new Messages(STRINGS[1]), optionKey, map, styleOptions, null);
            }
            case COLOR: {
                String colorText = map instanceof Archive ? STRINGS[33] : STRINGS[16];
                return new ActionItem2(new Messages(colorText), DrawMode.COLOR, map, null);
            }
        }
        return OptionsPanelBuilder.hiddenItem;
    }

    protected ActionItem2 createToggleWithDefaults(ColumnFactory2 map, DrawMode optionKey, AccessMode showDrawn) {
        return this.createToggle(map, optionKey, showDrawn, Messages.DEFAULT_STYLE, Messages.DEFAULT_STYLE);
    }

    protected List<String> firstOptionList() {
        return ButtonFactory.optionList(STRINGS[7], STRINGS[42], STRINGS[8]);
    }

    protected List<String> secondOptionList() {
        return ButtonFactory.optionList(STRINGS[52], STRINGS[12], STRINGS[37]);
    }

    protected List<String> thirdOptionList() {
        return ButtonFactory.optionList(STRINGS[0], STRINGS[40], STRINGS[2]);
    }

    public ActionItem2 createLocalizeButton(ColumnFactory2 map, AccessMode showLabel) {
        LocalizeAction localizeAction = new LocalizeAction(this, "");
        List<String> buttonOptions = ButtonFactory.optionList(STRINGS[6], STRINGS[30]);
        Messages buttonSize = Messages.DEFAULT_STYLE;
        Messages buttonText = new Messages(STRINGS[50]);
        ButtonFactory localizeOptionStyle = new ButtonFactory(buttonSize, buttonText, null, buttonOptions, buttonWidth, showLabel, false, JButton.class, null, null, localizeAction);
        String buttonLabel = map instanceof Context4 ? STRINGS[4] : STRINGS[35];
        return new ButtonItem(new Messages(buttonLabel), ItemAction.LOCALIZE, map, localizeOptionStyle, localizeHelp);
    }

    public List<MenuItem> buildPlainItems(ColumnFactory2 columnFactory2) {
        return this.emptyItems(columnFactory2, AccessMode.ENABLED, AccessMode.ENABLED, AccessMode.ENABLED, AccessMode.ENABLED);
    }

    public List<MenuItem> emptyItems(ColumnFactory2 columnFactory2, AccessMode firstMode, AccessMode secondMode, AccessMode thirdMode, AccessMode fourthMode) {
        return new ArrayList<MenuItem>();
    }

    @Override
    public List<MenuItem> buildSettingsItems(ColumnFactory2 map) {
        ArrayList<MenuItem> collectedItems = new ArrayList<MenuItem>();
        this.collectItems(collectedItems, map);
        ArrayList<MenuItem> result = new ArrayList<MenuItem>();
        GroupOption settingsGroup = new GroupOption(new Messages(STRINGS[44]), 0, collectedItems.toArray(new MenuItem[0]));
        result.add(settingsGroup.withState(visibleFlag));
        return result;
    }

    public boolean collectItems(List<MenuItem> output, ColumnFactory2 map) {
        RulesManager rulesManager = RulesManager.getInstance();
        if (!rulesManager.isEnabled()) {
            return false;
        }
        Consumer addRule = rule -> this.addItemsFor((SourceNode) rule, map, output);
        if (rulesManager.getRevision() > 1) {
            Log.LOGGER.debug(STRINGS[49] + map.getFieldValue(ItemField.NAME));
        }
        return rulesManager.applyTo(addRule, map);
    }

    private boolean addItemsFor(SourceNode rule, ColumnFactory2 columnFactory2, List<MenuItem> list) {
        String[] stringResources = LayoutSpec.getCachedStrings();
        ItemBinding binding = RulesManager.buildPmEntry(rule, columnFactory2);
        if (binding != null && binding.item != null) {
            Column column = binding.item;
            addItems: {
                if (column == Column.PROPERTIES) {
                    ConfigProperty.streamAll().forEach(property -> {
                        if (property.getAccessMode(columnFactory2) == AccessMode.ENABLED || RulesManager.hasValue(columnFactory2.getColumnValue(property))) {
                            list.add(new ActionItem2(property.getLabel(), property, columnFactory2, UiStyles.fieldLayout()));
                        }
                    });
                    if (stringResources == null) {
                        break addItems;
                    }
                }
                if (columnFactory2.getAccessMode(column, null) == AccessMode.ENABLED || RulesManager.hasValue(columnFactory2.getColumnValue(column))) {
                    if (column.getValueType() == ValueType.HYPERPATH) {
                        FollowLinkAction followLinkAction = new FollowLinkAction(this, "", columnFactory2, column);
                        list.add(ValueType.createLinkItem(column.getLabel(), column, ItemAction.FOLLOW_LINK, columnFactory2, followLinkAction));
                        if (stringResources == null) {
                            break addItems;
                        }
                    }
                    list.add(new ActionItem2(column.getLabel(), column, columnFactory2, UiStyles.fieldLayout()));
                }
            }
            Log.LOGGER.debug(STRINGS[20] + column.name());
            return true;
        }
        return false;
    }

    @Override
    public MenuItem buildRemoveRow(ColumnFactory2 map) {
        return this.buildCreateRow(map, AccessMode.READ_ONLY, AccessMode.ENABLED, AccessMode.READ_ONLY);
    }

    public MenuItem buildCreateRow(ColumnFactory2 map, AccessMode creator, AccessMode sizeField, AccessMode handler) {
        MigLayoutSpec rowLayout = new MigLayoutSpec(STRINGS[32], STRINGS[26], STRINGS[24]);
        MigLayoutSpec creatorLayout = UiStyles.fieldLayout();
        MigLayoutSpec createdLayout = new MigLayoutSpec(STRINGS[48], STRINGS[29], "");
        createdLayout.setPattern(STRINGS[27]);
        List<String> manageOptions = ButtonFactory.optionList(STRINGS[14], STRINGS[54]);
        Platform2 creatorStyle = new Platform2(Messages.DEFAULT_STYLE, Messages.DEFAULT_STYLE, creator, JTextField.class);
        ButtonFactory manageStyle = new ButtonFactory(Messages.DEFAULT_STYLE, Messages.DEFAULT_STYLE, manageOptions, 32, sizeField, false, JButton.class);
        Platform2 createdStyle = new Platform2(Messages.DEFAULT_STYLE, Messages.DEFAULT_STYLE, handler, JTextField.class);
        MenuItem creatorField = creator != null ? new FieldItem(new Messages(STRINGS[25]), ItemField.CREATOR, map, creatorStyle, creatorLayout) : OptionsPanelBuilder.hiddenItem;
        MenuItem manageButton = sizeField != null ? new ButtonItem(new Messages(STRINGS[15]), ItemAction.REMOVE, map, manageStyle, createdLayout) : OptionsPanelBuilder.hiddenItem;
        MenuItem createdField = handler != null ? new FieldItem(new Messages(STRINGS[22]), ItemField.DATE_CREATED, map, createdStyle, creatorLayout) : OptionsPanelBuilder.hiddenItem;
        return new GroupOption(Messages.DEFAULT_STYLE, 2, rowLayout, creatorField, manageButton, createdField);
    }
}
