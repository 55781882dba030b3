/*
 * Builds a Swing toolbar of radio buttons, each of which applies an item creation mode code on the
 * controller. In simple mode, createControls adds a fixed set of grouped buttons through
 * addRadioButton, and each button's own listener calls trySelect. Otherwise buildRadioButtons
 * reads semicolon-separated command entries from the ServiceRegistry and keeps four parallel
 * lists. The panel then acts as the listener, sending a click through selectCommand,
 * applySelection, trySelect and refreshSelection. Every label, command, icon suffix and log text
 * comes from a string table filled at class load, and the preview panel with its items is static,
 * so all instances share it.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JRadioButton;

/**
 * A toolbar which provides a number of selectable radio buttons, each of them
 * choosing an item creation mode.
 */
public class RadioButtonPanel extends AbstractToolBar implements ActionListener {

    private static final long serialVersionUID = 1L;

    /**
     * Read from the controller in the constructor before initComponents runs; it decides which
     * build path is taken and whether a ButtonGroup exists.
     */
    protected boolean simple = false;

    /**
     * Groups the buttons added in simple mode.
     */
    @Nullable
    private ButtonGroup buttonGroup = null;

    /**
     * The default button, selected when nothing else is.
     */
    private JRadioButton noneButton;

    /**
     * Buttons read from the command table, with their keys, mode codes and
     * extras at the same index.
     */
    @Deprecated
    private List<JRadioButton>      radioButtons = new ArrayList<>();
    /**
     * Index i in radioButtons, commandKeys, codes and extras refers to one command entry, because
     * buildRadioButtons appends to all four for the same entry.
     */
    @Deprecated
    private List<String>            commandKeys  = new ArrayList<>();
    @Deprecated
    private List<Integer>           codes        = new ArrayList<>();
    @Deprecated
    private List<String>            extras       = new ArrayList<>();

    /**
     * Starts as the default command in slot 29; selectCommand overwrites it only with non-default
     * commands, so it holds the last non-default command chosen.
     */
    public String                   selectedCommand = stringTable[29];

    /**
     * The panel showing the creation items.
     */
    private static SplitButtonPanel preview;

    /**
     * The creation items shown in the preview panel.
     */
    private static List<ButtonFactory> previewItems;

    /**
     * Filled by the static block below; the class looks up each text by a fixed index into this
     * table.
     */
    private static final String        stringTable[];
    /**
     * Copied from slot 24 once both parts of the table are built; slot 24 is also the command for
     * which refreshSelection clears the menu path.
     */
    private static final String        stringTableKey;

    static {
        // Holds 72 slots; any slot the decoding loop does not reach is filled at the empty-source
        // check.
        stringTable = new String[72];
        int stringTableIndex = 0;

        // tab_ is the length of the next chunk to read; this gives the first length, and each
        // later length is the character that follows the previous chunk.
        char tab_ = (char) 21;

        String str_ = "";

        int len_ = str_.length();
        int str_ix = -1;
        // Key for the first part; the second part switches to 53.
        int key = 115;
        boolean secondPart = false;
        // Each pass takes tab_ characters starting just after the length position, XORs each with
        // key ^ kval, interns the result and stores it in the next slot.
        while (true) {
            // An empty source fills the remaining slots from the current index and leaves the
            // loop, so substring is never called on it.
            if (str_.isEmpty()) { java.util.Arrays.fill(stringTable, stringTableIndex, stringTable.length, ""); break; }
            // Moves past the length position to the first character of the chunk.
            str_ix = str_ix + 1;
            String sub_ = str_.substring(str_ix, str_ix + tab_);

            char chr_[] = sub_.toCharArray();
            int ch_ix = 0;
            do {

                int kval = 0;
                // kval cycles through seven values by character position: 30, 75, 41, 24, 7, 24,
                // 42. For example, position 8 gives 8 % 7 = 1, so kval is 75, and with key 115 the
                // mask is 115 ^ 75 = 56.
                switch ((ch_ix % 7)) {
                    case 0:
                        kval = 24 + 6;
                        break;
                    case 1:
                        kval = 31 + 44;
                        break;
                    case 2:
                        kval = 31 + 10;
                        break;
                    case 3:
                        kval = 24;
                        break;
                    case 4:
                        kval = 24 + -17;
                        break;
                    case 5:
                        kval = 24;
                        break;
                    default:
                        kval = 42;
                }

                chr_[ch_ix] = (char) (chr_[ch_ix] ^ (key ^ kval));
                ch_ix++;
            } while (ch_ix < chr_.length);

            // Interning lets equal texts share one instance; comparisons elsewhere still use
            // equals.
            String dcrypt = new String(chr_).intern();
            stringTable[stringTableIndex++] = dcrypt;
            // Moves past the chunk to the position holding the next chunk's length.
            str_ix = str_ix + tab_;
            // If data remains, read the next length; otherwise switch to the second part once, and
            // stop after the second part ends.
            if (str_ix < len_) {
                tab_ = str_.charAt(str_ix);
            } else if (!secondPart) {
                // the second part is decoded with another key
                str_ = "";
                len_ = str_.length();
                // The first chunk of the second part has length 65.
                tab_ = (char) (17 + 48);
                str_ix = -1;
                key = 53;
                secondPart = true;
            } else {
                break;
            }
        }
        stringTableKey = stringTable[24];
    }

    /**
     * Returns whether the panel shows only the reduced set of buttons.
     */
    public boolean isSimple() { return simple; }

    /**
     * Returns null until some instance has run initActions; the value is shared by all instances.
     */
    public static SplitButtonPanel getPreview() { return preview; }

    public static List<ButtonFactory> getPreviewItems() {
        return previewItems;
    }

    /**
     * The order matters: simple must be set before initComponents reads it, and the layout is set
     * only after the controls exist.
     */
    RadioButtonPanel(AppContext6 session, int userId) {
        super(session, userId);
        simple = getController().isSimpleMode();
        initComponents();
        setLayout(new ToolBarLayout(0));
    }

    @Override
    public final boolean initComponents() {
        // The group exists only in simple mode, where addRadioButton adds each button to it.
        if (simple) { buttonGroup = new ButtonGroup(); }

        // The mode class is set on the controller before any button is built.
        getController().execute(Command.SET_ITEM_CREATE_MODE_CLASS, null);

        // The simple path returns early after createControls. Exceptions from either path are
        // logged and swallowed, which can leave a partly built toolbar; both exits return true.
        try {
            if (isSimple()) {
                Log.LOGGER.info(stringTable[70]);
                createControls();
                return true;
            }

            buildRadioButtons();
        } catch (Exception ex) {
            Log.LOGGER.error(stringTable[14]);
            Log.LOGGER.error(ex.getLocalizedMessage());
        }
        return true;
    }

    /**
     * Builds the radio buttons from the command table in the settings. Entries
     * with fewer than four fields or an unreadable code are skipped.
     */
    @Deprecated
    private void buildRadioButtons() {

        /* Read in a table of values */
        List<String> radioCmdList = (List<String>) ServiceRegistry
                .getInstance()
                .get(ServiceRegistry.RADIO_COMMANDS);

        // Entry fields are key;command;icon;tooltip, with an optional code and optional extras,
        // each trimmed.
        for (String command : radioCmdList) {

            String commandItems[] = command.split(";");
            if (commandItems != null) {
                // Entries with fewer than four fields produce no button and no list entry.
                if (commandItems.length < 4) {
                    continue;
                }

                String cmdKey = commandItems[0].trim();
                String cmdVal = commandItems[1].trim();
                String cmdIcon = commandItems[2].trim();
                Messages toolTip = new Messages(null,
                        commandItems[3].trim());

                // The code stays -1 when the fifth field is absent.
                int code = -1;
                if (commandItems.length >= 5) {

                    try {
                        code = Integer
                                .parseInt(commandItems[4].trim());

                    } catch (Exception ex) {
                        // An unparsable code skips the whole entry, so no button is created for
                        // it.
                        continue;
                    }
                }

                String extras = "";
                if (commandItems.length >= 6) {

                    extras = commandItems[5].trim();
                }

                // The icon list is built from the icon base name plus two suffixes from the table
                // (slots 65 and 2).
                List buttonTypes = ButtonFactory.createIconList(cmdIcon,
                        cmdIcon + stringTable[65],
                        cmdIcon + stringTable[2]);
                // this code adds the preview panel instead of a button
                if (code == 3202) {
                    initActions();
                    continue;
                }

                JRadioButton radioBtn = ButtonFactory.createRadioButton(
                        Messages.DEFAULT_STYLE, buttonTypes,
                        getButtonHost(), cmdVal, null, toolTip, getButtonSize());

                try {
                    radioBtn.addActionListener(this);
                    // Only the button whose command equals the default command starts selected.
                    radioBtn.setSelected(cmdVal.equals(stringTable[29]));
                    // The button is stored even when the code 3425 check keeps it off the panel,
                    // which keeps its index aligned with codes and extras.
                    radioButtons.add(radioBtn);

                    // the RF tag button is only added when its feature is
                    // enabled
                    if (code == 3425) {
                        if (Feature.RFTAG.isEnabled()) {
                            add(radioBtn);
                        }
                    } else {
                        add(radioBtn);
                    }

                    commandKeys.add(cmdKey);
                    codes.add(code);
                    this.extras.add(extras);
                } catch (Exception ex) {
                    throw ex;
                }
            }
        }
    }

    /**
     * Invoked when an action occurs on a {@link JRadioButton}.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // For a source that is not a JRadioButton, doit stays true and the action command is
        // selected.
        Object o = e.getSource();

        boolean doit = true;
        if (o instanceof JRadioButton) {

            JRadioButton radioButton = (JRadioButton) o;
            // In the list-built path the buttons are not in a ButtonGroup, so clicking a selected
            // button deselects it; isSelected is then false and the default tool is restored.
            doit = radioButton.isSelected();
        }

        if (doit) {

            String command = e.getActionCommand();
            selectCommand(command);
        }

        else {
            getController()
                    .setActiveTool(getController().getDefaultTool());
        }
    }

    @Override
    public void removeAll() {
        // A fresh group is created before the components are removed, so buttons added afterwards
        // go into a new group; this also creates a group outside simple mode.
        buttonGroup = new ButtonGroup();
        super.removeAll();
    }

    /**
     * Call order is toolbar order, and the default button is added and selected first. Because
     * createControls runs only when simple is true, only the unguarded methods add buttons: the
     * default, 3201, the first 3105 and 1005, plus 1002 in extended mode.
     */
    private void createControls() {
        addDefaultButton();
        selectDefault();
        addMode3202Button();

        addMode3204Button();

        addMode3203Button();

        addMode3201Button();

        addMode3105Button();

        addPlainMode3105Button();

        addSecondMode3105Button();

        addThirdMode3105Button();

        addMode3306Button();

        addVolumeMode3430Button();

        addMode3430Button();
        addSecondMode3430Button();

        addVolumeMode3413Button();

        addVolumeMode3408Button();
        addMode3424Button();
        addRfTagButton();
        addMode1005Button();

        addExtendedMode3408Button();

        addExtendedMode1002Button();

    }

    /**
     * The default button uses code 0, which trySelect never treats as already current, so every
     * click on it reaches applyMode.
     */
    public void addDefaultButton() {
        noneButton = addRadioButton(stringTable[7],
                stringTable[29], 0);
    }

    /**
     * Like most adders below, this one adds nothing in simple mode.
     */
    public void addMode3202Button() {
        if (!simple) {
            addRadioButton(stringTable[20],
                    stringTable[31],
                    3202);
        }
    }

    public void addMode3204Button() {
        if (!simple) {
            addRadioButton(stringTable[58],
                    stringTable[48],
                    3204);
        }
    }

    public void addMode3203Button() {
        if (!simple) {
            addRadioButton(stringTable[15],
                    stringTable[28],
                    3203);
        }
    }

    public void addMode3201Button() {
        addRadioButton(stringTable[64],
                stringTable[49],
                3201);
    }

    public void addMode3105Button() {
        addRadioButton(stringTable[33],
                stringTable[38],
                3105,
                stringTable[71]);
    }

    public void addPlainMode3105Button() {
        if (!simple) {
            addRadioButton(stringTable[66],
                    stringTable[0],
                    3105);
        }
    }

    public void addSecondMode3105Button() {

        if (!simple) {

            addRadioButton(stringTable[53],
                    stringTable[59],
                    3105,
                    stringTable[61]);
        }
    }

    public void addThirdMode3105Button() {
        if (!simple) {
            addRadioButton(stringTable[54],
                    stringTable[63],
                    3105,
                    stringTable[57]);
        }
    }

    public void addMode3306Button() {
        if (!simple) {
            addRadioButton(stringTable[8],
                    stringTable[55],
                    3306);
        }
    }

    public void addVolumeMode3430Button() {

        // Requires both the list-less full mode and the volume object creation feature.
        if (!simple && Feature.VolumeObjectCreation.isEnabled()) {

            addRadioButton(stringTable[52],
                    stringTable[67],
                    3430,
                    stringTable[5]);
        }

    }

    public void addMode3430Button() {
        if (!simple) {
            addRadioButton(stringTable[56],
                    stringTable[32],
                    3430,
                    stringTable[16]);
        }
    }

    public void addSecondMode3430Button() {
        if (!simple) {
            addRadioButton(stringTable[26],
                    stringTable[22],
                    3430,
                    stringTable[45]);
        }
    }

    public void addVolumeMode3413Button() {
        if (!simple && Feature.VolumeObjectCreation.isEnabled()) {

            addRadioButton(stringTable[12],
                    stringTable[21],
                    3413,
                    stringTable[1]);
        }
    }

    public void addVolumeMode3408Button() {
        if (!simple && Feature.VolumeObjectCreation.isEnabled()) {
            addRadioButton(stringTable[18],
                    stringTable[39],
                    3408);
        }
    }

    public void addMode3424Button() {
        if (!simple) {
            addRadioButton(stringTable[17],
                    stringTable[19],
                    3424,
                    stringTable[6]);
        }

    }

    public void addRfTagButton() {
        if (!simple && Feature.RFTAG.isEnabled()) {

            addRadioButton(stringTable[42],
                    stringTable[9],
                    3425,
                    stringTable[23]);
        }
    }

    public void addMode1005Button() {
        addRadioButton(stringTable[60], stringTable[10],
                        1005);
    }

    public void addExtendedMode3408Button() {
        // Requires extended mode on the controller in addition to full mode.
        if (!simple && getController().isExtendedMode()) {

            addRadioButton(stringTable[3],
                    stringTable[36],
                    3408,
                    stringTable[69]);
        }
    }

    public void addExtendedMode1002Button() {
        if (getController().isExtendedMode()) {
            addRadioButton(stringTable[40],
                    stringTable[27],
                    1002);
        }
    }

    /**
     * Selects the default {@link JRadioButton}.
     */
    public void selectDefault() { noneButton.setSelected(true); }

    /**
     * Adds a radio button for the given icon, command and mode code.
     */
    public @NonNull
    JRadioButton addRadioButton(@NonNull String text,
            @NonNull String command, int code) {
        // Passes null extras to applyMode.
        return addRadioButton(text, command, code, null);
    }

    /**
     * Adds a radio button for the given icon, command and mode code; the
     * extras are passed on when the mode is applied.
     */
    public @NonNull
    JRadioButton addRadioButton(@NonNull String text, @NonNull String command,
            int code, @Nullable String extras) {
        // The tooltip is the prefix from slot 4 followed by the command.
        Messages toolTip = new Messages(
                stringTable[4]
                        + command);

        // Uses suffixes 37 and 68, not the 65 and 2 used by buildRadioButtons.
        List buttonTypes = ButtonFactory.createIconList(text,
                text + stringTable[37],
                text + stringTable[68]);

        JRadioButton radioBtn = ButtonFactory.createRadioButton(
                Messages.DEFAULT_STYLE, buttonTypes,
                getButtonHost(), command, null, toolTip, getButtonSize());
        // Reads the current entry's code at click time (-1 when there is none) and ignores
        // trySelect's result, so a failed apply leaves this button selected.
        radioBtn.addActionListener(e -> {
            Entry en = getController()
                    .getCurrentEntry();
            int codeCur = (en != null ? en.getCode() : -1);
            trySelect(codeCur, code, extras);
        });

        // Requires buttonGroup to exist, which is true only in simple mode or after removeAll.
        buttonGroup.add(radioBtn);
        add(radioBtn);

        return radioBtn;
    }

    /**
     * Loads the creation items and adds the preview panel showing them.
     */
    public void initActions() {
        // The preview size adds 24 to the width and 8 to the height; a button size of 32 gives 56
        // by 40.
        Integer sz = getButtonSize();
        // loadItems replaces the static previewItems before the panel is built from them.
        loadItems(DataRegistry.getInstance().getUnitManager().getUnits());

        // Each call adds a new panel to this toolbar and replaces the static reference that
        // getPreview returns.
        preview = new SplitButtonPanel(previewItems,
                new Dimension(sz + 24, sz + 8));
        add(preview);
    }

    /**
     * Builds the preview items for the given units, or a single default item
     * when there are none.
     */
    public void loadItems(List<Unit> units) {

        // A new list is created each time, so a list obtained earlier from getPreviewItems is not
        // updated.
        previewItems = new ArrayList<>();

        Project ctx = Workspace.getInstance()
                .getCurrentProject();
        Path rootDir = AppContext.getInstance()
                .getIconDirectory(ctx);

        // With no units, a single default item from the icon directory is added, and the unit
        // directory is never read.
        if (units.isEmpty()) {
            addDefaultItem(rootDir);
            return;
        }

        ctx = Workspace.getInstance()
                .getCurrentProject();
        Path dir = AppConfig.getInstance()
                .getUnitDirectory(ctx);

        for (Unit unit : units) {
            // The image path is unit directory / unit folder / unit name.
            Path img = dir.resolve(unit.getFolder())
                    .resolve(unit.getName());

            // Each item gets its own SetIconNameAction bound to this panel.
            ButtonFactory fact = new ButtonFactory(
                    new DefaultTotal(unit.getName()),
                    new Messages(stringTable[44]),
                    "", img.toString(), getButtonSize(),
                    AccessMode.ENABLED, true,
                    JButton.class, null, null, createAction());
            previewItems.add(fact);
        }
    }

    private void addDefaultItem(Path dir) {
        ButtonFactory fact = new ButtonFactory(
                new DefaultTotal(
                        FileUtil.toFileName(stringTable[11])),
                new Messages(stringTable[62]),
                "", dir + stringTable[30],
                getButtonSize(), AccessMode.ENABLED,
                true, JButton.class, null, null,
                createAction());
        previewItems.add(fact);
    }

    private Action createAction() {
        return new SetIconNameAction(this, "");
    }

    /**
     * Shows and enables each button according to the features available. In
     * simple mode only the preview is created.
     */
    @Override
    public boolean refresh() {

        // In simple mode only the preview is rebuilt; the buttons are left as they are.
        if (simple) {
            initActions();
            return true;
        }

        // Visibility is decided by command prefix, and a later matching check overrides an earlier
        // one. A command that matches no prefix stays visible and enabled.
        for (JRadioButton radio : radioButtons) {
            String command = radio.getActionCommand();

            boolean flag = true;

            if (command.startsWith(stringTable[43])) {
                flag = Feature.CloudSegmentation.isEnabled();
            }
            if (command.startsWith(stringTable[35])) {
                flag = Feature.VolumeObjectCreation.isEnabled();
            }
            if (command.startsWith(stringTable[50])) {
                flag = Feature.VolumeObjectCreation.isEnabled();
            }
            if (command.startsWith(stringTable[51])) {
                flag = Feature.VolumeObjectCreation.isEnabled();
            }
            if (command.startsWith(stringTable[34])) {
                flag = Feature.VolumeObjectCreation.isEnabled();
            }
            if (command.startsWith(stringTable[25])) {
                flag = getController().isExtendedMode();
            }
            if (command.startsWith(stringTable[47])) {
                flag = getController().isExtendedMode();
            }
            // Visible and enabled are always set together, so a hidden button is never enabled.
            radio.setVisible(flag);
            radio.setEnabled(flag);
        }

        return true;
    }

    /**
     * Selects the given command; falls back to the default command when the
     * mode of the chosen button cannot be applied.
     *
     * @param command
     */
    @Deprecated
    public void selectCommand(String command) {

        Entry en = getController()
                .getCurrentEntry();
        // -1 stands for no current entry.
        int codeCur = (en != null ? en.getCode() : -1);

        // The loop keeps going after a match. If an apply fails, command becomes the default, so
        // later buttons are compared against the default command instead.
        for (int i = 0; i < radioButtons.size(); i++) {

            JRadioButton radioButton = radioButtons.get(i);

            if (command.equals(radioButton.getActionCommand())) {

                if (!applySelection(codeCur, i, radioButton)) {
                    command = stringTable[29];
                }
            }
        }

        // Enabling and selection follow the final command, which is the default after a failed
        // apply.
        refreshSelection(command);

        // The default command is never stored, so selectedCommand keeps the last real mode.
        if (command != null && !command.equals(stringTable[29]))
        {

            // only store the command if it is not the default one
            selectedCommand = command;
        }

    }

    @Deprecated
    public boolean applySelection(int codeCur, int i,
            JRadioButton radioButton) {

        // i indexes the parallel lists, which match radioButtons one for one.
        int code = codes.get(i);
        String extra = extras.get(i);

        boolean useExtra = trySelect(codeCur, code, extra);

        // The button is marked selected only when the mode was actually applied.
        if (useExtra) radioButton.setSelected(true);

        return useExtra;
    }

    /**
     * Applies the mode code unless it is already the current one.
     *
     * @param codeCur
     * @param code
     * @param extra
     * @return whether the mode was applied
     */
    public boolean trySelect(int codeCur, int code,
            String extra) {

        boolean useExtra = true;

        // A positive code equal to the current one counts as already active and returns false
        // without calling the controller. For example, with codeCur 3105, another 3105 button with
        // different extras does nothing, while code 0 always calls applyMode.
        if (code > 0 && code == codeCur) {

            useExtra = false;

        }

        else {

            useExtra = getController().applyMode(code, extra);
        }

        return useExtra;
    }

    public void refreshSelection(String command) {

        // In simple mode the only effect is selecting the default button when the command equals
        // slot 41; enabled states are not touched.
        if (simple) {
            if (stringTable[41].equals(command)) {

                selectDefault();

            }

            return;
        }

        AxisConstraint constraint = AxisConstraint
                .getInstance();

        boolean translate = false;
        boolean rotate = false;
        // A rotate or translate constraint counts only while a current session exists.
        boolean hasEntry = Session.getCurrent() != null;
        if (constraint != null) {
            switch (constraint.mode) {
                case ROTATE:
                    rotate = hasEntry;
                    break;
                case TRANSLATE:
                    translate = hasEntry;
                    break;
                default:
                    break;
            }
        }

        // A null command has no effect on the buttons or the preview.
        if (command == null) { return; }

        boolean enabled = false;

        // All buttons are enabled only when the controller is unlocked, no rotate or translate
        // constraint is active, and the default command is chosen.
        if (!getController().isLocked()
                && translate == false
                && rotate == false
                && command.equals(stringTable[29]))
        {

            enabled = true;
        }

        // The default button always stays enabled. Any other button is enabled only when all are,
        // or when it is the chosen one; for example, choosing command X while unlocked leaves only
        // X and the default enabled.
        for (JRadioButton radioBtn : radioButtons) {

            radioBtn.setSelected(radioBtn.getActionCommand()
                    .equals(command));

            if (radioBtn.getActionCommand()
                    .equals(stringTable[29]))
            {
                radioBtn.setEnabled(true);
            } else {
                radioBtn.setEnabled(enabled
                        || radioBtn.getActionCommand()
                                .equals(command));
            }
        }

        // The static preview follows the same rule, and is also enabled for the command in slot
        // 46; it must have been created by initActions first.
        preview.setEnabled(enabled
                || command.equals(stringTable[46]));

        // Choosing the command in slot 24 closes any open menu path.
        if (command.equals(stringTable[24]))
        {
            javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
        }
    }

    @Deprecated
    public void resetSelection() {
        // Selects the default button and deselects and re-enables every other button; the default
        // button's enabled state is left unchanged.
        for (JRadioButton radioBtn : radioButtons) {

            if (radioBtn.getActionCommand()
                    .equals(stringTable[29]))
            {
                radioBtn.setSelected(true);
            } else {
                radioBtn.setSelected(false);
                radioBtn.setEnabled(true);
            }

        }
    }

}
