package unnamed;

/** What a list panel lists of its item: all the entries. */
public enum ListMode {
    FULL_LIST
}
