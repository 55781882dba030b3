package unnamed;

/** Whether the views keep their orientation in step with each other (a settings-dialog switch). */
public final class Location2 {
    private static volatile boolean orientationFlag;

    private Location2() {
    }

    public static boolean getOrientationFlag() {
        return orientationFlag;
    }

    public static void setOrientationFlag(boolean flag) {
        orientationFlag = flag;
    }
}
