package unnamed;

import annotations.Nullable;

import geometry.Matrix2;
import geometry.Point34;
import geometry.Transform;

import java.util.stream.Stream;

import javafx.util.Pair;

/**
 * An entry that holds point data of its own over the volume of a source entry (a layer of points):
 * its source, the options it reads its entries in, its segmentation (the mesh of its data) and the
 * render layer the OpenCL renderers draw. Made for a project, it is one of the project's entries.
 */
public abstract class PointCloudBase extends Entry implements LayerOwner {

    /** A change of the cloud's points, as a column of its changes. */
    public enum CloudEvent implements Column {
        CLOUD_CHANGED
    }

    public static final Column CLOUD_CHANGED = CloudEvent.CLOUD_CHANGED;

    /** The entry whose volume the cloud covers. */
    @Nullable
    protected Entry sourceEntry;
    /** The options entries of the cloud are read in. */
    @Nullable
    protected Options loadContext;

    protected PointCloudBase(@Nullable Workspace workspace, @Nullable Project project) {
        super(workspace, project != null ? project.getOptions() : null);
        loadContext = getOptions();
    }

    /** The entry and its result as a pair (entry, its transform), or null when it has no entry. */
    public static Pair<Entry, Transform> toPair(ResultEntry result) {
        Entry entry = result == null ? null : result.getEntry();
        return entry == null ? null : new Pair<>(entry, entry.getTransform());
    }

    /** Takes the entry as the cloud's source (and its options, when it has some, to read entries in). */
    protected void bindEntry(@Nullable Entry entry) {
        sourceEntry = entry;
        if (entry != null && entry.getOptions() != null) loadContext = entry.getOptions();
    }

    /** Puts the cloud in the workspace and among the project's entries. */
    public void attach(@Nullable Workspace workspace, @Nullable Project project) {
        setHost(workspace, false, false);
        if (project != null && !project.getEntries().contains(this)) project.getEntries().add(this);
    }

    public Workspace getHost() {
        return getWorkspace();
    }

    /** The cloud's placement. */
    public Matrix2 getMatrix() {
        return new Matrix2(getTransform());
    }

    /** The mesh of the cloud's points. */
    public abstract Mesh getSegmentation();

    /** Places the segmentation by the cloud's placement. */
    public void applyTransform() {
        getSegmentation().setMatrix(getMatrix(), null);
        notifyChanged(false);
    }

    protected void onTransformChanged() {
        applyTransform();
    }

    public Messages createLabel() {
        return new Messages(getName());
    }

    /** The name a file of the cloud is given. */
    public String getFileName() {
        return getName();
    }

    @Override
    public Stream<Column> columns() {
        return Stream.concat(super.columns(), Stream.of(PointCloudProperty.values()));
    }

    /** Tells the listeners the column changed from its previous value. */
    public void setProperty(Column column, Object previous) {
        fireValueChanged(column, previous, true, true, false);
    }

    protected void setEditState(Column column, Object previous, boolean changed, boolean notify, boolean refresh) {
        fireValueChanged(column, previous, changed, notify, refresh);
    }

    public void changeProperty(EventType type, boolean notify) {
        notifyChange(type, notify);
    }

    public void setDirty(boolean dirty) {
        setModified(dirty);
    }

    /** Whether the cloud's values can be edited: not while it is locked or the workspace frozen. */
    public boolean isEditLocked() {
        return isLocked() || isFrozen();
    }

    /** Whether the cloud's points can be extracted: once it has some. */
    public AccessMode getExtractAccess() {
        return getSegmentation().getDataNode() != null ? AccessMode.ENABLED : AccessMode.READ_ONLY;
    }

    /** Shows the source with the cloud (dependencies: the source's visibility follows the cloud's). */
    public void applyVisibility(boolean dependencies) {
        if (dependencies && sourceEntry != null) sourceEntry.setVisible(isVisible());
    }

    /** The cloud's points no longer hide the project's: the segmentation changed. */
    public void disableSegmentation(boolean notify) {
        notifyChange(EventType.RECALCULATE_SHAPE, notify);
    }

    public boolean isPickable() {
        return true;
    }

    public int getDimension() {
        return 3;
    }

    public boolean isTransparent() {
        return getTransparency() > 0;
    }

    public int getBinCount() {
        return 0;
    }

    public int getMinDepth() {
        return 0;
    }

    public int getMaxDepth() {
        return 0;
    }

    public int getSampleCount() {
        return 0;
    }

    public boolean isRenderable() {
        return true;
    }

    public boolean acceptsHit(AxisConstraint constraint, Capturable capturable) {
        return accepts(constraint, capturable);
    }

    public Point34 getGeometry(int channel, boolean writeZeroesForNull) {
        return null;
    }

    public int getLodLevel() {
        return 0;
    }

    protected boolean needsRebuild() {
        return false;
    }

    /**
     * The layer of the cloud's points: the data of its segmentation, in the cloud's options and
     * placement, filtered by the segmentation's filter.
     */
    @Override
    public RenderLayer getLayer() {
        Mesh mesh = getSegmentation();
        SceneModel model = new SceneModel(loadContext, mesh.getDataNode(), null);
        java.util.function.Predicate<Object> filter = mesh.getFilter();
        return new RenderLayer(this, model, loadContext, getMatrix(), filter::test);
    }
}
