package unnamed;

/**
 * Point of a frame at which render listeners are called. Also carries the obfuscator's residue
 * counter (read as count or depth, zero unless set), which the live branches expect at zero.
 */
public enum RenderStage {
    PRE_RENDER,
    POST_RENDER;

    private static int depth;

    public static int getCount() {
        return depth;
    }

    public static int getDepth() {
        return depth;
    }

    public static void setDepth(int value) {
        depth = value;
    }
}
