package unnamed;

import java.io.DataOutputStream;
import java.io.OutputStream;

/** The binary stream a schedule object is exported to (a camera path, {@link Budget2#export}). */
public class ExportWriter extends DataOutputStream {

    public ExportWriter(OutputStream out) {
        super(out);
    }
}
