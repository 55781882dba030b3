package unnamed;

import java.awt.BorderLayout;

import geometry.Point33;
import geometry.Point3D;

/**
 * A view that holds a session of its own: the site view of a dataset, which looks down on the
 * places of its pictures (3D views draw its layout's orientation marker). It shows one dataset at a
 * time, optionally one layer of it, and can be sent to a point and zoomed.
 */
public class SessionHolder extends CaptureSource implements ViewBase {

    private Dataset dataset;
    private int layer = -1;

    protected SessionHolder(Workspace workspace, boolean embedded, boolean multipleView, ViewType viewType) {
        super(workspace, embedded, multipleView, viewType);
    }

    /** A site view of the workspace, made as the program makes its views of the kind (the label names it). */
    public SessionHolder(Workspace workspace, ViewInfo info, String label) {
        this(workspace, false, true, ViewType.TOP_VIEW);
        this.viewInfo = info;
        setLabel(label, false);
        setLayout(new BorderLayout());
        add(getCanvas(), BorderLayout.CENTER);
    }

    /** The layout of the site views (their margins, scale). */
    public LayoutSettings getLayoutSettings() {
        return LayoutSettings.getInstance();
    }

    /** The session that holds the dataset shown (the current one without a dataset). */
    public Session getSession() {
        return dataset == null ? Session.getInstance() : AppContext.findSessionFor(dataset);
    }

    public void setTitle(String title) {
        setCaption(title);
    }

    /**
     * Shows the dataset: the view takes in the places of its pictures, centred on the anchor when
     * one is given (in the frame, world coordinates for null).
     */
    public void setDataset(Dataset dataset, Point3D anchor, Options frame) {
        this.dataset = dataset;
        Entity box = new Entity();
        if (dataset != null) {
            for (CacheDirectory item : dataset.getItems()) {
                Point33 p = item.getPosition();
                if (p != null) {
                    box.include(p);
                }
            }
        }
        if (Entity.isValid(box)) {
            camera.showEntity(box, null, false);
        }
        if (anchor != null) {
            camera.centerOn(new Point33(anchor.x, anchor.y, anchor.z), frame);
        }
        camera.repaintView();
    }

    public Dataset getDataset() {
        return dataset;
    }

    /** Shows no dataset any more. */
    public void clearDataset() {
        dataset = null;
        camera.showSelection(java.util.Set.of(), getOptions(), true);
    }

    /** Shows only the layer of the dataset (-1: every layer). */
    public void setLayer(int layer) {
        this.layer = layer;
        scheduleRepaint();
    }

    public int getLayer() {
        return layer;
    }

    /** Moves the view's centre to the point (of the session's data; the duration of the move is not kept). */
    public void animateTo(Point3D point, Session session, double duration) {
        if (point != null) {
            camera.centerOn(new Point33(point.x, point.y, point.z), null);
        }
    }

    /** Puts the view's eye at the position (in the frame) with the zoom. */
    public void setView(Point3D position, Options frame, float zoom) {
        if (position != null) {
            camera.moveTo(new Point33(position.x, position.y, position.z), frame);
        }
        if (zoom > 0) {
            camera.setZoom(zoom);
        }
    }

    public double getZoom() {
        return camera.getZoom();
    }

    // ---- the zoom mini-view (ZoomPanel): the view it follows and the dataset it shows ----

    private CaptureSource host;

    /** Shows the dataset, as setDataset does. */
    public void load(Dataset dataset, Point3D anchor, Options frame) {
        setDataset(dataset, anchor, frame);
    }

    /** Shows the dataset (the view's model) from its whole layout. */
    public void connectNode(Dataset dataset) {
        setDataset(dataset, null, null);
    }

    /** The dataset shown. */
    public Dataset getModel() {
        return dataset;
    }

    /** The view this one follows (the POV window whose places it marks). */
    public void attachHost(CaptureSource host) {
        this.host = host;
    }

    public CaptureSource getHost() {
        return host;
    }

    /** The canvas that renders the view. */
    public Capturable getRenderer() {
        return camera;
    }

    public void setDisplayed(boolean displayed) {
        setVisible(displayed);
        camera.setVisible(displayed);
    }

    /** The display's scale of the view. */
    public ViewTransform getViewTransform() {
        return new ViewTransform(getGraphicsConfiguration());
    }

    /** The view's zoom. */
    public double getScale() {
        return camera.getZoom();
    }

    /** Paints the view into the painting at the offset (in the display's pixels). */
    public void paintTo(render.CameraState state, AppContext5 frame, float x, float y) {
        java.awt.Graphics2D g = (java.awt.Graphics2D) state.getGraphics().create();
        try {
            g.translate(x, y);
            printAll(g);
        } finally {
            g.dispose();
        }
    }

    /** Shows the box around the centre with the extent at the zoom; false when the box is empty. */
    public boolean fitToBounds(Point33 center, geometry.Vector3 extent, double scale) {
        if (center == null || extent == null || extent.length() <= 0) {
            return false;
        }
        Entity box = new Entity();
        box.include(center.x - extent.x / 2, center.y - extent.y / 2, center.z - extent.z / 2);
        box.include(center.x + extent.x / 2, center.y + extent.y / 2, center.z + extent.z / 2);
        camera.showEntity(box, null, false);
        if (scale > 0) {
            camera.setZoom((float) scale);
        }
        return true;
    }

    /** Marks the place (in the frame) on the view: the view centres on it, the marker sized by the radii. */
    public void showMarker(Point33 position, AppContext5 frame, float innerRadius, float outerRadius) {
        if (position != null) {
            camera.centerOn(position, frame);
        }
    }

    public void repaintView() {
        camera.repaintView();
    }
}
