/*
 * Shows a modeless dialog with a filterable scan table on the left and, on the right, a 3D viewer
 * above a selection panel. The constructor registers the dialog with the controller's project
 * listener. onSceneLoaded stores the chosen DropHandler and its archive, gathers the archive's
 * branch groups into the viewer's universe builder and centres the view on the scene's entity.
 * applySelection writes the panel's matrix, centre and cartesian values into the selected scene
 * and redraws it the same way. Source changes mark the dialog as unsaved unless a reload is in
 * progress, and Escape leads to confirmClose, which asks before resetting state.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;

import geometry.Matrix2;
import org.jogamp.java3d.BranchGroup;

public class ScanSelectionDialog extends JDialog implements ChangeListener3, SceneListener, PropertyChangeListener {
	private static final long serialVersionUID = 1L;

	/**
	 * Assigned in the static block only after the string table has been built.
	 */
	public static final String STRING_KEY;

	/**
	 * Bound to the Escape key in the constructor; it leads to confirmClose.
	 */
	ActionListener escapeAction = e -> handleEscape(e);

	/**
	 * Set by onSourceChanged while not loading; cleared by refreshSource and by a confirmed close.
	 */
	private boolean unsavedChanges=false;
	private AppContext3 controller = null;
	protected ProjectListener listener = null;
	
	
	/**
	 * Static, so each newly constructed dialog replaces the value for all instances.
	 */
	static ResourceLocator resourceLocator;
	private AppConfig config;

	/**
	 * While true, onSourceChanged leaves unsavedChanges alone, so the path updates made by
	 * refreshSource do not count as user edits.
	 */
	boolean loading=false;
	private PathChooserPanel pathChooser;
	/**
	 * Holds EMPTY_PATH until loadScene copies in the configured project path; onPathChanged
	 * compares against it to skip repeated paths.
	 */
	private Path currentPath = FileUtil.EMPTY_PATH;
	/**
	 * True after loadScene completes, false after it fails or a close is confirmed.
	 */
	private boolean ready=false;
	private SelectionPanel selectionPanel;
	/**
	 * Set together with scene in loadScene; scene is this handler's archive, or null when the
	 * handler is null.
	 */
	private DropHandler selectedScene = null;
	private CaptureSource viewer;
	private Archive scene;
	private FilterPanel2 extraPanel = null;
	JPanel optionsPanel;

	private static final String[] strings;

	// decodes the string table
	static {
		String[] decoded = new String[17];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int chunkLength = 12;
		int offset = -1;
		int seed = 98;
		boolean lastPart = false;
		while (true) {
			if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 62;
					break;
				case 1:
					mask = 117;
					break;
				case 2:
					mask = 63;
					break;
				case 3:
					mask = 62;
					break;
				case 4:
					mask = 4;
					break;
				case 5:
					mask = 102;
					break;
				default:
					mask = 10;
					break;
				}
				// Each character is XORed with the seed combined with a mask chosen by its
				// position modulo 7; the following character gives the next chunk's length.
				chars[index] = (char) (chars[index] ^ (seed ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}
			lastPart = true;
			packed = "";
			packedLength = "".length();
			chunkLength = 15;
			offset = -1;
			seed = 60;
		}
		strings = decoded;
		STRING_KEY = strings[2];
	}

	
	public ScanSelectionDialog(Window frame, AppContext3 controller, AppConfig config, ResourceLocator resourceLocator) {		
		// Modeless, so the owner window stays usable while the dialog is open.
		super(frame,ModalityType.MODELESS);
		
		Toolkit kit = Toolkit.getDefaultToolkit();
		URL url = ScanSelectionDialog.class.getResource(strings[10]);
		Image i = kit.getImage(url);
		setIconImage(i);
		addWindowListener(new WindowCloseHandler(this));
		addComponentListener(new ResizeListener(this));
		
		ScanSelectionDialog.resourceLocator=resourceLocator;
		this.controller = controller;
		this.config = config;
		KeyStroke keyStrokeToClose = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW lets Escape work from any focused component in the dialog.
		rootPane.registerKeyboardAction(escapeAction, keyStrokeToClose, JComponent.WHEN_IN_FOCUSED_WINDOW);
		setTitle(strings[9]);
		// The configured project path is pushed to the controller before the dialog subscribes to
		// project notifications.
		controller.setProjectPath(config.getProjectPath());	
		this.listener = controller.getProjectListener();
		listener.addListener(this);
		
		// The viewer has to exist before the split panes that hold it, and the controller receives
		// the same instance.
		viewer = createViewer();
		controller.setViewer(viewer);
		
		JPanel rightPanel = buildListPanel();
		
		selectionPanel = new SelectionPanel(this);
		
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, viewer, selectionPanel);
		splitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, new DividerHandler(this));
		splitPane.setOneTouchExpandable(true);
		splitPane.setContinuousLayout(true);

		JSplitPane splitPane2 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, rightPanel, splitPane);
		splitPane2.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, new DividerHandler(this));
		splitPane2.setOneTouchExpandable(true);
		splitPane2.setContinuousLayout(true);
		splitPane2.setDividerLocation(0.60);
		// A resize weight of 0.25 gives the left list a quarter of any extra width and the viewer
		// side the rest.
		splitPane2.setResizeWeight(0.25);
		
		getContentPane().add(BorderLayout.CENTER, splitPane2);

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		pack();
		// Overrides the packed size with a fixed 800 by 500.
		setSize(800,500);
		setLocationRelativeTo(controller.getMainFrame());
	}

	/**
	 * Fills the controller's scan table with its entries, enables column sorting, and puts a
	 * filter panel above it. The table is registered as the filter panel's change listener, so
	 * filter edits reach it directly.
	 */
	private JPanel buildListPanel() {
		String[] options = SettingsDialog.getStringTable();	
		ScanTable table = controller.getScanTable();
		if (table == null) {
			Log.logger.error(strings[4]);
			if (options == null) {
				return new JPanel(new BorderLayout());
			}
		}
		table.setEntries(controller.getScanEntries());
		table.setAutoCreateRowSorter(true);
		String[] excludeOptions = controller.getExcludeOptions();
		FilterPanel2 filterPanel = new FilterPanel2(controller, excludeOptions);
		filterPanel.addChangeListener(table);
		
		JPanel listPanel = new JPanel(new BorderLayout());
		listPanel.add(filterPanel, BorderLayout.NORTH);
		JScrollPane p = new JScrollPane(table);
		listPanel.add(p, BorderLayout.CENTER);
		return listPanel;
	}
	
	/**
	 * Configures the viewer as read-only, disables the SCAN, UHD and SCANUHD modes, and hides
	 * grid, axes, labels and overlay. The reorient button's callback recentres the view on the
	 * selected scene's entity relative to the archive origin, and does nothing when that entity is
	 * not valid.
	 */
	private CaptureSource createViewer() {
		Selection viewer = new ScanViewer(this, controller, ViewInfo.MANUAL, true, null);
		viewer.enableSetting(strings[0]);
		viewer.setEditable(false);
		viewer.setModeEnabled(ScanType.SCAN, false, true);
		viewer.setModeEnabled(ScanType.UHD, false, true);
		viewer.setModeEnabled(ScanType.SCANUHD, false, true);
		viewer.setGridFlag(false);
		viewer.setAxesFlag(false);
		viewer.setShowLabels(false);
		viewer.setOverlay(false);
		viewer.setMinimumSize(new Dimension(300,300));
		viewer.setLabel(strings[1], true);
		viewer.setToolTipText(strings[5]);

		Consumer<DragHandle> callback = h -> {	
			Entity drop = selectedScene.getEntity();
			if (! Entity.isValid(drop)) {
				return;
			}
			this.viewer.getView().showEntity(drop, scene.getOrigin(), true);
		};
		ModeToolbar reorientButton = ModeToolbar.createButton(null, viewer, 
				strings[11], 
				strings[14], 
				strings[3],
				callback);
		
		reorientButton.setToggled(true);	
		viewer.getView().setDisplayMode(DisplayMode.ESON);
		
		return viewer;
	}

	
	/**
	 * Copies the selection panel values to the selected scene and updates the view
	 */
	public void applySelection() {
		// Does nothing until loadScene has set both a scene and its archive.
		if (selectedScene == null) {
			return;
		}
		if (scene == null) {
			return;
		}
		
		selectedScene.setMatrix(selectionPanel.getMatrix());
		selectedScene.setCenter(selectionPanel.getCenter());
		selectedScene.setCartesian(selectionPanel.getCartesian());
		updateView(true);
	}

	/**
	 * Collects the distinct branch groups of every archive entry found in the view, skipping
	 * entries with no node or no group; the set drops duplicates. A non-fixed scene gets the
	 * default coordinate matrix, a fixed one gets null.
	 */
	private void updateView(boolean anchored) {
		Set<BranchGroup> branchGroups = new HashSet<>();
		Consumer<Entry> c = e -> {
			SceneNode jt = BranchLookup.find(e, viewer.getView());
			if (jt == null) {
				return;
			}
			if (jt.branchGroup == null) {
				return;
			}
			branchGroups.add(jt.branchGroup);
		};
		if (scene != null) {
			scene.forEachEntry(c);
		}
		Matrix2 matrix = ! selectedScene.isFixed() ? Coords.getDefault() : null;
		applyBranches(branchGroups, matrix, anchored);
	}

	/**
	 * Replaces the universe builder's branch groups with the given ones; when anchored, it also
	 * recentres on the scene's entity, stopping early if that entity is not valid.
	 */
	private void applyBranches(Collection<BranchGroup> branchGroups, Matrix2 matrix, boolean anchored) {
		UniverseBuilder universeBuilder = viewer.getView().getUniverseBuilder();
		universeBuilder.setBranchGroups(branchGroups, matrix);

		if (anchored) {
			Entity drop = selectedScene.getEntity();
			if (! Entity.isValid(drop)) {
				return;
			}
			viewer.getView().showEntity(drop, scene.getOrigin(), true);
		}
	}

	/**
	 *  Ready is true if there is valid data
	 * @return true if ready
	 */
	public boolean isReady() {
		return ready;
	}

	/**
	 * @return the selectedScene
	 */
	public DropHandler getSelectedScene() {
		return selectedScene;
	}

	/**
	 * Calls setPath only when the chooser's path differs from currentPath, so repeated
	 * notifications for the same path do not reset the project path.
	 */
	public void onPathChanged() {
		if (pathChooser.getSelectedPath().equals(currentPath)) {
			return;
		}
		currentPath = pathChooser.getSelectedPath();
		setPath(currentPath);
	}
	
	public void setPath(Path path) {
		controller.setProjectPath(path);
	}


	/**
	 * Sets loading around the chooser update, so the source-change notification it may trigger
	 * does not mark the dialog as unsaved. Any exception is only logged at debug level.
	 */
	final void refreshSource() {
		try {
			loading = true;
			unsavedChanges = false;
			pathChooser.setUseProjectName(false);
			Path projectPath = config.getProjectPath();
			pathChooser.setPath(projectPath);
			loading = false;
		}
		catch (Exception ex) {
			Log.logger.debug(Log.describe(ex));
		}
	}
	
	/**
	 * Called when the user presses the ESCAPE key
	 */
	final void confirmClose() {
		// r starts at JOptionPane.YES_OPTION (0), so with no unsaved changes the reset runs
		// without a prompt. With a prompt, only a Yes answer resets state, but the dialog is
		// disposed whatever the answer.
		int r = 0;
		if (unsavedChanges) {
			String message = strings[16];
			String title = strings[8];
			
			r = JOptionPane.showConfirmDialog(this, message, title, JOptionPane.CANCEL_OPTION);
		}
		if (r == JOptionPane.YES_OPTION) {
			unsavedChanges = false;
			ready=false;
			if (optionsPanel != null) {
				optionsPanel.setVisible(false);
			}
			SettingsDialog settings = AppContext4.getSettingsDialog();
			// Copies the settings dialog's current values back into the config before the
			// controller is told the selection closed.
			config.setValues(settings.getValues());
			if (extraPanel != null) {
				extraPanel.resetSearch();
			}
			setShown(false);
			controller.onSelectionClosed();
		}
		dispose();
	}
	

	/**
	 * Keeps the viewer's active state in step with the dialog's visibility.
	 */
	public void setShown(boolean shown) {
		viewer.setActive(shown);
		this.setVisible(shown);
	}


	@Override
	public void propertyChange(PropertyChangeEvent event) {
	}


	/* (non-Javadoc)
	 * @see unnamed.ChangeListener3#onSourceChanged(unnamed.ObjectTriple)
	 */
	@Override
	public void onSourceChanged(ObjectTriple path) {
		if (!loading) {
			unsavedChanges = true;
		}
		onPathChanged();
	}

	
	/**
	 * currentPath takes the configured project path only while it still holds EMPTY_PATH. Any
	 * exception is logged and leaves ready false, although selectedScene may already have been
	 * replaced.
	 */
	private void loadScene(DropHandler choice) {
		try {
			Path path = config.getProjectPath();
			try {
				if (currentPath.equals(FileUtil.EMPTY_PATH)) {
					currentPath = path;
				}
			}
			catch (Exception ex) {
				throw ex;
			}				
			try {
				selectedScene = choice;
				selectionPanel.setScene(selectedScene);	
				// A null choice leaves scene null and still sets ready to true.
				Archive s = (selectedScene != null ? selectedScene.getArchive() : null);
				scene = s;
			}
			catch (Exception ex) {
				throw ex;
			}	
			ready = true;
		}
		catch (Exception ex) {
			Log.logger.debug(Log.describe(ex));
			ready = false;
		}
	}
	
	/* (non-Javadoc)
	 * @see unnamed.SceneListener#onSceneLoaded(unnamed.SceneEvent)
	 */
	@Override
	public void onSceneLoaded(SceneEvent ev) {
		// Loads first so that updateView sees the new scene and archive.
		loadScene(ev.getScene());
		updateView(true);
	}

	/* (non-Javadoc)
	 * @see unnamed.SceneListener#onSceneUnloaded(unnamed.SceneEvent)
	 */
	@Override
	public void onSceneUnloaded(SceneEvent ev) {
	}

	/* (non-Javadoc)
	 * @see unnamed.SceneListener#onSceneReset(unnamed.SceneEvent)
	 */
	@Override
	public void onSceneReset(SceneEvent ev) {
	}
	
	private void handleEscape(ActionEvent e) {
		confirmClose();
	}

}
