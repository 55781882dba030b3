package unnamed;

/** What a ThirdForwardAction forwards to. */
interface ThirdTarget {

    void performAction();
}
