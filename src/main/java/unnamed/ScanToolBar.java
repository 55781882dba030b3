/*
 * Builds a tool bar of buttons bound to one project options object, each wired to an action on
 * that project or to an application-wide service. The constructor stores the project and then
 * builds the buttons in a fixed order, so the on-screen order follows the call order in
 * initComponents. Some buttons are added only when a feature flag or a runtime condition holds at
 * build time. Icon names, labels and command names come from a static string table that a static
 * initializer fills.
 */
package unnamed;

import annotations.NonNull;

import java.util.List;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * Project tool bar.
 */
public class ScanToolBar extends AbstractToolBar {
	private static final long serialVersionUID = 1L;

	private JButton newButton;
	private JButton closeButton;
	private JButton importButton;
	private JButton settingsButton;
	private JButton helpButton;
	private JButton reportButton;
	private JButton openOutputButton;
	private JButton scanButton;

	/**
	 * The project every button acts on. requireNonNull in the constructor keeps it non-null from
	 * then on.
	 */
	@NonNull
	private Options project;

	/**
	 * Constructor
	 */
	public ScanToolBar(AppContext6 frameProvider, int orientation, Options project) {
		super(frameProvider, orientation);

		// Assigned before initComponents because the add methods read project while building
		// buttons and capturing paths. Swapping these lines would make addReportButton dereference
		// a null project.
		this.project = Objects.requireNonNull(project);

		initComponents();
	}

	/**
	 * Initialize panel
	 */
	@Override
	public final boolean initComponents() {
		// new
		addNewButton();

		// close
		addCloseButton();

		// i/o

		// import
		addImportButton();

		// create
		addCreateButton();

		// help
		addHelpButton();

		// report
		addReportButton();

		// open output folder
		addOpenOutputButton();

		// compile / export
		addScanButton();

		// Always reports success, since no step here can return false.
		return true;
	}

	/**
	 * Add the [New] button.
	 */
	private void addNewButton() {
		List icons = ButtonFactory.loadIcons(new String[] { LABELS[11] });
		newButton = ButtonFactory.createButton(Messages.STYLE_DEFAULT, icons, getButtonText(), null, null,
				new Messages(LABELS[20]), getButtonOptions());
		// Each click builds a fresh Messages from the table and hands it, with the project, to the
		// shared singleton that starts a new project.
		newButton.addActionListener(e -> {
			Messages df = new Messages(LABELS[1]);
			AppContext4.getInstance().newProject(project, df);
		});
		add(newButton);
	}

	/**
	 * Add the [Close] button.
	 */
	private void addCloseButton() {
		List icons = ButtonFactory.loadIcons(new String[] { LABELS[7] });
		closeButton = ButtonFactory.createButton(Messages.STYLE_DEFAULT, icons, getButtonText(), null, null,
				new Messages(LABELS[14]), getButtonOptions());
		closeButton.addActionListener(e -> AppContext4.getInstance().closeProject(project));
		add(closeButton);
	}

	/**
	 * Add the [Import] button.
	 */
	private void addImportButton() {
		// The Import button exists only if the feature is enabled at construction. Toggling the
		// feature later neither adds nor removes it.
		if (!Feature.MSCREATOR.isEnabled())
			return;

		List icons = ButtonFactory.loadIcons(new String[] { LABELS[2] });
		importButton = ButtonFactory.createButton(Messages.STYLE_DEFAULT, icons, "", null, null,
				new Messages(LABELS[4]), getButtonOptions());
		importButton.addActionListener(e -> Dataset.importData((AppContext5) project));
		add(importButton);
	}

	/**
	 * Add the [Create] button.
	 */
	private void addCreateButton() {
		AppContext3 frame = AppContext3.getInstance();
		// Skipped when there is no frame instance, or when the frame cannot create and the feature
		// is also off. Either the frame allowing creation or the feature being on is enough to add
		// the button.
		if (frame == null || (!frame.canCreate() && !Feature.MSCREATOR.isEnabled()))
			return;

		List icons = ButtonFactory.loadIcons(new String[] { LABELS[17] });
		importButton = ButtonFactory.createButton(Messages.STYLE_DEFAULT, icons, "", null, null,
				new Messages(LABELS[9]), getButtonOptions());
		importButton.addActionListener(e -> project.create());
		add(importButton);

	}

	/**
	 * Add the [Help] button.
	 */
	private void addHelpButton() {
		// separator
		add(new JToolBar.Separator());

		final List icons = ButtonFactory.loadIcons(new String[] { LABELS[16] });
		helpButton = ButtonFactory.createButton(Messages.STYLE_DEFAULT, icons, getButtonText(), null, null,
				new Messages(LABELS[18]), getButtonOptions());

		// Each click asks the project for a new dialog and shows it through the frame provider
		// from the base class.
		helpButton.addActionListener(e -> {
			final DialogBase dlg = project.createDialog();
			getFrameProvider().showDialog(dlg);
		});

		add(helpButton);
	}

	/**
	 * Add the [Report] button.
	 */
	private void addReportButton() {
		// Read once while building. If the project has no dataset at that moment, no Report button
		// is added, and the captured dataset is what later clicks export.
		Dataset dataset = project.getData().getDataset();
		if (dataset == null) {
			return;
		}
		final Messages df = new Messages(LABELS[13]);
		List icons = ButtonFactory.loadIcons(new String[] { LABELS[8] });
		reportButton = ButtonFactory.createButton(Messages.STYLE_DEFAULT, icons, getButtonText(), null, null, df,
				getButtonOptions());
		reportButton.addActionListener(e -> {
			exportCsv(dataset, df);
		});
		add(reportButton);
	}

	/**
	 * Add the [Scan] button.
	 */
	private void addScanButton() {
		final Messages df = new Messages(LABELS[0]);
		List icons = ButtonFactory.loadIcons(new String[] { LABELS[12] });
		scanButton = ButtonFactory.createButton(Messages.STYLE_DEFAULT, icons, "", null, null, df,
				getButtonOptions());

		// Both paths are resolved once from the project folder, so every click passes the folders
		// as they were at construction. They go out as alternating key and value entries: input
		// key, input path, output key, output path.
		String input = (project != null) ? project.getFolder(false).resolve(LABELS[19])
				.toAbsolutePath().toString() : ""; //$NON-NLS-1$
		String output = (project != null) ? project.getFolder(false).resolve(LABELS[15])
				.toAbsolutePath().toString() : ""; //$NON-NLS-1$
		scanButton.addActionListener(e -> CollectionUtil
				.execute(LABELS[5],
						new String[] { PathKey.FOLDER_INPUT_PATH.getKey(), input,
								PathKey.FOLDER_OUTPUT_PATH.getKey(),
								output }));
		// Enabled state is computed only once. A later change of the busy flag or of the feature
		// does not update it here.
		scanButton.setEnabled(!Busy.isBusy() && Feature.MSCREATOR_SCAN.isEnabled());
		add(scanButton);
	}

	/**
	 * Add the [Open Output] button.
	 */
	private void addOpenOutputButton() {
		// visual separator
		add(new JToolBar.Separator());

		final Messages df = new Messages(LABELS[6]);
		List icons = ButtonFactory.loadIcons(new String[] { LABELS[3] });
		openOutputButton = ButtonFactory.createButton(Messages.STYLE_DEFAULT, icons, "", null, null, df,
				getButtonOptions());
		// Unlike the Scan button, which resolves a table entry below getFolder(false), this passes
		// the folder from getFolder(true) itself as the output path.
		String output = project != null ? project.getFolder(true).toAbsolutePath()
				.toString() : ""; //$NON-NLS-1$
		openOutputButton.addActionListener(e -> CollectionUtil.execute(LABELS[10],
				new String[] { PathKey.FOLDER_OUTPUT_PATH.getKey(), output }));

		openOutputButton.setEnabled(!Busy.isBusy() && Feature.MSCREATOR_SCAN.isEnabled());
		add(openOutputButton);
	}

	/**
	 * Public and static, so code outside the tool bar can run the same CSV export as the Report
	 * button.
	 */
	public static void exportCsv(Dataset dataset, Messages df) {
		Exporter.export(ExportFormat.CSV, dataset, df);
	}

	/**
	 * Indexed by constant positions throughout the class. The static initializer assigns it before
	 * any instance can build buttons.
	 */
	private static final String[] LABELS;

	// Decodes the string table: length-prefixed parts, each XORed with a key and a 7-step mask
	static {
		String[] labels = new String[21];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '.';
		int pos = -1;
		decode:
		while (true) {
			// When the remaining data is empty, every slot not yet filled gets an empty string and
			// decoding stops.
			if (data.isEmpty()) { java.util.Arrays.fill(labels, count, labels.length, ""); break; }
			int key = 84;
			pos++;
			// Each part is the partLength characters after the current position, and its length is
			// read from the character just before it.
			String part = data.substring(pos, pos + partLength);
			int mode = -1;
			while (true) {
				char[] chars = part.toCharArray();
				int charIndex = 0;
				do {
					int mask;
					// The mask cycles through seven values by character index, and each character
					// is XORed with key XOR mask. For example, at index 9, 9 % 7 = 2 gives mask
					// 124, and with key 84 the XOR value is 84 ^ 124 = 40.
					switch (charIndex % 7) {
					case 0:
						mask = 107;
						break;
					case 1:
						mask = 127;
						break;
					case 2:
						mask = 124;
						break;
					case 3:
						mask = 19;
						break;
					case 4:
						mask = 99;
						break;
					case 5:
						mask = 86;
						break;
					default:
						mask = 74;
						break;
					}
					chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
					charIndex++;
				} while (charIndex < chars.length);
				// Interning makes equal decoded labels share one String instance.
				String decoded = new String(chars).intern();
				switch (mode) {
				case 0:
					labels[count++] = decoded;
					// After a part is stored, the position moves past it, and if data remains, the
					// next character gives the next part's length.
					if ((pos += partLength) < dataLength) {
						partLength = data.charAt(pos);
						break;
					}
					break decode;
				default:
					labels[count++] = decoded;
					if ((pos += partLength) < dataLength) {
						partLength = data.charAt(pos);
						continue decode;
					}
					data = "";
					dataLength = "".length();
					partLength = '\t';
					pos = -1;
					break;
				}
				// In mode 0 the following parts are decoded with key 58 instead of the initial 84.
				key = 58;
				pos++;
				part = data.substring(pos, pos + partLength);
				mode = 0;
			}
		}
		// The array is published only after the loop, so the final field is assigned exactly once.
		LABELS = labels;
	}
}
