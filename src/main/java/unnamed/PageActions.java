/*
 * Static entry points that the main frame calls to act on a camera sequence or on a task node.
 * Most methods fetch the controller from the frame, check a guard such as isLastLevel, and then
 * either show an information dialog, open a dialog, or ask for confirmation before calling the
 * controller. Captions, prompts and titles are read from fixed slots of the strings table, which
 * the static initializer builds once. Apart from that table, the methods share no state beyond the
 * frame, controller and nodes passed in.
 */
package unnamed;

import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXTreeTable;

/**
 * Handles page actions for MainFrame4.
 * Page actions include selection, editing, deleting, exporting and previewing.
 */
public class PageActions {
	/**
	 * Table of 30 texts filled once by the static block. Slot 8 is the caption of every guard
	 * dialog shown when a page is at the last level.
	 */
	private static final String[] strings;

	static {
		// Sized to fit the highest slot read below, 29. A shorter array would make those reads
		// throw ArrayIndexOutOfBoundsException.
		final String[] values = new String[30];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		// The first chunk is 4 characters long. Each later chunk length is read from the character
		// just after the previous chunk, so the text is a run of length-prefixed segments.
		char chunkLength = 4;
		int index = -1;
		decoding:
		while (true) {
			// Once no text is left, the slots not yet written are filled, so no lookup returns
			// null, and the table is published.
			if (encoded.isEmpty()) { java.util.Arrays.fill(values, count, values.length, ""); strings = values; break; }
			int key = 72;
			index++;
			String chunk = encoded.substring(index, index + chunkLength);
			int mode = -1;
			while (true) {
				final char[] buffer = chunk.toCharArray();
				int position = 0;
				// XOR every character with the key and a seven-step pattern.
				do {
					final int pattern;
					switch (position % 7) {
						case 0:
							pattern = 10;
							break;
						case 1:
							pattern = 16;
							break;
						case 2:
							pattern = 76;
							break;
						case 3:
							pattern = 38;
							break;
						case 4:
							pattern = 90;
							break;
						case 5:
							pattern = 113;
							break;
						default:
							pattern = 25;
							break;
					}
					// Each character is XORed with key XOR the pattern value for its position
					// modulo 7, so position 8 reuses the pattern of position 1. Applying the same
					// step twice restores the input.
					buffer[position] = (char) (buffer[position] ^ (key ^ pattern));
					position++;
				} while (position < buffer.length);
				// Interning makes equal decoded texts share one instance.
				final String decoded = new String(buffer).intern();
				// Mode -1 marks a chunk decoded with key 72 in the outer loop, and mode 0 marks
				// one decoded with key 77 in the inner loop. In both cases the result is stored,
				// the index moves past the chunk, and the next character gives the next length.
				switch (mode) {
					case 0:
						values[count++] = decoded;
						if ((index += chunkLength) < length) {
							chunkLength = encoded.charAt(index);
							break;
						}
						// Running out of text in a key-77 run ends the whole initialization.
						strings = values;
						break decoding;
					default:
						values[count++] = decoded;
						if ((index += chunkLength) < length) {
							chunkLength = encoded.charAt(index);
							continue decoding;
						}
						encoded = "";
						length = encoded.length();
						chunkLength = 22;
						index = -1;
						break;
				}
				key = 77;
				index++;
				chunk = encoded.substring(index, index + chunkLength);
				mode = 0;
			}
		}
	}

	/**
	 * Builds a tree of active groups and their selectable folders, marking the folders that
	 * already hold the page. A mouse listener on the table receives the page, controller, current
	 * folder and dialog so it can act on clicks.
	 */
	public static void showTreeSelector(final MainFrame4 mainFrame, final CameraSequence page) {
		final Document3 config = mainFrame.getController();
		if (page.isLastLevel()) {
			new JOptionPane();
			JOptionPane.showMessageDialog(mainFrame, strings[7], strings[8], 1);
			return;
		}
		final SelectionTreeModel model = new SelectionTreeModel(new SelectionNode(new SelectionRoot(), false, false));
		final SelectionNode root = model.getRootNode();
		SequenceFolder currentFolder = null;
		// Inactive groups are skipped. An active group is added even when none of its folders is
		// selectable, which gives an empty branch.
		for (int i = 0; i < config.getGroups().size(); i++) {
			final SequenceGroup group = config.getGroups().get(i);
			if (group.isActive()) {
				final SelectionNode groupNode = new SelectionNode(group, false, false);
				for (int j = 0; j < group.getFolders().size(); j++) {
					final SequenceFolder folder = group.getFolders().get(j);
					if (folder.isSelectable()) {
						// If several folders hold the page, currentFolder ends as the last one
						// visited; for example, matches in folders 1 and 3 leave folder 3. The
						// third node argument is true only for folder nodes.
						final boolean contains = folder.getSequences().contains(page);
						if (contains) {
							currentFolder = folder;
						}
						groupNode.getChildren().add(new SelectionNode(folder, contains, true));
					}
				}
				root.getChildren().add(groupNode);
			}
		}
		final String title = strings[10];
		// With no AppContext instance, the dialog is created without an owner frame.
		final JFrame owner = AppContext.getInstance() != null ? AppContext.getInstance().getMainWindow() : null;
		final SequenceTreeDialog dialog = new SequenceTreeDialog(owner, model, title);
		final JXTreeTable table = dialog.getTreeTable();
		table.addMouseListener(new SequenceTreeMouseListener(table, page, config, currentFolder, dialog));
		dialog.setAlwaysOnTop(true);
		dialog.setVisible(true);
	}

	public static void openPageDialog(final MainFrame4 mainFrame, final CameraSequence page) {
		final Document3 config = mainFrame.getController();
		if (page.isLastLevel()) {
			new JOptionPane();
			JOptionPane.showMessageDialog(mainFrame, strings[17], strings[8], 1);
			return;
		}
		// The dialog is created only for its side effects, and no reference to it is kept.
		new TaskDialog(config, page);
	}

	public static void selectItem(final MainFrame4 mainFrame, final Task3 node) {
		final Document3 config = mainFrame.getController();
		final Account content = node.getElement();
		// A ContentNode is selected in the navigator even without an active view, but it is shown
		// only when a view is active. An Entry is shown but never selected, and other element
		// types are ignored.
		if (content instanceof ContentNode) {
			config.getNavigator().select((ContentNode) content);
			if (config.getNavigator().getActiveView() == null) {
				return;
			}
			config.getNavigator().showNode((ContentNode) content, config.getNavigator().getActiveView(), null);
			return;
		}
		if (content instanceof Entry && config.getNavigator().getActiveView() != null) {
			config.getNavigator().showEntry((Entry) content, config.getNavigator().getActiveView(), null);
		}
	}

	public static void addPage(final MainFrame4 mainFrame, final CameraSequence page) {
		if (!page.isLastLevel()) {
			// The dialog is registered with the frame's config before it becomes visible.
			final CameraPointDialog dialog = new CameraPointDialog(strings[23], mainFrame, page);
			mainFrame.getConfig().registerDialog(dialog);
			dialog.setVisible(true);
			dialog.pack();
			return;
		}
		new JOptionPane();
		JOptionPane.showMessageDialog(mainFrame, strings[29], strings[8], 1);
	}

	public static void editPage(final MainFrame4 mainFrame, final Task3 node) {
		final Document3 config = mainFrame.getController();
		// Assumes the node's owner is a CameraSequence; any other owner throws ClassCastException.
		final CameraSequence page = (CameraSequence) node.getOwner();
		if (!page.isLastLevel()) {
			final TimelineDialog dialog = new TimelineDialog(mainFrame, node);
			// The dialog is registered twice, once with the frame's config and once with the
			// controller.
			mainFrame.getConfig().registerDialog(dialog);
			config.registerDialog(dialog);
			dialog.setVisible(true);
			dialog.pack();
			return;
		}
		new JOptionPane();
		JOptionPane.showMessageDialog(mainFrame, strings[9], strings[8], 1);
	}

	public static void deletePage(final MainFrame4 mainFrame, final Task3 node) {
		final Document3 config = mainFrame.getController();
		if (((CameraSequence) node.getOwner()).isLastLevel()) {
			new JOptionPane();
			JOptionPane.showMessageDialog(mainFrame, strings[26], strings[8], 1);
			return;
		}
		// Option type 0 is YES_NO_OPTION and result 0 is YES_OPTION, so only an explicit Yes
		// deletes. Answering No or closing the dialog leaves the task in place.
		if (JOptionPane.showConfirmDialog(mainFrame, strings[15], strings[21], 0) == 0) {
			config.deleteTask(node);
		}
	}

	public static void removeEntry(final MainFrame4 mainFrame, final Task3 node) {
		final Document3 config = mainFrame.getController();
		// Unlike deletePage, there is no last-level guard here; a Yes answer goes to removeTask.
		if (JOptionPane.showConfirmDialog(mainFrame, strings[14], strings[12], 0) == 0) {
			config.removeTask(node);
		}
	}

	public static void openPropertiesDialog(final MainFrame4 mainFrame, final Task3 node) {
		final CameraSequence page = (CameraSequence) node.getOwner();
		final TaskPropertiesDialog dialog = new TaskPropertiesDialog(strings[11], mainFrame, node);
		dialog.setVisible(true);
		dialog.pack();
	}

	public static void openDetailsDialog(final MainFrame4 mainFrame, final Task3 node) {
		final TaskDetailsDialog dialog = new TaskDetailsDialog(strings[3], mainFrame, node);
		dialog.loadDetails();
		dialog.setVisible(true);
		dialog.pack();
	}

	public static void openHistoryDialog(final MainFrame4 mainFrame, final Task3 node) {
		final TransactionPanel dialog = new TransactionPanel(strings[6], mainFrame, node);
		dialog.setVisible(true);
		dialog.pack();
	}

	public static void refreshPage(final Document3 config, final CameraSequence page) {
		// Both controller calls receive the object returned by duplicate, not the page that was
		// passed in.
		final CameraSequence update = config.duplicate(page);
		config.updateNode(update, false);
		config.refreshNode(update);
	}

	public static void exportPage(final MainFrame4 mainFrame, final CameraSequence page) {
		final CustomFileChooser fc = new CustomFileChooser();
		fc.setDialogTitle(Messages.format(strings[22], new Object[0]));
		// Mode 0 is FILES_ONLY, and the primary filter is the only filter offered.
		fc.setFileSelectionMode(0);
		fc.setAcceptAllFileFilterUsed(false);
		fc.addChoosableFileFilter(MainFrame4.primaryFilter);
		fc.setFileFilter(MainFrame4.primaryFilter);

		// Pre-fills the chooser with the absolute form of the page's file path.
		File file = new File(page.getFilePath());
		file = file.getAbsoluteFile();
		fc.setSelectedFile(file);
		final int ret = fc.showDialog(mainFrame, Messages.format(strings[20], new Object[0]));
		// 0 is APPROVE_OPTION; a cancel skips the export entirely.
		if (ret == 0) {
			// The suffix from slot 13 is appended to the absolute path the user chose.
			final String path = fc.getSelectedFile().getAbsolutePath() + strings[13];

			try {
				// Try-with-resources closes the stream even if export throws. A failure is only
				// logged, with slot 1 as the prefix, and is never shown in a dialog.
				try (final FileOutputStream stream = new FileOutputStream(path)) {
					final ExportWriter os = new ExportWriter(stream);
					page.export(os, strings[0], strings[25], null, false, null);
					System.out.println(strings[16]);
				}
			}
			catch (Exception ex) {
				final Logger logger = Log.logger;
				final String text = Log.toText(ex);
				logger.error(strings[1] + text);
			}

			fc.setVisible(true);
		}
	}

	public static void removePage(final MainFrame4 mainFrame, final CameraSequence node) {
		final Document3 config = mainFrame.getController();
		if (node.isLastLevel()) {
			final String message = strings[27];
			final String caption = strings[8];
			new JOptionPane();
			JOptionPane.showMessageDialog(mainFrame, message, caption, 1);
		}
		else {
			final String message2 = strings[4];
			final String caption2 = strings[18];
			// Only a Yes answer to the slot 4 prompt reaches deleteNode.
			final int r = JOptionPane.showConfirmDialog(mainFrame, message2, caption2, 0);
			if (r == 0) {
				config.deleteNode(node);
			}
		}
	}

	public static void showPageMessage(final MainFrame4 mainFrame, final CameraSequence node, final boolean showWarning) {
		final SummaryPanel projectPanel = mainFrame.getSummaryView();
		final boolean showFilters = mainFrame.getController().isShowFilters();
		final boolean showThresholds = mainFrame.getController().isShowThresholds();
		final boolean showTitle = mainFrame.getController().isShowTitle();
		// The message depends on showWarning and on three display flags of the controller. The
		// frame is repainted either way, and a dialog appears only when the message is not null or
		// empty.
		final String message = projectPanel.buildMessage(node, showWarning, showFilters, showThresholds, showTitle);
		mainFrame.repaint();
		if (!CollectionUtil.isNullOrEmpty(message)) {
			final String caption = strings[19];
			new JOptionPane();
			JOptionPane.showMessageDialog(mainFrame, message, caption, 1);
		}
	}

	public static void scrollToPage(final MainFrame4 mf, final Element3 item) {
		final SummaryPanel panel = mf.getSummaryView();
		final Calendar calendar = panel.getCalendar();
		final PaintState paintState = panel.getPaintState();
		final TimelineModel timelineModel = panel.getModel();
		// A null item leaves the view untouched.
		if (item != null) {
			// Example: with a Y position of 900, a header offset of 100 and a frame height of 600,
			// the scrollbar value is 800 - 300 = 500, putting the item about half a frame below
			// the top of the view.
			final int verticalPos = item.getYPosition() - Owner.headerOffset;
			// Scroll appropriately.
			final int height = mf.getHeight();
			final JScrollBar vs = mf.getScrollPane().getVerticalScrollBar();
			vs.setValue(verticalPos - height / 2);
			// Set dates.
			calendar.setTime(item.getStartCalendar().getTime());
			paintState.startTime = TimeConverter.convert(TimeFormat.largestUnit(item.getStartCalendar().getTimeInMillis()));
			// The offset is minus half the visible span, so a span of 10 passes -5.
			panel.scrollToTime(calendar, paintState.startTime, -paintState.span / 2);
			// The tab map must contain the slot 5 key; a null index would fail when unboxed for
			// setSelectedIndex.
			final Integer index = mf.getTabIndexes().get(PageActions.strings[5]);
			mf.getTabs().setSelectedIndex(index);
			timelineModel.selectedItem = item;
		}
	}

	public static void showPrintPreview(final MainFrame4 mainFrame, final CameraSequence node) {
		final Document3 config = mainFrame.getController();
		JScrollPane scrollPane = null;
		SummaryPanel projectPanel = null;
		// The node is focused in the controller before the preview panel is built from it.
		config.focusNode(node);
		final SummaryPanel panel = projectPanel = new SummaryPanel(mainFrame, node);
		scrollPane = new JScrollPane(panel);
		// 31 is HORIZONTAL_SCROLLBAR_NEVER and 22 is VERTICAL_SCROLLBAR_ALWAYS.
		scrollPane.setHorizontalScrollBarPolicy(31);
		scrollPane.setVerticalScrollBarPolicy(22);
		panel.setScrollPane(scrollPane);
		// Compute the content height and the dimension for the scroll pane.
		final int contentHeight = panel.computeHeight();
		// The width follows the main frame and the height is the panel's computed content height.
		// The same size is used for the panel and the preview window.
		final Dimension d = new Dimension(mainFrame.getWidth(), contentHeight);
		scrollPane.getVerticalScrollBar().setUnitIncrement(MainFrame4.scrollStep);
		projectPanel.setPreferredSize(d);
		// Display the panel.
		final String path = node.getFilePath();
		final JFrame frame = new JFrame(PageActions.strings[28] + path);
		// 2 is DISPOSE_ON_CLOSE, so closing the preview releases only this window.
		frame.setDefaultCloseOperation(2);
		frame.getContentPane().add(scrollPane, "Center");
		frame.setPreferredSize(d);
		frame.pack();
		frame.setVisible(true);
	}
}
