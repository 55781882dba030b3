package unnamed;

/** Shell; being written by the start issue (8a). */
public class FrameFocusListener extends java.awt.event.WindowAdapter {
}
