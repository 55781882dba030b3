package unnamed;

/** A message of the program given by its key and arguments (a dialog's title or report text). */
public class LocalizedText extends Messages {
    public LocalizedText(String key, Object... args) {
        super(key, args);
    }
}
