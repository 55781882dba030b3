package unnamed;

/**
 * A kind of entry of the program's message list: it tells whether a set of arguments describes an
 * entry of its kind and makes that entry for a message list (ActionHandler).
 */
public interface MessageKind {

    /** True when the arguments are those of an entry of this kind. */
    boolean accepts(Object... args);

    /** Makes the entry of this kind from the arguments it accepts, for the given message list. */
    MessageView create(ActionHandler handler, Object... args);
}
