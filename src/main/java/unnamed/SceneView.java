/*
 * Shows the one selected shape in an orthographic Java 3D panel with most navigation turned off.
 * Selection events set `selected`. `updateScene` then pushes the current mode key and flags into
 * the scene node and, for two of the mode keys, adds an offset overlay mesh. `updateCamera` places
 * the eye in front of the shape's frame and turns it to face the frame. The constructor sets
 * `controller` before `buildScene` runs, because the scene and camera work depend on the objects
 * it creates. A static block fills the string table that supplies view names, keys and labels.
 */
package unnamed;

import spatial.ClType;

import geometry.Matrix2;
import geometry.Point2d;
import geometry.Point33;
import geometry.Point34;
import geometry.Vector3;
import geometry.Vector3f;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.TransformGroup;

public class SceneView extends CaptureSource implements ActionListener, Dropable, Listener2 {


	/**
	 * Replaced in the constructor by the stored LOCATION array, which must hold at least two
	 * entries because `setBounds` reads indexes 0 and 1.
	 */
	private int[] location = new int[2];
	/**
	 * 500 x 500 is used only when the view state has no stored WIDTH or HEIGHT.
	 */
	private int width = 500;
	private int height = 500;

	private BaseShape selected = null;

	private SceneMouseHandler mouseHandler;
	private TransformGroup transformGroup;
	private BranchGroup branchGroup;
	private FieldNode sceneBuilder;
	private ToolBarController toolBarManager;
	private MainFrame5 controller;
	DetailPanel listener;
	/**
	 * `displayMode` is compared with MODE_A, `editMode` with MODE_C and `viewType` with MODE_D.
	 * The constants overlap in value (A and C are 1, B and D are 2), so the names alone do not
	 * keep the three fields apart.
	 */
	private int displayMode = MODE_A;
	private int editMode = MODE_C;
	private int viewType = MODE_D;

	private boolean showAxes = true;
	private boolean showLabels = true;
	private boolean snapEnabled = false;
	private boolean lockEnabled = false;
	private boolean interactive = false;
	/**
	 * Given to the camera view in `buildScene`.
	 */
	public static final double SCREEN_SCALE = 0.25;

	public boolean isInteractive() {
		return interactive;
	}

	/**
	 * Does nothing when the value is unchanged; otherwise forces a full scene rebuild and
	 * repositions the camera for the new flag.
	 */
	public void setInteractive(boolean interactive) {
		if (this.interactive == interactive) {
			return;
		}
		this.interactive = interactive;
		updateScene(true);
		updateCamera();
	}

	public BaseShape getSelected() {
		return selected;
	}

	public boolean isFlagB() {
		return Settings4.flagB;
	}

	public boolean isShowAxes() {
		return showAxes;
	}

	public boolean isShowLabels() {
		return showLabels;
	}

	public boolean isSnapEnabled() {
		return snapEnabled;
	}

	public boolean isLockEnabled() {
		return lockEnabled;
	}

	public int getDisplayMode() {
		return displayMode;
	}

	public int getEditMode() {
		return editMode;
	}

	public int getViewTypeIndex() {
		return viewType;
	}

	public void setShowAxes(boolean showAxes) {
		this.showAxes = showAxes;
	}

	public void setShowLabels(boolean showLabels) {
		this.showLabels = showLabels;
	}

	public void setSnapEnabled(boolean snapEnabled) {
		this.snapEnabled = snapEnabled;
	}

	public void setLockEnabled(boolean lockEnabled) {
		this.lockEnabled = lockEnabled;
	}

	public void setDisplayMode(int displayMode) {
		this.displayMode = displayMode;
	}

	public void setEditMode(int editMode) {
		this.editMode = editMode;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public void setListener(DetailPanel listener) {
		this.listener = listener;
	}

	/**
	 * Writes a static setting, so every view that reads `Settings4.flagB` sees the change. Only
	 * the current selection is invalidated before the controller looks at it.
	 */
	public void setFlagB(boolean b) {
		Settings4.flagB = b;
		if (selected != null) {
			selected.invalidate();
		}
		controller.lookAt(selected);
	}

	public boolean hasSceneContent() {
		if (sceneBuilder != null && sceneBuilder.isActive()) {
			return true;
		}
		return false;
	}

	public FieldNode getSceneBuilder() {
		return sceneBuilder;
	}

	/**
	 * Builds the branch camera root -> `transformGroup` -> `branchGroup` -> `sceneBuilder`. The
	 * capability bits let the transform be rewritten and children be added or detached after the
	 * graph is live; Java 3D rejects such changes without them. The camera is fixed to
	 * orthographic projection with auto-adjust off.
	 */
	private void buildScene(boolean buttonsOn) {
		String secret = ToolBarController.getSecretValue();
		TransformGroup cameraTG = camera.getRootGroup();
		transformGroup = TransformFactory.create(stringTable[19], true);
		transformGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		cameraTG.addChild(transformGroup);

		branchGroup = new BranchGroup();
		branchGroup.setPickable(true);
		branchGroup.setCapability(BranchGroup.ALLOW_DETACH);
		branchGroup.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
		branchGroup.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
		transformGroup.addChild(branchGroup);

		sceneBuilder = new FieldNode();
		branchGroup.addChild(sceneBuilder);

		camera.setFrontClipDistance(0.01);
		camera.setBackClipDistance(1000.0);
		camera.setColors(Settings4.highlightColor, Settings4.highlightColor);
		camera.setAutoAdjust(false);
		camera.setProjection(ProjectionType.ORTHOGRAPHIC);
		camera.getView().setScreenScale(SCREEN_SCALE);

		// Resizing is turned off before the canvas is placed in the layout.
		getCanvas().setResizeEnabled(false);
		getCanvas().applySettings();
		toolBarManager = new ToolBarController(this);
		if (buttonsOn) {
			setLayout(new BorderLayout());
			JToolBar toolbar = toolBarManager.getToolBar();
			add(BorderLayout.NORTH, toolbar);
			add(BorderLayout.CENTER, getCanvas());
			toolBarManager.refresh();
		}
		// the plain layout is also applied when the toolbar controller holds a value
		if (!buttonsOn || secret != null) {
			setLayout(new BorderLayout());
			add(BorderLayout.CENTER, getCanvas());
		}
		if (getStatusPanel() != null)
			getStatusPanel().setVisible(false);

		toolBarManager.refresh();

		// Sets an initial view from an x axis and a -z axis, then re-aims it below so z points up.
		Bounds2 bounds = new Bounds2();
		bounds.setAxes(new Vector3(1, 0, 0), new Vector3(0, 0, -1), false, false);
		camera.setViewTransform(bounds.getTransform(), null, false);

		Point33 eye = new Point33();
		Vector3 up = new Vector3();
		Vector3 view = new Vector3();
		camera.getViewVectors(view, eye, up, null);
		// The look-at centre is the eye plus the view vector, one view-vector length ahead. Only
		// the z component of `up` is set to 1; x and y keep what `getViewVectors` returned.
		Point33 centre = new Point33(eye);
		centre.add(view);
		up.z = 1;

		camera.lookAt(eye, null, centre, null, up, null, true, true);
	}

	@Override
	public ToolMode getDefaultTool() {
		return ToolMode.TRANSLATE;
	}

	@Override
	protected ToolMode reducedTool(DragHandle dragHandle) {
		// A null handle gives no tool; any other handle gives TRANSLATE.
		if (dragHandle == null)
			return null;
		return ToolMode.TRANSLATE;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	/**
	 * Each of the next three methods acts only when there is a selection and a controller and the
	 * selection has flag byte 2; otherwise it returns silently.
	 */
	public void addSelectedNodes() {
		if (selected == null)
			return;
		if (controller == null)
			return;
		if (!selected.hasFlag((byte) 2))
			return;
		List<BaseShape> list = new ArrayList<BaseShape>();
		list.add(selected);
		controller.processItems(list);
	}

	public void addSelectedNode() {
		if (selected == null)
			return;
		if (controller == null)
			return;
		if (!selected.hasFlag((byte) 2))
			return;
		controller.refreshItem(selected);
	}

	public void removeSelectedNode() {
		if (selected == null)
			return;
		if (controller == null)
			return;
		if (!selected.hasFlag((byte) 2))
			return;
		controller.reloadItem(selected);
	}

	public void refreshSelected() {
		if (selected == null)
			return;
		if (selected.isModified())
			selected.reload();
	}

	/**
	 * The shape is deleted only when the user presses OK; Cancel or closing the dialog leaves it
	 * in place.
	 */
	public void deleteSelected() {
		if (selected == null)
			return;
		Messages message = new Messages(stringTable[5]);
		Messages title = new Messages(stringTable[16]);
		int option = JOptionPane.showConfirmDialog(this, message.toString(), title.toString(),
				JOptionPane.OK_CANCEL_OPTION);
		if (option == JOptionPane.OK_OPTION) {
			selected.delete(true);
		}
	}

	public void resetView() {
		camera.setProjection(ProjectionType.ORTHOGRAPHIC);
		updateScene(false);
		updateCamera();
		if (listener != null)
			listener.setRecord(selected);
		camera.refreshView();
	}

	public void update(boolean scene, boolean camera) {
		updateScene(scene);
		if (camera)
			updateCamera();
	}

	public void updateScene(boolean forceRebuild) {
		// Every layer callback is reset first, so an overlay mesh added by an earlier call does
		// not stay on screen.
		camera.getLayers().forEach(callback -> callback.reset());

		if (selected != null) {
			String key = getModeKey();
			// For every mode key except these two entries, the scene node is updated and the
			// method returns without building an overlay.
			if (!key.equals(stringTable[14]) && !key.equals(stringTable[6])) {
				sceneBuilder.update(selected, this.getModeKey(), this.isShowLabels(), this.isLockEnabled(),
						this.isSnapEnabled(), this.isInteractive(), forceRebuild);
				return;
			}
			// rebuild overlay mesh
			Match match = selected.getMatch();
			if (match != null) {
				if (match.isActive()) {
					Options options = selected.getOptions();
					// The data node is read from the same `Options` that later picks the layer, so
					// the mesh and its layer share one options object.
					DataNode arrayStruct = selected.getOptions().getDataNode();
					if (arrayStruct != null) {
						Bounds2 bounds = FrameBuilder.buildFrameByName(selected, this.getModeKey(),
								this.isInteractive());
						Vector3 offset = bounds != null ? bounds.getOffset() : null;
						if (offset != null) {
							// The frame offset is scaled by -100. For example, an offset of (0.1,
							// 0, -0.2) becomes a translation of (-10, 0, 20).
							double offsetScale = -100;
							Matrix2 transform = Angles.identity();
							transform.setTranslation(
									new Vector3(offsetScale * offset.x, offsetScale * offset.y, offsetScale * offset.z));
							String s1 = getModeKey();
							Mesh spr = new Mesh(arrayStruct, transform, true, stringTable[3] + s1);
							spr.bind(match, ClType.ISOLATE);
							camera.getLayers().getLayer(options).add(spr, true);
						}
					}
				}
			}
		}
		// Also reached when nothing is selected, in which case the scene node is updated with a
		// null shape.
		sceneBuilder.update(selected, this.getModeKey(), this.isShowLabels(), this.isLockEnabled(), this.isSnapEnabled(),
				this.isInteractive(), forceRebuild);
	}

	/**
	 * Unlike `updateScene`, this does not reset layers or rebuild the overlay; it refreshes the
	 * scene node, toolbar and detail panel and notifies the session.
	 */
	public void refreshSceneView() {
		sceneBuilder.refresh(selected, getModeKey(), isShowLabels(), isLockEnabled(), isSnapEnabled(), isInteractive());
		toolBarManager.refresh();
		if (listener != null)
			listener.setRecord(selected);
		if (selected != null)
			Session.getInstance().notifySelected(selected);
	}

	/**
	 * Chooses one of four table keys. For example, editMode MODE_C with displayMode MODE_A gives
	 * entry 2, and any editMode other than MODE_C with viewType MODE_D gives entry 20.
	 */
	public String getModeKey() {
		if (editMode == MODE_C) {
			if (displayMode == MODE_A) {
				return stringTable[2];
			} else {
				return stringTable[4];
			}
		} else {
			if (viewType == MODE_D) {
				return stringTable[20];
			} else {
				return stringTable[17];
			}
		}
	}

	/**
	 * Uses the frame's up vector as the camera's up. When there is no selection, no frame or no
	 * computable view, the camera is left unchanged.
	 */
	private void alignTo(Point33 eye, Point33 centre) {
		if (selected == null)
			return;
		Bounds2 bounds = FrameBuilder.buildFrameByName(selected, getModeKey(), isInteractive());
		if (bounds == null)
			return;
		Vector3f vec = bounds.getUpVector();
		Matrix2 view = camera.computeLookAt(eye, null, centre, null,
				new Vector3(vec), selected.getOptions());
		if (view == null)
			return;
		camera.setViewTransform(view, null, false);
	}

	/**
	 * Puts the eye 10 world units from the frame centre along its world-space view direction. For
	 * example, a centre at (0,0,0) with direction (0,0,1) gives an eye at (0,0,10) looking back at
	 * the origin.
	 */
	public void updateCamera() {
		if (selected == null)
			return;
		Bounds2 bounds = FrameBuilder.buildFrameByName(selected, getModeKey(), isInteractive());
		if (bounds == null)
			return;
		Point34 centre34 = bounds.center();
		Vector3f distVec = bounds.getViewDirection();
		Point33 eye = new Point33(centre34);
		Point33 centre = AppContext5.toWorldPoint(centre34, selected.getOptions());
		eye = AppContext5.toWorld(eye, selected.getOptions());
		Vector3 dist = AppContext5.toWorldVector(distVec, selected.getOptions());
		double distance = 10;
		eye.x += distance * dist.x;
		eye.y += distance * dist.y;
		eye.z += distance * dist.z;
		alignTo(eye, new Point33(centre));
	}

	@Override
	public void onNodeChanged(NodeHolder holder) {
	}

	@Override
	public Group2 pick(int width, int height, ImageReader2 image, boolean fast, boolean translate,
			int radius, boolean strict) {

		// Returns null when there is no source view, or when no point could be picked.
		if (!new FrameBuilder(camera).hasSourceView()) {
			return null;
		}
		Group2 group = null;

		Point2d canvasRef = new Point2d(width, height);
		if (sceneBuilder != null && selected != null) {
			Config config = sceneBuilder.pick(getCanvas(), width, height);
			Point33 point;

			boolean success;
			if (config != null) {
				// A pick counts only when the returned config has this flag set; a null config
				// counts as a miss.
				success = config.getBoolean(stringTable[15], false);
			} else {
				success = false;
			}
			if (success) {
				point = (Point33) config.get(stringTable[18]);
				AppContext5.toWorld(point, selected.getOptions());
				group = new Group2(new Builder(point));
			}
		}
		return group;
	}

	@Override
	protected void onShown() {
		super.onShown();
		// `ShownTask` is queued to run on the event thread after the events already pending.
		SwingUtilities.invokeLater(new ShownTask(this));
	}

	@Override
	public void onSelectionChanged(SelectionEvent e) {
		SelectionType m = e.getType();
		BaseShape sel;
		switch (m) {
		case SELECTION_CHANGED:
			// The selection is cleared first, so an empty selection, a multi-selection or a single
			// entry that is not a `BaseShape` all leave nothing selected.
			selected = null;
			Set set = e.getSelection();
			if (!CollectionUtil.isEmpty(set)) {
				if (set.size() == 1) {
					Entry record = (Entry) CollectionUtil.first(set);
					sel = (record instanceof BaseShape) ? (BaseShape) record : null;
					selected = sel;
				}
			}
			// Scene, camera, toolbar, detail panel and controller views are refreshed in that
			// order for every SELECTION_CHANGED event.
			updateScene(false);
			updateCamera();
			toolBarManager.refresh();
			if (listener != null) {
				listener.setRecord(selected);
			}
			controller.refreshViews();
			break;
		default:
			break;
		}
	}

	@Override
	public void onModeChanged(Event3 e) {
		BaseShape pn = e.getShape();
		// Events about any shape other than the current selection are ignored.
		if (selected != pn)
			return;
		DetectionState m = e.getState();
		switch (m) {
		case DETECTION_FINISHED:
			// Uses a refresh, not a full `updateScene`, so layers and the overlay mesh are left as
			// they were.
			sceneBuilder.refresh(selected, getModeKey(), isShowLabels(), isLockEnabled(), isSnapEnabled(),
					isInteractive());
			updateCamera();
			break;
		default:
			break;
		}
	}

	public final static int MODE_A=1;
	public final static int MODE_B=2;
	public final static int MODE_C=1;
	public final static int MODE_D=2;
	public final static String ROOT_NAME;
	public final static int DEFAULT_LIMIT=5;
	private static final double MAX_ZOOM = 10;
	public final static String TITLE;


	static {
		// Fills 21 entries from two packed strings read in turn. Each chunk's length is the
		// character just before it, and each character is XORed with `key ^ mask`, where `mask`
		// cycles through seven values. An empty packed string fills the remaining entries and ends
		// the loop.
		String[] decryptedTable = new String[21];
		int storageIndex = 0;
		String packedData = "";
		int expectedLength = packedData.length();
		char encryptionBlock = 6;
		int currentPosition = -1;
		int key = 37;
		boolean secondPart = false;
		while (true) {
			if (packedData.isEmpty()) { java.util.Arrays.fill(decryptedTable, storageIndex, decryptedTable.length, ""); break; }
			currentPosition++;
			char[] source = packedData.substring(currentPosition, currentPosition + encryptionBlock).toCharArray();
			int counter = 0;
			do {
				int mask;
				switch (counter % 7) {
				case 0:
					mask = 50;
					break;
				case 1:
					mask = 49;
					break;
				case 2:
					mask = 65;
					break;
				case 3:
					mask = 75;
					break;
				case 4:
					mask = 105;
					break;
				case 5:
					mask = 120;
					break;
				default:
					mask = 3;
					break;
				}
				source[counter] = (char) (source[counter] ^ (key ^ mask));
				counter++;
			} while (counter < source.length);
			decryptedTable[storageIndex++] = new String(source).intern();
			// For example, a first chunk of 6 covers positions 0 to 5. Position 6 then holds the
			// next length, and the increment at the top of the loop moves reading to position 7.
			if ((currentPosition += encryptionBlock) < expectedLength) {
				encryptionBlock = packedData.charAt(currentPosition);
				continue;
			}
			if (secondPart) {
				break;
			}
			// the table continues in a second packed string with its own key
			packedData = "";
			expectedLength = packedData.length();
			encryptionBlock = '!';
			currentPosition = -1;
			key = 56;
			secondPart = true;
		}
		// ROOT_NAME and TITLE are entries 0 and 13; entry 13 is also the caption set in the
		// constructor.
		stringTable = decryptedTable;
		ROOT_NAME = decryptedTable[0];
		TITLE = decryptedTable[13];
	}
	private static final String[] stringTable;



	/**
	 * Leaves pan and scale on and turns off rotation, zoom, selection, drag, tilt and orbit,
	 * together with auto capture.
	 */
	public SceneView(MainFrame5 providedContext, Workspace mediator, boolean showToolbar) {
		super(mediator, false, true, ViewType.VIEW3D);
		ToolBarController.getSecretValue();
		getCanvas().setFrameVisible(false);
		getCanvas().setInfoVisible(false);
		setRotateEnabled(false);
		autoCapture = false;
		setZoomEnabled(false);
		setSelectEnabled(false);
		setDragEnabled(false);
		viewInfo = ViewInfo.MANUAL;
		setViewName(stringTable[9]);
		setCaption(stringTable[13]);
		this.controller = providedContext;
		Config stateRef = this.getViewState().getConfig();
		this.location = stateRef.getTyped(ViewState2.LOCATION, int[].class);
		this.width = stateRef.getInt(ViewState2.WIDTH, this.width);
		this.height = stateRef.getInt(ViewState2.HEIGHT, this.height);
		getCanvas().setDisplayMode(DisplayMode.ESON);
		getCanvas().setPickingEnabled(false);
		setPanEnabled(true);
		setTiltEnabled(false);
		setScaleEnabled(true);
		setOrbitEnabled(false);
		setCameraEvent(CameraEvent.CHANGE_SCREEN_SCALE);
		this.mouseHandler = new SceneMouseHandler(this);
		Workspace.getInstance().addListener(this.mouseHandler);
		// Must run after `controller` is assigned and after the stored size is read.
		buildScene(showToolbar);
		this.setBounds(location[0], location[1], width, height);

		applyMode(NavigationMode.BIRDS_EYE);
		// When there is no current context, an empty string is stored as the toolbar controller's
		// value.
		if (AppContext3.getCurrent() == null) {
			ToolBarController.setSecretValue("");
		}
	}

}
