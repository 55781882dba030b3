package unnamed;

/** The kinds of point-cloud files the program imports, each with its file extension. */
public enum CloudType {
    E57("e57"),
    PTS("pts"),
    PTX("ptx"),
    XYZ("xyz");

    private final PathResolver extension;

    CloudType(String extension) {
        this.extension = new PathResolver(extension);
    }

    public PathResolver getExtension() {
        return extension;
    }

    /** The kind's name, as a message shows it. */
    public String getLabel() {
        return name();
    }
}
