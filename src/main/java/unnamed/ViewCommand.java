package unnamed;

/** Commands that a dialog sends to the workspace's views. */
public enum ViewCommand {
    /** Lets go of the manipulator (the drag handles) the views show on an item. */
    RELEASE_MANIPULATOR
}
