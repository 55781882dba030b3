package unnamed;

import bibliothek.util.Path;

import annotations.NonNull;
import annotations.Nullable;

import benchmark.ClashType;
import app.spatial.PatchService;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JToolBar;

public class ProjectPanel extends BaseToolPanel2 {
    public static @Nullable File lastDirectory;
    private static final String[] STRINGS;

    public ProjectPanel(@NonNull AppContext6 context,
                        @NonNull Path icon,
                        @NonNull Config name) {
        super(context, icon, name);
        init(name);
    }

    protected final void init(Config config) {
        initComponents();
        initLayout();
        this.toolBar = createToolBar();
        settings = createSettings(config);
        finishInit();
        setActionOffers(createActionOffers());
    }

    @Override
    protected java.nio.file.Path getDefaultPath() {
        return Paths.get(STRINGS[4]);
    }

    @Override
    public String getDescription() {
        return Messages.format(STRINGS[13]);
    }

    @Override
    public final String getTitleText() {
        var project = AppContext4.getInstance()
                .getCurrentProject();
        var title   = Messages.format(STRINGS[6]);
        if (project instanceof Options pro) {
            var p = pro.getFilePath();
            if (!PathUtil.isEmpty(p)) {
                var pathStr = p.toString();
                title += (STRINGS[0] + pathStr + "");
                var file = p.toFile();
                if (!file.exists()) {
                    var owner = Workspace
                            .current()
                            .map(Workspace::getDialog)
                            .orElse(null);

                    JOptionPane.showMessageDialog(owner, Messages.format(STRINGS[14], STRINGS[30], STRINGS[3], p.toString()), STRINGS[19], JOptionPane.INFORMATION_MESSAGE);
                }
            }
        }
        return title;
    }

    @Override
    protected final JToolBar createToolBar() {
        var toolBar = super.createToolBar();
        toolBar.add(new JToolBar.Separator());
        addOpenButton(toolBar);
        addEditButton(toolBar);
        addActionButton(toolBar);
        addDemolitionToggle(toolBar);
        addExtraButtons(toolBar);
        addTrailingButton(toolBar);
        return toolBar;
    }

    public void addOpenButton(JToolBar toolBar) {
        OpenAction openAction = new OpenAction(this, null);
        Messages tooltip = new Messages(STRINGS[11],
                new Messages(STRINGS[24]));
        List options = ButtonFactory.createOptions(
                STRINGS[1], STRINGS[25]);
        final var button = ButtonFactory.createButton(Messages.DEFAULT_STYLE, options, STRINGS[29],
                null, openAction, tooltip, 32);
        toolBar.add(button);
    }

    public void addEditButton(JToolBar toolBar) {
        EditAction settingsAction = new EditAction(this, null);
        List options = ButtonFactory.createOptions(
                STRINGS[17], STRINGS[15]);
        Messages tooltip = new Messages(STRINGS[2]);
        var button       = ButtonFactory.createButton(Messages.DEFAULT_STYLE, options, STRINGS[21],
                null, settingsAction, tooltip, 32);
        toolBar.add(button);
    }

    public void addActionButton(JToolBar toolBar) {
        RunAction2 runAction = new RunAction2(this, null);
        List options = ButtonFactory.createOptions(
                STRINGS[20], STRINGS[27]);
        Messages tooltip = new Messages(STRINGS[23]);
        var button       = ButtonFactory.createButton(Messages.DEFAULT_STYLE, options, STRINGS[21],
                null, runAction, tooltip, 32);
        toolBar.add(button);
        toolBar.add(new JToolBar.Separator());
    }

    public void addDemolitionToggle(JToolBar toolBar) {
        DemolitionAction demolition = new DemolitionAction(this, null);
        List options = ButtonFactory.createOptions(
                STRINGS[7], STRINGS[26]);
        Messages tooltip = new Messages(STRINGS[12]);
        final var button = ButtonFactory.createToggle(
                Messages.DEFAULT_STYLE,
                options,
                STRINGS[21],
                null,
                demolition,
                tooltip,
                32);
        toolBar.add(button);
        button.setSelected(ClashType.DEMOLITION.isEnabled());
    }

    public void addExtraButtons(JToolBar toolBar) {}

    public void addTrailingButton(JToolBar toolBar) {
        final var icons = ButtonFactory.createOptions(STRINGS[16]);
        Messages tooltip = new Messages(STRINGS[8]);
        final var trailing = new TrailingAction(this, null);
        toolBar.add(ButtonFactory.createButton(Messages.DEFAULT_STYLE, icons, STRINGS[10],
                null, trailing, tooltip, 32), STRINGS[28]);
    }

    private Messages getToggleLabel() {
        boolean debug = PatchService.getCurrent().isActive();
        String labelName = debug ? STRINGS[31] : STRINGS[9];
        return (new Messages(labelName));
    }

    final void openFiles() {
        var fileList = new ArrayList<>();
        fileList.add(PatchService.fileFilters.resolve(new Messages(STRINGS[5])));
        Messages placeholder = new Messages(STRINGS[18]);
        var selection = DialogContext.open(
                Context.OPEN_MULTIPLE, lastDirectory, null, fileList, null, placeholder);
        if (!selection.isConfirmed()) {
            return;
        }
        var files = selection.getFiles();
        var file = selection.getFile();
        lastDirectory = file.getParentFile();
        var project = PatchService.getCurrent();
        project.openAll(files);
    }

    final void saveFile() {
        File file = PatchService.chooseFile(null, lastDirectory);
        if (null == file) {
            return;
        }
        lastDirectory = file.getParentFile();
        var project = PatchService.getCurrent();
        project.open(file);
    }

    public void rebuildToolBar() {
        if (settings.getSelected() != null) {
            Log.LOGGER.error(STRINGS[22]);
        }
        {
            int length = getContainer().getComponentCount();
            if (length > 1) {
                getContainer().remove(1);
            }
        }
        final FileItem2               fileItem = new FileItem2();
        final OpenFileAction openFileAction = new OpenFileAction(fileItem, appContext);
        settings.add(fileItem, appContext, openFileAction);

        final ProjectItem           projectItem = PatchService.getCurrent().getModel();
        final AddNewAction addNewAction = new AddNewAction(projectItem, appContext);
        settings.add(projectItem, appContext, addNewAction);

        if (Feature.isAnyEnabled(Feature.DebugMode)) {
            final DebugItem            fileItem2  = new DebugItem(PatchService.getCurrent());
            final DebugAddNewAction addNewAction2 = new DebugAddNewAction(fileItem2, appContext);
            settings.add(fileItem2, appContext, addNewAction2);
        }

        settings.refresh();
        getContainer().add(settings.getComponent(), 1);
    }

    // Decodes the two packed, length-prefixed string tables, each with its own key.
    static {
        String[] decoded = new String[32];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0002';
        int position = -1;
        int key = 40;
        boolean lastPart = false;
        while (true) {
            if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 12;
                        break;
                    case 1:
                        mask = 93;
                        break;
                    case 2:
                        mask = 16;
                        break;
                    case 3:
                        mask = 26;
                        break;
                    case 4:
                        mask = 26;
                        break;
                    case 5:
                        mask = 25;
                        break;
                    default:
                        mask = 62;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\f';
            position = -1;
            key = 51;
            lastPart = true;
        }
        STRINGS = decoded;
        lastDirectory = null;
    }
}
