package unnamed;

/** A message whose text is given as it is (already translated or not to translate). */
public class DefaultTotal extends Messages {
    /** The empty message. */
    public static final DefaultTotal DEFAULT = new DefaultTotal("");

    public DefaultTotal(String text) {
        super(null, text == null ? "" : text);
    }
}
