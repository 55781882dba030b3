package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;

import spatial.EntryFilter;
import spatial.Mode;

/**
 * A segment (a box over point data) shown as a layer of the project tree: the box, with the way
 * it filters the project's points (none, left out, shown alone).
 */
public class SegmentLayer extends Match {

    /** Type id of the kind (the code gives it none: one free among those the code gives). */
    public static final int TYPE_ID = 3417;

    private Mode mode = Mode.NONE;

    public SegmentLayer(Workspace workspace, Options options) {
        super(workspace, options);
    }

    /** The layer of the segment's box and label, filtering by the mode; null without a segment. */
    public static SegmentLayer create(Match segment, boolean notify, Mode mode) {
        if (segment == null) return null;
        SegmentLayer layer = new SegmentLayer(segment.getWorkspace(), segment.getOptions());
        layer.setBounds(segment.getBounds());
        layer.setLabel(segment.getLabel(), false);
        layer.mode = mode == null ? Mode.NONE : mode;
        layer.notifyChanged(notify);
        return layer;
    }

    @Override
    public int getTypeId() {
        return TYPE_ID;
    }

    public Mode getMode() {
        return mode;
    }

    /** The filter of the project's points the layer makes. */
    public EntryFilter getFilter() {
        return new EntryFilter(this, mode);
    }

    /** Writes the box, then the mode. */
    @Override
    public void writeTo(PackSerializer out) {
        super.writeTo(out);
        try {
            out.output().writeByte(mode.ordinal());
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    @Override
    public boolean readFrom(DataInputStream in, String parentPath, String version) {
        if (!super.readFrom(in, parentPath, version)) return false;
        try {
            mode = Mode.values()[in.readByte()];
            return true;
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
    }

    /** The box's lines, then the mode's name. */
    @Override
    public List<String> getParameters() {
        List<String> lines = super.getParameters();
        lines.add(mode.name());
        return lines;
    }

    @Override
    public void parseProperties(List<String> lines, Formats formats) {
        super.parseProperties(lines, formats);
        for (String line : lines) {
            for (Mode m : Mode.values()) {
                if (m.name().equals(line.trim())) mode = m;
            }
        }
    }
}
