package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;

/** Reading the console's lines from a stream without a system console (standard input). */
public final class ConsoleIO {

    private ConsoleIO() {
    }

    /** The next line of the stream, without its end; EOFException when the stream ends first. */
    public static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != '\n') {
            if (b < 0) {
                if (line.size() == 0) {
                    throw new EOFException();
                }
                break;
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(Charset.defaultCharset()).trim();
    }

    /** Shows the message and waits for a line: true once one is given, false when the stream ends. */
    public static boolean confirm(InputStream in, String message, PrintStream out) {
        out.println(message);
        try {
            readLine(in);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
