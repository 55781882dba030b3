package unnamed;

/** Whether a tool is ready to take the next input offered. */
public enum Preparation {
    READY,
    REFUSED
}
