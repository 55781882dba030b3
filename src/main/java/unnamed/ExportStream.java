package unnamed;

import java.io.DataOutputStream;
import java.io.OutputStream;

/** The stream a page is exported to ({@link CameraSequence#export}): data written as {@link Element3#write} writes it. */
public class ExportStream extends DataOutputStream {

    public ExportStream(OutputStream out) {
        super(out);
    }
}
