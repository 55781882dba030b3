package unnamed;

import java.io.File;

/** The image file formats the program reads and writes, each with its extension and its ImageIO name. */
public enum ImageFormat {
    PNG("png"),
    JPG("jpg"),
    UNKNOWN("");

    private final String formatName;

    ImageFormat(String formatName) {
        this.formatName = formatName;
    }

    /** The format's name for ImageIO. */
    public String getFormatName() {
        return formatName;
    }

    /** The file extension with its dot, or "" for an unknown format. */
    public String getExtension() {
        return formatName.isEmpty() ? "" : "." + formatName;
    }

    public String extension() {
        return getExtension();
    }

    /** The extension with its dot: a file name is the base name joined with the format. */
    @Override
    public String toString() {
        return getExtension();
    }

    /** A file chooser filter of this format's files (JPG takes .jpeg too), described by the format's name. */
    public MultiExtensionFileFilter getFileFilter() {
        return this == JPG ? new MultiExtensionFileFilter(name(), new PathResolver(formatName), new PathResolver("jpeg"))
                : new MultiExtensionFileFilter(name(), new PathResolver(formatName));
    }

    /** The name with this format's extension: added if missing, or in place of another one if replace. */
    public String toFileName(String name, boolean replace) {
        if (name == null || formatName.isEmpty() || fromFile(new File(name)) == this) {
            return name;
        }
        String base = replace && !PathResolver.fromName(name).getExtension().isEmpty()
                ? name.substring(0, name.lastIndexOf('.')) : name;
        return base + getExtension();
    }

    private static ImageFormat ofExtension(String extension) {
        String e = KeyProvider.bare(extension);
        if (e.equals("jpeg")) {
            return JPG;
        }
        for (ImageFormat f : values()) {
            if (!f.formatName.isEmpty() && f.formatName.equals(e)) {
                return f;
            }
        }
        return UNKNOWN;
    }

    /** The format of a kind of file, UNKNOWN if it is no image format. */
    public static ImageFormat of(KeyProvider kind) {
        return kind == null ? UNKNOWN : ofExtension(kind.getExtension());
    }

    /** The format a file's extension names, UNKNOWN for another extension. */
    public static ImageFormat fromFile(File file) {
        return ofExtension(PathResolver.fromName(file.getName()).getExtension());
    }

    /** The format a file's extension names; PNG when it names none. */
    public static ImageFormat forFile(File file) {
        ImageFormat f = fromFile(file);
        return f == UNKNOWN ? PNG : f;
    }

    /** The format of a chooser command (a format's name); PNG when it names none. */
    public static ImageFormat fromCommand(String command) {
        if (command != null) {
            for (ImageFormat f : values()) {
                if (f != UNKNOWN && (f.name().equalsIgnoreCase(command.trim()) || f.toString().equalsIgnoreCase(command.trim()))) {
                    return f;
                }
            }
        }
        return PNG;
    }
}
