package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.JToolBar.Separator;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FilenameUtils;

public class MainFrame5 extends JFrame implements StatusListener, KeyHandler {
	private static MainFrame5 instance;

	public static MainFrame5 getInstance() {
		return instance;
	}

	private Selection scanPanel;
	private OptionsDialog exportHelper;
	public Workspace getContext() {
		return appContext;
	}

	Workspace appContext = null;
	SceneView treeView = null;

	private Config initialSettings = null;

	private TaskChain task = null;
	MultiValueLog reportLog = new MultiValueLog();
	private String sourceName = "";
	ProgressPanel progressDialog = new ProgressPanel();
	DetailPanel statusPanel = null;

	private Config options = new Config();

	boolean keyEnabled = false;
	JRadioButton alwaysOnTopButton = null;

	long startTime;

	private Map<Options, Path> exportDirs = new HashMap<>();

	public BaseShape getCurrentItem() {
		return (treeView != null) ? treeView.getSelected() : null;
	}

	private static final Predicate<BaseShape> mainFilter;

	private static final Predicate<BaseShape> uhdFilter;

	private static final Predicate<BaseShape> typeOneFilter;

	private static final Predicate<BaseShape> typeTwoFilter;

	private static final Predicate<BaseShape> scanFilter;

	private static final Predicate<BaseShape> dualMatchFilter;

	private static final Predicate<BaseShape> typeThreeFilter;

	private static final Predicate<BaseShape> exclusionFilter;

	public static final String DEFAULT_PREFIX;
	private static final String secondaryKey;
	private static final String primaryKey;

	private static final int BUTTON_GAP = 32;

	public static final int DEFAULT_VALUE = 0;

	static final FileFilter projectFileFilter;
	static final FileFilter archiveFileFilter;
	private static final String[] defaultExtensions;

	private static final String[] strings;

	static {
		// decode the string table
		String[] table = new String[131];
		java.util.Arrays.fill(table, ""); // empty data leaves the table blank
		int index = 0;
		String data = "";
		int total = data.length();
		int chunk = 15;
		int pos = -1;

		outer: for (;;) {
			int step = 44;
			pos++;
			String token = data.isEmpty() ? "" : data.substring(pos, pos + chunk);

			int state = -1;
			for (;;) {
				char[] chars = token.toCharArray();

				int size = chars.length;
				int i = 0;
				// the first character is decoded before the length is checked
				if (size > 0) do {
					int mode = i % 7;
					int xorValue = (mode == 0) ? 62 : ((mode == 1) ? 86 : ((mode == 2) ? 44 : ((mode == 3) ? 112 :
							((mode == 4) ? 124 : ((mode == 5) ? 115 : 40)))));

					chars[i] = (char) (chars[i] ^ (step ^ xorValue));

					i++;
				} while (i < size);

				String value = new String(chars).intern();
				switch (state) {
				case 0:
					table[index++] = value;
					pos += chunk;
					if (pos < total) {
						chunk = data.charAt(pos);
						break;
					}

					strings = table;
					String[] table0 = strings;
					DEFAULT_PREFIX = table0[72];
					primaryKey = table0[55];
					secondaryKey = table0[98];

					mainFilter = (item) -> MainFrame5.strings[75].equals(item.getKind()) ||
							MainFrame5.strings[4].equals(item.getKind());
					uhdFilter = (item) -> MainFrame5.strings[111].equals(item.getCategory());
					typeOneFilter = (item) -> MainFrame5.strings[0].equals(item.getKind());
					typeTwoFilter = (item) -> MainFrame5.strings[30].equals(item.getKind());
					scanFilter = (item) -> MainFrame5.strings[6].equals(item.getKind());
					dualMatchFilter = (item) -> MainFrame5.strings[111]
							.equals(item.getKind()) && MainFrame5.strings[96].equals(item.getAttribute(MainFrame5.strings[83]));
					typeThreeFilter = (item) -> MainFrame5.strings[59].equals(item.getCategory());
					exclusionFilter = (item) -> MainFrame5.strings[61].equals(item.getKind()) &&
							!MainFrame5.strings[11].equals(item.getAttribute(MainFrame5.strings[121]));

					projectFileFilter = new FileNameExtensionFilter(MainFrame5.strings[85], "myp");
					archiveFileFilter = new FileNameExtensionFilter(MainFrame5.strings[54], "zip");
					defaultExtensions = new String[] { MainFrame5.strings[117], MainFrame5.strings[88], MainFrame5.strings[118], MainFrame5.strings[1], MainFrame5.strings[128], MainFrame5.strings[114], MainFrame5.strings[37], MainFrame5.strings[2], MainFrame5.strings[67] };
					break outer;

				default:
					table[index++] = value;
					pos += chunk;
					if (pos < total) {
						chunk = data.charAt(pos);
						continue outer;
					}

					data = "";
					total = data.length();
					chunk = 23;
					pos = -1;
					break;
				}

				step = 89;
				pos++;
				token = data.isEmpty() ? "" : data.substring(pos, pos + chunk);
				state = 0;
			}
		}
	}

	public Config getOptions() {
		return options;
	}

	public String getSourceName() {
		return sourceName;
	}

	public MainFrame5(Workspace context, Config values, String name, Config settings) {
		super();

		instance = this;
		options = settings;

		this.setAlwaysOnTop(false);

		appContext = context;

		sourceName = name;
		initialSettings = values;

		addWindowListener(new WindowCloseListener(this));
		addWindowFocusListener(new WindowFocusHandler(this));
		Image image = Toolkit.getDefaultToolkit().getImage(ResourceLocator.toFileUrl(strings[86]));
		setIconImage(image);

		initLayout(context);

		Settings4.markIndexDirty();

		this.setTitle(buildTitle());

		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

		pack();
		setSize(1300, 800);

		setLocationRelativeTo(context.getFrame());
	}

	private String buildTitle() {
		return Feature.PLATINE_DETECTION.isEnabled() ? Messages.format(strings[21]) : Messages.format(strings[120]);
	}

	private void initLayout(Workspace context) {
		JPanel topPanel = new JPanel(new BorderLayout(8, 8));
		topPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

		treeView = new SceneView(this, context, true);
		treeView.setMinimumSize(new Dimension(20, 20));
		appContext.register((CaptureSource) treeView);
		appContext.register(treeView.getCamera().getView());
		appContext.register(treeView);
		Session.getInstance().register(treeView);

		ListenerHub.addListener(treeView);

		JSplitPane topSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, buildTopTabs(), treeView);
		topSplit.setDividerLocation(0.3);
		topSplit.setOneTouchExpandable(true);
		topSplit.setResizeWeight(0.25);

		topPanel.add(topSplit, BorderLayout.CENTER);

		Catalog catalog = Session.getOptions().getCatalog();
		JTabbedPane catalogTabs = buildCatalogTabs(catalog);
		JSplitPane mainSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, catalogTabs, topPanel);
		mainSplitPane.setOneTouchExpandable(true);
		mainSplitPane.setDividerLocation(0.6);
		mainSplitPane.setResizeWeight(0.25);

		getContentPane().add(BorderLayout.NORTH, buildToolBar());
		getContentPane().add(BorderLayout.CENTER, mainSplitPane);
	}

	private JTabbedPane buildCatalogTabs(Catalog catalog) {
		List<Predicate<BaseShape>> kinds = new ArrayList<>();
		String secret = ToolBarController.getSecretValue();
		kinds.add(typeOneFilter);
		kinds.add(typeTwoFilter);
		kinds.add(exclusionFilter);
		kinds.add(dualMatchFilter);
		kinds.add(typeThreeFilter);
		kinds.add(scanFilter);

		List<String> extracted = new ArrayList<>();
		String[] strings1 = strings;
		extracted.add(strings1[18]);
		extracted.add(strings1[47]);
		extracted.add(strings1[84]);
		extracted.add(strings1[107]);
		extracted.add(strings1[5]);
		extracted.add(strings1[129]);

		List<String> names = new ArrayList<>();
		names.add(Messages.format(strings1[89]));
		names.add(Messages.format(strings1[57]));
		names.add(Messages.format(strings1[13]));
		names.add(Messages.format(strings1[130]));
		names.add(Messages.format(strings1[7]));
		names.add(Messages.format(strings1[112]));

		List<String> info = new ArrayList<>();
		info.add(Messages.format(strings1[108]));
		info.add(Messages.format(strings1[126]));
		info.add(Messages.format(strings1[23]));
		info.add(Messages.format(strings1[116]));
		info.add(Messages.format(strings1[27]));
		info.add(Messages.format(strings1[16]));

		JTabbedPane tabbedPane = new JTabbedPane();

		for (int i = 0; i < kinds.size(); i++) {
			Predicate<BaseShape> filter = kinds.get(i);

			String label = extracted.get(i);
			Controller3 controller = new Controller3(appContext, this, filter);
			appContext.register(controller);
			AppContext4.getManager().addSelectable((Selectable) controller);
			controller.setCatalog(catalog);
			TreeNode3 rootNode2 = controller.getTreeNode();

			String[] columns = Settings4.sectionLabelsByKey(label);
			boolean showTotals = Settings4.sectionEnabledByKey(label);
			int columnWidth = Settings4.sectionDepthByKey(label);
			Config align = TextParser.parseMapped(columns);
			Config mods = TextParser.parseIndexed(columns);

			ArrayList<Config> hiddenIndices = Settings4.sectionListByKey(label);
			Config colorConfig = Settings4.sectionChildByKey(label);

			TreeModelData model = new TreeModelData(rootNode2, columns);
			model.addTreeModelListener(new TreeModelLogger());
			DataTable table = new DataTable(controller, model, Settings4.currentSection, showTotals, columnWidth,
					align, mods, hiddenIndices, colorConfig);
			controller.setTable(table);

			Session.getInstance().register(table);

			table.setColumnSettings(appContext.getColumnSettings());

			// Set the JTable properties
			table.setAutoCreateRowSorter(true);

			String[] extensions = defaultExtensions;
			String dataString = Settings4.sectionValueByKey(label);
			if (dataString != null) {
				extensions = dataString.split("");
			}
			FilterPanel2 filterPanel = new FilterPanel2(appContext, extensions);
			filterPanel.addChangeListener(table);

			JPanel panel = new JPanel(new BorderLayout());
			panel.add(filterPanel, BorderLayout.NORTH);
			panel.add(new JScrollPane(table), BorderLayout.CENTER);

			Settings4.groupList.add(controller);

			tabbedPane.addTab(names.get(i), null, panel, info.get(i));
		}
		return tabbedPane;
	}

	private JTabbedPane buildTopTabs() {
		JTabbedPane tabs = new JTabbedPane();

		buildScanTab();
		tabs.addTab(Messages.format(strings[17]), null, scanPanel, Messages.format(strings[62]));
		statusPanel = new DetailPanel(null, this, treeView);
		JScrollPane scrollPaneA = new JScrollPane(statusPanel);
		tabs.addTab(Messages.format(strings[65]), null, scrollPaneA, Messages.format(strings[71]));
		tabs.setSelectedIndex(1);
		return tabs;
	}

	private void buildScanTab() {
		scanPanel = new SelectionHighlighter(this, appContext, ViewInfo.MANUAL, true, null);
		scanPanel.enableSetting(strings[92]);
		scanPanel.setOverlay(false);
		scanPanel.setModeEnabled(ScanType.SCAN, false, true);
		scanPanel.setModeEnabled(ScanType.UHD, false, true);
		scanPanel.setModeEnabled(ScanType.SCANUHD, false, true);
		scanPanel.setGridFlag(false);
		scanPanel.setAxesFlag(false);
		scanPanel.setShowLabels(true);
		scanPanel.setShowBounds(false);
		scanPanel.getCamera().setFollowMode(false);
		scanPanel.setMinimumSize(new Dimension(20, 20));
		scanPanel.setCaption(strings[119]);
		scanPanel.setSubtitle(strings[124]);
		scanPanel.setAlignment(Alignment.TOP);
		appContext.register((CaptureSource) scanPanel);
		scanPanel.getCamera().setDisplayMode(DisplayMode.ESON);
		scanPanel.getCamera().setProjection(ProjectionType.ORTHOGRAPHIC);
		appContext.register(scanPanel.getCamera().getView());
		appContext.register(scanPanel);
	}

	final BaseShape getSelectedItem() {
		return (treeView != null) ? treeView.getSelected() : null;
	}

	public void setActive(boolean active) {
		Options opts = Session.getOptions();
		scanPanel.setActive(active);
		if (active) {
			scanPanel.setOptions(opts);
		}
		setVisible(active);
		if (treeView != null) {
			treeView.setActive(active);
		}
	}

	private JToolBar buildToolBar() {
		// create a toolbar
		JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
		toolBar.setFloatable(false);
		addAlwaysOnTopButton(toolBar);
		toolBar.addSeparator(new Dimension(BUTTON_GAP, BUTTON_GAP));
		addCollectionButton(toolBar);
		toolBar.add(new Separator());
		addSettingsButton(toolBar);
		toolBar.add(new Separator());
		addRefreshButton(toolBar);
		toolBar.add(new Separator());
		addOpenButton(toolBar);
		toolBar.add(new Separator());
		addSaveButton(toolBar);
		toolBar.add(new Separator());

		// add the label
		JLabel appLabel = new JLabel("");
		appLabel.setBorder(new EmptyBorder(0, 20, 0, 10));
		appLabel.setMinimumSize(new Dimension(200, 30));
		toolBar.add(appLabel);

		toolBar.add(progressDialog);
		progressDialog.setVisible(false);

		String title = Messages.format(strings[34]);
		Border border = UiStyles.createColoredTitledBorder(Color.BLUE, title);
		new ViewToggle(toolBar, border, true, this::setActive);

		return toolBar;
	}

	private void addSaveButton(JToolBar toolBar) {
		Messages tooltip = new Messages(strings[97]);

		SaveAction action = new SaveAction(this, "");
		List<String> icons = ButtonFactory.loadIcons(new String[] { strings[104] });
		JButton bSave = ButtonFactory.createButton(null, icons, strings[55], null, action, tooltip, BUTTON_GAP);

		bSave.setEnabled(Feature.PLATINE_DETECTION.isAvailable());
		toolBar.add(bSave);
	}

	private void addOpenButton(JToolBar toolBar) {
		Messages tooltip = new Messages(strings[15]);

		OpenAction2 action = new OpenAction2(this, "");
		List<String> icons = ButtonFactory.loadIcons(new String[] { strings[90] });
		JButton bOpen = ButtonFactory.createButton(null, icons, strings[55], null, action, tooltip, BUTTON_GAP);

		bOpen.setEnabled(Feature.PLATINE_DETECTION.isAvailable());
		toolBar.add(bOpen);
	}

	private void addRefreshButton(JToolBar toolBar) {
		Messages tooltip = new Messages(strings[113]);

		RefreshAction action = new RefreshAction(this, "");
		List<String> icons = ButtonFactory.loadIcons(new String[] { strings[22] });
		JButton bRefresh = ButtonFactory.createButton(null, icons, strings[99], null, action, tooltip, BUTTON_GAP);

		bRefresh.setEnabled(Feature.PLATINE_DETECTION.isAvailable());
		toolBar.add(bRefresh);
	}

	private void addSettingsButton(JToolBar toolBar) {
		Messages tooltip = new Messages(strings[81]);

		SettingsAction action = new SettingsAction(this, "");
		List<String> icons = ButtonFactory.loadIcons(new String[] { strings[8] });
		JButton bSettings = ButtonFactory.createButton(null, icons, strings[55], null, action, tooltip, BUTTON_GAP);

		bSettings.setEnabled(Feature.PLATINE_DETECTION.isAvailable());
		toolBar.add(bSettings);
	}

	private boolean confirm(String title, String message) {
		int option = JOptionPane.showConfirmDialog(this, message, title, JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE);
		return (option == JOptionPane.YES_OPTION);
	}

	private void addCollectionButton(JToolBar toolBar) {
		Catalog catalog = Session.getOptions().getCatalog();
		Messages tooltip = new Messages(strings[48]);

		CollectionAction action = new CollectionAction(this, "", catalog);
		List<String> icons = ButtonFactory.loadIcons(new String[] { strings[103] });
		JButton bExport = ButtonFactory.createButton(null, icons, strings[55], null, action, tooltip, BUTTON_GAP);

		bExport.setEnabled(Feature.PLATINE_DETECTION.isAvailable());
		toolBar.add(bExport);
	}

	private void addAlwaysOnTopButton(JToolBar toolBar) {
		Messages tooltip = new Messages(strings[110]);
		AlwaysOnTopAction action = new AlwaysOnTopAction(this, "");
		List<String> icon = ButtonFactory.loadIcon(strings[41], strings[10]);
		alwaysOnTopButton = ButtonFactory.createRadioButton(null, icon, strings[55], null, action, tooltip, BUTTON_GAP);
		alwaysOnTopButton.setSelected(isAlwaysOnTop());
		toolBar.add(alwaysOnTopButton);
	}

	final void exportItems() {
		String secret = ToolBarController.getSecretValue();
		final Options opts = Session.getOptions();

		List<String> options = null;

		if(exportHelper == null) {
			exportHelper = new OptionsDialog(this);
		}

		boolean valid = false;
		do {
			if((exportHelper.showDialog(this) == 2)) {
				return;
			}

			options = exportHelper.getSelectedOptions();
			valid = CollectionUtil.isEmpty(options);
		} while(valid);

		boolean found = false;
		Path exportDir = null;
		File destination = null;
		String result = "";

		exportDir = resolveDirectory(opts);
		destination = exportDir.resolve(opts.getFileName()).toFile();

		CustomFileChooser chooser = new CustomFileChooser(exportDir.toFile());
		chooser.setDialogTitle(Messages.format(strings[115]));
		chooser.setMultiSelectionEnabled(false);
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

		if (exportHelper.isFirstRadioSelected()) {
			Predicate<BaseShape> filter = null;
			for (String opt : options) {
				if (opt.equals(strings[111])) {
					filter = (filter == null) ? uhdFilter : filter.or(uhdFilter);
				} else if (opt.equals(strings[77])) {
					filter = (filter == null) ? scanFilter : filter.or(scanFilter);
				} else if (opt.equals(strings[14])) {
					filter = (filter == null) ? typeThreeFilter : filter.or(typeThreeFilter);
				} else if (opt.equals(strings[0])) {
					filter = (filter == null) ? mainFilter : filter.or(mainFilter);
				}
			}
			if (filter == null) {
				return;
			}

			chooser.setDialogTitle(Messages.format(strings[24]));
			chooser.setDialogType(JFileChooser.OPEN_DIALOG);
			found = (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION);

			if (!found) {
				return;
			}
			destination = chooser.getSelectedFile();
			exportDirs.put(opts, destination.toPath().getParent());

			List<BaseShape> items = collectItems(filter, false, null);
			if (CollectionUtil.isEmpty(items)) {
				JOptionPane.showMessageDialog(this, Messages.format(strings[51]));
				return;
			}

			String full = destination.getAbsolutePath();
			Date ts = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat(strings[73]);
			String date = sdf.format(ts);
			String ext = FilenameUtils.getExtension(full);
			String base = FilenameUtils.removeExtension(full);

			String finalPath = base + "" + date + "" + ext;
			if (!FileUtil.check(finalPath)) {
				JOptionPane.showMessageDialog(this, strings[44] + finalPath + strings[95]);
				return;
			}

			result = ExportUtil.export(items, full, finalPath);
			if (result != null) {
				JOptionPane.showMessageDialog(this, result);
			}
		} else {
			chooser.setDialogType(JFileChooser.SAVE_DIALOG);
			chooser.setSelectedFile(destination);
			found = (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION);
			if (!found) {
				return;
			}
			destination = chooser.getSelectedFile();
			exportDirs.put(opts, destination.toPath().getParent());
			String dest = chooser.getSelectedFile().getAbsolutePath();
			String ext = strings[9];
			boolean append = dest.endsWith(ext);

			if (append) {
				dest = dest.substring(0, dest.length() - ext.length());
			}

			for (int i = 0; i < options.size(); i++) {
				String base = dest;
				String[] collections = null;
				String label = strings[43];
				Predicate<BaseShape> memberFilter = null;
				String val = options.get(i);
				String fileName;
				if (val.equals(strings[111])) {
					fileName = base + strings[82] + ext;
					collections = Settings4.listC;
					memberFilter = uhdFilter;
				} else if (val.equals(strings[6])) {
					fileName = base + strings[63] + ext;
					collections = Settings4.listA;
					memberFilter = scanFilter;
				} else if (val.equals(strings[59])) {
					fileName = base + strings[56] + ext;
					collections = Settings4.listB;
					memberFilter = typeThreeFilter;
				} else if (val.equals(strings[0])) {
					fileName = base + strings[109] + ext;
					collections = Settings4.listA;
					memberFilter = mainFilter;
				} else {
					fileName = "";
				}

				if (!fileName.equals("")
						&& !ExportUtil.export(collectItems(memberFilter, false, null), collections, fileName, label)) {
					JOptionPane.showMessageDialog(this, Messages.format(strings[76]));
					return;
				}
			}
		}
		if (destination != null && CollectionUtil.isBlank(result)) {
			Log.logger.info(strings[26] + destination);
			Path dest = destination.toPath().getParent();
			int value = JOptionPane.showConfirmDialog(this,
					Messages.format(strings[93]) + dest + "\n" +
							Messages.format(strings[125]),
					strings[105], JOptionPane.YES_NO_OPTION);
			if (value != JOptionPane.YES_OPTION) {
				return;
			}
			ColorValue.apply(dest);
			return;
		}
		Log.logger.fatal(strings[101]);
	}

	private List<BaseShape> collectItems(Predicate<BaseShape> filter, boolean requireTimestamp, Collector handler) {
		List<BaseShape> selected = new ArrayList<BaseShape>();

		if (handler != null) {
			handler.start(0);
		}

		forEachItem((item) -> {
			String secret = ToolBarController.getSecretValue();
			if (filter != null && filter.test(item)) {
				if (!requireTimestamp || item.hasFlag((byte) 2)) {
					selected.add(item);
					if (secret == null) {
						return;
					}
				}
				if (handler != null) {
					handler.increment();
				}
			}
		});
		return selected;
	}

	private void forEachItem(Consumer<BaseShape> filter) {
		String secret=ToolBarController.getSecretValue();
		for (Controller3 c : Settings4.groupList) {
			if(c==null&&secret==null) {
				continue;
			}
			c.forEach(filter);
		}
	}

	@SuppressWarnings("unused")
	void importFiles(File[] files) {
		String secret = ToolBarController.getSecretValue();

		if (files.length > 0) {
			Catalog catalog = Session.getOptions().getCatalog();

			for (File file : files) {
				String ext = FilenameUtils.getExtension(file.getAbsolutePath()).toLowerCase();
				if (ext.equals(strings[12])) {
					importFile(catalog, file);
				}
			}
		}
	}

	private Path resolveDirectory(final Options opts) {
		AppContext config = AppContext.getInstance();

		Path exportDir = exportDirs.computeIfAbsent(opts, (k) -> {
			return resolveOrCreateDirectory(opts, config);
		});
		File dirFile = exportDir.toFile();
		if (!dirFile.exists()) {
			boolean created = dirFile.mkdirs();
			if (!created) {
				Log.logger.warn(strings[58] + exportDir + strings[42]);
			}
		}
		return exportDir;
	}

	private Path resolveOrCreateDirectory(Options opts, AppContext config) {
		File dir = config.directoryFor(opts).toFile();
		if (!dir.exists()) {
			boolean created = dir.mkdirs();
			if (!created) {
				String dirPath = dir.getAbsolutePath();
				String errMsg = strings[80] + dirPath;
				Log.logger.error(errMsg);
				errMsg = strings[127] + dir.getAbsolutePath();
				JOptionPane.showMessageDialog(MainFrame5.getInstance(), errMsg, strings[45],
						JOptionPane.WARNING_MESSAGE);
				return config.directoryFor(opts, false);
			}
		}
		return dir.toPath();
	}

	private void importFile(Catalog catalog, File file) {
		Log.logger.info(strings[52] + file.getName());

		MultiValueLog log = new MultiValueLog();

		String ext = file.getName().trim();
		int index = ext.lastIndexOf(".");
		ext = ext.substring(index + 1).toLowerCase();

		if (!ext.equals(strings[12]) && !ext.equals(strings[106])) {
			return;
		}

		Archive archive = catalog.getArchive(Category.DacElements);
		Directory collection = archive.getRoot();
		archive.prepare();
		ShapeImporter importer = new ShapeImporter(appContext, log);
		boolean modified = importer.importShape(file.getAbsolutePath(), collection, null);
		String result = modified ? Messages.format(strings[78]) : Messages.format(strings[100]);
		TextDisplayDialog d = new TextDisplayDialog(Messages.format(strings[50]), result,
				log.dump(), this);
		d.saveTextToFile(strings[20]);
		d.setVisible(true);
	}

	@SuppressWarnings("unused")
	void editValues() {
		String[] keys = new String[] { Messages.format(strings[19]), Messages.format(strings[102]) };
		Integer[] values = new Integer[] { Settings4.levelC, Settings4.levelD };
		Integer[] mins = new Integer[] { 0, 0 };
		Integer[] maxes = new Integer[] { 100, 100 };

		PromptDialog dialog = new PromptDialog(Messages.format(strings[28]), true, "", this);
		Integer[] response = dialog.showInputs(keys, values, mins, maxes);
		if (response == null) {
			return;
		}

		Settings4.levelC = response[0];
		Settings4.levelD = response[1];
	}

	public void refreshItem(BaseShape item) {
		if (item == null) {
			return;
		}
		if (item.isDisplayed()) {
			updateItem(item, true, true);
		}
	}

	public void reloadItem(BaseShape item) {
		if (item == null) {
			return;
		}
		if (item.isReloadable()) {
			updateItem(item, true, false);
		}
	}

	public void updateItem(BaseShape item, boolean tracked, boolean updateUI) {
		if (item != null) {
			item.clearCache();
			item.setTimestamp(new Date(), true);
			item.setDirty(false);
			item.notifyChange(EventType.RECALCULATE_SHAPE, false);
		}

		if (treeView != null && treeView.getSelected() == item) {
			treeView.update(tracked, updateUI);
		}

		if (statusPanel != null) {
			statusPanel.reload();
		}
	}

	public void storeItemStates(List<BaseShape> records, List<Config> metadata) {
		String secret = ToolBarController.getSecretValue();
		boolean logEnabled = (reportLog != null);
		if (logEnabled) {
			reportLog.clear();
			reportLog.addEntry(strings[29], strings[64] + new Date().toString());
		}
		int i = 0;
		for (BaseShape record : records) {
			Config metaConfig = metadata.get(i);
			Config settings = (Config) metaConfig.get(strings[46]);
			boolean shouldPersist = metaConfig.getBoolean(strings[74], false);
			if (shouldPersist) {
				record.applyConfig(settings, shouldPersist);
			}
			i++;
		}

		if (task != null) {
			task.dispose();
		}
		task = ListenerHub.collectEntries(records, metadata, sourceName, options, reportLog);
		if (task != null) {
			task.addListener(this);
			Messages message = new Messages(strings[36]);
			appContext.show(message, 0, Messages.DEFAULT_STYLE);
			task.execute();
		}
	}

	public void collectSelection(List<BaseShape> items, boolean filtered, boolean networkRequired) {
		String secret=ToolBarController.getSecretValue();
		List<BaseShape> targets = new ArrayList<BaseShape>();
		List<Config> configurations = new ArrayList<Config>();
		for (BaseShape item : items) {
			boolean include = true;
			if (filtered && item.isFiltered()) {
				continue;
			}
			if (networkRequired) {
				if (!(item instanceof MultiShape) || secret != null) {
					if (item.getLevel() == 0) {
						include = false;
					}
				}
			}

			if (include) {
				targets.add(item);
				Config entry = new Config();
				entry.set(strings[70], false);
				entry.set(strings[66], false);
				if (item.isComposite()) {
					for (int j = 0; j < 2; j++) {
						entry.set(strings[25] + j, true);
					}
				} else {
					entry.set(strings[49], true);
				}
				entry.set(strings[40], item.getKind().equals(strings[0]));
				configurations.add(entry);
			}
		}
		storeItemStates(targets, configurations);
	}

	public void processItems(List<BaseShape> items) {
		startTime = System.currentTimeMillis();
		collectSelection(items, false, false);
	}

	public void runBatch(List<BaseShape> items, boolean filteredOnly, boolean recursive) {
		String secret = ToolBarController.getSecretValue();
		int updatedCount = 0;
		progressDialog.setVisible(true);
		progressDialog.setLabelText(strings[69]);
		progressDialog.setLabelVisible(true);
		Log.logger.info(strings[60]);

		for (BaseShape item : items) {
			boolean include = true;
			if (filteredOnly && item.isFiltered()) {
				continue;
			}

			if (recursive) {
				if (!(item instanceof MultiShape) || secret != null) {
					if (item.getLevel() == 0) {
						include = false;
					}
				}
			}

			if (include && item.isReloadable()) {
				updatedCount++;
				updateItem(item, true, false);
			}
		}
		statusPanel.reload();
		Log.logger.info(strings[3]);
		progressDialog.setVisible(false);
		progressDialog.setLabelText("");
		Messages builder = new Messages(strings[35], updatedCount);
		JOptionPane.showMessageDialog(this, builder, Messages.format(strings[39]), JOptionPane.INFORMATION_MESSAGE);
	}

	@Override
	public void onProgress(StatusEvent event) {
		String secret = ToolBarController.getSecretValue();
		Config cfg = event.getConfig();
		TaskChain calculator = (TaskChain) cfg.get(strings[32]);
		int srcSize = (int) cfg.get(strings[87]);
		int modCount = (int) cfg.get(strings[33]);
		int tgtSize = (int) cfg.get(strings[94]);
		double ratio = (double) cfg.get(strings[68]);

		if (progressDialog != null) {
			if (modCount == 3) {
				SwingUtilities.invokeLater(new ResetViewTask(this));
				SwingUtilities.invokeLater(new ShowViewTask(this));
				if (secret == null) {
					cfg.set(strings[79], ratio);
					return;
				}
			}
			SwingUtilities.invokeLater(new RefreshTask(this));
			SwingUtilities.invokeLater(new ProgressTask(this, (int) (100.0 * ratio)));
		}

		cfg.set(strings[79], ratio);
	}

	@Override
	public void setVisible(boolean visible) {
		String secret = ToolBarController.getSecretValue();
		if (visible) {
			Workspace.getWindowRegistry().register(this);
			if(secret!=null) {
				Workspace.getWindowRegistry().unregister(this);
			}
		} else {
			Workspace.getWindowRegistry().unregister(this);
		}
		super.setVisible(visible);
	}

	@Override
	public boolean handleKey(KeyEvent e) {
		if (keyEnabled) {
			switch (e.getKeyCode()) {
			case KeyEvent.VK_DOWN:
			case KeyEvent.VK_UP:
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_RIGHT:
			case KeyEvent.VK_HOME:
			case KeyEvent.VK_END:
				return true;
			}
		}
		return false;
	}

	public void refreshViews() {
		Entry shape = getSelectedItem();
		Set<Entry> list = new HashSet<Entry>();
		if (shape != null) {
			list.add(shape);
		}
		Options opts = (shape != null) ? shape.getOptions() : Session.getOptions();

		scanPanel.updateSelection(list, opts, false);
		scanPanel.getCamera().refresh();

		if (treeView != null) {
			treeView.updateSelection(list, opts, false);
		}
	}

	public void lookAt(BaseShape shape) {
		scanPanel.getCamera().lookAt(shape, null, true, CameraMode.LOOKAT);
		if (treeView != null) {
			treeView.getCamera().lookAt(shape, null, true, CameraMode.LOOKAT);
		}
	}
}
