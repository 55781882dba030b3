package unnamed;

/**
 * A context that is linked into a chain: it has a source it selects from and a parent link that
 * rule lookups climb, answers its properties as text, and can be shown or hidden.
 */
public interface Selector extends Context5 {

    /** The context this one selects from, or null. */
    Selector getSource();

    /** The next context up the chain, or null at the top. */
    Selector getParentLink();

    /** The value of the property as text, or null when it has none. */
    String getPropertyString(Column column);

    /** For {@link ItemAction#PATH_NAME}: the names of the chain from its top down to this context. */
    @Override
    default Object getPathValue(ItemAction action) {
        if (action != ItemAction.PATH_NAME) {
            return null;
        }
        java.util.LinkedList<String> path = new java.util.LinkedList<>();
        for (Selector s = this; s != null; s = s.getParentLink()) {
            path.addFirst(String.valueOf(s.getPropertyString(ItemField.NAME)));
        }
        return path;
    }

    /** Shows or hides the selected content; notify tells whether listeners hear of it. */
    void applyState(boolean visible, boolean notify);
}
