package unnamed;

/** Something that keeps Runnable listeners to call when it fires (see Dispatcher). */
public interface Listener {

    void addListener(Runnable listener);

    void removeListener(Runnable listener);
}
