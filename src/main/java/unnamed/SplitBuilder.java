package unnamed;

import geometry.Point33;

import java.util.ArrayList;
import java.util.List;

/** Splits the groups of a folder at a picked point: the member there is taken out of its group. */
public final class SplitBuilder {

    private SplitBuilder() {
    }

    /**
     * Splits the group of the folder that has a member within the tolerance of the target point of
     * the settings (given in the settings' options): that member goes, the others are left, named
     * as given. Null when no group is there, when an excluding result (a part done before) holds
     * the point, or when the group has fewer than the least members a split needs.
     *
     * @param leastMembers the members a group needs to be split
     */
    public static SplitResult split(ExportSettings settings, int leastMembers, List<ResultEntry> results, boolean combine,
            int mode, boolean useSymmetry, boolean copies, Directory folder, String name) {
        Point33 target = settings.getExportTarget();
        Archive archive = folder == null ? null : folder.getArchive();
        if (target == null || archive == null) {
            return null;
        }
        Point33 point = AppContext4.transform(target, settings.getOptions(), folder.getFrame());
        for (ResultEntry r : results) {
            if (r instanceof spatial.RouteEntry route && route.getMode() == spatial.Mode.EXCLUDE
                    && route.getEntry().holds(point)) {
                return null;
            }
        }
        for (Entry entry : archive.getEntries()) {
            if (!(entry instanceof GroupEntry group) || group.getMembers().size() < leastMembers) {
                continue;
            }
            for (Entry member : group.getMembers()) {
                if (member.distanceTo(point.x, point.y, point.z) <= Settings2.tolerance) {
                    List<Entry> left = new ArrayList<>(group.getMembers());
                    left.remove(member);
                    return new SplitResult(group, new MemberSet(left, name));
                }
            }
        }
        return null;
    }
}
