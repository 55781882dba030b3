/*
 * Provides console helpers and child-process launching. askConfirm prints a question and reads
 * answers with readLine; an empty answer selects the default, and it gives up after retryLimit
 * unrecognized replies. awaitKeypress pauses for one keystroke. runCommand and runCommandCapture
 * both delegate to runProcess, which either lets the child share this process's console or
 * captures its merged output into a StringWriter. All prompt and log text comes from the messages
 * array, which the static initializer fills by decoding two blobs before any method can run.
 */
package unnamed;

import annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class CommandRunner {


    /**
     * Number of unrecognized answers askConfirm tolerates before returning false.
     */
    private static final int retryLimit = 3;

    public static boolean askConfirm(
            String msg,
            Boolean defaultVal,
            PrintStream print,
            InputStream in) throws IOException {

        // Hint shown after the question; a non-null default selects a different entry from
        // messages, so the user can see which answer an empty reply means.
        String yn = messages[14];
        if (defaultVal != null) {
            yn = defaultVal ? messages[15] : messages[2];
        }


        // ask for confirmation, at most retryLimit times
        int retries = retryLimit;
        while (true) {

            // Checked before prompting: with retries starting at 3, three unrecognized answers
            // bring it to 0, and the fourth pass prints a message and returns false without asking
            // again.
            if (retries <= 0) {
                print.println(messages[4]);
                return false;
            }

            print.println(msg + " " + yn + messages[12]);

            // Wait for answer.
            final String answer = readLine(in);
            final String str = answer.toLowerCase();
            // An empty line returns the default; end of stream also gives an empty line, since
            // readLine returns an empty string then. With a null default this falls through to the
            // retry message.
            if (str.equals("")) {
                if (defaultVal != null)
                    return defaultVal;
            } else if (str.equals(messages[11]) || str.equals(messages[7]) || str.equals("")) {
                return false;
            } else if (str.equals(messages[6]) || str.equals(messages[16]) || str.equals("")) {
                return true;
            }

            // Echoes the raw, un-lowercased answer, then repeats the default hint and the
            // remaining retry count.
            print.println(messages[10] + answer + messages[5]);
            if (defaultVal != null)
                print.println(messages[9] + (defaultVal ? messages[3] : messages[0]));
            print.println(retries + messages[8]);
            retries--;
        }
    }


    /**
     * Pause progress to allow user to read output messages on command line.
     */
    public static boolean awaitKeypress(InputStream in, String prompt) {

        return awaitKeypressTo(in, prompt, System.out);
    }

    /**
     * Alternative for awaitKeypress() using specified print stream
     *
     */
    public static boolean awaitKeypressTo(InputStream in, String prompt, PrintStream out) {
        boolean ok = true;

        out.printf(prompt);
        try {
            char a = (char) in.read();
            // After a carriage return one more byte is read, so a CRLF line ending is consumed
            // whole and does not satisfy a later read.
            if (a == '\r') {
                in.read();
            }
        } catch (IOException e) {
            Log.logger.error(Log.format(e));
            // Reports the failure through the result and the log instead of throwing.
            ok = false;
        }

        return ok;
    }


    /**
     * Reads characters until "\n" or the end of the stream, waiting while no input is available.
     */
    public static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        while (true) {
            // read blocks until a byte arrives or returns -1 at end of stream; each byte becomes
            // one char, so multi-byte characters are not combined.
            int value = in.read();
            if (value != -1) {
                char c = (char) value;
                // The trim also strips a trailing '\r', so CRLF input gives the same result as
                // '\n' alone.
                if (c == '\n') {
                    // remove white spaces from start and end string
                    return sb.toString().trim();
                }
                sb.append(c);
            } else {
                // End of stream returns whatever was collected, possibly an empty string.
                return sb.toString().trim();
            }
            Thread.yield();
        }
    }

    public static int runCommand(String... cmd) {
        return runProcess(null, null, cmd);
    }

    public static int runCommandCapture(StringWriter out, String... cmd) {
        return runProcess(out, null, cmd);
    }


    /**
     * Deprecated alternative to runCommand, using Runtime.exec.
     *
     */
    @Deprecated
    public static int execCommand(String cmd, StringBuilder sb) {
        // Stays -2 if exec or waitFor throws.
        int exitCode = -2;

        try {
            Process process = Runtime.getRuntime().exec(cmd);
            InputStream in = process.getInputStream();

            // Waits for the process to exit before reading its output.
            exitCode = process.waitFor();

            char c;
            while ((c = (char) in.read()) != '\uffff')
                sb.append(c);

            in.close();
        } catch (Exception e) {
            Log.logger.error(messages[13] + e.getMessage() + "\n" + e.getStackTrace());
        }

        return exitCode;
    }

    /**
     * Executes a child process using {@code ProcessBuilder}
     *
     */
    public static int runProcess(
            @Nullable StringWriter out,
            @Nullable File directory,
            String... cmd
    ) {

        // null arguments are dropped, so callers can pass optional arguments as null.
        List<String> command = new ArrayList<>(cmd.length);
        for (String s : cmd)
            if (s != null)
                command.add(s);

        Log.logger.debug(messages[1], command);
        try {
            ProcessBuilder builder = new ProcessBuilder().command(command);

            // Without a writer, the child shares this process's standard streams and nothing is
            // captured.
            if (out == null)
                builder.inheritIO();

            if (directory != null)
                builder.directory(directory);

            // Merges the child's error output into its standard output, so a supplied writer
            // receives both.
            builder.redirectErrorStream(true);

            Process pr = builder.start();

            // IOUtils.toString reads until the child closes its output, so the capture is complete
            // before waitFor returns the exit code.
            if (out != null)
                out.append(IOUtils.toString(pr.getInputStream(), StandardCharsets.UTF_8));

            return pr.waitFor();

        } catch (IOException e) {
            Log.logger.error(Log.format(e));
        } catch (InterruptedException e) {
            Log.logger.error(Log.format(e));
            // Restores the interrupt flag so callers can still see the interruption.
            Thread.currentThread().interrupt();
        }
        // Reached only after an IOException or an interruption; 999 stands in for an exit code
        // that could not be obtained.
        return 999;
    }

    private static Config3[] guard;


    private static final String[] messages;

    static {
        // Seventeen slots: the first blob fills them from index 0, and the second continues at the
        // count the first call returned.
        String[] decoded = new String[17];
        setGuard(new Config3[1]);
        int count = decodeAll(decoded, 0, "", 2, 22);
        decodeAll(decoded, count, "", 3, 20);
        messages = decoded;
    }

    /**
     * Splits a blob of length-prefixed chunks and decodes each chunk into {@code out}.
     */
    private static int decodeAll(String[] out, int count, String blob, int firstLength, int key) {
        // An empty blob fills every remaining slot with an empty string and reports the array as
        // full, so a following call writes nothing.
        if (blob.isEmpty()) { java.util.Arrays.fill(out, count, out.length, ""); return out.length; }
        int length = firstLength;
        int pos = 0;
        while (true) {
            out[count++] = decode(blob.substring(pos, pos + length), key);
            pos += length;
            if (pos >= blob.length()) {
                return count;
            }
            // After the first chunk, whose length is firstLength, each chunk is preceded by one
            // character whose code is its length; e.g. with firstLength 2, characters 0–1 form the
            // first chunk, character 2 holds the next length L, and that chunk spans 3 to 3+L.
            length = blob.charAt(pos);
            pos++;
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int pos = 0;
        // The do-while touches the first character before testing the length, so each chunk must
        // hold at least one character.
        do {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 98;
                    break;
                case 1:
                    mask = 67;
                    break;
                case 2:
                    mask = 46;
                    break;
                case 3:
                    mask = 5;
                    break;
                case 4:
                    mask = 82;
                    break;
                case 5:
                    mask = 108;
                    break;
                default:
                    mask = 80;
                    break;
            }
            // XORing with key ^ mask, with the mask repeating every seven positions, means
            // applying the same key twice returns the input.
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            pos++;
        } while (pos < chars.length);
        return new String(chars).intern();
    }

    public static void setGuard(Config3[] guard) {
        CommandRunner.guard = guard;
    }

    public static Config3[] getGuard() {
        return guard;
    }
}
