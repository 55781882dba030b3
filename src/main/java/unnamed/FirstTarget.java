package unnamed;

/** What a SecondForwardAction forwards to. */
interface FirstTarget {

    void performAction();
}
