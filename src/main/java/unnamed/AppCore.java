package unnamed;

/** What a view action refreshes once it has acted (the window it was chosen from). */
public interface AppCore {

    void refresh();
}
