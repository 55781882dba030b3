package unnamed;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Vector3d;

import geometry.Matrix2;
import geometry.PolarCoords;
import geometry.Point33;

/**
 * A scan of the scan selection: the points of a point file (read by {@link FileModel}), in an
 * archive of its own, placed by its pose: turned by its matrix and moved to its centre. Its points
 * are cartesian (x y z) or spherical (range, azimuth, elevation in radians). It is drawn by a point
 * node ({@link PointCloudNode}) under its placement.
 */
public class ScanScene extends Entry implements DropHandler {

    private final List<ColorSample> read = new ArrayList<>();
    private final Archive archive;
    private Matrix2 matrix = Angles.identity();
    private Point33 center = new Point33();
    private boolean cartesian = true;

    /** Reads the scan's file. */
    public ScanScene(Workspace workspace, Path file) throws IOException {
        super(workspace, null);
        FileModel model = new FileModel(null, file);
        model.load();
        model.fill(null, null, read, false, 0, null, 0);
        Path name = file.getFileName();
        setName(name == null ? file.toString() : name.toString(), false);
        archive = new Archive(workspace);
        archive.addEntry(this);
    }

    @Override
    public Archive getArchive() {
        return archive;
    }

    /** The box of the placed points. */
    @Override
    public Entity getEntity() {
        Entity box = new Entity();
        Transform3D placement = new Transform3D(getTransform());
        for (ColorSample s : getSamples()) {
            Point33 p = new Point33(s.getX(), s.getY(), s.getZ());
            placement.transform(p);
            box.include(p);
        }
        return box;
    }

    /** A scan read from a file is placed by its pose, not kept where it is. */
    @Override
    public boolean isFixed() {
        return false;
    }

    /** The view shows the scan alone and centres on it. */
    @Override
    public void dropOn(CaptureSource view) {
        view.getCapturable().getUniverseBuilder().setBranchGroups(Collections.singletonList(createBranchGroup(view.getCapturable())), null);
        view.getCapturable().showEntity(getEntity(), null, true);
    }

    public Matrix2 getMatrix() {
        return new Matrix2(matrix);
    }

    @Override
    public void setMatrix(Matrix2 matrix) {
        this.matrix = new Matrix2(matrix);
        place();
    }

    public Point33 getCenter() {
        return new Point33(center);
    }

    @Override
    public void setCenter(Point33 center) {
        this.center = new Point33(center);
        place();
    }

    public boolean isCartesian() {
        return cartesian;
    }

    @Override
    public void setCartesian(boolean cartesian) {
        this.cartesian = cartesian;
        invalidate();
    }

    /** The placement: the matrix's rotation, moved to the centre. */
    private void place() {
        geometry.Transform placement = new geometry.Transform(matrix);
        placement.setTranslation(new Vector3d(center));
        setTransform(placement);
    }

    /** The scan's points in its own frame: as read, or turned from range, azimuth and elevation. */
    public List<ColorSample> getSamples() {
        if (cartesian) {
            return read;
        }
        List<ColorSample> points = new ArrayList<>(read.size());
        for (ColorSample s : read) {
            Point33 u = Angles.toCartesian(new PolarCoords(s.getY(), s.getZ()));
            ColorSample p = new ColorSample(s.getX() * u.x, s.getX() * u.y, s.getX() * u.z);
            p.intensity = s.intensity;
            points.add(p);
        }
        return points;
    }

    /** The point node of the scan's points under its placement. */
    @Override
    public BranchGroup createBranchGroup(Capturable capturable) {
        TransformGroup placed = new TransformGroup(new Transform3D(getTransform()));
        placed.addChild(new PointCloudNode(getSamples(), null));
        BranchGroup branch = new BranchGroup();
        branch.setCapability(BranchGroup.ALLOW_DETACH);
        branch.addChild(placed);
        return branch;
    }
}
