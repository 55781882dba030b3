package unnamed;

/** A change of a camera sequence's points or of the 4D window's pages: named values (the source, the document, the page or point). */
@SuppressWarnings("serial")
public class SequenceEvent extends Event {

    public Object getValue(String key) {
        return get(key);
    }
}
