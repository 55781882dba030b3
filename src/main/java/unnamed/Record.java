package unnamed;

import geometry.Point34;
import geometry.Transform;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Path;

/**
 * A dependency of a 4D task on another (its target): while it is active, from its start to its end,
 * the task's element follows the target's. A slaved link carries the element with the target through
 * its link and offset matrices; a fixed one keeps it on the segment between its two points, at its
 * angle, flipped or not. A link can be switched off.
 */
public class Record {
    /** The task followed, once the sequence has found it by its name. */
    public Task3 target;
    private String name = "";
    private String targetName = "";
    private long start;
    private long end;
    private boolean enabled = true;
    private boolean slaved;
    private boolean fixed;
    private boolean flipped;
    private double angle;
    private Point34 startPoint = new Point34();
    private Point34 endPoint = new Point34();
    private Transform linkMatrix;
    private Transform offsetMatrix;

    public String getName() {
        return name;
    }

    public String getTargetName() {
        return target != null ? target.getName() : targetName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Whether the link holds at the time: switched on and the time in its range. */
    public boolean isActiveAt(long time) {
        return enabled && time >= start && time <= end;
    }

    public boolean isSlaved() {
        return slaved;
    }

    public boolean isFixed() {
        return fixed;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public double getAngle() {
        return angle;
    }

    public Point34 getStartPoint() {
        return startPoint;
    }

    public Point34 getEndPoint() {
        return endPoint;
    }

    public Transform getLinkMatrix() {
        return linkMatrix;
    }

    public Transform getOffsetMatrix() {
        return offsetMatrix;
    }

    /** Reads what {@link #write} wrote. */
    public void read(DataInputStream input, String version) throws IOException {
        name = input.readUTF();
        targetName = input.readUTF();
        start = input.readLong();
        end = input.readLong();
        enabled = input.readBoolean();
        slaved = input.readBoolean();
        fixed = input.readBoolean();
        flipped = input.readBoolean();
        angle = input.readDouble();
        startPoint = new Point34(input.readFloat(), input.readFloat(), input.readFloat());
        endPoint = new Point34(input.readFloat(), input.readFloat(), input.readFloat());
        linkMatrix = readMatrix(input);
        offsetMatrix = readMatrix(input);
    }

    /** Writes the link: name, target's name, range, switches, angle, points and matrices. */
    public void write(DataOutputStream output, String version, boolean safetyMode, Path root) throws IOException {
        output.writeUTF(name);
        output.writeUTF(getTargetName());
        output.writeLong(start);
        output.writeLong(end);
        output.writeBoolean(enabled);
        output.writeBoolean(slaved);
        output.writeBoolean(fixed);
        output.writeBoolean(flipped);
        output.writeDouble(angle);
        for (Point34 p : new Point34[] { startPoint, endPoint }) {
            output.writeFloat(p.x);
            output.writeFloat(p.y);
            output.writeFloat(p.z);
        }
        writeMatrix(output, linkMatrix);
        writeMatrix(output, offsetMatrix);
    }

    /** The older files hold a link the same way. */
    public void writeLegacy(DataOutputStream output, String version, boolean realtime, Path root) throws IOException {
        write(output, version, realtime, root);
    }

    private static Transform readMatrix(DataInputStream input) throws IOException {
        if (!input.readBoolean()) {
            return null;
        }
        Transform m = new Transform();
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                m.setElement(row, col, input.readDouble());
            }
        }
        return m;
    }

    private static void writeMatrix(DataOutputStream output, Transform m) throws IOException {
        output.writeBoolean(m != null);
        if (m != null) {
            for (int row = 0; row < 4; row++) {
                for (int col = 0; col < 4; col++) {
                    output.writeDouble(m.getElement(row, col));
                }
            }
        }
    }
}
