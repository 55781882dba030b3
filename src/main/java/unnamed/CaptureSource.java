package unnamed;

import java.awt.Color;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.J3DGraphics2D;
import org.jogamp.java3d.PickInfo;
import org.jogamp.java3d.utils.pickfast.PickCanvas;

import app.widget.BaseWidget;
import app.widget.GraphicsContext;
import app.widget.ItemWidget;
import app.widget.RenderCanvas;
import geometry.Point33;
import geometry.Point34;
import geometry.Vector3;

/**
 * Base of the 3D view panels (the perspective view, the panorama view, the bird's-eye scene
 * view): a panel holding the Java 3D canvas and camera it renders into ({@link Capturable}), the
 * view's kind, label and id, its open / shown / active / paused state, its navigation switches,
 * the image request it shows, and the hooks the views override (render stages, loading, drops,
 * picking, mouse). Views listen to the nodes they show ({@link ViewListener}). Subclasses lay the
 * canvas out themselves ({@code add(getCanvas())}).
 */
public abstract class CaptureSource extends JPanel implements MouseListener, MouseMotionListener, ComponentListener, ViewListener,
        ShapeView, ProgressSink, RenderCanvas {

    /** Trace switches left by the obfuscator; off. */
    public static boolean debug;
    public static boolean k;

    private static final AtomicInteger IDS = new AtomicInteger();

    /** The canvas and camera of this view. */
    protected Capturable camera;
    private final SceneNode node = new SceneNode();
    /** The workspace the view belongs to (null for a view on its own). */
    protected Workspace context;
    /** The application context: settings, view picker. */
    protected AppContext appContext;
    /** The view's number, unique in the program. */
    protected final int viewId = IDS.incrementAndGet();
    protected ViewInfo viewInfo = ViewInfo.MANUAL;
    protected DisplayMode displayMode = DisplayMode.DEFAULT;
    /** The image the view shows (panorama views). */
    protected ImageRequest imageRequest;
    /** Counts the changes of the view's scene. */
    protected long revision;
    protected boolean showMarker = true;
    protected boolean showCursor = true;
    protected boolean autoCapture = true;
    protected boolean fromSelection;
    /** Where the view's zoom panel sits. */
    protected Point panelOrigin = new Point(0, 0);
    /** Optional bars around the canvas that subclasses put in. */
    protected JComponent header;
    protected JComponent statusPanel;
    protected JComponent toolbar;
    private final List<UiEventHandler> uiHandlers = new CopyOnWriteArrayList<>();

    private final ViewType viewType;
    private final boolean embedded;
    private final boolean multipleView;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        return thread;
    });
    private final List<AppContext5> selection = new ArrayList<>();
    /** What the view's camera changes announce. */
    protected CameraEvent cameraEvent = CameraEvent.CHANGE_CAMERA_POSITION;
    private ProjectionType projection = ProjectionType.PERSPECTIVE;

    private String label = "";
    private String caption = "";
    private Color color = Color.YELLOW;
    private boolean open = true;
    private boolean shown;
    private boolean active;
    private boolean paused;
    private boolean released;
    private boolean initialized;
    private boolean complete;
    private boolean imageReady;
    private boolean userControlled;
    private boolean highlight;
    private boolean monochrome;
    private boolean scanUhdMode;
    private boolean visibleFlag = true;
    private boolean gridFlag;
    private boolean axesFlag;
    private boolean zoomEnabled = true;
    private boolean panEnabled = true;
    private boolean rotateEnabled = true;
    private boolean tiltEnabled = true;
    private boolean scaleEnabled = true;
    private boolean orbitEnabled = true;
    private boolean selectEnabled = true;
    private boolean dragEnabled = true;

    /**
     * @param workspace the workspace the view belongs to
     * @param embedded whether the view sits inside another panel (no frame of its own)
     * @param multipleView whether several views of this kind may be open
     * @param viewType the kind of view
     */
    protected CaptureSource(Workspace workspace, boolean embedded, boolean multipleView, ViewType viewType) {
        this.context = workspace;
        this.appContext = AppContext.get();
        this.embedded = embedded;
        this.multipleView = multipleView;
        this.viewType = viewType;
        this.camera = new Capturable(Capturable.getPreferredConfiguration());
        camera.addMouseListener(this);
        camera.addMouseMotionListener(this);
        camera.addFrameListener(stage -> stage == RenderStage.POST_RENDER && drawWidgets());
        addComponentListener(this);
        SourceRegistry.getInstance().add(this);
        if (viewType == ViewType.POV && workspace != null) {
            zoomPanel = new ZoomPanel(workspace, null, this);
            zoomPanel.attachHost(this);
            add(zoomPanel);
        }
        ModeToolbar.create(this, getToolItems(), Alignment.CENTER);
    }

    private ZoomPanel zoomPanel;

    /** The zoom mini-view of a POV view (the site of the picture shown, placed by the view); null for other views. */
    public ZoomPanel getZoomPanel() {
        return zoomPanel;
    }

    /** Shows the status through the canvas's cursor (a wait cursor while busy). */
    public void setStatus(Status status) {
        camera.setCursor(java.awt.Cursor.getPredefinedCursor(
                status == Status.BUSY ? java.awt.Cursor.WAIT_CURSOR : java.awt.Cursor.DEFAULT_CURSOR));
    }

    // ---- the canvas ----

    public Capturable getCapturable() {
        return camera;
    }

    /** The camera's pose (its eye point); null before the view has a canvas. */
    public Pose getPose() {
        return camera == null ? null : camera::getEyePosition;
    }

    /** Whether the view spans less than the full circle around its camera; a panorama view spans all of it. */
    public boolean isLimitedAngle() {
        return false;
    }

    /** The heading of the view's camera about the vertical, in radians (0 before it has a camera). */
    public double getRotation() {
        Capturable camera = getCapturable();
        if (camera == null) return 0;
        geometry.Matrix2 m = camera.getRotation();
        return Math.atan2(m.m10, m.m00);
    }

    /** Makes the view's standpoints for choosing what to load. */
    public ViewManager getViewManager() {
        return new ViewManager(this);
    }

    public Capturable getCanvas() {
        return camera;
    }

    public Capturable getView() {
        return camera;
    }

    /** What manages the view's content: its canvas, which stores the loaded geometry. */
    public Capturable getManager() {
        return camera;
    }

    /** The panel of this view's window (the view itself). */
    public CaptureSource getPanel() {
        return this;
    }

    /** Where the view's commands go: its workspace. */
    public Workspace getDispatcher() {
        return context;
    }

    public Capturable getCamera() {
        return camera;
    }

    /** The canvas the view draws its scene on (the same as {@link #getCamera}). */
    public Capturable getRoot() {
        return camera;
    }

    /** The scene this view shows (its canvas, which holds the scene root). */
    public Capturable getScene() {
        return camera;
    }

    /** The scene node of this view: its active, hidden and locked state. */
    public SceneNode getNode() {
        return node;
    }

    /** Whether this view takes a drag of the element: it is active and the element is not deleted. */
    public boolean accepts(Event2 element) {
        return element != null && !element.isDeleted() && isActive();
    }

    /** What the view renders into (its canvas). */
    public Capturable getTarget() {
        return camera;
    }

    public ViewType getViewType() {
        return viewType;
    }

    /** The name of the view's kind (scripting and saved layouts). */
    public String getPanelKindName() {
        return viewType.name();
    }

    public String getTypeName() {
        return getPanelKindName();
    }

    /** What the view's profiling entries start with: its kind and number. */
    public String getPrefix() {
        return getPanelKindName() + viewId;
    }

    /** The application context, whose settings the view reads. */
    protected AppContext context() {
        return appContext;
    }

    /** The executor the view loads on, off the event thread. */
    protected ExecutorService getExecutor() {
        return executor;
    }

    // ---- name, label, colour ----

    public String getLabel() {
        return label;
    }

    /** Sets the label; with {@code repaint} the view shows it now. */
    public void setLabel(String label, boolean repaint) {
        this.label = label == null ? "" : label;
        if (repaint) {
            repaint();
        }
    }

    public void setCaption(String caption) {
        this.caption = caption == null ? "" : caption;
    }

    public void setViewName(String name) {
        setName(name);
        camera.setName(name);
    }

    /** The label, else the caption, else the component's name. */
    public String getDisplayName() {
        if (!label.isEmpty()) {
            return label;
        }
        return !caption.isEmpty() ? caption : String.valueOf(getName());
    }

    public String getWindowName() {
        return getDisplayName();
    }

    /** The view's drawing colour (cursor, frustum). */
    public Color getColor() {
        return color;
    }

    // ---- state ----

    public boolean isOpen() {
        return open && !released;
    }

    /** Opens (renders) or closes (stops rendering) the view. */
    public void setOpen(boolean open) {
        this.open = open;
        if (open && !paused) {
            camera.startRenderer();
        } else {
            camera.stopRenderer();
        }
    }

    public void setShownFlag(boolean shown) {
        this.shown = shown;
    }

    /** Shows or hides the view. */
    public void setShown(boolean shown) {
        setShownFlag(shown);
        setVisible(shown);
    }

    public boolean isHidden() {
        return !shown || !isShowing();
    }

    public boolean isActive() {
        return active;
    }

    /** Marks the view as the active one (where the user works). */
    public void setActive(boolean active) {
        this.active = active;
        camera.setActive(active);
    }

    public boolean isFocused() {
        return camera.isFocusOwner() || isFocusOwner();
    }

    /** Pauses or resumes rendering. */
    public void setPaused(boolean paused) {
        this.paused = paused;
        setOpen(open);
    }

    /** Whether the view renders (open, not paused, not released). */
    public boolean isCapturing() {
        return isOpen() && !paused;
    }

    /** Whether the view can render at all. */
    public boolean canCapture() {
        return camera != null && !released;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void setImageReady(boolean ready) {
        this.imageReady = ready;
    }

    public void setUserControlled(boolean userControlled) {
        this.userControlled = userControlled;
    }

    public void setLocked(Boolean locked) {
        camera.setLocked(Boolean.TRUE.equals(locked));
    }

    public boolean isMonochrome() {
        return monochrome;
    }

    public boolean isScanUhdMode() {
        return scanUhdMode;
    }

    public boolean isHighQuality() {
        return !camera.isMoving();
    }

    /** Shows the quality of the current image; the base view has none. */
    public void updateQualityIcon(boolean thumbNail) {
    }

    public boolean hasSetting(String key) {
        return false;
    }

    public boolean isActionAvailable(String name) {
        return true;
    }

    /** Reads a display mode by name; an unknown name gives the default. */
    public DisplayMode parseDisplayMode(String name) {
        if (name != null) {
            for (DisplayMode mode : DisplayMode.values()) {
                if (mode.name().equalsIgnoreCase(name.trim())) {
                    return mode;
                }
            }
        }
        return DisplayMode.DEFAULT;
    }

    // ---- what the view draws ----

    public void setVisibleFlag(boolean visible) {
        this.visibleFlag = visible;
        camera.setVisible(visible);
    }

    public void setGridFlag(boolean grid) {
        this.gridFlag = grid;
        scheduleRepaint();
    }

    /** Whether the ground plane (grid) is drawn. */
    public boolean isPlaneVisible() {
        return gridFlag;
    }

    public void setAxesFlag(boolean axes) {
        this.axesFlag = axes;
        scheduleRepaint();
    }

    public void setBorderFlag(boolean border) {
        setBorder(border ? BorderFactory.createLineBorder(Color.GRAY) : null);
    }

    public JComponent getHeader() {
        return header;
    }

    public JComponent getStatusPanel() {
        return statusPanel;
    }

    public void setToolbarVisible(boolean visible) {
        if (toolbar != null) {
            toolbar.setVisible(visible);
        }
    }

    public void enableHighlight(Options options) {
        highlight = true;
        scheduleRepaint();
    }

    public void disableHighlight(Options options) {
        highlight = false;
        scheduleRepaint();
    }

    // ---- navigation switches ----

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
        camera.setZoomable(enabled);
    }

    public void setPanEnabled(boolean enabled) {
        panEnabled = enabled;
    }

    public void setRotateEnabled(boolean enabled) {
        rotateEnabled = enabled;
    }

    public void setTiltEnabled(boolean enabled) {
        tiltEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setOrbitEnabled(boolean enabled) {
        orbitEnabled = enabled;
    }

    public void setSelectEnabled(boolean enabled) {
        selectEnabled = enabled;
        camera.setPickingEnabled(enabled);
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public boolean isPanEnabled() {
        return panEnabled;
    }

    public boolean isScaleEnabled() {
        return scaleEnabled;
    }

    // ---- camera ----

    /** The view's up vector (the camera's). */
    public Vector3 getUpVector() {
        Vector3 up = new Vector3();
        camera.getViewVectors(null, null, up, null);
        return up;
    }

    public ProjectionType getProjection() {
        return projection;
    }

    public void setCameraEvent(CameraEvent event) {
        cameraEvent = event;
    }

    /** Moves the camera the given way (flying, walking) from now on: the view is brought up to date. */
    protected void applyMode(NavigationMode mode) {
        camera.updateNavigation();
    }

    /** The tools of the view's mode toolbar, in order (none by default). */
    protected List<ToolMode> getToolItems() {
        return List.of();
    }

    /** The tool the view starts with: the first of its toolbar, or null. */
    public ToolMode getDefaultTool() {
        List<ToolMode> tools = getToolItems();
        return tools.isEmpty() ? null : tools.get(0);
    }

    /** The tool a drag on the handle works as in this view (its default tool; null without a handle). */
    protected ToolMode reducedTool(DragHandle handle) {
        return handle == null ? null : getDefaultTool();
    }

    /** Shows the entries as the view's selection, in the options' frame (rebuilt when asked). */
    public void updateSelection(java.util.Set<Entry> entries, Options options, boolean rebuild) {
        camera.showSelection(entries, options, rebuild);
    }

    /**
     * What lies under the pixel (x, y): the closest shape along the ray through it, or null. The image
     * (depths), flags and radius are for views that pick in what they render.
     */
    public Group2 pick(int x, int y, ImageReader2 image, boolean fast, boolean translate, int radius, boolean strict) {
        return camera.pick(new PickGeometry(camera.getEyePosition(null), camera.toRay(x, y, null)), 0, fast, radius, translate);
    }

    /** The menu entries for what lies under the mouse; null when nothing is picked. */
    public List<ListItem> getPickedItems(MouseContext context) {
        return null;
    }

    /** The shape the view's context menu is for: the shape selected in the session, else null. */
    protected BaseShape getMenuShape() {
        return Session.getInstance().getSelectedItem() instanceof BaseShape shape ? shape : null;
    }

    /** The workspace the view works for. */
    @Override
    public Object getController() {
        return context;
    }

    /** The detection of the shape-catalog window the view sits in; null in another window. */
    @Override
    public ShapeDetector getDetector() {
        return SwingUtilities.getWindowAncestor(this) instanceof MainFrame5 frame ? new ShapeDetector(frame) : null;
    }

    @Override
    public void refresh(BaseShape shape) {
        scheduleRepaint();
    }

    /** Sends the event to the view's handlers. */
    public void dispatch(EventType3 type) {
        fireUiEvent(type);
    }

    /** Turns the camera to look at the point from where it is. */
    protected void lookAt(Point33 target, Event2 event, boolean fireStateChanges) {
        Point33 eye = camera.getEyePosition(null);
        camera.lookAt(eye, null, target, null, true, true);
        if (fireStateChanges) {
            fireChange(event);
        }
    }

    /** Moves the view to look at the destination (keeping direction and distance). */
    protected void applyViewpoint(Point33 destination, Event2 originEvent, boolean sameView) {
        camera.centerOn(destination, null);
    }

    /** Tells the view's property listeners that its viewpoint changed. */
    protected void fireChange(Event2 event) {
        revision++;
        firePropertyChange(String.valueOf(viewId), null, event);
    }

    public void resetOrientation() {
        camera.setUpVector(0.0, 1.0, 0.0, null);
        scheduleRepaint();
    }

    public void resetZoom() {
        camera.setZoom(1f);
        scheduleRepaint();
    }

    /** Moves the view's panel. */
    public void setPosition(int x, int y) {
        setLocation(x, y);
    }

    // ---- scene and rendering ----

    /** Whether this view shows the same scene as the other (the same kind of view). */
    public boolean isCompatible(CaptureSource other) {
        return other != null && other.getViewType() == viewType;
    }

    /** Whether this view follows the other one. */
    public boolean isLinkedTo(CaptureSource other) {
        return other == this;
    }

    /** The scene this view adds to another compatible view; none by default. */
    public BranchGroup buildGraph(CaptureSource other, BranchGroup scene) {
        return null;
    }

    public BranchGroup buildSharedScene(CaptureSource other, BranchGroup scene) {
        return buildGraph(other, scene);
    }

    /** Whether the view has anything in its scene besides the background. */
    public boolean hasScene() {
        return camera.getSceneRoot().numChildren() > 1;
    }

    /** Rebuilds the view's scene for the options (all when null) and repaints. */
    public void updateScene(Options options) {
        revision++;
        scheduleRepaint();
    }

    public void setSelection(List<AppContext5> selection, boolean fromSelection) {
        this.selection.clear();
        if (selection != null) {
            this.selection.addAll(selection);
        }
        this.fromSelection = fromSelection;
        updateScene(null);
    }

    /** Whether the view must hold back the render stage (it is not ready). */
    protected boolean checkState(RenderStage stage) {
        return released || !initialized;
    }

    /** Called at each render stage; returns whether the stage may run. */
    protected boolean onRenderStage(RenderStage stage) {
        return !checkState(stage);
    }

    /** Called when the renderer has finished a frame. */
    public boolean onFinished() {
        scheduleRepaint();
        return true;
    }

    /** Called when a source of the view has new data. */
    public void onSourceUpdated(Source source) {
        scheduleRepaint();
    }

    /** Repaints the canvas on the event thread. */
    public void scheduleRepaint() {
        SwingUtilities.invokeLater(camera::repaintView);
    }

    public void stopRendering() {
        camera.stopRenderer();
    }

    public void refresh() {
        camera.refresh();
    }

    /** Refreshes the view: reloads its content first when asked. */
    public void refresh(boolean reload) {
        if (reload) {
            reload(false);
        }
        refresh();
    }

    /** Draws at most that many frames a second (the 3D view's shortest frame cycle). */
    public void setFrameRate(int fps) {
        if (camera.getView() != null && fps > 0) {
            camera.getView().setMinimumFrameCycleTime(1000 / fps);
        }
    }

    /** The display settings changed: the view loads its content again (from the root when asked). */
    public void invalidate(boolean root) {
        reload(root);
    }

    public void refreshView() {
        camera.refreshView();
    }

    /** The project's structure changed (an import added folders): the view loads its content again. */
    @Override
    public void onNodeChanged(NodeHolder node) {
        if (node.getContext() == EventType.STRUCTURE_MODIFIED) {
            invalidate(true);
        }
    }

    /** Reloads the view's content; from the root when asked. */
    public void reload(boolean root) {
        if (root) {
            initialized = false;
        }
        loadAsync(true);
    }

    /** A picture folder the view may show changed (null: any of them): the view reloads its content. */
    public void update(CacheDirectory directory) {
        reload(false);
    }

    /** The view's load rounds (made on its first load in a running workspace): what its canvas loads under the budget. */
    private RenderJob renderJob;

    /** Loads the view's content (a new round of its render job); returns whether loading started. */
    protected boolean loadAsync(boolean render) {
        initialized = true;
        updateScene(null);
        if (Workspace.getInstance() != null) {
            synchronized (this) {
                if (renderJob == null) renderJob = new RenderJob(camera, this);
            }
            renderJob.restart();
        }
        if (render) {
            scheduleRepaint();
        }
        return true;
    }

    /** The render job's round took entries out or loaded some: the view draws anew. */
    @Override
    public void report(long removed, long loaded) {
        scheduleRepaint();
    }

    /** Stops the view for good. */
    public void release() {
        released = true;
        camera.stopRenderer();
        executor.shutdownNow();
        if (renderJob != null) renderJob.executor.shutdownNow();
    }

    /** Applies a named setting of the view; the base view has none to apply. */
    protected void applySetting(String setting, boolean restore) {
    }

    // ---- images (panorama views) ----

    public ImageRequest getCurrentRequest() {
        return imageRequest;
    }

    /** Sets the image to show; reloads unless it is the same (and not forced) or only stored. */
    protected void setImageRequest(ImageRequest request, boolean force, boolean storeOnly) {
        if (request == null || (!force && request.equals(imageRequest))) {
            return;
        }
        imageRequest = request;
        if (!storeOnly) {
            reload(false);
        }
    }

    /** The locator the view shows; none in the base view. */
    public CacheDirectory getDisplayedLocator() {
        return null;
    }

    public String[] getNextLocators() {
        return new String[0];
    }

    public String[] getPreviousLocators() {
        return new String[0];
    }

    /** Steps back (negative) or forward in the view's history; the base view keeps none. */
    public void moveHistory(int direction) {
    }

    /** The options (project frame) of what the view shows; none until set. */
    protected Options getOptions() {
        return options;
    }

    /** Shows what the options (project frame) hold. */
    public void setOptions(Options options) {
        this.options = options;
        updateScene(options);
    }

    // ---- picking ----

    /** The point of the scene under the pixel, or null. */
    public Group2 pickAt(int x, int y, parsing.FilterType filter, boolean fast, boolean translate, int radius,
            boolean strict) {
        if (!camera.isShowing() || !selectEnabled) {
            return null;
        }
        PickCanvas pick = new PickCanvas(camera, camera.getSceneRoot());
        pick.setMode(PickInfo.PICK_GEOMETRY);
        pick.setFlags(PickInfo.CLOSEST_INTERSECTION_POINT);
        pick.setTolerance(Math.max(0, radius));
        pick.setShapeLocation(x, y);
        PickInfo info;
        try {
            info = pick.pickClosest();
        } catch (RuntimeException e) {
            Log.logger.debug(Log.stackTrace(e));
            return null;
        }
        if (info == null || info.getClosestIntersectionPoint() == null) {
            return null;
        }
        return new Group2(new Point33(info.getClosestIntersectionPoint()), EventType.MOUSE_CLICK);
    }

    // ---- drops ----

    /** Takes a drop on the view: files go to {@link #dropFiles}, anything else to {@link #dropNode}. */
    @SuppressWarnings("unchecked")
    protected boolean handleDrop(DropTargetDropEvent event) {
        if (event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            event.acceptDrop(DnDConstants.ACTION_COPY);
            try {
                List<File> files = (List<File>) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
                return dropFiles(event, files, null);
            } catch (Exception e) {
                Log.logger.error(Log.stackTrace(e));
                return false;
            }
        }
        return dropNode(event);
    }

    protected boolean dropNode(DropTargetDropEvent event) {
        return false;
    }

    protected boolean dropFiles(DropTargetDropEvent event, List<File> files, MessageView message) {
        return false;
    }

    // ---- events ----

    /** An input or data event for the view; the base view ignores it. */
    public void onMouseEvent(MouseEventWrapper event) {
    }

    /** Called when the view is shown: the camera is refreshed. */
    protected void onShown() {
        shown = true;
        camera.refresh();
    }

    @Override
    public void componentResized(ComponentEvent e) {
        getViewState().resized(this);
        scheduleRepaint();
    }

    @Override
    public void componentMoved(ComponentEvent e) {
        getViewState().moved(this);
    }

    @Override
    public void componentShown(ComponentEvent e) {
        onShown();
    }

    @Override
    public void componentHidden(ComponentEvent e) {
        shown = false;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    /**
     * A click in the view makes it the active one; a right click opens the context menu of the selected shape
     * (without one, the view's own menu of what lies under the mouse, where the view gives one);
     * a left click in the workspace's item-creation mode places a new item of that kind.
     */
    @Override
    public void mousePressed(MouseEvent e) {
        pressed = true;
        if (isOnWidget(widgets, e.getX(), e.getY())) {
            press = new DragHandle(this, e.getX(), e.getY()); // a press on the tool bar is the bar's, not the view's
            return;
        }
        setActive(true);
        fireUiEvent(EventType3.EVT_TYPE_MOUSE_PRESSED);
        BaseShape shape = getMenuShape();
        if (SwingUtilities.isRightMouseButton(e) && shape != null) {
            new MouseContext(new ContextMenuProvider(this, shape), e, e.getComponent()).invoke();
        } else if (SwingUtilities.isRightMouseButton(e) && this instanceof ItemLists view) {
            new MouseContext(view, e, e.getComponent()).invoke();
        } else if (SwingUtilities.isLeftMouseButton(e)) {
            placeItem(e);
        }
    }

    /**
     * In the item-creation mode the tool bar set (the workspace's SET_ITEM_CREATE_MODE_CLASS, a kind's type
     * id), the kind's new node is placed at the point picked under the mouse (else the view's focal point
     * there), added to the project's active archive and drawn in the view.
     */
    private void placeItem(MouseEvent e) {
        Workspace workspace = Workspace.getInstance();
        Object code = workspace == null ? null : workspace.getValue(Command.SET_ITEM_CREATE_MODE_CLASS);
        Options project = Session.getOptions();
        if (!(code instanceof Integer) || project == null
                || !(EntryFactory.newEntry((Integer) code, project) instanceof BaseNode node)) {
            return;
        }
        Group2 hit = pick(e.getX(), e.getY(), null, true, false, 0, true);
        Point33 at = hit != null ? hit.getPosition() : camera.unproject(e.getX(), e.getY(), null);
        if (!node.placeAt(true, camera, null, e.getButton(), e.getModifiersEx(),
                AppContext5.toView(new Point34(at), node.getSpace()), true, false)) {
            return;
        }
        node.attach(project.getCatalog().getArchive(true), project, true, true, true, true);
        camera.getScene().getLayer(project).load(node, true);
        workspace.repaintViews();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        pressed = false;
        DragHandle click = press;
        press = null;
        if (click != null) {
            click.release(); // a click when it never moved
            widgets.forEach(widget -> widget.onMouseEvent(click));
            scheduleRepaint();
            return;
        }
        fireUiEvent(EventType3.EVT_TYPE_MOUSE_RELEASED);
    }

    /** Adds a handler of the view's events (mouse presses and releases). */
    public void addHandler(UiEventHandler handler) {
        uiHandlers.add(handler);
    }

    /** Tells the view's handlers and listeners (addListener) of the event. */
    protected void fireUiEvent(EventType3 type) {
        ViewerEvent event = new ViewerEvent(this, type);
        for (UiEventHandler handler : uiHandlers) {
            handler.handle(event);
        }
        for (SessionListener listener : listeners) {
            listener.handleEvent(event);
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        pointer = e.getPoint();
    }

    @Override
    public void mouseExited(MouseEvent e) {
        pointer = null;
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        Point before = pointer;
        pointer = e.getPoint();
        if (isOnWidget(widgets, e.getX(), e.getY()) || before != null && isOnWidget(widgets, before.x, before.y)) {
            camera.repaintView(); // the widget under the pointer is drawn hovered, the one it left idle
        }
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        pointer = e.getPoint();
        DragHandle handle = press;
        if (handle != null) {
            handle.moveTo(e.getX(), e.getY());
        }
    }

    // ---- a docked viewer's view: its source, slot, switches and rendering ----

    private Options options;
    private String source;
    private String vcrName = "";
    private int index = -1;
    private final java.util.Map<ScanType, Boolean> modes = new java.util.EnumMap<>(ScanType.class);

    public String getCaption() {
        return caption;
    }

    /** The source (scan or project item) the view shows. */
    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /** The name of the model the view shows (its source; empty for none). */
    public String getModelName() {
        return source == null ? "" : source;
    }

    public void setModelName(String name) {
        setSource(name);
    }

    /** The name of the camera-path player (recorder) of the view. */
    public String getVcrName() {
        return vcrName;
    }

    public void setVcrName(String name) {
        this.vcrName = name == null ? "" : name;
    }

    /** The view's slot among the workspace's viewers; -1 for none. */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /** Where the view's toolbar sits. */
    public void setAlignment(Alignment alignment) {
        if (toolbar != null) {
            toolbar.setAlignmentY(alignment == Alignment.TOP ? TOP_ALIGNMENT : CENTER_ALIGNMENT);
        }
    }

    /** Whether scans of the type may be shown (enabled) and offered (visible) in the view. */
    public void setModeEnabled(ScanType type, boolean enabled, boolean visible) {
        modes.put(type, enabled && visible);
    }

    /** Whether the user may move the camera and pick in the view. */
    public void setInteractive(boolean interactive) {
        setInteractive(interactive, interactive);
    }

    /** Whether the user may move the camera, and pick in the view. */
    public void setInteractive(boolean navigation, boolean picking) {
        camera.setInteractive(navigation);
        setSelectEnabled(picking);
    }

    /** Whether the camera fits the scene when it is loaded. */
    public void setAutoFit(boolean autoFit) {
        camera.setAutoFit(autoFit);
    }

    public void setSelectable(boolean selectable) {
        setSelectEnabled(selectable);
    }

    public void setEditable(boolean editable) {
        setDragEnabled(editable);
    }

    /** Whether the view's renderer runs. */
    public boolean isRunning() {
        return canCapture() && camera.isRendererRunning();
    }

    /** Starts or stops the view's renderer. */
    public void setRendering(boolean rendering) {
        if (rendering && canCapture()) {
            camera.startRenderer();
        } else {
            camera.stopRenderer();
        }
    }

    /** The user's switch of the view's rendering (on unless paused). */
    public boolean isRenderEnabled() {
        return isCapturing();
    }

    public void setRenderEnabled(boolean enabled) {
        setPaused(!enabled);
    }

    public void stop() {
        stopRendering();
    }

    /** Back to the camera's start (its orientation, zoom and place: looking at the origin from +Z, Capturable.reset). */
    public void resetView() {
        camera.reset();
        scheduleRepaint();
    }

    private ViewState2 viewState;
    private String subtitle = "";
    private boolean labelsShown = true;
    private boolean boundsShown = true;

    /** The view's saved settings: where it is and its size (made on first use). */
    public synchronized ViewState2 getViewState() {
        if (viewState == null) {
            viewState = new ViewState2(this);
        }
        return viewState;
    }

    /** Whether the canvas draws its information overlay. */
    public void setOverlay(boolean overlay) {
        camera.setInfoVisible(overlay);
        scheduleRepaint();
    }

    /** Whether the shapes' labels are drawn. */
    public void setShowLabels(boolean show) {
        this.labelsShown = show;
        scheduleRepaint();
    }

    public boolean isShowLabels() {
        return labelsShown;
    }

    /** Whether the shapes' boxes are drawn. */
    public void setShowBounds(boolean show) {
        this.boundsShown = show;
        scheduleRepaint();
    }

    public boolean isShowBounds() {
        return boundsShown;
    }

    /** The second part of the view's title, after its label. */
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle == null ? "" : subtitle;
    }

    /** The parts of the view's title: its label, its subtitle, and its source when a model is shown. */
    public List<String> getTitleParts(boolean withModel) {
        List<String> parts = new ArrayList<>();
        String label = getLabel();
        if (label != null && !label.isEmpty()) parts.add(label);
        if (!subtitle.isEmpty()) parts.add(subtitle);
        if (withModel && source != null && !source.isEmpty()) parts.add(source);
        return parts;
    }

    // ---- the widgets drawn over the canvas (the view's tool bars) ----

    private final List<BaseWidget> widgets = new CopyOnWriteArrayList<>();
    private volatile Point pointer;
    private volatile boolean pressed;
    /** A press on a widget, until its release. */
    private DragHandle press;

    /** Draws the widget over the canvas after each frame; a press and release on it go to it. */
    void addWidget(BaseWidget widget) {
        widgets.add(widget);
    }

    /** The widgets drawn over the canvas, the view's own tool bar first. */
    List<BaseWidget> getWidgets() {
        return widgets;
    }

    @Override
    public Point getPointerLocation() {
        return pointer;
    }

    @Override
    public boolean isPressed() {
        return pressed;
    }

    /** Whether the point lies on one of the visible strips or on a visible strip they hold. */
    private boolean isOnWidget(List<BaseWidget> widgets, int x, int y) {
        for (BaseWidget widget : widgets) {
            if (widget.isVisible() && widget instanceof ItemWidget strip
                    && (strip.computeBounds(getSize()).getBounds2D().contains(x, y) || isOnWidget(strip.getChildren(), x, y))) {
                return true;
            }
        }
        return false;
    }

    /** Sets the cursor on the event thread: drawing the widgets sets it on the renderer's (a hand over a widget). */
    @Override
    public void setCursor(java.awt.Cursor cursor) {
        if (SwingUtilities.isEventDispatchThread()) {
            super.setCursor(cursor);
        } else {
            SwingUtilities.invokeLater(() -> super.setCursor(cursor));
        }
    }

    /** Draws the widgets over the frame the canvas has rendered (after each frame). */
    private boolean drawWidgets() {
        setCursor(null); // the parent's, unless the pointer is over a widget
        J3DGraphics2D graphics = camera.getGraphics2D();
        try (GraphicsContext context = new GraphicsContext(graphics, this)) {
            widgets.forEach(context::draw);
        }
        graphics.flush(true);
        return false;
    }

    // ---- what the view's overlay tool bar (ModeToolbar) does ----

    /** Turns the view to look at its centre from the direction. */
    public void setViewDirection(ViewDirection direction) {
        camera.viewFrom(direction);
    }

    /** Loads the view's content anew. */
    public void reloadCache() {
        reload(true);
    }

    /** Forgets the selection the view shows and draws it anew. */
    public void clearCache() {
        camera.showSelection(java.util.Set.of(), getOptions(), true);
        revision++;
    }

    /** The picture folder the view shows, or null. */
    public CacheDirectory getCacheDirectory() {
        return getDisplayedLocator();
    }

    /** Back to the view's start (its tool bar's reset). */
    public void reset() {
        resetView();
    }

    /** Parallel or perspective projection of the view. */
    public void setProjection(ProjectionType projection) {
        if (projection != null) {
            this.projection = projection;
            camera.setProjection(projection);
        }
    }

    /** Runs (captures) or pauses the view; repaints when asked. */
    public void setCapturing(boolean capturing, boolean repaint) {
        setPaused(!capturing);
        if (repaint) {
            scheduleRepaint();
        }
    }

    /** Whether the view is a 3D view (else a map). */
    public boolean isViewer3D() {
        return viewType == ViewType.VIEW3D;
    }

    // ---- the picture a view shows (POV windows), its listeners and its state ----

    /** The state of the view's picture source. */
    protected final SourceState state = new SourceState();
    /** The pointer and the element the view was opened on. */
    protected final ViewerData viewerState = new ViewerData();
    private final RenderFlags renderFlags = new RenderFlags();
    private final ViewControls controls = new ViewControls();
    private final List<SessionListener> listeners = new CopyOnWriteArrayList<>();
    private final java.util.Set<Capability> capabilities = java.util.EnumSet.noneOf(Capability.class);
    private final java.util.Map<CaptureMode, Boolean> captureModes = new java.util.EnumMap<>(CaptureMode.class);
    private MovementMode movementMode = MovementMode.FREE;

    public RenderFlags getRenderFlags() {
        return renderFlags;
    }

    public ViewControls getControls() {
        return controls;
    }

    /** Adds a listener of the view's events (its picture loaded, its history changed, opened, closed). */
    public void addListener(SessionListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SessionListener listener) {
        listeners.remove(listener);
    }

    /** Tells the view's listeners and handlers of the event. */
    public void fireEvent(EventType3 type) {
        fireUiEvent(type);
    }

    /** Shows the entry's picture, drawn by the source (after the source loaded it). */
    public void showEntry(LocatorEntry entry, ImageRequest request, Source source, Transition transition) {
        camera.getScene().attachSource(source);
    }

    /** Turns the view to the point (null: the picture's own direction) with the view angle (null: as it is) at the picture. */
    protected void setLocatorView(CacheDirectory locator, Point33 lookAt, Double angle) {
        camera.moveTo(locator.getPosition(), locator.getLocalOptions());
        if (angle != null && angle > 0) {
            camera.setViewAngle(angle);
        }
        if (lookAt != null) {
            lookAt(lookAt, null, false);
        }
    }

    /** The data set a map view shows (none for other views). */
    public Dataset getLinkedDataset() {
        return null;
    }

    /** The element the view was opened on (its picture's target), or null. */
    public void setRootElement(RootElement root) {
        viewerState.root = root;
    }

    public void enableCapability(Capability capability) {
        capabilities.add(capability);
    }

    public boolean hasCapability(Capability capability) {
        return capabilities.contains(capability);
    }

    /** Makes the capture mode available or not (and shown as the current one when asked). */
    public void setCaptureMode(CaptureMode mode, boolean available, boolean current) {
        captureModes.put(mode, available);
    }

    public boolean isCaptureModeAvailable(CaptureMode mode) {
        return Boolean.TRUE.equals(captureModes.get(mode));
    }

    /** How the eye moves: a stationary view only turns and zooms (it neither pans nor orbits). */
    public void setMovementMode(MovementMode mode) {
        movementMode = mode;
        boolean free = mode != MovementMode.STATIONNARY;
        setPanEnabled(free);
        setOrbitEnabled(free);
    }

    public MovementMode getMovementMode() {
        return movementMode;
    }

    /** The world system of the current session (see Camera.getWorld), or null. */
    public InputSource2 getWorld() {
        for (InputSource2 system : Session.getItems(true)) {
            if (system.getTransform() == null) {
                return system;
            }
        }
        return null;
    }

    private boolean restoredState;

    /** Notes whether the view's state was restored from a saved workspace. */
    public void setRestoredState(boolean restored) {
        restoredState = restored;
    }

    public boolean isRestoredState() {
        return restoredState;
    }

    // ---- the view as a docked POV panel sees it (PovPanel) ----

    /** The picture shown, or null. */
    public CacheDirectory getImage() {
        return getDisplayedLocator();
    }

    /** The view's title: its name. */
    public String getTitle() {
        return getDisplayName();
    }

    /** Whether the picture shown has changes not saved yet. */
    public boolean isDirty() {
        CacheDirectory picture = getImage();
        return picture != null && picture.isModified();
    }

    /** Goes forward in the view's history. */
    public void redo() {
        moveHistory(1);
    }

    /** Goes back in the view's history. */
    public void undo() {
        moveHistory(-1);
    }

    /** The pictures forward in the history, the next first. */
    public String[] getRedoNames() {
        return getPreviousLocators();
    }

    /** The pictures back in the history, the nearest first. */
    public String[] getUndoNames() {
        return getNextLocators();
    }

    public boolean isRendering() {
        return isRunning();
    }

    public ImageRequest getRequest() {
        return getCurrentRequest();
    }

    /** Asks for another image of the picture shown. */
    public void setRequest(ImageRequest request) {
        setImageRequest(request, false, false);
    }

    /** Whether the image asked for is the picture's editing one. */
    public boolean isEditing() {
        ImageRequest request = getCurrentRequest();
        return request != null && request.isEditing();
    }

    /** Locks or frees the camera: while locked, the view does not follow the user's moves. */
    public void setCameraLocked(boolean locked) {
        controls.navigation.locked = locked;
        setLocked(locked);
    }

    public boolean isShown() {
        return shown;
    }

    /** The view was hidden: it stops rendering. */
    public void onHidden() {
        stopRendering();
    }

    /** Shows the picture's properties in a report over the workspace's window. */
    public void inspect() {
        CacheDirectory picture = getImage();
        if (picture == null || context == null) {
            return;
        }
        StringBuilder text = new StringBuilder(picture.getPath().toString());
        picture.getProperties().forEach((key, value) -> text.append(System.lineSeparator()).append(key).append(' ').append(value));
        context.showReport(this, new DefaultTotal(picture.getLabel()), DefaultTotal.DEFAULT, text.toString());
    }
}
