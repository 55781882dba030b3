/*
 * A text console front end for the application. printLine and printPrompt write to the system
 * console when there is one, and to standard output otherwise. confirm and readLine read from that
 * console's reader, or hand off to ConsoleIO on standard input. onStart launches two threads that
 * share the running flag and a bounded queue: one reads typed lines into the queue, and the other
 * polls the queue and dispatches each line to handleCommand. stop clears the flag and interrupts
 * both threads.
 */
package unnamed;

import java.awt.GraphicsEnvironment;
import java.io.Console;
import java.io.EOFException;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.function.Supplier;

import javax.swing.Icon;

/**
 * Text-based console front end. Messages and prompts go to the system console,
 * or to the standard streams when there is none, and typed commands are read
 * and handled on two background threads.
 */
public class InteractiveConsole extends AppContext3 {

    private static final boolean DEBUG = true;

    /**
     * Set true in startThreads before either worker starts. Both worker loops test it on every
     * pass, and stop clears it.
     */
    private boolean running;
    /**
     * Created with room for 100 lines in startThreads. Only readInput adds to it and only
     * processInput takes from it.
     */
    private BlockingQueue<String> inputQueue;
    /**
     * Index 0 runs readInput and index 1 runs processInput. startThreads fills it.
     */
    private Thread[] workers;

    /**
     * Filled once by the static block below. Methods pick entries by fixed index.
     */
    private static final String[] strings;

    static {
        // Two packed tables of length-prefixed chunks, each chunk XOR-masked with the table's key.
        int[] mask = {32, 31, 8, 69, 28, 1, 21};
        // Chunks are decoded into consecutive slots. If a table is empty, every slot from the
        // current count to the end is filled instead and decoding stops.
        String[] decoded = new String[33];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 3;
        int key = 82;
        boolean secondTable = false;
        int pos = -1;
        while (true) {
            if (packed.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            pos++;
            // The first chunk's length is the preset chunkLength. After that, each chunk's length
            // is the character that follows the previous chunk.
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                // Each character is XORed with the table key combined with one mask entry, and the
                // mask repeats every seven characters.
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            // Moves past the chunk onto its length character. Decoding stops once that position
            // runs off the end of the table.
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondTable) {
                break;
            }
            // After the first table, switches to the second table with its own key and first-chunk
            // length. secondTable makes the next end-of-table stop the loop.
            packed = "";
            packedLength = packed.length();
            chunkLength = '/';
            key = 74;
            pos = -1;
            secondTable = true;
        }
        strings = decoded;
    }

    /**
     * Returns a factory for this console if one of the arguments selects it, otherwise null.
     */
    public static Supplier<InteractiveConsole> fromArgs(String[] args) {
        // The first argument that matches either flag, ignoring case, returns the constructor
        // reference. With no match, including an empty array, the result is null.
        for (String arg : args) {
            if ("-console".equalsIgnoreCase(arg)) {
                return InteractiveConsole::new;
            }
            if ("-interactive".equalsIgnoreCase(arg)) {
                return InteractiveConsole::new;
            }
        }
        return null;
    }

    @Override
    public void report(Messages info, Messages messages, MessageType level, Icon icon) {
        // Optional detail is printed before the main text. The main text then becomes a confirm
        // prompt, whose result is ignored.
        if (messages != null) {
            printLine(messages.toString());
        }
        confirm(info.toString());
    }

    /**
     * Returns true as soon as any character is read, and false at end of stream. An IOException is
     * logged and also returns false.
     */
    private boolean confirm(String message) {
        Console console = System.console();
        if (console != null) {
            printLine(message);
            try {
                if (console.reader().read() != (-1))
                    return true;
                return false;
            } catch (IOException e) {
                Log.logger.error(Log.describe(e));
                return false;
            }
        } else {
            return ConsoleIO.confirm(System.in, message, System.out);
        }
    }

    /**
     * With a console, reads one character at a time until a newline and returns the trimmed text.
     * End of stream after partial input returns that input, but end of stream with nothing read
     * throws EOFException, which ends readInput.
     */
    private String readLine(String prompt) throws IOException {
        printLine(prompt);
        Console console = System.console();
        if (console != null) {
            printLine(prompt);
            StringBuilder line = new StringBuilder();
            do {
                int chi = console.reader().read();
                if (chi != (-1)) {
                    char ch = (char) chi;
                    if (ch == '\n') {
                        return line.toString().trim();
                    }
                    line.append(ch);
                } else if (line.length() == 0) {
                    throw new EOFException();
                } else {
                    return line.toString().trim();
                }
                Thread.yield();
            } while (true);
        }
        return ConsoleIO.readLine(System.in);
    }

    final void printLine(String message) {
        if (System.console() != null) {
            // The message is passed as an argument, so a percent sign in it is not read as a
            // format directive.
            System.console().printf(strings[12], message);
        }
        else {
            System.out.println(message);
        }
    }

    private void printPrompt(String message) {
        if (System.console() != null) {
            // Same routing as printLine, but the standard-output path adds no newline.
            System.console().printf(strings[5], message);
        } else {
            System.out.print(message);
        }
    }

    @Override
    public boolean isInteractive() {
        // The headless property is set before the graphics environment is first fetched. The
        // return values of both graphics calls are discarded, and both branches return true; they
        // differ only in the line printed.
        System.setProperty("java.awt.headless", strings[20]);
        GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsEnvironment.isHeadless();
        if (System.console() != null) {
            printLine(strings[24]);
            return true;
        }
        printLine(strings[11]);
        return true;
    }

    @Override
    public boolean handleAnswer(Messages prompt, Messages messages, MessageType level) {
        if (messages != null) {
            printLine(messages.toString());
        }
        try {
            String prompt2 = new Messages(strings[25], prompt).toString();
            String response = readLine(prompt2).toLowerCase();
            // The switch on hashCode is followed by equals, because different strings can share a
            // hash. Any other reply returns false, and so does an IOException, after its
            // description is printed.
            switch (response.hashCode()) {
                case 110403: return (response.equals(strings[22]));
                case 119527: return (response.equals(strings[15]));
                case 121: return (response.equals(""));
                case 111: return (response.equals(""));
                default:
                    return false;
            }
        } catch (IOException e) {
            printLine(Log.describe(e));
            return false;
        }
    }

    @Override
    public boolean isQuiet() {
        return false;
    }

    @Override
    protected ProgressReporter createSession(AppConfig config, String message, AppInstall proj) {
        // config, message and proj are ignored, and each call gets a new reporter tied to this
        // console.
        return new ConsoleProgressReporter(this);
    }

    @Override
    protected AppInstall chooseFile(AppConfig config, RecordStore recentProjects, AppInstall proj) {
        String result = "";
        try {
            List<ProjectInfo> recentEntries = recentProjects.sortedEntries();
            // The default is the directory of the first sorted recent entry, otherwise
            // FileUtil.DEFAULT_DIRECTORY.
            Path defaultDirectory = FileUtil.DEFAULT_DIRECTORY;
            if (!CollectionUtil.isEmpty(recentEntries)) {
                defaultDirectory = recentEntries.get(0).getDirectory();
            }
            if (!CollectionUtil.isMissing(defaultDirectory)) {
                result = readLine(new Messages(strings[31], defaultDirectory).toString());
            } else {
                result = readLine(new Messages(strings[13]).toString());
            }
            // An empty reply lists the recent entries numbered from 1 and asks again. A numeric
            // choice picks an entry, so "2" picks index 1; any other text is taken as a path.
            if ("".equalsIgnoreCase(result)) {
                int i = 1;
                for (ProjectInfo pi : recentEntries) {
                    printLine((i++) + strings[0] + (pi.getDirectory() + ""));
                }
                String entriesChoice = readLine(new Messages(strings[29]).toString());
                if (NumericCheck.isNumber(entriesChoice)) {
                    int entryIndex = IntParser.parse(entriesChoice, 1) - 1;
                    // An out-of-range number leaves result empty. For example, "3" with two
                    // entries gives index 2, and the blank check below then falls back to the
                    // default directory.
                    if (entryIndex >= 0 && entryIndex < recentEntries.size()) {
                        result = recentEntries.get(entryIndex).getDirectory().toString();
                    }
                } else {
                    result = entriesChoice;
                }
            }
            if (CollectionUtil.isBlank(result)) {
                result = defaultDirectory.toString();
            }
            return AppInstall.open(Paths.get(result), true);
        } catch (InvalidPathException ex) {
            printLine(strings[9] +
                    result + strings[18]);
            // An unparsable path prints a message and starts the whole prompt again. An
            // IOException returns null instead.
            return chooseFile(config, recentProjects, proj);
        }
        catch (IOException e) { return null; }
    }

    @Override
    public boolean isReady() {
        return super.isReady();
    }

    @Override
    public void onStart(BackgroundTask runner) {
        // The superclass setup and the banner come before the threads exist, so the banner prints
        // before any input prompt.
        super.onStart(runner);
        printLine(strings[3]);

        startThreads();
    }

    @Override
    public void stop() {
        super.stop();
        // Clearing running lets both loops return at their next check, and interrupt wakes any
        // thread that is blocked.
        running = false;
        for (Thread worker : workers) {
            worker.interrupt();
        }
    }

    private void processInput() {
        while (true) {
            if (!running) return;
            // poll does not block, so this loop spins, yielding between passes, until a line
            // arrives or running is cleared.
            String input = inputQueue.poll();
            if (input != null) {
                handleCommand(input.trim());
            }
            Thread.yield();
        }
    }

    private void handleCommand(String command) {
        // The trimmed command is compared, ignoring case, against fixed table entries, and the
        // first match handles it. Unmatched commands are echoed after a prefix.
        if (strings[28].equalsIgnoreCase(command)) {
            String version = BuildInfo.getVersionText();
            printLine(strings[1] + version);
            return;
        }
        if (strings[21].equalsIgnoreCase(command)) {
            AppContext5 camera = Application.getInstance().getCamera();
            String cameraName = camera.getName();
            printLine(strings[7] + cameraName);
            String cameraPosition = camera.getPosition().toString();
            printLine(strings[16] + cameraPosition);
            // The name and position always print. The extra line prints only while the camera is
            // active.
            if (!camera.isActive()) {
                return;
            }
            printLine(strings[26]);
            return;
        }
        if (strings[8].equalsIgnoreCase(command)) {
            // When not ready, the error is shown and the process exits with status 1.
            if (isReady()) {
                confirm(strings[6]);
            } else {
                showMessage(Messages.ERROR, new Messages3(strings[27]), MessageType.ERROR, null);
                System.exit(1);
            }
            return;
        }
        if (strings[2].equalsIgnoreCase(command)) {
            printLine(strings[23]);
            return;
        }
        printLine(strings[10] + command);
    }

    private void readInput() {
        while (true) {
            if (!running) return;
            try {
                String command = readLine(strings[19]);
                // add throws IllegalStateException if 100 lines are already waiting. EOFException
                // ends reading, while other IOExceptions are logged and the loop continues.
                inputQueue.add(command);
            } catch (EOFException e) {
                return;
            } catch (IOException e) {
                Log.logger.error(Log.describe(e));
            }
            Thread.yield();
        }
    }

    private void startThreads() {
        // The queue and thread array are built and running is set before any thread starts, so
        // each loop sees running as true on its first check.
        inputQueue = new ArrayBlockingQueue<>(100);
        workers = new Thread[2];
        workers[0] = new Thread(this::readInput);
        workers[1] = new Thread(this::processInput);
        workers[0].setName(strings[4]);
        workers[1].setName(strings[14]);
        running = true;
        for (Thread worker : workers) {
            worker.start();
        }
    }

}
