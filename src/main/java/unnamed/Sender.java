package unnamed;

import geometry.Color3f;
import geometry.Locatable;
import geometry.Matrix2;
import geometry.Point2d;
import geometry.Point3;
import geometry.Point33;
import geometry.Point34;
import geometry.Tuple3;
import geometry.Vector2;
import geometry.Vector3;

import annotations.Exposed;
import annotations.NonNull;
import annotations.Nullable;

import device.ScanDevice;

import app.image.ImageObserver;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FilenameUtils;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.ShaderAttributeValue;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.utils.geometry.GeometryInfo;
import org.jogamp.java3d.utils.geometry.NormalGenerator;
import org.jogamp.java3d.utils.geometry.Stripifier;
import org.jogamp.java3d.utils.geometry.Triangulator;
import org.jogamp.vecmath.Tuple3d;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Panoramic (POV) window.
 */
public class Sender extends CaptureSource implements ActionListener, ItemLists {

    private static final int TRANSITION_MS = 1000;
    private static final int PANEL_SIZE = 200;
    private static final long serialVersionUID = 1L;
    public static final String LABEL_KEY;
    public static final String TITLE_KEY;
    public static final String DEFAULT_NAME;
    /** The keys of the values that ask the workspace to show a picture in the window (SET_POV_PANEL). */
    static final String VIEW_KEY = "view", LOCATOR_KEY = "locator", FOLLOW_KEY = "follow", AXIS_KEY = "axis", ANGLE_KEY = "angle";
    /**
     * this interface is only required for registration in cache
     */
    ImageObserver<CacheDirectory> locatorHolder = ImageObserver.of(this);
    private static final ArrayList<Sender> instances = new ArrayList<>();
    private static final long REPAINT_DELAY_NS = 1500000L * 100;
    private static Sender activeInstance = null;
    protected OverlayPanel overlayPanel = null;
    private final List<LocatorEntry> history = new ArrayList<>();
    private int historyIndex = 0;
    private Cache2 viewController = null;
    private Source renderer = null;
    private boolean navigationEnabled = true;
    private boolean hasDefaultView = false;
    private double fieldOfView = 135.0;
    private String name = "";
    private CacheDirectory currentLocator;
    protected boolean suppressRedraw;
    private int pendingIndex = 0;
    private Runnable repaintTask = this::repaintNow;
    private boolean repainting;
    private boolean locatorSet;
    private static final String[] strings;

    static {
        String[] decoded = new String[67];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\b';
        int offset = -1;
        int key = 108;
        boolean secondBlock = false;
        // the strings are stored XOR-encoded as length-prefixed parts in two blocks
        while (true) {
            if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 57;
                    break;
                case 1:
                    mask = 76;
                    break;
                case 2:
                    mask = 114;
                    break;
                case 3:
                    mask = 4;
                    break;
                case 4:
                    mask = 24;
                    break;
                case 5:
                    mask = 17;
                    break;
                default:
                    mask = 53;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            partLength = '\u0007';
            offset = -1;
            key = 40;
            secondBlock = true;
        }
        strings = decoded;
        DEFAULT_NAME = decoded[28];
        LABEL_KEY = decoded[60];
        TITLE_KEY = decoded[55];
    }

    public boolean isObserving(CacheDirectory locator) {
        return locator.isObservedBy(locatorHolder);
    }

    /**
     * @return the active window, else the first open window, else the first
     *         window
     */
    public static Sender getActive() {
        if (activeInstance != null) {
            return activeInstance;
        }
        for (Sender ipi : instances) {
            if (ipi.isOpen()) {
                return ipi;
            }
        }
        if (instances.size() > 0) {
            return instances.get(0);
        }
        return null;
    }

    /* **************************** HISTORY FUNCTIONS ******************************* */

    /**
     * @return the history entries
     */
    public List<LocatorEntry> getHistory() {
        return history;
    }

    /**
     * @return the history index
     */
    public int getHistoryIndex() {
        return historyIndex;
    }

    /**
     * Drops the entries after the given index and appends the new entry.
     *
     * @param historyIndex the expected current history index
     */
    public void addToHistory(int historyIndex, LocatorEntry oldH, LocatorEntry newH) {
        if (this.historyIndex == historyIndex && !newH.sameAs(oldH)) {
            for (;;) {
                if (history.size() > this.historyIndex + 1
                        && history.size() > 0) {
                    history.remove(history.size() - 1);

                } else {
                    this.historyIndex = history.size();
                    history.add(newH);
                    break;
                }
            }
        }
    }

    /**
     * This function triggers manipulation of the scene graph to load an image
     * into a scene.
     */
    @Override
    public void showEntry(LocatorEntry locatorEntry,
            ImageRequest imageRequest, Source renderer, Transition transition) {

        CacheDirectory locator = locatorEntry.getCacheDirectory();

        if (transition != null) {
            new Transition(this,
                    TransitionType.FADE_IN, 200, true);
            transition.start();
        }

        CacheDirectory oldLocator = currentLocator;

        if (currentLocator != null && currentLocator != locator) {
            // unregister from the previous locator and its companion
            currentLocator.removeObserver(this.locatorHolder);
            CacheDirectory companion = currentLocator.getCompanion();
            if (companion != null) {
                companion.removeObserver(this.locatorHolder);
            }
        }

        if (locator != null) {
            locator.addObserver(locatorHolder);
            setLocatorView(locator, locatorEntry.getAxis(),
                    locatorEntry.getAngle());
            getCanvas().getScene().attachSource(renderer);

            focusTarget(locator.getTarget());

            final LocatorEntry entry = currentEntry();

            addToHistory(historyIndex, entry, locatorEntry);

        }

        currentLocator = locator;
        this.renderer = renderer;

        viewController.setLocator(locator, getWindowName(),
                isDefaultView(),
                imageRequest);
        resetView();
        updateMarker();
        this.updateScanDevice();

        onLocatorChanged(oldLocator, locator);
        getRenderFlags().imageLoaded = true;

        setImageReady(true);
        setComplete(renderer.isComplete());
        fireEvent(EventType3.EVT_TYPE_IMAGE_OK);

        Workspace.ifPresent((Consumer<Workspace>) workspace -> {
            workspace.locatorChanged(this, oldLocator, locator);
            workspace.notifyListeners(Command.AFTER_CHANGE_LOCATOR_IN_CURRENT_WINDOW, this);
        });

        this.camera.setMoving(false);
        scheduleRepaint();
    }

    /**
     * Focuses the given target in the context if the session window is open.
     */
    public boolean focusTarget(@Nullable LinkTarget target) {

        if (context == null) {
            return false;
        }
        final SessionHolder sessionHolder = context.getSessionHolder();
        if (target == null || LayoutSettings.getInstance().getFontSize() <= 0
                || sessionHolder == null || !sessionHolder.isOpen()) {
            return false;
        }

        return context.selectTarget(target, false, false);
    }

    @Nullable
    private LocatorEntry currentEntry() {
        if (history.size() > historyIndex && historyIndex >= 0) {
            return history.get(historyIndex);
        }
        Log.logger.warn(strings[27], Integer.valueOf(historyIndex));
        return null;
    }

    /**
     * Adapts all history entries to the given formats.
     * 
     * @param formats a new locator/s corresponding to old locator/s
     * @return true if the history has been adapted successfully
     */
    public boolean adaptHistory(Formats formats) {
        final ArrayList<LocatorEntry> oldHist = new ArrayList<>();
        int index = 0;
        synchronized (history) {
            oldHist.addAll(history);
            index = historyIndex;
        }
        final int startIndex = index;
        final ArrayList<LocatorEntry> newHist = new ArrayList<>();
        if (formats != null) {
            int i = 0;
            for (LocatorEntry e : oldHist) {
                final CacheDirectory locator = e.getCacheDirectory();
                CacheDirectory raw = e.getCacheDirectory().getRawLocator();
                if (raw == null) {
                    raw = locator;
                }
                final boolean isBt8 = locator.isBt8();
                CacheDirectory citRel = null;
                if (raw != null) {
                    citRel = formats.findById(raw.getId());
                }
                CacheDirectory citReplaced = null;
                citReplaced = formats.findByKey(locator.getKey());
                if (citReplaced == null && citRel != null) {
                    citReplaced = citRel;
                    if (isBt8) {
                        citReplaced = citReplaced.asBt8();
                    }
                }
                if (citReplaced != null) {
                    final LocatorEntry newEntry = new LocatorEntry(this,
                            citReplaced, e.getAngle(),
                            e.getRequest());
                    newHist.add(newEntry);
                } else if (index > 0 && i <= startIndex) {
                    // decrement the index by one if the entries before current
                    // index couldn't be adapted
                    index = index - 1;
                }
                i++;
            }
        }
        synchronized (history) {
            history.clear();
            if (newHist.isEmpty() || historyIndex != index
                    || index >= newHist.size()) {
                return false;
            }
            history.addAll(newHist);
        }
        return true;
    }

    /**
     * @return true if the current loc can be navigated.
     */
    public boolean canNavigate() {
        if (isScanUhdMode() && !isMonochrome()) {
            return false;
        }
        return true;
    }

    @Override
    @Exposed
    public String getPanelKindName() {
        return PanelKind.POV.name();
    }

    /**
     * @see unnamed.CaptureSource#canCapture()
     */
    @Override
    public boolean canCapture() {
        if (!super.canCapture()) {
            return false;
        }
        if (getDisplayedLocator() != null && !getDisplayedLocator().isBt8()) {
            CacheConfig m = getDisplayedLocator().getConfig();
            if (m == null) {
                Log.logger.error(strings[3]);
                return false;
            } else {
                if (m.findFile(true) != null) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isLinkedTo(@Nullable CaptureSource other) {
        if (other == null) {
            return false;
        }
        switch (other.getViewType()) {
        case VIEW3D:
            return false;
        case TOP_VIEW:
            return isInSameFolder(other.getLinkedDataset());
        case POV:
            return other != this;
        }
        return false;
    }

    private boolean isInSameFolder(@Nullable Dataset ds) {
        if (ds == null) {
            return false;
        }
        final CacheDirectory locator = getDisplayedLocator();
        if (locator == null) {
            return false;
        }
        return AppContext4.getInstance().holds(ds, locator);
    }

    @Override
    public BranchGroup buildSharedScene(CaptureSource source, BranchGroup params) {
        if (source instanceof SessionHolder) {
            return buildViewCone((SessionHolder) source, params);
        } else {
            return null;
        }
    }

    public BranchGroup buildSelection() {
        final Cursor3D cursor = context.getCursor3D();
        if (currentLocator != null && showCursor
                && isFocused() && !currentLocator.isBt8() && (context.isEditing() || context.isMeasuring())) {
            final Point33 pos = viewerState.cursor.getCursorPosition();
            if (this.viewerState.cursor.isShown()) {
                final BranchGroup s = cursor.build(getColor(),
                        getCanvas().getCursorTransform(null), pos);
                s.setCapability(BranchGroup.ALLOW_DETACH);
                return s;
            }
        }
        return null;
        
    }

    /**
     * Builds the view cone of this window for the given session window.
     * 
     * @param s the session window the cone is shown in
     * @param params unused
     * @return the cone or null if it is not shown
     */
    public BranchGroup buildViewCone(SessionHolder s, BranchGroup params) {
        if (!isVisible()) {
            return null;
        }
        if (getDisplayedLocator() == null) {
            return null;
        }
        if (isHidden()) {
            return null;
        }

        final LayoutSettings vp = s.getLayoutSettings();
        if (vp == null) {
            return null;
        }
        if (!vp.isConeVisible() && !vp.isFrameVisible()) {
            return null;
        }

        CacheDirectory h = getDisplayedLocator();
        if (h.getRawLocator() != null) {
            h = h.getRawLocator();
        }
        LinkTarget current = h.getTarget();
        if (!isLinkedTo(s)) {
            return null;
        }

        final PropertyMap props = context.getProperties();
        double rZ = props.getDouble(strings[17], 25.0);
        if (vp.getRadius() != -1.0F) {
            rZ = vp.getRadius();
        }
        if (current == null && h.getRawLocator() != null) {
            current = h.getRawLocator().getTarget();
        }
        if (current == null) {
            return null;
        }
        
        final RootElement metainfo = current.getRoot();
        final boolean selectedFace = metainfo.isSelected();
        final boolean hovered = metainfo.isHovered();

        SelectionState state = SelectionState.UNSELECTED;
        if (selectedFace) {
            state = SelectionState.SELECTED;
        } else if (hovered) {
            state = SelectionState.HOVERED;
        }

        final Vector2 dirUp = VectorMath.upDirection();
        final int width = getCanvas().getWidth();
        final int height = getCanvas().getHeight();
        if (width == 0 || height == 0) {
            return null;
        }

        final double ratio = width / (double) height;
        final BranchGroup bg = new BranchGroup();
        bg.setCapability(BranchGroup.ALLOW_DETACH);
        Vector3 rightCam = new Vector3();
        Point33 eye = new Point33();
        Vector3 up = new Vector3();
        this.getCanvas().getViewVectors(rightCam, eye, up, null);

        final double radAngle = getCanvas().getViewAngle();
        final double radHeight = rZ * Math.sin((float) (0.5 * radAngle));
        final double radWidth = radHeight / ratio;
        final Vector3 cDir = VectorMath.cross(up, rightCam);

        final Bounds2 bounds = new Bounds2();
        bounds.setOrigin((Tuple3d) new Point33(eye.x, eye.y + 100, eye.z));

        bounds.setAxes(cDir, up, false, false);
        final Matrix2 matrix = bounds.toMatrix();

        final TransformGroup pickT = new TransformGroup();
        pickT.setTransform(new Transform3D(matrix));
        pickT.setUserData(this);
        bg.setPickable(true);
        bg.setUserData(this);
        bg.addChild(pickT);

        final Color color = getColor();
        Appearance faceAppearance = Capturable.createAppearance(state, strings[48],
                "", false, null, color,
                s.getCanvas(), true);
        Appearance edgeAppearance = Capturable.createAppearance(state, "", "",
                false, null, color,
                s.getCanvas(), false);

        final String defVal = context.getProperties().getString((Object) strings[57],
                strings[22]);
        if (defVal.equals(strings[28])) {
            // two-sided view cone
            Vector3 topDir = new Vector3(0, radWidth, rZ);
            topDir.normalize();
            final Vector3 topSide = VectorMath.perpendicular(dirUp, topDir);
            final double currentHorAngleInRadian = 0.5 * radAngle;

            Vector3 bottomDir = new Vector3(0, -radWidth, rZ);
            topDir.normalize();
            final Vector3 bottomSide = VectorMath.perpendicular(dirUp, bottomDir);

            /* top */
            final Point34[] tVertices = GeometryFactory.arc(
                    new Point34(), true, new Vector2(topDir), new Vector2(topSide),
                    (float) currentHorAngleInRadian, (float) rZ, 180);

            final Point34[] bVertices = GeometryFactory.arc(
                    new Point34(), true, new Vector2(bottomDir), new Vector2(bottomSide),
                    (float) currentHorAngleInRadian, (float) rZ, 180);

            if (bVertices == null || tVertices == null) {
                return null;
            }
            // side 1
            Shape3D sh1 = new Shape3D();
            final GeometryInfo quad1 = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
            quad1.setCoordinates(tVertices);
            final int striplen1 = tVertices.length;
            quad1.setStripCounts(new int[] { striplen1 });
            new Triangulator().triangulate(quad1);
            new NormalGenerator().generateNormals(quad1);
            new Stripifier().stripify(quad1);
            sh1.addGeometry(quad1.getGeometryArray());
            sh1.setAppearance(faceAppearance);

            Shape3D sh2 = new Shape3D(GeometryFactory.outline(tVertices, true, new Color3f(color), 0.0F));
            sh2.setAppearance(edgeAppearance);

            // side 2
            Shape3D sh3 = new Shape3D();
            final GeometryInfo quad2 = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
            quad2.setCoordinates(bVertices);
            final int striplen2 = bVertices.length;
            quad2.setStripCounts(new int[] { striplen2 });
            new Triangulator().triangulate(quad2);
            new NormalGenerator().generateNormals(quad2);
            new Stripifier().stripify(quad2);
            sh3.addGeometry(quad2.getGeometryArray());

            sh3.setAppearance(faceAppearance);

            Shape3D sh4 = new Shape3D(GeometryFactory.outline(bVertices, true, new Color3f(color), 0.0F));
            sh4.setAppearance(edgeAppearance);

            // side 3
            Shape3D sh5 = new Shape3D();
            GeometryInfo quad3 = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
            final Point34[] sideVertices1 = { tVertices[tVertices.length - 1], bVertices[0], tVertices[0] };
            quad3.setCoordinates(sideVertices1);
            final int sidelen1 = sideVertices1.length;
            quad3.setStripCounts(new int[] { sidelen1 });
            sh5.addGeometry(quad3.getGeometryArray());
            sh5.setAppearance(faceAppearance);

            Shape3D sh6 = new Shape3D(GeometryFactory.outline(sideVertices1, true, new Color3f(color), 0.0F));
            sh6.setAppearance(edgeAppearance);

            // side 4
            Shape3D sh7 = new Shape3D();
            GeometryInfo quad4 = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
            final Point34[] sideVertices2 = { tVertices[tVertices.length - 1], tVertices[tVertices.length - 2],
                    bVertices[bVertices.length - 2] };
            quad4.setCoordinates(sideVertices2);
            final int sidelen2 = sideVertices2.length;
            quad4.setStripCounts(new int[] { sidelen2 });
            sh7.addGeometry(quad4.getGeometryArray());

            sh7.setAppearance(faceAppearance);

            Shape3D sh8 = new Shape3D(GeometryFactory.outline(sideVertices2, true, new Color3f(color), 0.0F));
            sh8.setAppearance(edgeAppearance);
            
            // add all shapes
            pickT.addChild(sh1);
            pickT.addChild(sh2);
            pickT.addChild(sh3);
            pickT.addChild(sh4);
            pickT.addChild(sh5);
            pickT.addChild(sh6);
            pickT.addChild(sh7);
            pickT.addChild(sh8);
        } else {
            // single view cone
            Vector3 frontDir = new Vector3(0, 0, rZ);
            frontDir.normalize();
            final Vector3 frontSide = VectorMath.perpendicular(dirUp, frontDir);
            final double currentHorAngleInRadian1 = 0.5 * radAngle;

            /* side */
            final Point34[] vertices = GeometryFactory.arc(
                    new Point34(), true, new Vector2(frontDir), new Vector2(frontSide),
                    (float) currentHorAngleInRadian1, (float) rZ, 180);
            if (vertices == null) {
                return null;
            }

            Shape3D shape1 = new Shape3D();
            final GeometryInfo quad1 = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
            quad1.setCoordinates(vertices);
            final int striplen3 = vertices.length;
            quad1.setStripCounts(new int[] { striplen3 });
            new Triangulator().triangulate(quad1);
            new NormalGenerator().generateNormals(quad1);
            new Stripifier().stripify(quad1);
            shape1.addGeometry(quad1.getGeometryArray());

            shape1.setAppearance(faceAppearance);

            Shape3D sc2 = new Shape3D(GeometryFactory.outline(vertices, true, new Color3f(color), 0.0F));
            sc2.setAppearance(edgeAppearance);

            // add all shapes
            pickT.addChild(shape1);
        }
        return bg;
    }

    public void resetView() {
        if (renderer == null) {
            return;
        }
        renderer.reset();
    }

    public boolean isNavigationEnabled() {
        return navigationEnabled;
    }

    public void setNavigationEnabled(boolean enabled) {
        navigationEnabled = enabled;
        getCanvas().updateNavigation();
        scheduleRepaint();
    }

    public boolean isRendererAnimated() {
        if (renderer != null) {
            return renderer.isAnimated();
        }
        return Source.ANIMATED_DEFAULT;
    }

    public void setRendererAnimated(boolean animated) {
        Source renderer = this.renderer;
        if (renderer != null) {
            renderer.setAnimated(animated);
        }
        getControls().navigation.locked = !animated;
    }

    public ShaderAttributeValue getShaderAttribute(String name) {
        return null;
    }

    public boolean isDefaultView() {
        return hasDefaultView;
    }

    public void setDefaultView(boolean hasDefaultView) {
        this.hasDefaultView = hasDefaultView;
    }

    public double getFieldOfView() {
        return fieldOfView;
    }

    public void setSuppressRedraw(boolean suppressRedraw) {
        this.suppressRedraw = suppressRedraw;
    }

    public boolean isSuppressRedraw() {
        return suppressRedraw;
    }

    @Override
    public String getWindowName() {
        return name;
    }

    @Override
    protected void setImageRequest(ImageRequest request, boolean force, boolean storeOnly) {
        if (request == null) {
            Log.logger.error(strings[18]);
            return;
        }
        if (!force && getCurrentRequest() != null && getCurrentRequest().equals(request)) {
            return;
        }
        imageRequest = request;
        if (storeOnly) {
            return;
        }
        if (isMonochrome() && request.getColorMode() == ColorMode.GRAY) {
            return;
        }
        synchronized (this) {
            if (renderer != null) {
                state.animated = renderer.isAnimated();
            }
        }
        boolean async = currentLocator == null || !currentLocator.canShow(request.copy(false), false);
        showLocator(currentLocator, null, null, async, Double.valueOf(getCanvas().getViewAngle()), request, true);
    }

    private void updateScanDevice() {
        if (ScanDevice.isAvailable() && getDisplayedLocator().hasPreview()) {
            getDisplayedLocator().setPreview((BufferedImage) null, false);
            ScanDevice scanDevice = ScanDevice.getDefault();
            if (!scanDevice.isConnected()) {
                return;
            }
            Options options = AppContext4.findAncestor(currentLocator, Options.class);
            if (options == null) {
                Log.logger.error(strings[51]);
                return;
            }
            ScanSettings settings = options.getScanSettings();
            if (settings == null) {
                Log.logger.error(strings[53]);
                return;
            }
            scanDevice.attach(this, Workspace.query(Workspace::isScanPreviewEnabled, Boolean.valueOf(false))
                    .booleanValue() && settings.isEnabled());
        }
    }

    public void changeFieldOfView(double value) {
        if (!Workspace.debug) {
            return;
        }
        Log.logger.warn(strings[45]);
    }

    public Sender(CacheDirectory locator, Workspace workspace, boolean defaultView, boolean embedded) {
        super(workspace, embedded, true, ViewType.POV);
        overlayPanel = new OverlayPanel(null);
        add(overlayPanel);
        getCanvas().setStatusVisible(false);
        displayMode = DisplayMode.DEFAULT;
        if (workspace != null) {
            PropertyMap props = workspace.getProperties();
            if (props != null) {
                displayMode = parseDisplayMode((String) props.get(strings[9]));
                fieldOfView = props.getDouble(strings[61], fieldOfView);
                if (props.contains(strings[7])) {
                    double value = (Double) props.get(strings[62]);
                    if (value == 0.0) {
                        imageRequest = ImageRequest.DEFAULT_REQUEST;
                    } else {
                        imageRequest = ImageRequest.ALTERNATE_REQUEST;
                    }
                }
            }
        }
        getCanvas().setPickingEnabled(true);
        setToolbarVisible(false);
        getCanvas().setZoomable(true);
        setZoomEnabled(true);
        setPanEnabled(true);
        setRotateEnabled(true);
        enableCapability(Capability.CHANGE_CAMERA_FIELD_OF_VIEW);
        getCanvas().setStereo(false);
        getCanvas().setSmoothing(true);
        getCanvas().setRange(CanvasDefaults.STANDARD, CanvasDefaults.STANDARD);
        BorderLayout layout = new BorderLayout();
        setLayout(layout);
        add(BorderLayout.CENTER, getCanvas());
        viewController = new Cache2(locator, imageRequest, name, defaultView);
        getCanvas().setController(viewController);
        getCanvas().setViewMatrix(viewController.getViewMatrix(), locator != null ? locator.getLocalOptions() : null,
                false);
        setRootElement((RootElement) null);
        if (getDisplayedLocator() != null) {
            Point33 position = new Point33(getDisplayedLocator().getPosition());
            getCanvas().moveTo(position, getDisplayedLocator().getLocalOptions());
        }
        try {
            final Sender self = this;
            overlayPanel.setIcon(ResourceLocator.findResource(strings[23]));
            overlayPanel.addMouseListener(new OverlayMouseListener(this, self, workspace));
        } catch (Exception e) {
            Log.logger.error(strings[24]);
            Log.logger.error(Log.stackTrace(e));
        }
        setCaptureMode(CaptureMode.SCAN, Workspace.scanAvailable, false);
        setCaptureMode(CaptureMode.UHD, Workspace.uhdAvailable, false);
        setCaptureMode(CaptureMode.SCANUHD, Workspace.scanAvailable || Workspace.uhdAvailable, false);
        getCanvas().setAutoFocus(false);
        getCanvas().initialize();
        if (getZoomPanel() != null) {
            CacheDirectory shown = getCanvas().getController().getCurrentLocator();
            if (shown != null && workspace != null) {
                LinkTarget target = shown.getTarget();
                if (target != null) {
                    getZoomPanel().setBounds(panelOrigin.x, panelOrigin.y, PANEL_SIZE, PANEL_SIZE);
                    getZoomPanel().setDataset(target.getDataset());
                    getZoomPanel().showMarker(shown.getPosition(), shown.getLocalOptions(), 3.0F, 5.0F);
                    getZoomPanel().fitDataset(target.getDataset());
                }
            }
            if (getWidth() >= 500 && getHeight() >= 500) {
                getZoomPanel().setVisible(true);
            } else {
                getZoomPanel().setVisible(false);
            }
        }
        instances.add(this);
        getCanvas().addRenderHook((RenderHook) this::onRenderStage);
        setMovementMode(MovementMode.STATIONNARY);
        setAlignment(Alignment.CENTER);
    }

    @Override
    protected boolean onRenderStage(RenderStage stage) {
        if (renderer != null && stage == RenderStage.PRE_RENDER) {
            renderer.prepareFrame();
        }
        if (Source.overlayEnabled && stage == RenderStage.POST_RENDER && renderer != null) {
            if (renderer.fitTo(getCanvas(), false)) {
                return true;
            }
            return super.onRenderStage(stage);
        }
        return super.onRenderStage(stage);
    }

    /**
     * Moves the history index in the specified direction and loads
     * corresponding resources
     * 
     * @param direction -1 for back, +1 for forward
     */
    @Override
    public void moveHistory(int direction) {
        if (CollectionUtil.isEmpty((Collection<?>) history)) {
            return;
        }
        int locatorIndex = historyIndex + direction;

        if (locatorIndex < 0) {
            locatorIndex = 0;
        }
        if (locatorIndex >= history.size()) {
            locatorIndex = history.size() - 1;
        }
        LocatorEntry entry = null;
        if (history.size() > locatorIndex) {
            entry = history.get(locatorIndex);
        }

        if (entry != null) {
            final PropertyMap e = new PropertyMap();
            e.put(VIEW_KEY,
                    this);
            e.put(LOCATOR_KEY,
                    entry.getCacheDirectory());
            e.put(FOLLOW_KEY,
                    Boolean.valueOf(true));
            e.put(AXIS_KEY, entry.getAxis());
            e.put(ANGLE_KEY, entry.getAngle());

            if (context.execute(Command.SET_POV_PANEL, e) != null) {
                // set history index
                historyIndex = locatorIndex;
            }
        }
    }

    @Override
    public String[] getNextLocators() {
        synchronized (this) {
            int size = historyIndex;
            if (size <= 0) {
                size = 0;
            }

            final String[] entries = new String[size];
            for (int i = 0; i < size; i++) {
                entries[i] = history.get(size - i - 1).getLabel();
            }

            return entries;
        }
    }

    @Override
    public String[] getPreviousLocators() {
        synchronized (this) {
            int size = history.size() - (historyIndex + 1);
            if (size <= 0) {
                size = 0;
            }

            final String[] entries = new String[size];
            for (int i = 0; i < size; i++) {
                entries[i] = history.get(historyIndex + i + 1).getLabel();
            }
            return entries;
        }
    }

    /**
     * Removes the given locator from the history.
     * 
     * @param locator the locator to be removed from history
     */
    public void removeLocator(CacheDirectory locator) {
        boolean refresh = false;
        for (int i = history.size() - 1; i >= 0; i--) {
            if (history.get(i).getCacheDirectory().isSameAs(locator)) {
                if (historyIndex >= i) {
                    historyIndex -= 1;
                }
                history.remove(i);
                refresh = true;
            }
        }
        if (refresh) {
            fireEvent(EventType3.EVT_TYPE_HISTORY_CHANGE);
        }
    }

    @Override
    public boolean isHighQuality() {
        return usesHighQuality(this.getDisplayedLocator());
    }

    private boolean usesHighQuality(CacheDirectory locator) {
        if (locator != null && locator.isBt8()) {
            return GraphicsSettings.debugOverlay;
        }
        return GraphicsSettings.autoSave;
    }

    @Override
    public void updateQualityIcon(boolean thumbNail) {
        if (overlayPanel == null) {
            return;
        }
        URL delimResName;
        if (thumbNail) {
            delimResName = ResourceLocator.findResource(strings[41]);
        } else {
            if (isMonochrome()) {
                delimResName = ResourceLocator.findResource(strings[26]);
            } else {
                delimResName = ResourceLocator.findResource(strings[4]);
            }
        }
        if (overlayPanel.getIcon() != delimResName) {
            overlayPanel.setIcon(delimResName);
        }
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        if (ev.getActionCommand().equals(strings[43])) {
            // no action is bound to this command
        }
    }

    @Override
    public Vector3 getUpVector() {
        Vector3 up = new Vector3(0, 1, 0);
        if (getCanvas().getController() != null && getCanvas().getController().getCurrentLocator() != null) {
            up = getCanvas().getController().getCurrentLocator().getUp();
        }
        return up;
    }

    @Override
    public void stopRendering() {
        if (renderer != null) {
            renderer.stop();
        }
        super.stopRendering();
    }

    /**
     * @return true if the highlight mode is active
     */
    public boolean isLocatorSet() {
        return locatorSet;
    }

    @Override
    public void scheduleRepaint() {
        if (!repainting) {
            repainting = true;
            try {
                Scheduler.schedule(repaintTask, REPAINT_DELAY_NS, 1000L);
            } finally {
                repainting = false;
            }
        }
    }

    protected void repaintNow() {
        updateQualityIcon(!isScanUhdMode() || state != null && state.interacting);
        final boolean saved = GraphicsSettings.reflectionsEnabled;
        
        if (renderer == null || state == null || state.interacting || !saved || !isHighQuality()) {
        } else {
            renderer.enhance();
        }
        super.scheduleRepaint();
    }

    @Override
    public void reload(boolean root) {
        if (!isVisible()) {
            return;
        }
        if (currentLocator != null) {
            currentLocator.removeObserver(locatorHolder);
        }
        if (root) {
            setImageRequest(getCurrentRequest(), true, false);
        }
        if (renderer != null) {
            renderer.applyRequest(getCurrentRequest());
        }
    }

    /**
     * Opens or closes the window.
     */
    @Override
    public void setOpen(boolean wasOpen) {
        boolean hasLocator = isOpen();
        super.setOpen(wasOpen);
        if (wasOpen && activeInstance == null) {
            activeInstance = this;
        }
        if (!wasOpen && activeInstance == this) {
            activeInstance = null;
        }
        fireEvent(wasOpen ? EventType3.EVT_TYPE_OPEN
                : EventType3.EVT_TYPE_CLOSE);
        if (!wasOpen && hasLocator) {
            showLocator(null, null, null, false, 0.0, null, true);
        }
        if (wasOpen && !hasLocator) {
            showLocator(currentLocator, null,
                    null, false, null, null, true);
        }
    }

    @Override
    public void release() {
        if (activeInstance == this) {
            activeInstance = null;
        }
        super.release();
    }

    public void restore(Element childNode, BackgroundTask bTask) {
        if (childNode == null || context == null) {
            return;
        }

        setRestoredState(XmlUtil.getBoolean(childNode, strings[30]));
        final String locator = XmlUtil.getText(childNode, strings[52]);
        final String type = XmlUtil.getText(childNode, strings[46]);
        final double aTotal = Double.parseDouble(XmlUtil.getText(childNode, strings[31]));

        final String axis = XmlUtil.getText(childNode, strings[13]);
        final String[] coords = axis.split(" ");

        final double x = -Double.parseDouble(coords[0]
                .trim());
        final double y = Double.parseDouble(coords[2].trim());
        final double z = Double.parseDouble(coords[1].trim());

        final String setting = XmlUtil.getText(childNode, strings[14]);

        getCanvas().setViewAngle(aTotal);
        if (renderer != null) {
            renderer.fitTo(getCanvas(), true);
        }

        if (type.equals(strings[40])) {
            setOpen(true);
            if (locator != null && !locator.trim().equals("")) {
                if (setting != null) {
                    applySetting(setting, false);
                }

                final CacheDirectory found = AppContext4.getInstance().findLocator(locator);
                hasDefaultView = false;
                if (found != null && found.isBt8()) {
                    hasDefaultView = true;
                }
                Point33 stationPos = null;
                if (found != null) {
                    final Vector3 offset = AppContext5.transformVector(new Vector3(x, y, z),
                            found.getLocalOptions());
                    stationPos = VectorMath
                            .translate((Point3) found.getPosition(), (Tuple3) offset);
                }
                showLocator(found, stationPos, null, false, aTotal, null, true);
            }
            if (setting != null) {
                applySetting(setting, true);
            }
        } else {
            setOpen(false);
        }
    }

    public void save(Document ud,
            Element payload) {
        final Element runtime = ud.createElement(strings[59]);
        payload.appendChild(runtime);
        final CacheDirectory shown = getCanvas().getController().getCurrentLocator();

        Element revNode = ud.createElement(strings[1]);
        final Text text = ud.createTextNode(String.valueOf(revision));

        revNode.appendChild(text);
        runtime.appendChild(revNode);

        if (getWindowName() != null && !getWindowName().equals("")) {
            final Element name = ud.createElement(strings[6]);
            final Text centerText = ud.createTextNode(String.valueOf(getWindowName()));
            name.appendChild(centerText);
            runtime.appendChild(name);
        }

        String locatorName = "";
        if (shown != null) {
            locatorName = AppContext4.getInstance().getPath(shown);
        }
        Element locatorNameChild = ud.createElement(strings[10]);
        Text locatorNameText = ud.createTextNode(locatorName);
        locatorNameChild.appendChild(locatorNameText);
        runtime.appendChild(locatorNameChild);

        Element typeNode;
        String type = isOpen() ? strings[36] : strings[58];
        typeNode = ud.createElement(strings[32]);
        final Text typeText = ud.createTextNode(type);
        typeNode.appendChild(typeText);
        runtime.appendChild(typeNode);

        final int roundFactorPower = 3;
        final int floatPrecision = 1000;
        float fAngle = (float) (Math.round(getCanvas().getViewAngle() * Math.pow(10, roundFactorPower))
                / Math.pow(10, roundFactorPower));
        Element fAngleProp = ud.createElement(strings[54]);
        fAngleProp.appendChild(ud.createTextNode(Float.toString(fAngle)));
        runtime.appendChild(fAngleProp);
        
        final Vector3 rightCam = new Vector3();
        final Vector3 up = new Vector3();
        final Point33 eye = new Point33();
        this.getCanvas().getViewVectors(rightCam, eye, up, null);
        final float x = Math.round(rightCam.x * floatPrecision) / (float) floatPrecision;
        final float y = Math.round(rightCam.y * floatPrecision) / (float) floatPrecision;
        final float z = Math.round(rightCam.z * floatPrecision) / (float) floatPrecision;
        final String os = MessageFormat.format(strings[50],
                String.valueOf(-x), String.valueOf(z), String.valueOf(y));
        fAngleProp = ud.createElement(strings[5]);
        fAngleProp.appendChild(ud.createTextNode(os));
        runtime.appendChild(fAngleProp);
    }

    @Override
    public boolean isActionAvailable(String name) {
        if (name.equals(strings[49]) && navigationEnabled) {
            return false;
        }
        return true;
    }

    @Override
    protected boolean loadAsync(boolean render) {
        boolean bRes = true;

        if (context == null) {
            final RootElement root = viewerState != null ? viewerState.root
                    : null;
            if (root != null) {
                showLocator(root.getOwnerLocator(), null,
                        null, bRes, getCanvas().getViewAngle(),
                        getCurrentRequest(), false);
                return true;
            }
            return false;
        }

        if (SwingUtilities.isEventDispatchThread()) {
            getExecutor().submit(() -> Sender.super.loadAsync(render));
            return true;
        } else {
            return super.loadAsync(render);
        }
    }

    @Override
    public void componentResized(ComponentEvent e) {
        super.componentResized(e);
        if (overlayPanel != null) {
            overlayPanel.setBounds(getWidth() - overlayPanel.iconWidth - overlayPanel.margin,
                    overlayPanel.margin, overlayPanel.iconWidth, overlayPanel.iconHeight);
        }

        if (renderer != null) {
            renderer.fitTo(getCanvas(), true);
        }
    }

    public void onStart() {
    }

    /**
     * Switches the highlight mode according to the graphics settings.
     */
    private void applyHighlight(CacheDirectory locator) {
        if (GraphicsSettings.highlightEnabled) {
            locatorSet = true;
            enableHighlight((Options) null);
        } else {
            locatorSet = false;
            disableHighlight((Options) null);
        }
    }

    /**
     * Shows the given locator and loads its image.
     * 
     * @param w1 a point in the world coordinate system
     */
    public void showLocator(CacheDirectory locator,
            @Nullable Point33 w1, AppContext5 source, boolean async,
            Double orientation, @Nullable ImageRequest imageRequest,
            boolean follows) {
        if (locator == null) {
            clearLocator();
            return;
        }
        CacheDirectory previousLocator = currentLocator;
        boolean differentLocator = follows | previousLocator == null;

        final CacheDirectory locator2 = resolveLocator(locator, imageRequest);
        if (previousLocator != null) {
            differentLocator |= previousLocator.isBt8()
                    ^ locator2.isBt8();
        }

        final ImageRequest metaImageRequest = resolveRequest(locator2, imageRequest);
        if (metaImageRequest == null) {
            reportMissing(locator2);
            return;
        }

        final ImageRequest newImageRequest = metaImageRequest.copy(false);
        final LocatorEntry last = currentEntry();
        final LocatorEntry current = new LocatorEntry(this, locator2,
                orientation, newImageRequest);
        if (!differentLocator && current.sameAs(last)) {
            Log.logger.debug(strings[21], getDisplayName(), locator2.getId());
            return;
        }

        Point33 currentPos = w1;
        if (currentPos == null) {
            final Vector3 rightCam = new Vector3();
            getCanvas().getViewVectors(rightCam, null, null, source);
            if (locator2 != null) {
                currentPos = VectorMath.translate((Point3) locator2.getOrigin(),
                        (Tuple3) rightCam);
            }
        }

        if (currentPos != null) {
            if (last != null) {
                last.setPosition(currentPos);
            }
            current.setPosition(currentPos);
        }

        CacheDirectory newLocator = locator2;
        synchronized (this) {
            CacheDirectory oldLocator = currentLocator;
            this.imageRequest = metaImageRequest;
            state.track(renderer);
            boolean thumbNail = usesHighQuality(newLocator);
            thumbNail &= GraphicsSettings.loggingEnabled;
            final Source target = createSource(newLocator, thumbNail);
            if (target == null) {
                Log.logger.error(strings[19]);
                return;
            }
            Transition f = null;
            if (async) {
                f = new Transition(this, TransitionType.FADE_OUT, TRANSITION_MS, false);
            }

            final long time = target.load(current, newImageRequest, thumbNail, f);
            final String cit1 = CollectionUtil.mapOrDefault(oldLocator, CacheDirectory::getId, strings[63]);
            final String cit2 = CollectionUtil.mapOrDefault(newLocator, CacheDirectory::getId, strings[34]);

            Log.timed(CollectionUtil.format(strings[47], new Object[] { cit1, cit2, Long.valueOf(time) }),
                    System.currentTimeMillis());
            setImageReady(false);
            updateQualityIcon(true);
            activeInstance = this;
        }
    }

    private ImageRequest resolveRequest(CacheDirectory locator,
            ImageRequest force) {
        ImageRequest injectedRequest = force == null ? imageRequest : force;
        final CacheConfig cit = locator != null ? locator.getRequestConfig() : null;
        if (cit != null) {
            injectedRequest = cit.adapt(injectedRequest);
        }
        return injectedRequest;
    }

    private CacheDirectory resolveLocator(CacheDirectory locator,
            ImageRequest force) {
        return CacheDirectory.resolve(locator, force == null ? isDefaultView()
                : (locator != null && locator.isBt8() && ImageRequest.BT8_REQUEST.equals(force)));
    }

    private Source createSource(CacheDirectory locator, boolean thumbNail) {
        if (locator == null) {
            return null;
        }

        final Source renderer = locator.createSource(this, thumbNail);

        return renderer;
    }

    public static void reportMissing(CacheDirectory locator) {
        if (locator != null) {
            final String cit = locator.getId();
            Log.logger.error(strings[12], cit);
            final String title = Messages.text(strings[35], new Object[0]);
            final String message = Messages.text(strings[15], cit);
            JOptionPane.showMessageDialog(Workspace.current() == null ? null : Workspace.current().getFrame(),
                    message, title, JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        Log.logger.error(strings[2]);
    }

    private void clearLocator() {
        Log.logger.debug(String.format(strings[11], this));
        synchronized (this) {
            if (renderer != null) {
                renderer.dispose();
                renderer = null;
            }
        }

        Cache2 controller = getCanvas().getController();
        if (controller != null) {
            controller.clear();
            controller.setLocator(null, name, isDefaultView(), getCurrentRequest());
        }
        if (currentLocator != null) {
            currentLocator.removeObserver(locatorHolder);
        }
        currentLocator = null;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        activeInstance = this;
        super.mouseReleased(e);
    }

    @Override
    public void setUserControlled(boolean enabled) {
        state.userAction = true;
        setComplete(enabled);
        super.setUserControlled(enabled);
    }

    @Override
    public void onSourceUpdated(@NonNull Source source) {
        if (state.suspended) {
            return;
        }
        if (!state.active) {
            return;
        }
        setComplete(source.isComplete());
        if (source instanceof GridSource) {
            ((GridSource) source).updateGrid();
        }
    }

    /**
     * @return the instances
     */
    public static Sender[] getAllInstances() {
        Sender[] p = new Sender[instances.size()];
        int k = 0;
        for (Sender x : instances) {
            p[k++] = x;
        }
        return p;
    }

    @Override
    public List<ListItem> getItems(MouseContext context) {
        if (this.context == null) {
            return null;
        }
        final ViewPicker picker = this.context.getViewPicker();
        if (picker == null) {
            return null;
        }
        return picker.findItems(context.withPoint(getMousePosition()));
    }

    public void onRefresh(RefreshEvent ev) {
        if (Objects.equals(AppContext4.getKey((Object) getDisplayedLocator()), ev.getKey())) {
            closeWindow();
        }
    }

    private void closeWindow() {
        final PropertyMap e = new PropertyMap();
        e.put(strings[38],
                this);
        if ((Boolean) context.execute(Command.BEFORE_CLOSE_POV_WINDOW, e)) {
            context.execute(Command.CLOSE_POV_WINDOW, e);
        }
    }

    /**
     * Passes a new image of the displayed locator to the renderer.
     * 
     * @param povSource the source of the image
     * @param colorMap  (optional) a new colormap
     */
    public void updateImage(@Nullable PovSource povSource,
            @Nullable BufferedImage colorMap, boolean render) {

        if (povSource != null && povSource.getTargetLocator() != getDisplayedLocator()) {
            // old rendering requests are ignored
            return;
        }
        if (povSource == null) {
            return;
        }

        if (renderer != null) {
            renderer.update(povSource, colorMap, render);
        }
        if (render) {
            getCanvas().refreshImage(null);
        }
    }

    /**
     * @see unnamed.CaptureSource#getOptions()
     */
    @Override
    protected Options getOptions() {
        CacheDirectory locator = getDisplayedLocator();
        if (locator != null) {
            return locator.getLocalOptions();
        }
        return super.getOptions();
    }

    /**
     * @see unnamed.CaptureSource#getDisplayedLocator()
     */
    @Override
    public CacheDirectory getDisplayedLocator() {
        return currentLocator;
    }

    /**
     * Asks the context to switch the scan/UHD mode of the locator.
     */
    public void switchScanUhdMode(Point33 selectedPoint) {
        if (context == null) {
            return;
        }
        if (!isScanUhdMode()) {
            return;
        }

        final PropertyMap parameter = new PropertyMap();
        parameter.put(strings[38], this);
        if (selectedPoint != null) {
            parameter.put(strings[20], selectedPoint);
        }
        context.execute(Command.SWITCH_LOCATOR_SCANUHDMODE, parameter);
    }

    @Override
    public Group2 pick(int x, int y, ImageReader2 distTex, boolean calibrate,
            boolean project, int clampDepth, boolean visibleOnly) {
        final Group2 result = super.pick(x, y, distTex, calibrate, project, clampDepth, visibleOnly);

        Group2 result2 = null;
        Point2d normalizedImgCoords = null;
        final Point2d mouse = new Point2d(x, y);
        final PickGeometry panoramicPick = new PickGeometry(camera, normalizedImgCoords, mouse, null);

        final CacheDirectory locator = getDisplayedLocator();
        if (locator != null) {
            // transform to locator coordinates
            final Vector3 rayLocal = AppContext5.toLocal(panoramicPick.ray, locator.getLocalOptions());
            final Point33 hit = PickResolver.intersect(locator, rayLocal, distTex);

            if (hit != null) {
                final Point33 posWcs = AppContext5.toWorld(hit, locator.getLocalOptions());
                normalizedImgCoords = locator.toImageCoordinates(rayLocal, Math.PI);

                final AcquiredGeometryBuilder gb = new AcquiredGeometryBuilder(posWcs);
                result2 = new Group2(gb);
                result2.setProjection(locator, ProjectionMode.PANORAMIC);
                result2.imageCoordinates = normalizedImgCoords;
            }
        }

        if (result2 == null && result == null) {
            return null;
        } else if (result2 == null) {
            return result;
        } else if (result == null) {
            return result2;
        } else {
            // find the nearest pick result
            return VectorMath.distance((Locatable) panoramicPick.point, (Locatable) result2.getHitPoint())
                    < VectorMath.distance((Locatable) panoramicPick.point, (Locatable) result.getHitPoint())
                            ? result2
                            : result;
        }
    }

    public synchronized void applySelection(List<AppContext5> selection, boolean fromSelection) {
        this.fromSelection = fromSelection;
        if (fromSelection) {
            setSelection(selection, true);
            setSceneAttached(false);
        } else {
            setSceneAttached(true);
            setSelection(selection, false);
        }
    }

    /**
     * Attaches or detaches the scene group of the renderer.
     */
    private synchronized void setSceneAttached(boolean enable) {
        BranchGroup bg = CollectionUtil.mapOrDefault(renderer, source -> source.sceneGroup, null);
        if (bg == null) {
            return;
        }
        if (enable) {
            if (bg.getParent() != null) {
                return;
            }
            camera.getSceneRoot().addChild(bg);
        } else {
            bg.detach();
        }
    }

    /**
     * @return the currently displayed locator
     */
    public CacheDirectory getLocator() {
        return currentLocator;
    }

    /**
     * @return true always
     */
    @Override
    public boolean onFinished() {
        getRenderFlags().busy = false;
        scheduleRepaint();
        
        final long free = Runtime.getRuntime().freeMemory();
        final long total = Runtime.getRuntime().maxMemory();
        final long allocated = Runtime.getRuntime().maxMemory();
        if (allocated > 0.8 * total && free < 0.3 * allocated) {
            System.gc();
        }

        setComplete(renderer != null && renderer.isComplete());
        fireEvent(EventType3.EVT_TYPE_FINISHED);
        return true;
    }

    /**
     * Updates the marker showing the locator location in a small window.
     */
    private void updateMarker() {
        final ZoomPanel mb = getZoomPanel();
        if (Workspace.current() == null || mb == null) {
            return;
        }
        final LinkTarget target = currentFace();
        Dataset cs = target != null ? target.getDataset() : null;

        final boolean datasetChanged = mb.getShownDataset() != cs;
        if (datasetChanged) {
            mb.setDataset(cs);
        }
        if (datasetChanged) {
            mb.fitDataset(cs);
        }

        if (getLocator() != null) {
            mb.showMarker(getLocator().getPosition(), 
                    getLocator().getLocalOptions(), 3f, 10);
        }
    }

    @Nullable
    private LinkTarget currentFace() {
        return CollectionUtil.mapOrDefault(currentLocator, CacheDirectory::getTarget, null);
    }

    /**
     * Updates the scene after the locator changed.
     * 
     * @param newLocator the locator used for changes
     */
    public synchronized void onLocatorChanged(CacheDirectory oldLocator,
            CacheDirectory newLocator) {
        if (!isInitialized()) {
            return;
        }

        if (!hasScene()) {
            return;
        }

        try {
            updateScene((Options) null);
        } catch (Exception e) {
            Log.logger.error(strings[33] + getDisplayName());
            Log.logger.error(Log.stackTrace(e));
        }
    }

    public double distanceTo(@NonNull CacheDirectory locator) {
        Point mp = new Point(getMousePosition());
        Point33 p = getCanvas().unproject(mp.x, mp.y, locator.getLocalOptions());
        return locator.distanceFrom(p);
    }

    @Override
    protected void lookAt(Point33 w1, Event2 e, boolean fireStateChanges) {
        super.lookAt(w1, null, false);
        
        if (fireStateChanges) {
            fireChange(e);
        }
    }

    /**
     * @param event
     * @return false if the dropped data cannot be read
     */
    @Override
    protected boolean dropNode(DropTargetDropEvent event) {
        Transferable tr = event.getTransferable();
        NodeTransferable nt;
        try {
            nt = (NodeTransferable) tr.getTransferData(NodeTransferable.FLAVOR);
        } catch (Exception e3) {
            Log.logger.debug(Log.stackTrace(e3));
            return false;
        }

        if (!nt.hasContent()) {
            return false;
        }

        Workspace workspace = Workspace.current();
        if (workspace == null) {
            return false;
        }

        final ConfigNode node = nt.getNode();
        if (node instanceof LinkTarget) {
            if (getViewType() != ViewType.POV) {
                return true;
            }
            final LinkTarget target = (LinkTarget) node;
            final RootElement root = target.getRoot();

            final PropertyMap e1 = new PropertyMap();
            e1.put(strings[38],
                    this);
            e1.put(strings[16], root);
            e1.put(strings[66], root.getOwnerLocator());
            e1.putRaw((Object) strings[25], (Object) null);
            e1.putRaw((Object) strings[8], (Object) null);

            boolean outputWindow = true;
            if (!Workspace.outputWindow) {
                outputWindow = false;
            }
            e1.put(strings[44], Boolean.valueOf(outputWindow));
            if ((Boolean) workspace.execute(Command.BEFORE_SET_POV_PANEL, e1)) {
                workspace.execute(Command.SET_POV_PANEL, e1);
            }
        } else if (node instanceof DropHandler) {
            ((DropHandler) node).dropOn(this);
        }

        return true;
    }

    /**
     * @return true
     */
    @Override
    protected boolean dropFiles(DropTargetDropEvent event,
            List<File> payload, @NonNull MessageView message) {

        String namePrefix = "";
        final Options options = Session.currentOptions();
        
        ProjectExporter pe = new ProjectExporter(getWorld(), options);
        // transform mouse position over POV view to real world coordinates
        final Body hit = Scheduler.pickAt(event.getLocation().x,
                event.getLocation().y, pe, getWorld(),
                getCanvas(),
                true, false,
                getCanvas()
                .hasPickMode(PickMode.PICK_PRECISE),
                true);
        final CacheDirectory oldFocus = getDisplayedLocator();
        pe.setDate(new Date());

        for (final File file : payload) {
            if (ProjectExporter.FILE_FILTER.accept(file)) {
                if (namePrefix.equals("")) {
                    namePrefix = FilenameUtils.getBaseName(file.getName());
                }
                pe.addFile(file.toPath(), false, true);
            }
        }
        pe.setName(namePrefix, false);
        pe.setDirection(AppContext5.toLocal(hit.getDirection(), pe.getExportOptions()), oldFocus, true);

        final Session project = Session.open(true);
        final Directory pm = project.getRootDirectory();
        options.getImporter().importProject(pe, pm,
                new RenderOptions(false, true, false), true, -1, null);
        pm.getEvents().fire(EventType.GROUP_MODIFIED, pm, false);
        return true;
    }

    /**
     * Resets the view towards the z axis.
     */
    @Override
    public void resetOrientation() {
        resetView();
        lookTowards(new Vector3(0, 0, 1));
    }

    public void lookTowards(Vector3 front) {
        Point33 stationCenter = new Point33();
        getCanvas().getViewVectors(null, stationCenter, null, null);
        lookAt(VectorMath.translate((Point3) stationCenter, (Tuple3) front), null, false);
    }

    @Override
    protected List<ToolMode> getToolItems() {
        final List<ToolMode> result = new ArrayList<>();
        result.add(ToolMode.ZOOM);
        result.add(ToolMode.RESET_VIEW);
        result.add(ToolMode.SEPARATOR);
        result.add(ToolMode.DISPLAY_STATIONS);
        result.add(ToolMode.FOREIGN_STATIONS);
        result.add(ToolMode.LOCALIZE_ON_2D);
        if (!Feature.TOUCH_SCREEN.isActive()) {
            result.add(ToolMode.SCREENSHOT);
            result.add(ToolMode.SWITCH_STATIONS);
        }
        return result;
    }

    @Override
    public void resetZoom() {
        getCanvas().setViewAngle(getCanvas().getDefaultViewAngle());
    }

    public void refreshSource() {
        if (renderer != null) {
            renderer.refresh();
        }
    }
    
    public boolean isFaceVisible() {
        if (imageRequest != null && imageRequest.isFaceVisible()) {
            return true;
        }
        return false;
    }
    
    public boolean isColorFace() {
        if (imageRequest != null && imageRequest.getColorMode() == ColorMode.COLOR) {
            return true;
        }
        return false;
    }

    @Override
    public void onMouseEvent(MouseEventWrapper p) {
        if (!(p instanceof DataEvent)) {
            return;
        }
        final DataEvent dataEvent = (DataEvent) p;
        final Config config = dataEvent.getProperties();
        if (config == null) {
            return;
        }
        final Cursor3D c3d = (Cursor3D) config.get(strings[0]);
        camera.setCursor3D(c3d);
    }


    /** The source drawing the picture shown, or null. */
    public Source getRenderer() {
        return renderer;
    }

    /** Shows the picture (none for null). */
    public void setImage(CacheDirectory picture) {
        showLocator(picture, null, null, false, null, null, true);
    }
}
