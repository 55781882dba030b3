/*
 * Builds and runs the main Swing window: a tree table with a filter panel, and above it a toolbar
 * for importing files, opening the report dialog and preferences, and changing view scales. launch
 * keeps one shared instance. The constructor wires the workspace, options, the ReportInfo
 * controller and the table, then builds the toolbar. Toolbar actions read shared state: the
 * checked flag from the check box, the static last-used folder, and the alwaysOnTop flag. Every
 * label, key and message comes from the static strings table, which the static initializer fills
 * through unpack before any instance exists.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;

/**
 * Serves as the window's key handler and as the supplier of its frame; callers outside reach the
 * frame through get().
 */
public class MainFrame implements KeyHandler, Supplier<JFrame>
{
    /**
     * Filled only by the static initializer; every lookup in this class is by index, so the
     * indexes must line up with the order of the packed chunks.
     */
    final private static String[] strings;
    /**
     * Starting folder for both file dialogs; only an approved multiple-file import updates it, to
     * the parent folder of the returned file.
     */
    private static File file;
    /**
     * Read when the frame is built and again each time a toolbar is built, to preselect the toggle
     * button.
     */
    static boolean alwaysOnTop;
    /**
     * Applied after pack, so this size replaces the packed preferred size; the static block sets
     * it to 1000 by 800.
     */
    static Dimension windowSize;
    static final String[] defaultLabels;

    private AppContext3 host = null;
    /**
     * Decides how handleKey behaves and is the inverse of isIdle.
     */
    boolean ready = false;

    /**
     * One field shared by every promptForText call; its text is cleared before each dialog.
     */
    JTextField pathField = new JTextField(20);
    JFrame frame;
    private ReportInfo controller;

    private JToolBar toolBar;
    /**
     * Written by the toolbar check box and read when a multiple-file import starts; each toolbar
     * rebuild resets it to false.
     */
    private boolean checked;
    /**
     * Created on the first launch and reused on every later launch.
     */
    private static MainFrame instance;
    private static String argument;

    @Override
    public JFrame get() {
        return frame;
    }

    public AppContext3 getHost() {
        return host;
    }

    /**
     * Only the first call builds the window; every call, the first included, attaches the
     * workspace to the same frame and shows it again.
     */
    public static void launch(Workspace workspace) {
        if (instance == null) {
            instance = new MainFrame(workspace);
        }
        workspace.attachTo(instance.get(), null, null, null);

        instance.show();
    }

    /**
     * Steps run in a fixed order: options are prepared, the frame and controller are created, the
     * table and filter panel are built and published through Settings.extra, and only then is the
     * toolbar made and the frame sized and placed.
     */
    private MainFrame(Workspace workspace) {
        final Options options = Session.getOptions();
        final Catalog catalog = options.getCatalog();
        options.prepare();
        options.prepareIndex();
        final JFrame parent = workspace.getFrame();
        frame = new WindowFrame(this);
        // The cast throws ClassCastException unless the workspace also implements AppContext3.
        host = (AppContext3) workspace;
        frame.addWindowFocusListener(new FocusTracker(this));
        controller = new ReportInfo(host, options);

        final URL location = ResourceLocator.toFileUrl(strings[94]);
        // The same SVG is rendered at six sizes, 10 to 20 in steps of 2, so the window system can
        // choose the closest icon size.
        final List images = new ArrayList<>();
        images.add(SvgRenderer.renderSvg(location, 10));
        images.add(SvgRenderer.renderSvg(location, 12));
        images.add(SvgRenderer.renderSvg(location, 14));
        images.add(SvgRenderer.renderSvg(location, 16));
        images.add(SvgRenderer.renderSvg(location, 18));
        images.add(SvgRenderer.renderSvg(location, 20));
        frame.setIconImages(images);

        final String addTip = Messages.get(strings[66], new Object[0]);
        final String addAction = strings[20];

        final Workbook model = catalog.getWorkbook();
        model.setActive(true);
        final TreeNode3 root = model.getRoot();
        final String[] noGroupKeys = Settings.getNames();
        final boolean fixed = Settings.isUnset();
        final int depth = Settings.getLevel();
        final Config dir = TextParser.parseMapped(noGroupKeys);
        final Config columnDir = TextParser.parseIndexed(noGroupKeys);
        final List trimPrefixKeys = Settings.getEntries();
        final Config columnMap = Settings.getExtra();
        // The tree model wraps the workbook root with the same name keys that the column configs
        // were parsed from, so the model and the columns agree.
        final TreeModelData root2 = new TreeModelData(root, noGroupKeys);
        root2.addTreeModelListener(new TreeModelLogger());

        // The table shares the workbook and the tree model, and it is registered with both the
        // session and AppContext4 before it is configured.
        final SearchableTreeTable tree = new SearchableTreeTable(model, root2, Settings.current, fixed, depth, dir, columnDir, trimPrefixKeys, columnMap);
        Session.getDefault().addTable(tree);
        AppContext4.getInstance().registerTable(tree);

        tree.configure(host.getViewOptions());
        tree.setAutoCreateRowSorter(true);
        tree.setHorizontalScrollEnabled(true);
        // All nodes are expanded before the table goes into the scroll pane, so the first view
        // shows the full tree.
        tree.expandAll();
        String[] labels = MainFrame.defaultLabels;
        final String storedLabels = Settings.getLabel();
        // Stored labels replace the defaults only when Settings holds a value; null keeps
        // defaultLabels.
        if (storedLabels != null) {
            labels = storedLabels.split("");
        }
        final FilterPanel2 search = new FilterPanel2(host, labels);
        // The table listens to the filter panel, so a change in the search box reaches it
        // directly.
        search.addChangeListener(tree);
        final JPanel treePanel = new JPanel(new BorderLayout());
        treePanel.add(search, BorderLayout.NORTH);
        treePanel.add(new JScrollPane(tree), BorderLayout.CENTER);

        // Bundles the workbook, table, panel, tip text and action name under table keys and
        // publishes them through Settings.extra for code that has no reference to this frame.
        final Config extra = new Config();
        extra.set(MainFrame.strings[104], model);
        extra.set(MainFrame.strings[56], tree);
        extra.set(MainFrame.strings[107], treePanel);
        extra.set((Object) MainFrame.strings[92], (Object) addTip);
        extra.set((Object) MainFrame.strings[42], (Object) addAction);
        Settings.extra = extra;
        model.setCallback(null);
        toolBar = createToolBar();
        // With no report yet, toolbar components whose name matches strings[77] start disabled;
        // importFiles turns them back on once an import finishes.
        if (controller.getReport() == null) {
            for (Component component : toolBar.getComponents()) {
                if (component.getName() == MainFrame.strings[77]) {
                    component.setEnabled(false);
                }
            }
        }
        frame.getContentPane().add(BorderLayout.NORTH, toolBar);
        frame.getContentPane().add(BorderLayout.CENTER, treePanel);
        frame.setTitle(Messages.get(MainFrame.strings[16], new Object[0]));
        // 2 is DISPOSE_ON_CLOSE, so closing releases the window instead of ending the application.
        frame.setDefaultCloseOperation(2);
        frame.pack();
        frame.setSize(MainFrame.windowSize);
        // Centers the window over the workspace's own frame, which was read before this frame
        // replaced it.
        frame.setLocationRelativeTo(parent);
        frame.setAlwaysOnTop(MainFrame.alwaysOnTop);
        frame.toFront();
    }

    /**
     * Removes the old toolbar before adding a new one, so the NORTH slot holds only one; the
     * rebuild also resets checked and re-reads the current scales.
     */
    final void refreshToolBar() {
        if (toolBar != null) {
            frame.getContentPane().remove(toolBar);
        }
        toolBar = createToolBar();
        frame.getContentPane().add(BorderLayout.NORTH, toolBar);
    }

    /**
     * Revalidate and repaint run after the frame is shown, so a toolbar swapped in by
     * refreshToolBar gets laid out and drawn.
     */
    public void show() {
        frame.setVisible(true);
        frame.revalidate();
        frame.repaint();
    }

    /**
     * Adds items in a fixed left-to-right order: toggle, import buttons, report, preferences,
     * check box, then glue that pushes the two scale spinners and the summary button to the right
     * end.
     */
    private JToolBar createToolBar() {
        final JToolBar toolbar = new JToolBar(0);
        toolbar.setFloatable(false);
        final String group = MainFrame.strings[76];
        final String groupDescription = null;
        // Falls back to 32 pixels when the shared icon size is zero or negative.
        int size = AppContext.getIconSize();
        if (size <= 0) {
            size = 32;
        }
        final JRadioButton toggleReport = ButtonFactory.createRadioButton(Messages.DEFAULT_STYLE, MainFrame.strings[80], MainFrame.strings[101], MainFrame.strings[47], MainFrame.strings[22], group, groupDescription, new ToggleAction(this, ""), new Messages(MainFrame.strings[87]), size);
        toggleReport.setSelected(MainFrame.alwaysOnTop);
        toolbar.add(toggleReport);
        toolbar.add(createSeparator());
        toolbar.add(ButtonFactory.createButton(null, MainFrame.strings[62], MainFrame.strings[111], MainFrame.strings[55], MainFrame.strings[19], group, groupDescription, ButtonFactory.toAction(this::importFiles), new Messages(MainFrame.strings[37]), size));
        // The single-file import button exists only in debug mode; it reuses the multiple-file
        // button's icon strings and differs only in action and tooltip.
        if (Debug.isEnabled()) {
            toolbar.add(ButtonFactory.createButton(null, MainFrame.strings[62], MainFrame.strings[111], MainFrame.strings[55], MainFrame.strings[19], group, groupDescription, ButtonFactory.toAction(this::importFile), new Messages(MainFrame.strings[51]), size));
        }
        toolbar.add(createSeparator());
        // Each click opens a new report dialog on the shared controller.
        final JButton activityMonitor = ButtonFactory.createButton(null, MainFrame.strings[84], MainFrame.strings[11], MainFrame.strings[86], MainFrame.strings[13], group, groupDescription, ButtonFactory.toAction(() -> new ReportDialog(frame, controller).show()), new Messages(MainFrame.strings[59]), size);
        activityMonitor.setName(MainFrame.strings[79]);
        // Starts disabled when no report exists yet.
        if (controller.getReport() == null) {
            activityMonitor.setEnabled(false);
        }
        toolbar.add(activityMonitor);
        toolbar.add(ButtonFactory.createButton(null, "", "", "", "", group, groupDescription, ButtonFactory.toAction(() -> new PreferencesDialog(frame, host.getContext()).showDialog()), new Messages(""), size));
        checked = false;
        final JCheckBox clearLog = new JCheckBox(MainFrame.strings[32]);
        // Only copies the box state into checked; the value takes effect when the next
        // multiple-file import starts.
        clearLog.addActionListener(event -> {
            checked = clearLog.isSelected();
        });
        toolbar.add(clearLog);
        toolbar.add(Box.createHorizontalGlue());
        final double defaultHeight = ViewScale.getVertical();
        // Range 1 to 10 in steps of 1, starting at the current vertical scale; SpinnerNumberModel
        // throws IllegalArgumentException if that start value lies outside the range.
        final SpinnerNumberModel heights = new SpinnerNumberModel(defaultHeight, 1.0, 10.0, 1.0);
        heights.addChangeListener(event -> {
            // The spinner value passes through text and is parsed again, for example 3.0 becomes
            // "3.0" and then 3.0.
            applyVerticalScale(heights.getValue().toString());
        });
        toolbar.add(new JLabel(MainFrame.strings[74]));
        final JSpinner spinner = new JSpinner(heights);
        spinner.setMaximumSize(new Dimension(150, 25));
        toolbar.add(spinner);
        final double defaultWidth = ViewScale.getHorizontal();
        // Same scheme as the height spinner, but the horizontal range runs from 1 to 20.
        final SpinnerNumberModel widths = new SpinnerNumberModel(defaultWidth, 1.0, 20.0, 1.0);
        widths.addChangeListener(event -> {
            applyHorizontalScale(widths.getValue().toString());
        });
        toolbar.add(new JLabel(MainFrame.strings[29]));
        final JSpinner spinner2 = new JSpinner(widths);
        spinner2.setMaximumSize(new Dimension(150, 25));
        toolbar.add(spinner2);
        // This button has no action; its content comes from buildSummary, so the help text is
        // built again each time a toolbar is made.
        final JButton statusLabel = ButtonFactory.createButton(Messages.DEFAULT_STYLE, MainFrame.strings[17], MainFrame.strings[64], MainFrame.strings[64], MainFrame.strings[64], group, groupDescription, null, new DefaultTotal(buildSummary()), size);
        toolbar.add(statusLabel);
        return toolbar;
    }

    /**
     * Text that cannot be parsed is logged together with the input, and the horizontal scale stays
     * as it was.
     */
    private void applyHorizontalScale(final String input) {
        try {
            ViewScale.setHorizontal(Double.parseDouble(input));
        }
        catch (NumberFormatException ex) {
            Log.logger.error(MainFrame.strings[21] + input + MainFrame.strings[89]);
        }
    }

    /**
     * Same as applyHorizontalScale, for the vertical scale and with its own log message.
     */
    private void applyVerticalScale(final String input) {
        try {
            ViewScale.setVertical(Double.parseDouble(input));
        }
        catch (NumberFormatException ex) {
            Log.logger.error(MainFrame.strings[97] + input + MainFrame.strings[1]);
        }
    }

    private JToolBar.Separator createSeparator() {
        return new JToolBar.Separator(new Dimension(30, 10));
    }

    @Override
    public boolean handleKey(final KeyEvent event) {
        if (ready) {
            switch (event.getKeyCode()) {
                case 38:
                case 39:
                case 40:
                case 35:
                case 36:
                case 37: {
                    return true;
                }
                default: {
                    return false;
                }
            }
        }
        else {
            return this.pathField.hasFocus();
        }
    }

    @Override
    public boolean isIdle() {
        return !ready;
    }

    /**
     * Picks one file, asks for a target path, reads entries from the file, lets the controller
     * sort them into categories, applies each category to the target directory, logs ignored and
     * skipped entries, and fires one structure event.
     */
    private void importFile() {
        final List extensionFilters = new ArrayList();
        extensionFilters.add(new ExtensionFilter(MainFrame.strings[43], MainFrame.strings[81], MainFrame.strings[90]));
        // Starts in the remembered folder but, unlike importFiles, never updates it.
        final FileDialogResult fileDialogResult = FileDialogs.show(FileChooserMode.OPEN_ONE, MainFrame.file, null, extensionFilters, null, new Messages(MainFrame.strings[45]));
        if (fileDialogResult.isApproved()) {
            final Options storage = Session.getOptions();
            final File targetFile = fileDialogResult.getFile();
            // The prompt runs before the file checks below; a blank answer makes openDocument use
            // the archive root.
            final String documentPath = promptForText();
            // A missing or non-regular file ends the import with no message.
            if (targetFile == null || !targetFile.isFile() || !targetFile.exists()) {
                return;
            }
            final List fileEntries = FileEntry.readAll(targetFile.toPath());
            if (!CollectionUtil.isEmpty((Collection)fileEntries)) {
                final Map categoryTagMap = new HashMap();
                final Directory directory = openDocument(storage, documentPath);
                final List skippedCandidates = new ArrayList();
                int ignored = 0;
                // Null entries only raise the ignored count; an entry that collect rejects adds
                // its name to the skipped list, and an accepted one goes into categoryTagMap.
                for (final Object item : fileEntries) {
                    final FileEntry fileEntry = (FileEntry) item;
                    if (fileEntry == null) {
                        ++ignored;
                    }
                    else {
                        if (controller.collect(fileEntry, storage, categoryTagMap)) {
                            continue;
                        }
                        skippedCandidates.add(fileEntry.getName());
                    }
                }
                Category[] values;
                // Walks every Category, including those with no entries, for which HashMap.get
                // gives null as the additions list.
                for (int length = (values = Category.values()).length, i = 0; i < length; ++i) {
                    final Category category = values[i];
                    final List additions = (List) categoryTagMap.get(category);
                    controller.apply(category, directory, additions);
                }
                if (ignored > 0) {
                    Log.logger.warn(ignored + MainFrame.strings[110]);
                }
                final int skippedCount = skippedCandidates.size();
                if (skippedCount > 0) {
                    Log.logger.warn(skippedCount + MainFrame.strings[108]);
                    // Joins at most the first five skipped names; with 8 skipped, five names go
                    // into the message along with the remainder 3.
                    final String visibleItems = (String) skippedCandidates.stream().limit(5L).collect(Collectors.joining(MainFrame.strings[2]));
                    if (skippedCount > 5) {
                        Log.logger.warn(CollectionUtil.format(MainFrame.strings[49], new Object[] { visibleItems, skippedCount - 5 }));
                    }
                    else {
                        Log.logger.warn(MainFrame.strings[31] + visibleItems + "");
                    }
                }
                Log.logger.info(MainFrame.strings[102] + targetFile.toString());
                // Fires once, after every category is applied, so listeners see one structure
                // change for the whole file.
                directory.getEvents().fire(ChangeKind.STRUCTURE_MODIFIED, directory, false, null);
                return;
            }
            // Reached when the file yields no entries; the file is named in the error.
            Log.logger.error(CollectionUtil.format(MainFrame.strings[106], new Object[] { targetFile }));
        }
    }

    /**
     * Option type 0 is YES_NO_OPTION, and result 0 is YES; any other result, closing the dialog
     * included, returns an empty string.
     */
    private String promptForText() {
        final JPanel panel = new JPanel();
        panel.add(new JLabel(Messages.get(MainFrame.strings[82], new Object[0])));
        pathField.setText("");
        panel.add(pathField);
        final int action = JOptionPane.showConfirmDialog(frame, panel, Messages.get(MainFrame.strings[46], new Object[0]), 0);
        return (action == 0) ? pathField.getText() : "";
    }

    /**
     * Lets the user pick CSV files, resolves the target directory on the calling thread, then runs
     * the controller import in the background with a progress panel on the status button.
     */
    private void importFiles() {
        final List filters = new ArrayList();
        filters.add(new ExtensionFilter("*.csv", "*.csv"));
        final FileDialogResult dialogResult = FileDialogs.show(FileChooserMode.OPEN_MULTIPLE, MainFrame.file, null, filters, null, new Messages(MainFrame.strings[96]));
        if (dialogResult.isApproved() && dialogResult.getFile() != null) {
            final Options cfg = Session.getOptions();
            // Remembers the chosen file's parent folder as the start for later dialogs.
            MainFrame.file = dialogResult.getFile().getParentFile();
            final String groupName = promptForText();
            final Directory group = openDocument(cfg, groupName);
            final DirectoryStatusButton cardMonitor = (DirectoryStatusButton)host.getStatusButton();
            final ProgressPanel2 progressBar = new ProgressPanel2(cardMonitor);
            progressBar.setTitle(Messages.get(MainFrame.strings[39], new Object[0]));
            // Each progress callback updates the bar's value and sets the same message again.
            final Consumer<Float> progress = value -> {
                progressBar.setProgress(value);
                progressBar.setMessage(Messages.get(MainFrame.strings[0], new Object[0]));
            };
            // If no controller exists, the folder and prompt still happen but no import starts.
            if (controller != null) {
                cardMonitor.buttonAdded(progressBar);
                progressBar.detach();
                // The follow-up stage runs only if the import finishes normally; if it throws,
                // thenApplyAsync is skipped and the future completes exceptionally. The follow-up
                // shows the report, passes it the added, changed and failed results, enables the
                // strings[77] buttons, and hands the panel to tagDirectory.
                CompletableFuture.runAsync(() -> controller.importFiles(dialogResult.getFiles(), group, checked, progress)).thenApplyAsync(result -> {
                    new ReportDialog(frame, controller).show();
                    controller.getReport().update(controller.getAdded(), controller.getChanged(), controller.getFailed());
                    for (final Component button : toolBar.getComponents()) {
                        if (MainFrame.strings[77].equals(button.getName()) && !button.isEnabled()) {
                            button.setEnabled(true);
                        }
                    }
                    progressBar.setMessage(Messages.get(MainFrame.strings[15], new Object[0]));
                    cardMonitor.tagDirectory(progressBar);
                    return true;
                });
            }
        }
    }

    /**
     * Opens the TagElements archive with its default profile on every call. A blank path gives the
     * archive's root directory; any other path is created in the directory tree under that
     * archive's id.
     */
    private Directory openDocument(final Options storage, final String path) {
        final ElementKind category = ElementKind.TagElements;
        final Config profileData = ConfigDefaults.buildProfile(category);
        final Archive archive = storage.getCatalog().openArchive(category.getKey(), category.getLabel(), 0L, profileData);
        Directory directory;
        if (CollectionUtil.isBlank(path)) {
            directory = archive.getRootDirectory();
        }
        else {
            directory = archive.getDirectoryTree().create(path, 0, archive.getId(), null);
        }
        return directory;
    }

    /**
     * Assembles the help text in a fixed order: table fragments, localized messages, formatted
     * limits and icon descriptions. btn and backHint close and open each block, so reordering the
     * lines changes the output.
     */
    public String buildSummary() {
        final String addTip = Messages.get(MainFrame.strings[57], new Object[0]);
        final String backHint = MainFrame.strings[100];
        final String marker = getArgument();
        final String btn = backHint + MainFrame.strings[91];
        String helpText = MainFrame.strings[23] + MainFrame.strings[52];
        helpText = helpText + MainFrame.strings[73];
        helpText = helpText + MainFrame.strings[63];
        helpText = helpText + MainFrame.strings[34];
        helpText = helpText + MainFrame.strings[61];
        helpText = helpText + MainFrame.strings[5];
        helpText = helpText + MainFrame.strings[30];
        helpText = helpText + MainFrame.strings[58] + addTip + MainFrame.strings[85];
        helpText = helpText + MainFrame.strings[35];
        helpText = helpText + MainFrame.strings[72];
        helpText = helpText + Messages.get(MainFrame.strings[12], new Object[0]);
        helpText = helpText + btn;
        helpText = helpText + MainFrame.strings[70];
        // Both values are formatted once; prevLimit goes into three blocks and nextGap into two.
        final String nextGap = String.format(MainFrame.strings[28], Settings.getThreshold());
        final String prevLimit = String.format(MainFrame.strings[26], Settings.getLimit());
        helpText = helpText + MainFrame.strings[83] + describe(MainFrame.strings[67]) + MainFrame.strings[93] + backHint;
        helpText += Messages.get(MainFrame.strings[18], MainFrame.strings[105], prevLimit);
        helpText = helpText + btn;
        helpText = helpText + MainFrame.strings[48] + describe(MainFrame.strings[69]) + MainFrame.strings[44] + backHint;
        helpText += Messages.get(MainFrame.strings[8], MainFrame.strings[38], nextGap, prevLimit);
        helpText = helpText + btn;
        helpText = helpText + MainFrame.strings[48] + describe(MainFrame.strings[9]) + MainFrame.strings[44] + backHint;
        helpText += Messages.get(MainFrame.strings[53], MainFrame.strings[36], nextGap);
        helpText = helpText + btn;
        helpText = helpText + MainFrame.strings[7];
        helpText = helpText + MainFrame.strings[33];
        helpText = helpText + MainFrame.strings[98];
        helpText = helpText + MainFrame.strings[50];
        helpText = helpText + Messages.get(MainFrame.strings[71], new Object[0]);
        helpText = helpText + btn;
        helpText = helpText + MainFrame.strings[95];
        helpText = helpText + MainFrame.strings[48] + describe(MainFrame.strings[88]) + MainFrame.strings[44] + backHint;
        helpText += Messages.get(MainFrame.strings[65], MainFrame.strings[6]);
        helpText = helpText + btn;
        helpText = helpText + MainFrame.strings[48] + describe(MainFrame.strings[99]) + MainFrame.strings[44] + backHint;
        helpText += Messages.get(MainFrame.strings[75], MainFrame.strings[109]);
        helpText = helpText + btn;
        helpText = helpText + MainFrame.strings[33];
        helpText = helpText + MainFrame.strings[33];
        helpText = helpText + MainFrame.strings[98];
        helpText = helpText + MainFrame.strings[50];
        helpText = helpText + Messages.get(MainFrame.strings[40], new Object[0]);
        helpText = helpText + MainFrame.strings[33];
        helpText = helpText + Messages.get(MainFrame.strings[103], new Object[0]);
        helpText = helpText + btn;
        helpText = helpText + MainFrame.strings[25];
        helpText = helpText + MainFrame.strings[10];
        // The check runs only when a static argument has been set through setArgument.
        if (marker != null) {
            Marker.check(new Marker[1]);
        }
        return helpText;
    }

    /**
     * Reads the icon name stored under the key in the current settings, loads that icon at size 32
     * and returns its description with one table fragment replaced by another; without a
     * description it logs the key and returns an empty string.
     */
    private String describe(final String keyName) {
        final String rawName = (String)Settings.current.getValue(keyName);
        final String desc = IconLoader.load("", rawName, 32).getDescription();
        if (desc != null) {
            return desc.replace(MainFrame.strings[41], MainFrame.strings[24]);
        }
        Log.logger.error(MainFrame.strings[68] + keyName);
        return "";
    }

    // Reads a packed table of length-prefixed, XOR-masked chunks into target, starting at count.
    private static int unpack(final String[] target, int count, final String data, char chunkLength, final int tableKey) {
        // For empty data, every slot from count to the end is set to an empty string and
        // target.length is returned, so any later call adds nothing.
        if (data.isEmpty()) { java.util.Arrays.fill(target, count, target.length, ""); return target.length; }
        final int length = data.length();
        // Starts at -1 so the first pre-increment reads from index 0. Later, pos sits on a length
        // character and the increment steps past it: with a first length of 3, the chunk is 0 to
        // 2, pos becomes 3, index 3 gives the next length, and the next chunk starts at 4.
        int pos = -1;
        while (true) {
            pos++;
            final char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int idx = 0;
            do {
                final int mask;
                // The mask cycles with period 7 over each chunk's char index and starts again at 0
                // for every chunk.
                switch (idx % 7) {
                    case 0:
                        mask = 46;
                        break;
                    case 1:
                        mask = 123;
                        break;
                    case 2:
                        mask = 116;
                        break;
                    case 3:
                        mask = 112;
                        break;
                    case 4:
                        mask = 46;
                        break;
                    case 5:
                        mask = 15;
                        break;
                    default:
                        mask = 43;
                        break;
                }
                // Each char is XORed with tableKey combined with the mask; applying the same XOR
                // again gives back the input char.
                chars[idx] = (char) (chars[idx] ^ (tableKey ^ mask));
                idx++;
            } while (idx < chars.length);
            // Interning makes equal table strings share one instance.
            target[count++] = new String(chars).intern();
            pos += chunkLength;
            // Returns the next free slot once pos reaches or passes the end, so a second call can
            // continue from there.
            if (pos >= length) {
                return count;
            }
            chunkLength = data.charAt(pos);
        }
    }

    static {
        // Clears the static argument before any other static setup.
        setArgument(null);
        // 112 slots: the first call fills from 0, and the second continues at the index the first
        // returns, with a different initial length and key.
        final String[] decoded = new String[112];
        int count = unpack(decoded, 0, "", '\u0019', 86);
        unpack(decoded, count, "", '%', 100);
        strings = decoded;
        file = null;
        alwaysOnTop = false;
        windowSize = new Dimension(1000, 800);
        // Must follow the assignment of strings, because the default label is read from that
        // table.
        defaultLabels = new String[] { MainFrame.strings[54] };
    }

    /**
     * Stored in a static field, so it affects every later buildSummary call, including those made
     * during toolbar rebuilds.
     */
    public static void setArgument(String argument) {
        MainFrame.argument = argument;
    }

    public static String getArgument() {
        return argument;
    }
}
