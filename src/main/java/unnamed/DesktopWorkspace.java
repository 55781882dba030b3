package unnamed;

/** A workspace shown in a desktop window that has a top view (refreshed once items are located in it). */
public interface DesktopWorkspace {

    TopViewFrame getFrame();

    /** A window holding a top view. */
    interface TopViewFrame {

        CaptureSource getTopView();
    }
}
