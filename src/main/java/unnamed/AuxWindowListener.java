package unnamed;

/** Shell; being written by the start issue (8a). */
public class AuxWindowListener extends java.awt.event.WindowAdapter {
}
