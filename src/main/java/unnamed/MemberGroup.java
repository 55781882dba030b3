package unnamed;

import geometry.Matrix2;
import geometry.Point33;
import geometry.Point34;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Members of a group (the segments of a run) taken together, with the entry last built from them
 * (its cache): as a group entry, or joined into one run through their vertices.
 */
public class MemberGroup {

    protected final List<Entry> members = new ArrayList<>();
    /** The entry last built from the members, or null. */
    public Entry cache;

    public MemberGroup(List<? extends Entry> members) {
        this.members.addAll(members);
    }

    public List<Entry> getMembers() {
        return members;
    }

    /**
     * The entry of the members: as a group entry of them when asGroup is set, else one run (a
     * segment) through their vertices in turn, each vertex shared with the next member once. In
     * the workspace given; placed by the frame when placed is set. It becomes the cache.
     */
    public Entry build(boolean placed, Workspace workspace, Matrix2 frame, boolean copies, boolean asGroup) {
        Options options = members.isEmpty() ? null : members.get(0).getOptions();
        Entry built;
        if (asGroup) {
            GroupEntry group = new GroupEntry(workspace, options);
            for (Entry m : members) {
                group.addMember(copies ? Catalog.copy(m, m.getKey()) : m);
            }
            built = group;
        } else {
            List<Point33> run = new ArrayList<>();
            for (Entry m : members) {
                for (int i = 0; i < m.getPointCount(); i++) {
                    Point33 p = new Point33(m.getPoint(i, false));
                    if (run.isEmpty() || run.get(run.size() - 1).distance(p) > 1e-9) {
                        run.add(p);
                    }
                }
            }
            Segment segment = new Segment(workspace, options);
            segment.setPoints(run);
            built = segment;
        }
        if (placed && frame != null) {
            built.setTransform(new geometry.Transform(frame));
        }
        built.refresh();
        cache = built;
        return built;
    }

    /**
     * The outline the members cover, seen from above: the hull of their vertices, each grown by
     * the tolerance on every side (in the members' frame; placed in the world when asked).
     */
    public List<Point34> getFootprint(boolean world) {
        List<double[]> corners = new ArrayList<>();
        double t = Settings2.tolerance;
        double height = 0;
        int n = 0;
        for (Entry m : members) {
            for (int i = 0; i < m.getPointCount(); i++) {
                Point34 p = m.getPoint(i, world);
                for (int c = 0; c < 4; c++) {
                    corners.add(new double[] {p.x + ((c & 1) == 0 ? -t : t), p.y + ((c & 2) == 0 ? -t : t)});
                }
                height += p.z;
                n++;
            }
        }
        List<Point34> hull = new ArrayList<>();
        if (n == 0) {
            return hull;
        }
        float z = (float) (height / n);
        corners.sort(Comparator.<double[]>comparingDouble(c -> c[0]).thenComparingDouble(c -> c[1]));
        List<double[]> lower = new ArrayList<>(), upper = new ArrayList<>();
        for (double[] c : corners) {
            while (lower.size() >= 2 && cross(lower.get(lower.size() - 2), lower.get(lower.size() - 1), c) <= 0) {
                lower.remove(lower.size() - 1);
            }
            lower.add(c);
        }
        for (int i = corners.size() - 1; i >= 0; i--) {
            double[] c = corners.get(i);
            while (upper.size() >= 2 && cross(upper.get(upper.size() - 2), upper.get(upper.size() - 1), c) <= 0) {
                upper.remove(upper.size() - 1);
            }
            upper.add(c);
        }
        lower.remove(lower.size() - 1);
        upper.remove(upper.size() - 1);
        lower.addAll(upper);
        for (double[] c : lower) {
            hull.add(new Point34((float) c[0], (float) c[1], z));
        }
        return hull;
    }

    private static double cross(double[] o, double[] a, double[] b) {
        return (a[0] - o[0]) * (b[1] - o[1]) - (a[1] - o[1]) * (b[0] - o[0]);
    }
}
