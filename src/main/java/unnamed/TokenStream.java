package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;

/** A tokenizer over one reader of a rules file, which it closes at the end. */
public class TokenStream extends StreamTokenizer {
    private final Reader reader;

    public TokenStream(Reader reader) {
        super(reader);
        this.reader = reader;
    }

    public void close() {
        try {
            reader.close();
        } catch (IOException e) {
            Log.logger.debug(Log.stackTrace(e));
        }
    }
}
