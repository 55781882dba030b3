package unnamed;

/** A file row of a file table (FileTable). */
public class FileNode2 {

    /** Obfuscator residue: a name base that is always null, so the tables' bounds checks stay on. */
    public static String defaultBase() {
        return null;
    }
}
