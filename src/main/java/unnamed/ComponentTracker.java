package unnamed;

/** Shell; being written by the start issue (8a). */
public class ComponentTracker extends java.awt.event.ComponentAdapter {
}
