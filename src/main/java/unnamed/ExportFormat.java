package unnamed;

import java.io.File;

/**
 * The model and data file formats the program imports and exports, each known by its file
 * extension. MSZ2, the zipped pack of an MSZ model, has no extension of its own: it is told by
 * what it holds, never by its name.
 */
public enum ExportFormat implements FilterType, KeyProvider, ExportItem {
    /** The program's own model format: read and written. */
    MSZ("msz", true, true),
    /** A packed (zipped) MSZ model: read. */
    MSZ2(null, true, false),
    VSZ("vsz", true, false),
    /** Plant models: read and written. */
    RVM("rvm", true, true) {
        /** Reads the plant model into the archive's node, with the ATT attributes beside it (RvmExporter). */
        @Override
        public boolean open(File file, Event2 nodes, MultiValueLog log, geometry.Matrix2 transform) {
            if (!(nodes instanceof Archive archive) || archive.getDirectory() == null) {
                return false;
            }
            ExportSettings settings = new ExportSettings(Workspace.current(), file);
            settings.setTarget(archive.getDirectory());
            settings.setTransform(transform);
            settings.setSink(new ConsoleReporter());
            return RvmExporter.execute(settings) != null;
        }
    },
    OBJ("obj", true, false),
    /** Tables: written. */
    CSV("csv", false, true),
    /** Attachments: read. */
    ATT("att", true, false),
    /** Data logs: read. */
    DATAL("datal", true, false);

    private final String extension;
    private final boolean readable;
    private final boolean writable;

    ExportFormat(String extension, boolean readable, boolean writable) {
        this.extension = extension;
        this.readable = readable;
        this.writable = writable;
    }

    /** The file extension with its dot; "" for a format that no file name tells. */
    @Override
    public String getExtension() {
        return extension == null ? "" : "." + extension;
    }

    @Override
    public PathResolver[] getFormats() {
        return extension == null ? new PathResolver[0] : new PathResolver[] {new PathResolver(extension)};
    }

    @Override
    public boolean isReadable() {
        return readable;
    }

    @Override
    public boolean isWritable() {
        return writable;
    }

    /** True if the file's name ends with this format's extension (in any case). */
    public boolean matches(File file) {
        return extension != null && accepts(file);
    }

    /** True if the given format is this one. */
    public boolean matches(KeyProvider format) {
        return this == format;
    }

    /** True if some format of this list matches the file. */
    public static boolean isSupported(File file) {
        for (ExportFormat format : values()) {
            if (format.matches(file)) {
                return true;
            }
        }
        return false;
    }

    /** Names in the program's own model files may be corrected to their original case. */
    @Override
    public boolean supportsCaseCorrection() {
        return this == MSZ;
    }

    /** A file of this format read with the chosen coordinate system: any file it reads. */
    @Override
    public boolean acceptsDefaultSource(File file) {
        return readable && matches(file);
    }

    /** Lengths of a readable model or data file are in a unit to choose. */
    @Override
    public boolean supportsUnits() {
        return readable;
    }

    /** An OBJ file's objects may be split into entries of their own. */
    @Override
    public boolean supportsRecursive() {
        return this == OBJ;
    }

    @Override
    public FilterType getFormatInfo() {
        return this;
    }
}
