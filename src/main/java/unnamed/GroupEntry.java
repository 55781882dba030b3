package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A group of members (the segments of a run) kept as one entry of the project; a group rebuilt
 * from its members' cache is marked cached.
 * <p>
 * Binary form: whether it is cached, the member count, then each member as an entry is written.
 */
public class GroupEntry extends Entry {

    /** Type id of the kind (the code gives it none: one free among those the code gives). */
    public static final int TYPE_ID = 3412;

    private final List<Entry> members = new ArrayList<>();
    private boolean cached;

    public GroupEntry(Workspace workspace, Options options) {
        super(workspace, options);
    }

    @Override
    public int getTypeId() {
        return TYPE_ID;
    }

    public List<Entry> getMembers() {
        return members;
    }

    public void addMember(Entry member) {
        members.add(member);
        member.setParentEntry(this);
        invalidate();
    }

    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    /** The members' points, one after the other. */
    @Override
    public int getPointCount() {
        int n = 0;
        for (Entry m : members) {
            n += m.getPointCount();
        }
        return n;
    }

    @Override
    public geometry.Point34 getPoint(int index, boolean world) {
        for (Entry m : members) {
            if (index < m.getPointCount()) {
                return m.getPoint(index, world);
            }
            index -= m.getPointCount();
        }
        return null;
    }

    @Override
    public void writeTo(PackSerializer out) {
        try {
            out.output().writeBoolean(cached);
            out.output().writeInt(members.size());
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        for (Entry m : members) {
            m.write(out);
        }
    }

    @Override
    public boolean readFrom(DataInputStream in, String parentPath, String version) {
        try {
            cached = in.readBoolean();
            int n = in.readInt();
            members.clear();
            for (int i = 0; i < n; i++) {
                Entry m = EntryFactory.read(in, getOptions(), parentPath, version, this);
                if (m == null) {
                    return false;
                }
                members.add(m);
            }
            invalidate();
            return true;
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
    }
}
