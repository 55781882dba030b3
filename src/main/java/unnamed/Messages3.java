package unnamed;

/** A message given as its text (not a key of the messages bundle). */
public class Messages3 extends Messages {

    public Messages3(String text) {
        super(null, text);
    }
}
