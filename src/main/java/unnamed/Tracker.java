package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Path;

/** The six pose channels of a 4D task's element, read and written with the task. */
public class Tracker {
    public Channel first = new Channel();
    public Channel second = new Channel();
    public Channel third = new Channel();
    public Channel fourth = new Channel();
    public Channel fifth = new Channel();
    public Channel sixth = new Channel();

    private Channel[] channels() {
        return new Channel[] { first, second, third, fourth, fifth, sixth };
    }

    /** Reads what {@link #write} wrote. */
    public void read(DataInputStream input, String version) throws IOException {
        for (Channel c : channels()) {
            c.label = input.readUTF();
            c.enabled = input.readBoolean();
            c.visible = input.readBoolean();
            c.minValue = input.readDouble();
            c.maxValue = input.readDouble();
            c.step = input.readDouble();
        }
    }

    /** Writes each channel: label, switches, range and step. */
    public void write(DataOutputStream output, String version, boolean safetyMode, Path root) throws IOException {
        for (Channel c : channels()) {
            output.writeUTF(c.label);
            output.writeBoolean(c.enabled);
            output.writeBoolean(c.visible);
            output.writeDouble(c.minValue);
            output.writeDouble(c.maxValue);
            output.writeDouble(c.step);
        }
    }

    /** The older files hold the channels the same way. */
    public void writeLegacy(DataOutputStream output, String version, boolean realtime, Path root) throws IOException {
        write(output, version, realtime, root);
    }
}
