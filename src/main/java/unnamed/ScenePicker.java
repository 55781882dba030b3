package unnamed;

import geometry.Point33;
import geometry.Vector3;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.PickInfo;
import org.jogamp.java3d.utils.pickfast.PickTool;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/** Picks the closest pickable shape of a view's scene along a ray. */
public final class ScenePicker {

    private final BranchGroup scene;

    ScenePicker(BranchGroup scene) {
        this.scene = scene;
    }

    /** The closest hit along the ray from origin in direction (world coordinates), or null. */
    public Group2 pick(Point33 origin, Vector3 direction) {
        PickInfo info;
        try {
            PickTool tool = new PickTool(scene);
            tool.setMode(PickInfo.PICK_GEOMETRY);
            tool.setFlags(PickInfo.CLOSEST_GEOM_INFO);
            tool.setShapeRay(new Point3d(origin), new Vector3d(direction));
            info = tool.pickClosest();
        } catch (RuntimeException e) {
            // a scene not live yet, or shapes that don't allow intersection: nothing picked
            Log.logger.debug(Log.stackTrace(e));
            return null;
        }
        if (info == null || info.getIntersectionInfos() == null || info.getIntersectionInfos().length == 0) {
            return null;
        }
        PickInfo.IntersectionInfo closest = info.getIntersectionInfos()[0];
        Group2 hit = new Group2(new Point33(closest.getIntersectionPoint()), null);
        hit.setIntersection(closest);
        return hit;
    }
}
