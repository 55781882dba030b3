package unnamed;

import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

import org.jogamp.java3d.Background;
import org.jogamp.java3d.BoundingSphere;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.View;
import org.jogamp.java3d.utils.universe.PlatformGeometry;
import org.jogamp.java3d.utils.universe.SimpleUniverse;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

import geom.Coordinate;
import geometry.Color3f2;
import geometry.Matrix2;
import geometry.Point2d;
import geometry.Point3;
import geometry.Point33;
import geometry.Vector3;

/**
 * The Java 3D canvas of a 3D view and the camera looking through it: it owns the universe, the
 * scene root its view renders, and the camera (eye, centre, up vector, field of view, clip
 * distances), and converts between world points and pixels. Points and vectors may be given or
 * asked for in the local frame of an {@link Options} (its transform into the world); a null frame
 * means world coordinates.
 */
public class Capturable extends Canvas3D {

    /** Horizontal field of view of a new camera (radians). */
    private static final double DEFAULT_VIEW_ANGLE = Math.PI / 4;
    /** Size in pixels of the 3D cursor. */
    private static final double CURSOR_PIXELS = 20.0;
    private static final AtomicInteger IDS = new AtomicInteger();

    private final SimpleUniverse universe;
    private final BranchGroup sceneRoot;
    private final Background background;
    private final String viewId = String.valueOf(IDS.incrementAndGet());
    private final List<Runnable> whenReady = new ArrayList<>();
    private final List<FrameListener> frameListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    private final Point33 eye = new Point33(0.0, 0.0, 10.0);
    private final Point33 center = new Point33();
    private final Vector3 up = new Vector3(0.0, 1.0, 0.0);
    private double viewAngle = DEFAULT_VIEW_ANGLE;
    private double zoom = 1.0;

    private boolean ready;
    private boolean active;
    private boolean interactive = true;
    private boolean locked;
    private boolean debug;
    private boolean autoFit;
    private boolean autoAdjust = true;
    private boolean autoFocus = true;
    private boolean moving;
    private boolean pickingEnabled = true;
    private boolean zoomable = true;
    private boolean resizeEnabled = true;
    private boolean frameVisible = true;
    private boolean infoVisible = true;
    private boolean statusVisible = true;
    private boolean followMode;
    private final Set<Entry> selection = new LinkedHashSet<>();
    private Point mouse;
    private Color highlightColor = Color.YELLOW;
    private DisplayMode displayMode = DisplayMode.DEFAULT;
    private ProjectionType projection = ProjectionType.PERSPECTIVE;
    private final UniverseBuilder universeBuilder;
    private volatile Cache2 controller;
    private volatile Cursor3D cursor3D;

    public Capturable(GraphicsConfiguration config) {
        super(config);
        universe = new SimpleUniverse(this);
        sceneRoot = new BranchGroup();
        sceneRoot.setCapability(Group.ALLOW_CHILDREN_EXTEND);
        sceneRoot.setCapability(Group.ALLOW_CHILDREN_WRITE);
        sceneRoot.setCapability(Group.ALLOW_CHILDREN_READ);
        sceneRoot.setCapability(BranchGroup.ALLOW_DETACH);
        background = new Background(new Color3f(0f, 0f, 0f));
        background.setCapability(Background.ALLOW_COLOR_WRITE);
        background.setApplicationBounds(new BoundingSphere(new Point3d(), Double.MAX_VALUE));
        sceneRoot.addChild(background);
        // lights, so that the lit materials show their colours: an ambient one, and one from over the eye's shoulder
        SceneLight ambient = new SceneLight();
        ambient.configure("", SceneLight.AMBIENT_TYPE, new geometry.Color3f(Color.DARK_GRAY), null, null, Double.MAX_VALUE);
        sceneRoot.addChild(ambient.getLight());
        SceneLight headlight = new SceneLight();
        headlight.configure("", SceneLight.DIRECTIONAL_TYPE, new geometry.Color3f(Color.WHITE), null, new Vector3(1, -1, -1), Double.MAX_VALUE);
        PlatformGeometry eye = new PlatformGeometry();
        eye.addChild(headlight.getLight());
        universe.getViewingPlatform().setPlatformGeometry(eye);
        universe.addBranchGraph(sceneRoot);
        universeBuilder = new UniverseBuilder(this, sceneRoot);
        applySettings();
        updateView();
        addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                mouse = e.getPoint();
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                mouse = e.getPoint();
            }
        });
    }

    /** The graphics configuration a 3D view's canvas is created with. */
    public static GraphicsConfiguration getPreferredConfiguration() {
        return SimpleUniverse.getPreferredConfiguration();
    }

    // ---- scene ----

    /** The root of the scene this canvas shows; branch groups are added to it. */
    public BranchGroup getSceneRoot() {
        return sceneRoot;
    }

    public BranchGroup getRoot() {
        return sceneRoot;
    }

    /** What the scene holds under its root: set branch groups, the attached source, the projects' layers. */
    public UniverseBuilder getUniverseBuilder() {
        return universeBuilder;
    }

    /** The layers of the projects' geometry in this view (the universe builder). */
    public UniverseBuilder getLayers() {
        return universeBuilder;
    }

    /** The scene content that sources are attached to (the universe builder). */
    public UniverseBuilder getScene() {
        return universeBuilder;
    }

    /** Where the view keeps the geometry it has loaded (the universe builder). */
    public UniverseBuilder getStorage() {
        return universeBuilder;
    }

    /** Loads the image again in the attached source (with the request, when one is given) and repaints. */
    public void refreshImage(ImageRequest request) {
        Source source = universeBuilder.getSource();
        if (source != null) {
            if (request != null) {
                source.applyRequest(request);
            } else {
                source.refresh();
            }
        }
        repaintView();
    }

    /** The controller of the view's panorama images (null while the view has none). */
    public Cache2 getController() {
        return controller;
    }

    public void setController(Cache2 controller) {
        this.controller = controller;
    }

    /** The image cache of the view: its controller. */
    public Cache2 getCache() {
        return controller;
    }

    /** What the view shows: its controller. */
    public Cache2 getDocument() {
        return controller;
    }

    /** Makes the 3D cursor the view's: it measures from this view's camera; repaints. */
    public void setCursor3D(Cursor3D cursor) {
        this.cursor3D = cursor;
        CaptureSource view = current();
        if (cursor != null && view != null) {
            cursor.setTarget(view);
        }
        repaintView();
    }

    /**
     * The transform that draws the 3D cursor: at the view's cursor (else at the point under the
     * mouse), scaled to the cursor's size on screen; in the frame (null: world).
     */
    public Transform3D getCursorTransform(Options frame) {
        Cursor3D cursor = cursor3D;
        Point33 at = cursor != null && cursor.getPosition() != null ? toLocal(cursor.getPosition(), frame)
                : getCursorPoint(frame);
        Transform3D t = new Transform3D();
        t.setScale(CURSOR_PIXELS * getPixelScale());
        t.setTranslation(new Vector3d(at));
        return t;
    }

    /** The transform group that carries the camera (the view platform's transform). */
    private TransformGroup cameraGroup() {
        return universe.getViewingPlatform().getViewPlatformTransform();
    }

    private TransformGroup rootGroup;

    /**
     * The transform group of the world the view's own scene is built under (the bird's-eye view's
     * image and shapes). It joins the scene when the canvas is shown, so that groups of any kind can
     * be added to it until then.
     */
    public synchronized TransformGroup getRootGroup() {
        if (rootGroup == null) {
            rootGroup = new TransformGroup();
            rootGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
            rootGroup.setCapability(Group.ALLOW_CHILDREN_EXTEND);
            rootGroup.setCapability(Group.ALLOW_CHILDREN_WRITE);
            BranchGroup holder = new BranchGroup();
            holder.setCapability(BranchGroup.ALLOW_DETACH);
            holder.addChild(rootGroup);
            runWhenReady(false, () -> sceneRoot.addChild(holder));
        }
        return rootGroup;
    }

    /** The background and the highlight colour of the view. */
    public void setColors(Color backgroundColor, Color highlight) {
        if (backgroundColor != null) {
            background.setColor(new Color3f(backgroundColor.getRGBColorComponents(null)));
        }
        if (highlight != null) {
            highlightColor = highlight;
        }
    }

    // ---- camera ----

    /**
     * Puts the eye at {@code eyePoint} looking at {@code centerPoint}, keeping the up vector.
     *
     * @param keepUp when false the up vector is reset to +Y
     * @param repaint whether to repaint the view now
     */
    public void lookAt(Point33 eyePoint, Options eyeFrame, Point33 centerPoint, Options centerFrame,
            boolean keepUp, boolean repaint) {
        lookAt(eyePoint, eyeFrame, centerPoint, centerFrame, keepUp ? up : new Vector3(0.0, 1.0, 0.0),
                null, true, repaint);
    }

    /**
     * Puts the eye at {@code eyePoint} looking at {@code centerPoint} with the given up vector.
     *
     * @param keepLocked when false a locked camera is moved anyway
     * @param repaint whether to repaint the view now
     */
    public void lookAt(Point33 eyePoint, Options eyeFrame, Point33 centerPoint, Options centerFrame,
            Vector3 upVector, Options upFrame, boolean keepLocked, boolean repaint) {
        if (locked && keepLocked) {
            return;
        }
        Point33 e = toWorld(eyePoint, eyeFrame);
        Point33 c = toWorld(centerPoint, centerFrame);
        if (e.distance(c) == 0.0) {
            return;
        }
        eye.set(e);
        center.set(c);
        if (upVector != null) {
            up.set(toWorld(upVector, upFrame));
        }
        updateView();
        if (repaint) {
            repaintView();
        }
    }

    /** The camera-to-world matrix of an eye at {@code eyePoint} looking at {@code centerPoint}. */
    public Matrix2 computeLookAt(Point33 eyePoint, Options eyeFrame, Point33 centerPoint,
            Options centerFrame, Vector3 upVector, Options frame) {
        Transform3D t = new Transform3D();
        Vector3 u = upVector != null ? toWorld(upVector, frame) : new Vector3(up);
        t.lookAt(toWorld(eyePoint, eyeFrame), toWorld(centerPoint, centerFrame), u);
        t.invert();
        Matrix2 m = new Matrix2();
        t.get(m);
        return m;
    }

    /** Sets the camera from a camera-to-world matrix (in the given frame), keeping the distance. */
    public void setViewTransform(Matrix2 cameraToWorld, Options frame, boolean repaint) {
        if (cameraToWorld == null) {
            return;
        }
        Matrix2 m = new Matrix2(cameraToWorld);
        if (frame != null) {
            Matrix2 local = frame.getTransform(true);
            local.mul(m);
            m = local;
        }
        double distance = getRadius();
        Point3d origin = new Point3d();
        m.transform(origin);
        Vector3d forward = new Vector3d(0.0, 0.0, -1.0);
        m.transform(forward);
        forward.normalize();
        Vector3d upVector = new Vector3d(0.0, 1.0, 0.0);
        m.transform(upVector);
        eye.set(origin);
        center.scaleAdd(distance, forward, origin);
        up.set(upVector);
        updateView();
        if (repaint) {
            repaintView();
        }
    }

    public void setViewMatrix(Matrix2 cameraToWorld, Options frame, boolean repaint) {
        setViewTransform(cameraToWorld, frame, repaint);
    }

    public void setTransform(Matrix2 cameraToWorld, Options frame, boolean repaint) {
        setViewTransform(cameraToWorld, frame, repaint);
    }

    /** The camera-to-world transform. */
    public Transform3D getTransform() {
        Transform3D t = new Transform3D();
        cameraGroup().getTransform(t);
        return t;
    }

    /** The camera's rotation (camera-to-world, without translation). */
    public Matrix2 getRotation() {
        Matrix2 m = new Matrix2();
        getTransform().get(m);
        m.setTranslation(new Vector3d());
        return m;
    }

    /** Turns the camera to the given rotation, around its eye or moved to {@code position}. */
    public void setRotation(Matrix2 rotation, Point33 position, boolean repaint) {
        if (rotation == null) {
            return;
        }
        Matrix2 m = new Matrix2(rotation);
        m.setTranslation(new Vector3d(position != null ? position : eye));
        setViewTransform(m, null, repaint);
    }

    /** Fills the viewing direction, the eye and the up vector (each may be null), in the frame. */
    public void getViewVectors(Vector3 direction, Point33 eyePoint, Vector3 upVector, Options frame) {
        if (direction != null) {
            direction.set(toLocal(getViewVector(), frame));
        }
        if (eyePoint != null) {
            eyePoint.set(toLocal(eye, frame));
        }
        if (upVector != null) {
            upVector.set(toLocal(orthoUp(), frame));
        }
    }

    public void fillBounds(Vector3 direction, Point33 eyePoint, Vector3 upVector, Options frame) {
        getViewVectors(direction, eyePoint, upVector, frame);
    }

    public void getView(Vector3 direction, Point33 eyePoint, Vector3 upVector, Options frame) {
        getViewVectors(direction, eyePoint, upVector, frame);
    }

    /** The pick ray through the view's centre: the eye and the viewing direction. */
    public void computePickRay(Vector3 origin, Point33 eyePoint, Vector3 direction, Options frame) {
        if (origin != null) {
            origin.set(toLocal(eye, frame));
        }
        getViewVectors(direction, eyePoint, null, frame);
    }

    /** The unit viewing direction (eye to centre). */
    public Vector3 getViewVector() {
        Vector3 v = new Vector3();
        v.sub(center, eye);
        if (v.lengthSquared() > 0) {
            v.normalize();
        }
        return v;
    }

    public void setUpVector(double x, double y, double z, Options frame) {
        Vector3 u = toWorld(new Vector3(x, y, z), frame);
        if (u.lengthSquared() == 0) {
            return;
        }
        u.normalize();
        up.set(u);
        updateView();
    }

    /** The distance from the eye to the centre of the view. */
    public double getRadius() {
        return eye.distance(center);
    }

    /** Moves the eye along the viewing direction to the given distance from the centre. */
    public void setRadius(double radius) {
        if (radius <= 0 || locked) {
            return;
        }
        Vector3 back = getViewVector();
        back.negate();
        eye.scaleAdd(radius, back, center);
        updateView();
    }

    public Point33 getEyePosition(Options frame) {
        return toLocal(eye, frame);
    }

    /** The eye position in world coordinates, put into the point given (a new one for null). */
    public geometry.Point3D getPosition(geometry.Point3D into) {
        geometry.Point3D p = into != null ? into : new geometry.Point3D();
        p.set(eye.x, eye.y, eye.z);
        return p;
    }

    /** The eye position in world coordinates. */
    public Point33 getPosition() {
        return getEyePosition(null);
    }

    public Point33 getPosition(Options frame) {
        return getEyePosition(frame);
    }

    /** Turns the view to look at its centre from the direction (centre to eye), at the same distance. */
    public void viewFrom(ViewDirection direction) {
        if (direction == null || locked) {
            return;
        }
        double radius = Math.max(getRadius(), 1e-6);
        eye.scaleAdd(radius, direction.toEye(), center);
        up.set(direction.up());
        updateView();
        repaintView();
    }

    /**
     * Moves the eye and the centre together: along the view's right, up and viewing directions, each
     * by the given part of the distance from the eye to the centre.
     */
    public void step(double rightPart, double upPart, double forwardPart) {
        if (locked) {
            return;
        }
        double radius = getRadius();
        Vector3 move = new Vector3();
        move.scaleAdd(rightPart * radius, right(), move);
        move.scaleAdd(upPart * radius, orthoUp(), move);
        move.scaleAdd(forwardPart * radius, getViewVector(), move);
        eye.add(move);
        center.add(move);
        updateView();
        repaintView();
    }

    /** Moves the eye to the point, keeping the viewing direction and distance. */
    public void setPosition(Point33 position, Options frame) {
        moveTo(position, frame);
    }

    public void moveTo(Point33 position, Options frame) {
        if (position == null || locked) {
            return;
        }
        Vector3 offset = new Vector3();
        offset.sub(center, eye);
        eye.set(toWorld(position, frame));
        center.add(eye, offset);
        updateView();
        repaintView();
    }

    /**
     * Shows the whole box: centres the view on it and moves the eye back until it fits the field of
     * view; the transform (null: none) places the box in the world; repaints when asked.
     */
    public void showEntity(Entity box, Matrix2 transform, boolean repaint) {
        if (!Entity.isPresent(box) || locked) {
            return;
        }
        Point33 min = box.getMin();
        Point33 max = box.getMax();
        if (transform != null) {
            transform.transform(min);
            transform.transform(max);
        }
        Point33 middle = new Point33(min);
        middle.interpolate(max, 0.5);
        Vector3 offset = new Vector3();
        offset.sub(eye, center);
        center.set(middle);
        eye.add(center, offset);
        double half = Math.max(min.distance(max) / 2.0, 1e-6);
        double tan = Math.tan(fieldOfView() / 2.0) * Math.min(1.0, 1.0 / getAspect()); // the narrower of the two fields
        setRadius(half / Math.sin(Math.min(Math.atan(tan), Math.PI / 4)));
        if (repaint) {
            repaintView();
        }
    }

    /**
     * Sends the camera to the entry (a shape of the catalog): with LOOKAT the view shows its whole box,
     * placed as the entry is; NOP (or no entry) leaves the camera where it is.
     */
    public void lookAt(Entry entry, Options frame, boolean repaint, CameraMode mode) {
        if (entry == null || mode != CameraMode.LOOKAT) {
            return;
        }
        showEntity(entry.getBounds(), entry.getTransform(), repaint);
    }

    /** Makes the point the centre of the view, keeping the viewing direction and distance. */
    public void centerOn(Point33 point, Options frame) {
        if (point == null || locked) {
            return;
        }
        Vector3 offset = new Vector3();
        offset.sub(eye, center);
        center.set(toWorld(point, frame));
        eye.add(center, offset);
        updateView();
        repaintView();
    }

    /**
     * Turns the view to the point (given in the placement's frame, in world coordinates for none),
     * keeping the viewing direction, from the given distance (negative: the current one).
     */
    public void lookAt(geometry.CameraState point, Placement placement, double distance) {
        if (distance >= 0) {
            setRadius(distance);
        }
        centerOn(new Point33(point), placement == null ? null : placement.getFrame());
    }

    public double distanceTo(Coordinate point, Options frame) {
        return point == null ? Double.NaN : eye.distance(toWorld(point, frame));
    }

    /** The point of the view under the mouse (the centre when the mouse was never over it). */
    public Point33 getCursorPoint(Options frame) {
        Point m = mouse;
        return m == null ? toLocal(center, frame) : unproject(m.x, m.y, frame);
    }

    /** Whether the camera follows the selection. */
    public void setFollowMode(boolean follow) {
        this.followMode = follow;
    }

    /** Shows the entries as the view's selection; with {@code rebuild} the view is redrawn now. */
    public void showSelection(Set<Entry> entries, Options options, boolean rebuild) {
        synchronized (selection) {
            selection.clear();
            if (entries != null) {
                selection.addAll(entries);
            }
        }
        if (rebuild) {
            repaintView();
        }
    }

    // ---- projection ----

    public double getViewAngle() {
        return viewAngle;
    }

    public double getDefaultViewAngle() {
        return DEFAULT_VIEW_ANGLE;
    }

    /** Sets the horizontal field of view (radians). */
    public void setViewAngle(double angle) {
        if (angle > 0 && angle < Math.PI) {
            viewAngle = angle;
            applySettings();
        }
    }

    public void setFov(double angle) {
        setViewAngle(angle);
    }

    public double getZoom() {
        return zoom;
    }

    /** Zoom factor: the field of view is the view angle divided by it. */
    public void setZoom(float zoom) {
        if (zoom > 0 && zoomable) {
            this.zoom = zoom;
            applySettings();
        }
    }

    public void setNear(double distance) {
        setFrontClipDistance(distance);
    }

    public void setFrontClipDistance(double distance) {
        if (distance > 0) {
            getView().setFrontClipDistance(distance);
        }
    }

    public void setBackClipDistance(double distance) {
        if (distance > 0) {
            getView().setBackClipDistance(distance);
        }
    }

    /** The eye position (world coordinates when context is null). */
    public Point33 getCameraPosition(ViewContext context) {
        return getEyePosition(null);
    }

    /** The state of the view a camera remembers: its camera-to-world transform. */
    public Object getViewState() {
        return getTransform();
    }

    /** Turns pixels of this view into rays, in the frame (null: world coordinates). */
    public Projector getProjector(Options frame) {
        return new Projector(frame);
    }

    /** Turns pixels of the view into rays in a frame. */
    public final class Projector {
        private final Options frame;

        private Projector(Options frame) {
            this.frame = frame;
        }

        /**
         * Fills (each may be null) the origin (the eye) and unit direction of the ray through the
         * pixel (x, y), the point under it on the plane through the view's centre, and the direction
         * of the ray through the pixel offset by (dx, dy); in the given frame, else the projector's.
         */
        public void unproject(int x, int y, int dx, int dy, Options frame, Point33 origin, Point33 focus,
                Vector3 direction, Vector3 offsetDirection) {
            Options f = frame != null ? frame : this.frame;
            if (origin != null) {
                origin.set(toLocal(eye, f));
            }
            if (focus != null) {
                focus.set(Capturable.this.unproject(x, y, f));
            }
            if (direction != null) {
                direction.set(toRay(x, y, f));
            }
            if (offsetDirection != null) {
                offsetDirection.set(toRay(x + dx, y + dy, f));
            }
        }
    }

    /** Picks the closest shape of the view's scene along a ray. */
    public ScenePicker picker() {
        return new ScenePicker(getSceneRoot());
    }

    /** Picks the closest shape along the pick ray (mode, flags and radius are the caller's pick options). */
    public Group2 pick(PickGeometry ray, int mode, boolean fast, int radius, boolean translate) {
        return picker().pick(ray.origin, ray.direction);
    }

    /**
     * An appearance for a shape in the given selection state and colour: faces filled, lit, seen from
     * both sides and half transparent, or lines; a brighter colour when hovered or selected; the texture
     * when one is given and textured is set.
     */
    public static org.jogamp.java3d.Appearance createAppearance(SelectionState state, String style, String textureName,
            boolean textured, org.jogamp.java3d.Texture texture, Color color, Capturable canvas, boolean faces) {
        org.jogamp.java3d.Appearance appearance = new org.jogamp.java3d.Appearance();
        Color shown = state == null || state == SelectionState.UNSELECTED ? color : color.brighter();
        Color3f c = new Color3f(shown.getRGBColorComponents(null));
        appearance.setColoringAttributes(new org.jogamp.java3d.ColoringAttributes(c, org.jogamp.java3d.ColoringAttributes.NICEST));
        if (faces) {
            org.jogamp.java3d.Material material = new org.jogamp.java3d.Material();
            material.setAmbientColor(c);
            material.setDiffuseColor(c);
            appearance.setMaterial(material);
            appearance.setPolygonAttributes(new org.jogamp.java3d.PolygonAttributes(
                    org.jogamp.java3d.PolygonAttributes.POLYGON_FILL, org.jogamp.java3d.PolygonAttributes.CULL_NONE, 0f));
            appearance.setTransparencyAttributes(new org.jogamp.java3d.TransparencyAttributes(
                    org.jogamp.java3d.TransparencyAttributes.NICEST, 0.5f));
        } else {
            appearance.setLineAttributes(new org.jogamp.java3d.LineAttributes(1f,
                    org.jogamp.java3d.LineAttributes.PATTERN_SOLID, true));
        }
        if (textured && texture != null) {
            appearance.setTexture(texture);
        }
        return appearance;
    }

    /** The appearance of a shape part (as {@link #createAppearance}). */
    public static org.jogamp.java3d.Appearance appearanceFor(SelectionState state, String style, String textureName,
            boolean textured, org.jogamp.java3d.Texture texture, Color color, Capturable canvas, boolean faces) {
        return createAppearance(state, style, textureName, textured, texture, color, canvas, faces);
    }

    /**
     * The colour of a shape part in the state: the appearance's colour, else the colour set for the
     * key (the selected one when {@code selected}), else the default colour.
     */
    public static Color3f2 resolveColor(SelectionState state, boolean selected, String key,
            org.jogamp.java3d.Appearance appearance, Capturable canvas) {
        Color fallback = AppearanceFactory2.toNamedColor(AppearanceFactory2.defaultVector);
        return selected || state == SelectionState.SELECTED_VERTEX
                ? AppearanceFactory2.resolveSelectedVector(state, key, fallback, appearance)
                : AppearanceFactory2.resolveVector(state, key, fallback, appearance);
    }

    /** The eye position in the coordinates of the space. */
    public geom.Coordinate toScreen(Space space) {
        geom.Coordinate c = new geom.Coordinate();
        c.set(getEyePosition(space.options()));
        return c;
    }

    /** The colour a picked part shows in the state ({@link #resolveColor}). */
    public static Color pickColor(SelectionState state, String key, Color fallback,
            org.jogamp.java3d.Appearance appearance, Capturable canvas) {
        return resolveColor(state, key, fallback, appearance, canvas);
    }

    /** The colour of a shape part in the state, with the given default (see AppearanceFactory2). */
    public static Color resolveColor(SelectionState state, String key, Color fallback,
            org.jogamp.java3d.Appearance appearance, Capturable canvas) {
        return AppearanceFactory2.resolveColor(state, key, fallback, appearance);
    }

    /** The colour that masks a shape part: the masked colour set for the key, else its resolved colour. */
    public static Color3f2 selectionMask(SelectionState state, boolean selected, String key,
            org.jogamp.java3d.Appearance appearance, Capturable canvas) {
        Color3f2 masked = AppearanceFactory2.maskedOverrides.get(key);
        return masked != null ? masked : resolveColor(state, selected, key, appearance, canvas);
    }

    /** Width over height of the canvas (1 before it is laid out). */
    public double getAspect() {
        int w = getWidth();
        int h = getHeight();
        return w > 0 && h > 0 ? (double) w / h : 1.0;
    }

    /** The size in world units of one pixel at the centre of the view. */
    public double getPixelScale() {
        int w = Math.max(1, getWidth());
        return 2.0 * getRadius() * Math.tan(fieldOfView() / 2.0) / w;
    }

    /** The size in world units of the 3D cursor at the centre of the view, per axis. */
    public Point33 getCursorSize(Options frame) {
        double s = CURSOR_PIXELS * getPixelScale();
        return new Point33(s, s, s);
    }

    /** The pixel where a world point shows, or null if it is behind the eye. */
    public Point2d project(Point3 point) {
        Tuple3d p = (Tuple3d) point;
        Vector3 v = new Vector3(p.x - eye.x, p.y - eye.y, p.z - eye.z);
        Vector3 forward = getViewVector();
        double z = v.dot(forward);
        if (z <= 0) {
            return null;
        }
        Vector3 right = right();
        Vector3 u = orthoUp();
        double tan = Math.tan(fieldOfView() / 2.0);
        double w = Math.max(1, getWidth());
        double h = Math.max(1, getHeight());
        double nx = v.dot(right) / (z * tan);
        double ny = v.dot(u) / (z * tan * h / w);
        return new Point2d((nx + 1.0) * w / 2.0, (1.0 - ny) * h / 2.0);
    }

    /** The unit direction (in the frame) of the ray from the eye through the pixel. */
    public Vector3 toRay(int x, int y, Options frame) {
        double w = Math.max(1, getWidth());
        double h = Math.max(1, getHeight());
        double tan = Math.tan(fieldOfView() / 2.0);
        double nx = (2.0 * x / w - 1.0) * tan;
        double ny = (1.0 - 2.0 * y / h) * tan * h / w;
        Vector3 ray = getViewVector();
        Vector3 r = right();
        r.scale(nx);
        Vector3 u = orthoUp();
        u.scale(ny);
        ray.add(r);
        ray.add(u);
        ray.normalize();
        return toLocal(ray, frame);
    }

    /** The point under the pixel (world coordinates), on the plane through the view's centre. */
    public geometry.WorldPoint pickRay(int x, int y) {
        return new geometry.WorldPoint(unproject(x, y, null));
    }

    /** Fills the pick ray through the view's centre: the eye (as origin and as point) and the direction. */
    public void captureRay(Vector3 origin, geometry.WorldPoint eyePoint, Vector3 direction, Options frame) {
        Point33 e = new Point33();
        computePickRay(origin, e, direction, frame);
        if (eyePoint != null) {
            eyePoint.set(e);
        }
    }

    /** The point under the pixel on the plane through the view's centre facing the camera. */
    public Point33 unproject(int x, int y, Options frame) {
        Vector3 ray = toRay(x, y, null);
        double cos = ray.dot(getViewVector());
        Point33 p = new Point33(eye);
        p.scaleAdd(getRadius() / Math.max(cos, 1e-9), ray, eye);
        return toLocal(p, frame);
    }

    // ---- state ----

    /** The view this canvas belongs to (null while it is not in one). */
    public CaptureSource current() {
        return (CaptureSource) SwingUtilities.getAncestorOfClass(CaptureSource.class, this);
    }

    /** The view whose selection and mouse the shapes drawn here answer to (the canvas's view). */
    public CaptureSource getSelection() {
        return current();
    }

    /** The view the shapes are drawn for (the canvas's view). */
    public CaptureSource getTarget() {
        return current();
    }

    public String getViewId() {
        return viewId;
    }

    public String getViewName() {
        return getName();
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setAutoFit(boolean autoFit) {
        this.autoFit = autoFit;
    }

    /**
     * The view has loaded its content anew, or its fit was switched on: with fit on (the camera's and
     * the workspace's) it shows the whole of what it has loaded; the clip distances follow it; repaints.
     * Runs on the event thread.
     */
    public void fitToContent() {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(this::fitToContent);
            return;
        }
        Workspace workspace = Workspace.getInstance();
        if (autoFit && workspace != null && workspace.isAutoFit()) {
            showEntity(universeBuilder.getBounds(), null, false);
        }
        updateView();
        repaintView();
    }

    /** Whether the clip distances follow the size of the scene. */
    public void setAutoAdjust(boolean autoAdjust) {
        this.autoAdjust = autoAdjust;
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    /** Whether the camera is being moved (images may be shown at lower quality meanwhile). */
    public boolean isMoving() {
        return moving;
    }

    public void setMoving(boolean moving) {
        this.moving = moving;
    }

    public void setPickingEnabled(boolean enabled) {
        this.pickingEnabled = enabled;
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }

    public void setResizeEnabled(boolean enabled) {
        this.resizeEnabled = enabled;
    }

    public void setFrameVisible(boolean visible) {
        this.frameVisible = visible;
    }

    public void setInfoVisible(boolean visible) {
        this.infoVisible = visible;
    }

    public void setStatusVisible(boolean visible) {
        this.statusVisible = visible;
    }

    public void setStereo(boolean stereo) {
        setStereoEnable(stereo && getStereoAvailable());
    }

    /** Scene antialiasing. */
    public void setSmoothing(boolean smooth) {
        getView().setSceneAntialiasingEnable(smooth);
    }

    public void setDisplayMode(DisplayMode mode) {
        if (mode != null) {
            this.displayMode = mode;
            repaintView();
        }
    }

    // ---- life cycle ----

    /** Parallel (orthographic) or perspective projection. */
    public void setProjection(ProjectionType projection) {
        if (projection != null) {
            this.projection = projection;
            applySettings();
            repaintView();
        }
    }

    /** Puts the camera back to its start (as {@link #initialize()}). */
    public void reset() {
        initialize();
    }

    /** Puts the camera back to its start: looking at the origin from +Z, default field of view. */
    public void initialize() {
        viewAngle = DEFAULT_VIEW_ANGLE;
        zoom = 1.0;
        eye.set(0.0, 0.0, 10.0);
        center.set(0.0, 0.0, 0.0);
        up.set(0.0, 1.0, 0.0);
        applySettings();
        updateView();
    }

    /** Applies the field of view and projection to the Java 3D view. */
    public void applySettings() {
        View view = getView();
        if (view != null) {
            view.setProjectionPolicy(projection == ProjectionType.ORTHOGRAPHIC ? View.PARALLEL_PROJECTION
                    : View.PERSPECTIVE_PROJECTION);
            view.setFieldOfView(fieldOfView());
        }
    }

    /** Starts rendering this canvas. */
    public void attach() {
        startRenderer();
    }

    /** Stops rendering this canvas. */
    public void detach() {
        stopRenderer();
    }

    /** Whether the canvas is in a shown window and renders. */
    public boolean isAttached() {
        return isDisplayable() && isRendererRunning();
    }

    /** Takes everything the view has loaded out of its layers. */
    public void discard() {
        universeBuilder.forEach(ItemCallback::reset);
    }

    /** The layers of the projects' geometry, one a project (the universe builder). */
    public UniverseBuilder index() {
        return universeBuilder;
    }

    /** Runs the job once the canvas is shown (now if it is); on the event thread if asked. */
    public void runWhenReady(boolean onEventThread, Runnable job) {
        Runnable run = onEventThread ? () -> SwingUtilities.invokeLater(job) : job;
        synchronized (whenReady) {
            if (!ready) {
                whenReady.add(run);
                return;
            }
        }
        run.run();
    }

    @Override
    public void addNotify() {
        super.addNotify();
        List<Runnable> jobs;
        synchronized (whenReady) {
            ready = true;
            jobs = new ArrayList<>(whenReady);
            whenReady.clear();
        }
        jobs.forEach(Runnable::run);
    }

    /** Re-applies the camera and repaints. */
    public void refresh() {
        applySettings();
        updateView();
        repaintView();
    }

    public void refreshView() {
        refresh();
    }

    /** Re-reads the navigation state (camera) into the view. */
    public void updateNavigation() {
        updateView();
    }

    public void repaintView() {
        repaint();
    }

    // ---- helpers ----

    private double fieldOfView() {
        return Math.min(Math.PI * 0.95, viewAngle / zoom);
    }

    private void updateView() {
        Vector3 u = orthoUp();
        Transform3D t = new Transform3D();
        t.lookAt(eye, center, u);
        t.invert();
        cameraGroup().setTransform(t);
        if (autoAdjust) {
            adjustClipDistances();
        }
    }

    /**
     * Sets the clip distances (from the eye, in world units) so that what the view has loaded lies
     * between them; leaves them as they are while it has loaded nothing that draws.
     */
    private void adjustClipDistances() {
        Entity content = universeBuilder == null ? null : universeBuilder.getBounds();
        View view = getView();
        if (!Entity.isPresent(content) || view == null) {
            return;
        }
        double distance = eye.distance(content.getCenter());
        double back = (distance + content.getRadius()) * 1.01 + 1e-3;
        view.setFrontClipPolicy(View.VIRTUAL_EYE);
        view.setBackClipPolicy(View.VIRTUAL_EYE);
        view.setBackClipDistance(back);
        view.setFrontClipDistance(Math.max((distance - content.getRadius()) * 0.99, back / 1000.0)); // the depth buffer's range
    }

    /** The up vector made perpendicular to the viewing direction. */
    private Vector3 orthoUp() {
        Vector3 forward = getViewVector();
        Vector3 r = new Vector3();
        r.cross(forward, up);
        if (r.lengthSquared() < 1e-12) {
            r.cross(forward, Math.abs(forward.y) < 0.9 ? new Vector3(0.0, 1.0, 0.0) : new Vector3(1.0, 0.0, 0.0));
        }
        Vector3 u = new Vector3();
        u.cross(r, forward);
        u.normalize();
        return u;
    }

    private Vector3 right() {
        Vector3 r = new Vector3();
        r.cross(getViewVector(), orthoUp());
        r.normalize();
        return r;
    }

    private static Point33 toWorld(Point33 p, Options frame) {
        Point33 q = new Point33(p);
        if (frame != null) {
            frame.getTransform(false).transform(q);
        }
        return q;
    }

    private static Vector3 toWorld(Vector3 v, Options frame) {
        Vector3 q = new Vector3(v);
        if (frame != null) {
            frame.getTransform(false).transform(q);
        }
        return q;
    }

    private static Point33 toLocal(Point33 p, Options frame) {
        Point33 q = new Point33(p);
        if (frame != null) {
            Matrix2 inverse = frame.getTransform(true);
            inverse.invert();
            inverse.transform(q);
        }
        return q;
    }

    private static Vector3 toLocal(Vector3 v, Options frame) {
        Vector3 q = new Vector3(v);
        if (frame != null) {
            Matrix2 inverse = frame.getTransform(true);
            inverse.invert();
            inverse.transform(q);
        }
        return q;
    }

    // ---- frame listeners ----

    /** Adds a listener told of each frame's render stages. */
    public void addFrameListener(FrameListener listener) {
        if (listener != null && !frameListeners.contains(listener)) {
            frameListeners.add(listener);
        }
    }

    public void removeFrameListener(FrameListener listener) {
        frameListeners.remove(listener);
    }

    @Override
    public void preRender() {
        fireFrame(RenderStage.PRE_RENDER);
    }

    @Override
    public void postRender() {
        fireFrame(RenderStage.POST_RENDER);
    }

    private void fireFrame(RenderStage stage) {
        for (FrameListener listener : frameListeners) {
            listener.shouldDelay(stage);
        }
    }

    /** Sets the near and far clip planes from the defaults. */
    public void setRange(CanvasDefaults near, CanvasDefaults far) {
        setFrontClipDistance(near.near);
        setBackClipDistance(far.far);
    }

    /** Adds the view's own step at each stage of the frames. */
    public void addRenderHook(RenderHook hook) {
        addFrameListener(hook);
    }

    /** Whether the canvas picks that way: precisely while picking is on. */
    public boolean hasPickMode(PickMode mode) {
        return pickingEnabled && mode == PickMode.PICK_PRECISE;
    }
}
