package unnamed;

/** Defaults of the text files the program reads. */
public final class TextDefaults {
    /** The character set text models are read in. */
    public static final String CHARSET = "UTF-8";

    private TextDefaults() {
    }
}
