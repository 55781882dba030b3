package unnamed;

import annotations.Nullable;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * What entries and archives are written with: the binary stream of a pack file together with the
 * version of the format and the path of the file being written, or, for text, the delimiter that
 * joins the lines and the context whose rules add extra lines.
 */
public class PackSerializer {

    @Nullable
    private DataOutputStream stream;
    private String version = "";
    private String path = "";
    private int flags;
    private String delimiter = "";
    @Nullable
    private Context5 context;

    public PackSerializer() {
    }

    public PackSerializer(DataOutputStream stream, String version) {
        this.stream = stream;
        this.version = version == null ? "" : version;
    }

    public void setStream(DataOutputStream stream) {
        this.stream = stream;
    }

    /** The binary stream written to. */
    public DataOutputStream output() {
        if (stream == null) throw new IllegalStateException();
        return stream;
    }

    public DataOutputStream getOutput() {
        return output();
    }

    public DataOutputStream getStream() {
        return output();
    }

    /** Writes a string (modified UTF-8, length first). */
    public void writeString(String s) {
        try {
            output().writeUTF(s == null ? "" : s);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version == null ? "" : version;
    }

    /** The version of the format written (same as {@link #getVersion}). */
    public String getFormat() {
        return version;
    }

    /** Path of the file being written, that relative paths are resolved against. */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    /** Options of the format (bits). */
    public int getFlags() {
        return flags;
    }

    public int getOptions() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /** Sets the delimiter of the text form; returns this serializer. */
    public PackSerializer withDelimiter(String delimiter) {
        this.delimiter = delimiter == null ? "" : delimiter;
        return this;
    }

    public String getDelimiter() {
        return delimiter;
    }

    /** Sets the context whose rules add lines to the text form; returns this serializer. */
    public PackSerializer withContext(@Nullable Context5 context) {
        this.context = context;
        return this;
    }

    @Nullable
    public Context5 getContext() {
        return context;
    }

    /** The custom rules that add lines to the text form, or null when they are off. */
    @Nullable
    public RulesManager getRules() {
        RulesManager rules = RulesManager.getInstance();
        return rules.isEnabled() ? rules : null;
    }
}
