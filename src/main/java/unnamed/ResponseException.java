package unnamed;

import java.io.IOException;

/** A session on an index node could not be opened (the node stayed busy). */
public class ResponseException extends IOException {

    public ResponseException(String message) {
        super(message);
    }
}
