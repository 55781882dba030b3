package unnamed;

import java.util.List;

/** The members of a group left when the group was split: they make the group that replaces it. */
public class MemberSet extends MemberGroup {

    private final String name;

    public MemberSet(List<? extends Entry> members, String name) {
        super(members);
        this.name = name;
    }

    /** The name of the group they make. */
    public String getName() {
        return name;
    }

    @Override
    public Entry build(boolean placed, Workspace workspace, geometry.Matrix2 frame, boolean copies, boolean asGroup) {
        Entry built = super.build(placed, workspace, frame, copies, asGroup);
        built.setName(name, false);
        return built;
    }
}
