package unnamed;

import geometry.Point33;
import geometry.Point34;
import geometry.Transform;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.BranchGroup;

/**
 * A box that selects point data (the result of a shape search, a section band, a clip box): the
 * frame it is placed in (its placement), its extent along the frame's three axes, which of its
 * six faces are drawn, and whether point data was matched in it. A box made from axis-aligned
 * bounds has no frame of its own and is given in its options' coordinates.
 */
public class Match extends Entry implements Solid {

    /** Type id of the kind (the code gives it none: one free among those the code gives). */
    public static final int TYPE_ID = 3402;

    private double minX, minY, minZ, maxX, maxY, maxZ;
    private boolean defined;
    private final boolean[] faces = {true, true, true, true, true, true};
    /** Corner indices of the faces -x, +x, -y, +y, -z, +z (bit 0 of a corner chooses x, bit 1 y, bit 2 z). */
    private static final int[][] FACES = {{0, 2, 6, 4}, {1, 5, 7, 3}, {0, 4, 5, 1}, {2, 3, 7, 6}, {0, 1, 3, 2}, {4, 6, 7, 5}};

    public Match(Workspace workspace, Options options) {
        super(workspace, options);
    }

    @Override
    public int getTypeId() {
        return TYPE_ID;
    }

    /** Writes whether the box has an extent, its lower and upper corner and which faces are drawn. */
    @Override
    public void writeTo(PackSerializer out) {
        try {
            DataOutputStream o = out.output();
            o.writeBoolean(defined);
            for (double v : new double[] {minX, minY, minZ, maxX, maxY, maxZ}) {
                o.writeDouble(v);
            }
            for (boolean face : faces) {
                o.writeBoolean(face);
            }
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    @Override
    public boolean readFrom(DataInputStream in, String parentPath, String version) {
        try {
            defined = in.readBoolean();
            minX = in.readDouble();
            minY = in.readDouble();
            minZ = in.readDouble();
            maxX = in.readDouble();
            maxY = in.readDouble();
            maxZ = in.readDouble();
            for (int i = 0; i < 6; i++) {
                faces[i] = in.readBoolean();
            }
            invalidate();
            return true;
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
    }

    /** The text lines: the lower and the upper corner ("x y z" each) and the faces drawn (six "true"/"false"); none without an extent. */
    @Override
    public List<String> getParameters() {
        List<String> lines = super.getParameters();
        if (defined) {
            lines.add(minX + " " + minY + " " + minZ);
            lines.add(maxX + " " + maxY + " " + maxZ);
            StringBuilder shown = new StringBuilder();
            for (boolean face : faces) {
                shown.append(shown.length() > 0 ? " " : "").append(face);
            }
            lines.add(shown.toString());
        }
        return lines;
    }

    /** Reads what {@link #getParameters} wrote: the box has an extent when both corners are there. */
    @Override
    public void parseProperties(List<String> lines, Formats formats) {
        super.parseProperties(lines, formats);
        int corners = 0;
        for (String line : lines) {
            String[] words = line.trim().split("\\s+");
            double[] values = Segment.numbers(words);
            if (values != null && values.length == 3 && corners < 2) {
                if (corners++ == 0) {
                    minX = values[0];
                    minY = values[1];
                    minZ = values[2];
                } else {
                    maxX = values[0];
                    maxY = values[1];
                    maxZ = values[2];
                }
            } else if (values == null && words.length == 6) {
                for (int i = 0; i < 6; i++) {
                    faces[i] = Boolean.parseBoolean(words[i]);
                }
            }
        }
        defined = corners == 2;
        invalidate();
    }

    /** A box centred in the frame, reaching the given half sizes along its axes. */
    public static Match create(Bounds2 frame, Options options, double halfX, double halfY, double halfZ) {
        Match match = new Match(null, options);
        match.setBox(frame, -halfX, -halfY, -halfZ, halfX, halfY, halfZ);
        return match;
    }

    /**
     * A box centred in the frame, of the given width (x), height (y) and depth (z), with its label,
     * style, pin and flag, and its colours.
     */
    public static Match create(Bounds2 frame, Options options, double width, double height, double depth, String label,
            String style, boolean pinned, boolean flagged, java.awt.Color fill, java.awt.Color line, java.awt.Color text) {
        Match match = new Match(null, options);
        match.setBox(frame, -0.5 * width, -0.5 * height, -0.5 * depth, 0.5 * width, 0.5 * height, 0.5 * depth);
        match.setLabel(label);
        match.setStyle(style, false);
        match.setFlags(pinned, flagged);
        match.applyColors(null, null, fill, line, text, false);
        return match;
    }

    /** A box in the frame of the bounding box, from its lower corner, with the given sizes. */
    public static Match create(BoundingBox frame, Options options, double x, double y, double z,
            double sizeX, double sizeY, double sizeZ) {
        Match match = new Match(null, options);
        match.setBox(null, x, y, z, x + sizeX, y + sizeY, z + sizeZ);
        if (frame != null) {
            match.setTransform(new Transform(frame.toMatrix()));
        }
        return match;
    }

    /** A box centred in the frame: width along its x axis, height along y, depth along z. */
    public static Match fromFrame(Bounds2 frame, Options options, double width, double depth, double height) {
        Match match = new Match(null, options);
        match.setBox(frame, -0.5 * width, -0.5 * height, -0.5 * depth, 0.5 * width, 0.5 * height, 0.5 * depth);
        return match;
    }

    /** The box of the given axis-aligned bounds; null when the bounds hold nothing. */
    public static Match of(Entity bounds, Options options) {
        if (!Entity.isValid(bounds)) {
            return null;
        }
        Match match = new Match(null, options);
        match.setBounds(bounds);
        return match;
    }

    /**
     * A box placed in the frame, from its lower to its upper corner along the frame's axes, with its
     * label and transparency, its pin and flag, hidden or not, locked or not; listeners told when
     * notify is set.
     */
    public static Match of(Bounds2 frame, Options options, double x0, double y0, double z0, double x1, double y1,
            double z1, String label, float transparency, boolean pinned, boolean flagged, boolean hidden,
            boolean locked, boolean notify) {
        Match match = new Match(null, options);
        match.setBox(frame, x0, y0, z0, x1, y1, z1);
        match.setLabel(label);
        match.setTransparency(transparency, false);
        match.setFlags(pinned, flagged);
        match.setHidden(hidden, false);
        match.setLocked(locked);
        match.notifyChanged(notify);
        return match;
    }

    /** The box of the bounds if they hold something (and so match data), else null. */
    public static Match find(Entity bounds, Options options) {
        Match match = of(bounds, options);
        return match != null && match.isMatched() ? match : null;
    }

    /** Places the box in the frame (none: the options' axes) and sets its extent along the frame's axes. */
    public void setBox(Bounds2 frame, double x0, double y0, double z0, double x1, double y1, double z1) {
        Transform placement = frame != null ? frame.getTransform() : new Transform();
        if (frame == null) {
            placement.setIdentity();
        }
        setTransform(placement);
        minX = Math.min(x0, x1);
        minY = Math.min(y0, y1);
        minZ = Math.min(z0, z1);
        maxX = Math.max(x0, x1);
        maxY = Math.max(y0, y1);
        maxZ = Math.max(z0, z1);
        defined = true;
        refresh();
    }

    /** Sets the box to the given extent in the frame (the same as {@link #setBox}). */
    public void setExtent(Bounds2 frame, double x0, double y0, double z0, double x1, double y1, double z1) {
        setBox(frame, x0, y0, z0, x1, y1, z1);
    }

    /** Sets the box to the axis-aligned bounds, with no frame of its own. */
    public void setBounds(Entity bounds) {
        if (!Entity.isValid(bounds)) {
            defined = false;
            invalidate();
            return;
        }
        setBox(null, bounds.getMin().x, bounds.getMin().y, bounds.getMin().z,
                bounds.getMax().x, bounds.getMax().y, bounds.getMax().z);
    }

    /** Sets which faces are drawn, in the order -x, +x, -y, +y, -z, +z. */
    public void setFaces(boolean[] faces) {
        for (int i = 0; i < 6; i++) {
            this.faces[i] = faces != null && i < faces.length && faces[i];
        }
    }

    public boolean isFaceShown(int face) {
        return face >= 0 && face < 6 && faces[face];
    }

    /** The branch drawing the box in the 3D view: the mesh of its shown faces; null without an extent. */
    @Override
    public BranchGroup createBranchGroup(Capturable capturable) {
        if (!isValid()) {
            return null;
        }
        SceneData mesh = new SceneData(null);
        mesh.vertices = new Point33[8];
        for (int i = 0; i < 8; i++) {
            mesh.vertices[i] = new Point33(getPoint(i, true));
        }
        RecordSet faces = new RecordSet("");
        faces.records = new ArrayList<>();
        for (int f = 0; f < FACES.length; f++) {
            if (isFaceShown(f)) {
                List<Integer> ids = new ArrayList<>();
                for (int id : FACES[f]) {
                    ids.add(id);
                }
                faces.records.add(new IndexGroup(ids, null, null, ""));
            }
        }
        mesh.groups = new ArrayList<>(List.of(faces));
        mesh.finish();
        return mesh.build();
    }

    public double getSizeX(boolean world) {
        return scaled(maxX - minX, 0, world);
    }

    public double getSizeY(boolean world) {
        return scaled(maxY - minY, 1, world);
    }

    public double getSizeZ(boolean world) {
        return scaled(maxZ - minZ, 2, world);
    }

    private double scaled(double size, int axis, boolean world) {
        if (!world) {
            return size;
        }
        geometry.Vector3 unit = new geometry.Vector3(axis == 0 ? 1 : 0, axis == 1 ? 1 : 0, axis == 2 ? 1 : 0);
        getWorldTransform().transform(unit);
        return size * unit.length();
    }

    /** True once the box has an extent. */
    @Override
    public boolean isValid() {
        return defined;
    }

    /** True if the box has an extent with some volume: a search found data to fit it to. */
    public boolean isMatched() {
        return defined && maxX > minX && maxY > minY && maxZ > minZ;
    }

    /** Sets the label shown with the box. */
    public void setLabel(String label, boolean notify) {
        setLabel(label);
        notifyChanged(notify);
    }

    @Override
    public int getPointCount() {
        return defined ? 8 : 0;
    }

    /** The index-th corner (bit 0 chooses x, bit 1 y, bit 2 z), in world coordinates when asked. */
    @Override
    public Point34 getPoint(int index, boolean world) {
        if (!defined || index < 0 || index > 7) {
            return null;
        }
        Point34 p = new Point34((float) ((index & 1) == 0 ? minX : maxX), (float) ((index & 2) == 0 ? minY : maxY),
                (float) ((index & 4) == 0 ? minZ : maxZ));
        if (world) {
            getWorldTransform().transform(p);
        }
        return p;
    }

    @Override
    public boolean isOutside(double x, double y, double z) {
        return !contains(x, y, z);
    }

    @Override
    public boolean contains(double x, double y, double z) {
        return defined && x >= minX && x <= maxX && y >= minY && y <= maxY && z >= minZ && z <= maxZ;
    }

    /** Signed distance to the box (in the coordinates {@link #contains} takes): negative inside; infinite without an extent. */
    @Override
    public double evaluateNegated(double x, double y, double z) {
        if (!defined) {
            return Double.POSITIVE_INFINITY;
        }
        double dx = Math.max(minX - x, x - maxX), dy = Math.max(minY - y, y - maxY), dz = Math.max(minZ - z, z - maxZ);
        double outside = Math.sqrt(square(Math.max(dx, 0)) + square(Math.max(dy, 0)) + square(Math.max(dz, 0)));
        return outside > 0 ? outside : Math.max(dx, Math.max(dy, dz));
    }

    private static double square(double v) {
        return v * v;
    }

    /** How the axis-aligned box lies against this one (in the coordinates {@link #contains} takes). */
    @Override
    public Containment classify(Entity box) {
        if (!defined || !Entity.isValid(box)) {
            return Containment.EXCLUDED;
        }
        geometry.Point33 lo = box.getMin(), hi = box.getMax();
        if (hi.x < minX || lo.x > maxX || hi.y < minY || lo.y > maxY || hi.z < minZ || lo.z > maxZ) {
            return Containment.EXCLUDED;
        }
        return lo.x >= minX && hi.x <= maxX && lo.y >= minY && hi.y <= maxY && lo.z >= minZ && hi.z <= maxZ
                ? Containment.INCLUDED : Containment.PARTIALLY;
    }
}
