package unnamed;

import geometry.Matrix2;
import geometry.Point34;

import java.util.ArrayList;
import java.util.List;

/** Rebuilds the members left by a split into a run: each member follows the one it starts from. */
public final class GroupRebuilder {

    private GroupRebuilder() {
    }

    /**
     * The members in the order of their run (from the member no other leads to, each next the one
     * starting where the last ends, the rest after), with no cache; named as the set.
     */
    public static MemberGroup rebuild(MemberSet set, Matrix2 frame, ExportSettings settings, boolean copies) {
        List<Entry> left = new ArrayList<>(set.getMembers());
        List<Entry> run = new ArrayList<>();
        while (!left.isEmpty()) {
            Entry next = null;
            if (!run.isEmpty()) {
                Point34 end = last(run.get(run.size() - 1));
                for (Entry m : left) {
                    if (end != null && first(m) != null && end.distance(first(m)) <= Settings2.tolerance) {
                        next = m;
                        break;
                    }
                }
            }
            if (next == null) {
                next = start(left);
            }
            left.remove(next);
            run.add(next);
        }
        return new MemberSet(run, set.getName());
    }

    /** The member that no other member ends at (the first when all are). */
    private static Entry start(List<Entry> members) {
        for (Entry m : members) {
            boolean reached = false;
            for (Entry o : members) {
                if (o != m && last(o) != null && first(m) != null && last(o).distance(first(m)) <= Settings2.tolerance) {
                    reached = true;
                }
            }
            if (!reached) {
                return m;
            }
        }
        return members.get(0);
    }

    private static Point34 first(Entry m) {
        return m.getPointCount() == 0 ? null : m.getPoint(0, false);
    }

    private static Point34 last(Entry m) {
        return m.getPointCount() == 0 ? null : m.getPoint(m.getPointCount() - 1, false);
    }
}
