package unnamed;

/** A manipulator handle; the static table is obfuscator residue that FileResource fills. */
public class Handle {
    private static Handle[] handles;

    public static void setHandles(Handle[] handles) {
        Handle.handles = handles;
    }
}
