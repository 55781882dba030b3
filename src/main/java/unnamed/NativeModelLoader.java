/*
 * Loads and saves CAD models through a native library that has to be license-activated first. A
 * static initializer builds a 41-entry string table that supplies the native library names, most
 * log messages and the argument passed to LicenseManager.Activate. loadNativeLibraries loads the
 * native libraries into the JVM. loadModel and saveModel both call activateLicense, which caches
 * success in a static flag, and then hand the file to a ModelReader. Loading parses the reader's
 * output file into an Archive and passes it to an AssemblyProcessor; saving writes the read
 * archive into a folder beside the target file. A static mode value changes how license failures
 * are reported and what getDefaultCode returns.
 */
package unnamed;

import cadex.Base_Settings;
import cadex.Base_Settings$Id;
import cadex.LicenseManager;
import cadex.ModelData_Model;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.util.Pair;

import javax.swing.SwingUtilities;

import org.apache.commons.io.FilenameUtils;

public class NativeModelLoader extends SceneLoaderBase {
    /**
     * Set to true after the first successful activation and never cleared here, so later calls to
     * activateLicense skip LicenseManager entirely.
     */
    private static boolean licensed;
    /**
     * Read by activateLicense and getDefaultCode; the static initializer sets it to 0.
     */
    private static int mode;
    /**
     * Filled once by the static initializer and then only read, by fixed index, throughout the
     * class.
     */
    private static final String[] strings;

    // Decodes the string table used by this class.
    static {
        // The table is sized to 41 entries, which must cover the highest index used below (40).
        String[] table = new String[41];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        // Gives mode its starting value before any other static method can run.
        setMode(0);
        // Each chunk's length is stored as a single char in front of it; this is the length of the
        // first chunk.
        char chunkLength = '*';
        int offset = -1;
        outer: while (true) {
            // When the source text is empty, every slot from count onward is filled with an empty
            // string so that no later index lookup returns null.
            if (data.isEmpty()) { java.util.Arrays.fill(table, count, table.length, ""); strings = table; break outer; }
            int key = 102;
            offset++;
            // offset was just moved past the length char, so the chunk starts at the first char
            // after it.
            String chunk = data.substring(offset, offset + chunkLength);
            int pass = -1;
            while (true) {
                int currentPass = pass;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int checkLimit;
                // A chunk of one char or fewer starts directly at the transform step instead of at
                // the end-of-chunk check.
                if (charCount <= 1) {
                    checkLimit = 0;
                } else {
                    checkLimit = 1;
                }
                while (true) {
                    if (checkLimit != 0) {
                        // Once every char of the chunk has been transformed, the result is
                        // interned and stored in the next slot of the table.
                        if (limit <= index) {
                            String value = new String(buffer).intern();
                            // pass is -1 for the first segment, which is decoded with key 102, and
                            // 0 for the second, which is decoded with key 74.
                            switch (currentPass) {
                                case 0:
                                    table[count++] = value;
                                    // Moves to the next length char; while text remains, the loop
                                    // reads it and decodes the following chunk with the same key.
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        break;
                                    }
                                    strings = table;
                                    break outer;
                                default:
                                    table[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        continue outer;
                                    }
                                    // The first segment is used up, so the loop switches to the
                                    // second source with a fixed first chunk length of 24 and key
                                    // 74.
                                    data = "";
                                    dataLength = ""
                                            .length();
                                    chunkLength = '\u0018';
                                    offset = -1;
                                    break;
                            }
                            key = 74;
                            offset++;
                            chunk = data.substring(offset, offset + chunkLength);
                            pass = 0;
                            break;
                        }
                        checkLimit = 0;
                        continue;
                    }
                    int mixKey = currentKey;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char current = target[position];
                        int salt;
                        // The salt cycles with period 7 over the char position; for example, at
                        // index 8, 8 % 7 = 1 selects 112, and with key 102 the char is XORed with
                        // 102 ^ 112 = 22.
                        switch (index % 7) {
                            case 0:
                                salt = 99;
                                break;
                            case 1:
                                salt = 112;
                                break;
                            case 2:
                                salt = 111;
                                break;
                            case 3:
                                salt = 63;
                                break;
                            case 4:
                                salt = 105;
                                break;
                            case 5:
                                salt = 79;
                                break;
                            default:
                                salt = 123;
                                break;
                        }
                        target[position] = (char) (current ^ (mixKey ^ salt));
                        index++;
                        // With a nonzero key, each transformed char returns control to the
                        // end-of-chunk check before the next char is processed.
                        if (currentKey != 0) {
                            checkLimit = 1;
                            break;
                        }
                        mixKey = currentKey;
                        target = buffer;
                        position = currentKey;
                    }
                }
            }
        }
    }

    /**
     * Loads fifteen native libraries in a fixed order. The first UnsatisfiedLinkError skips every
     * remaining load, so the method returns true only when all fifteen have loaded.
     */
    public static synchronized boolean loadNativeLibraries() {
        String property = System.getProperty("java.library.path");
        Log.logger.debug(strings[35], property);
        // Used here only as a mutable success flag that is read once the try block has finished.
        AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        try {
            System.loadLibrary(strings[1]);
            System.loadLibrary(strings[5]);
            System.loadLibrary(strings[10]);
            System.loadLibrary(strings[25]);
            System.loadLibrary(strings[32]);
            System.loadLibrary(strings[36]);
            System.loadLibrary(strings[2]);
            System.loadLibrary(strings[14]);
            System.loadLibrary(strings[30]);
            System.loadLibrary(strings[26]);
            System.loadLibrary(strings[11]);
            System.loadLibrary(strings[16]);
            System.loadLibrary(strings[18]);
            System.loadLibrary(strings[9]);
            System.loadLibrary(strings[3]);
            atomicBoolean.set(true);
        } catch (UnsatisfiedLinkError e) {
            // The per-directory diagnostics are logged only while Busy.isActive() is true; the
            // summary error lines below are logged in every failure case.
            if (Busy.isActive()) {
                for (String str : property.split(java.io.File.pathSeparator)) {
                    // Builds the expected file path in each library-path directory, choosing a
                    // platform-specific prefix for Windows and for other systems, and logs whether
                    // that file exists.
                    Path resolve = Paths.get(str).resolve((PlatformInfo.isWindows() ? strings[19] : strings[33]) + ReportExporter2.defaultSectionFormat.getLibraryFileName());
                    Log.logger.error(String.format(strings[15], resolve, Boolean.valueOf(resolve.toFile().exists())));
                }
                Log.logger.error(strings[17] + String.valueOf(e));
                Log.logger.error(Log.stackTrace(e));
                Log.logger.error("");
            }
            Log.logger.error(strings[24]);
            Log.logger.error(String.format(strings[21], Log.stackTrace(e)));
            Log.logger.error("");
        }
        return atomicBoolean.get();
    }

    @Override
    public Node2 createParser() {
        // This loader never returns a parser through the base-class hook; every call to it throws.
        throw new LicenseException();
    }

    public static Archive loadModel(LoadRequest loadRequest) {
        File file = loadRequest.getFile();
        String name = file.getName();
        // Timed from before license activation, so both logged durations include the activation
        // itself.
        long currentTimeMillis = System.currentTimeMillis();
        if (activateLicense()) {
            long currentTimeMillis2 = System.currentTimeMillis();
            Log.logger.info(strings[20] + (currentTimeMillis2 - currentTimeMillis));
            Log.logger.info(String.format(strings[22], file));
            boolean hasLicense = true;
            boolean hasLicense2 = true;
            ModelData_Model modelData_Model = new ModelData_Model();
            Directory directory = loadRequest.getDirectory();
            DirectoryOptions options = directory != null ? directory.getOptions() : null;
            ModelReader modelReader = new ModelReader(file.toString(), loadRequest, modelData_Model, options);
            // Turns on the native library's UseExceptions setting before reading.
            Base_Settings.Default().SetValue(Base_Settings$Id.UseExceptions, true);
            // A failed read returns null without logging anything, unlike a failed license check.
            if (modelReader.read(name, modelData_Model, hasLicense, hasLicense2, loadRequest)) {
                Archive archive = null;
                // Merging is requested only for requests that are not embedded.
                boolean z = !loadRequest.isEmbedded();
                // The reader's output file is read fully into memory, and that byte array is
                // parsed from an in-memory stream.
                try (FileInputStream fileInputStream = new FileInputStream(modelReader.getOutputFile())) {
                    byte[] bArr = fileInputStream.readAllBytes();
                    BufferedInput bufferedInput = new BufferedInput(new ByteArrayInputStream(bArr));
                    // Keeps the unmodified file bytes, because bArr may be replaced by a
                    // re-exported version below.
                    byte[] sourceBytes = bArr;
                    TreeLoader treeLoader = new TreeLoader(Workspace.current(), directory != null ? directory.getOptions() : null);
                    ModelOptions modelOptions = new ModelOptions();
                    modelOptions.embedded = loadRequest.isEmbedded();
                    modelOptions.directory = directory;
                    modelOptions.merge = z;
                    treeLoader.setOptions(modelOptions);
                    treeLoader.parseBuffer(bufferedInput);
                    archive = treeLoader.getResult().getTyped(strings[23], Archive.class);
                    // Returning from inside the try-with-resources block still closes the file
                    // stream.
                    if (archive == null) {
                        return null;
                    }
                    boolean embedded = loadRequest.getSettings().isEmbedded();
                    if (embedded) {
                        archive.forEach(child -> {
                            if (!child.isProcessed()) {
                                child.setProcessed(false);
                            }
                        });
                    }
                    // Attaches a temporary state that carries the raw bytes and both sections,
                    // exports the archive into bArr using that state, and then clears the state
                    // again before assembly.
                    if (modelReader.hasEmbedded() || embedded) {
                        ItemState create = ModelWriterFactory.create(file.toPath(), directory != null ? Category.of(directory.getFlag()) : Category.NULL, options);
                        create.name = strings[7];
                        create.data = bArr;
                        create.first = modelReader.getSectionA();
                        create.second = modelReader.getSectionB();
                        archive.setState(create);
                        bArr = Exporter2.export(archive, true, true, false, modelReader.getSectionA(), modelReader.getSectionB());
                        archive.setState(null);
                    }
                    // Receives the possibly re-exported bArr together with the tree loader's own
                    // source bytes and path map. The reader's path map is applied through
                    // setPathMap immediately afterwards.
                    AssemblyProcessor assemblyProcessor = new AssemblyProcessor(archive, file, ExportFormat.MSZ, true, loadRequest.isEmbedded(), true, loadRequest.isOverwrite(), false, directory, null, loadRequest.getTargetNode(), loadRequest.getTargetPosition(), bArr, true, treeLoader.getSourceBytes(), treeLoader.getPathMap(), null);
                    assemblyProcessor.setPathMap(modelReader.getPathMap());
                    assemblyProcessor.execute();
                    // Reads the state that exists after execute and restores the original file
                    // bytes into it.
                    ItemState state = archive.getState();
                    state.data = sourceBytes;
                    state.embedded = modelReader.hasEmbedded();
                } catch (Exception e) {
                    Log.logger.error(strings[0]);
                    Log.logger.error(Log.stackTrace(e));
                }
                // The output file is revealed later on the Swing event thread, while a pending
                // open flagged true is revealed at once on the calling thread.
                SwingUtilities.invokeLater(() -> {
                    FileUtil.reveal(modelReader.getOutputFile());
                });
                Pair<Path, Boolean> pendingOpen = modelReader.getPendingOpen();
                if (pendingOpen != null && pendingOpen.getValue().booleanValue()) {
                    FileUtil.reveal(pendingOpen.getKey().toFile());
                }
                long currentTimeMillis3 = System.currentTimeMillis();
                String extension = FilenameUtils.getExtension(file.toString());
                Log.logger.info(String.format(strings[12], extension.toUpperCase(), file));
                Log.logger.info(strings[4] + extension.toUpperCase() + strings[8] + (currentTimeMillis3 - currentTimeMillis));
                return archive;
            }
            return null;
        }
        Log.logger.info(strings[29]);
        return null;
    }

    public static boolean activateLicense() {
        // Reads mode before the cached check, so its value is the one current at the time of the
        // call.
        int mode = getMode();
        if (licensed) {
            return true;
        }
        boolean Activate = LicenseManager.Activate(strings[40]);
        // On failure with a logger present, mode 0 reports only through the log. With any other
        // mode, or with no logger, a message is also printed to standard error.
        if (!Activate) {
            if (Log.logger != null) {
                Log.logger.error(strings[13]);
                if (mode == 0) {
                    return false;
                }
            }
            System.err.println(strings[31]);
            return false;
        }
        licensed = true;
        return true;
    }

    /**
     * Reads the request's source file and writes the result beside the given target file. It
     * returns true whenever the reader produces an archive, even if writing then fails with an
     * IOException.
     */
    public static boolean saveModel(LoadRequest loadRequest, File file) {
        File file2 = loadRequest.getFile();
        long currentTimeMillis = System.currentTimeMillis();
        if (activateLicense()) {
            long currentTimeMillis2 = System.currentTimeMillis();
            Log.logger.info(strings[37] + (currentTimeMillis2 - currentTimeMillis));
            Log.logger.info(String.format(strings[34], file2));
            boolean hasLicense = true;
            boolean hasLicense2 = true;
            ModelData_Model modelData_Model = new ModelData_Model();
            Directory directory = loadRequest.getDirectory();
            ModelReader modelReader = new ModelReader(file2.toString(), loadRequest, modelData_Model, directory != null ? directory.getOptions() : null);
            Base_Settings.Default().SetValue(Base_Settings$Id.UseExceptions, true);
            // Progress starts at -1 and is set to 1 after relocation completes.
            Listener4 listener = (Listener4) ActionHandler.create(null, strings[38], Float.valueOf(-1.0f));
            Archive read = modelReader.read(file, modelData_Model, hasLicense, hasLicense2, loadRequest, listener);
            if (read != null) {
                try {
                    String baseName = FilenameUtils.getBaseName(file.getName());
                    // The output folder is a sibling of the target file named by its base name;
                    // for example, a target of out/part.step gives out/part.
                    File file3 = file.getParentFile().toPath().resolve(baseName).toFile();
                    if (modelReader.getPathMap().size() > 0) {
                        Iterator<Map.Entry<Path, Path>> it = modelReader.getPathMap().entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry<Path, Path> next = it.next();
                            Path key = next.getKey();
                            Path parent = next.getValue().getParent();
                            // Each source in the reader's path map is copied into the output
                            // folder, using the parent of its mapped path.
                            SourceExporter.copyFileWithParent(key, file3.toPath(), parent);
                        }
                    }
                    if (file3 == null) {
                        Log.logger.error(strings[39]);
                        return false;
                    }
                    // Writes the archive into the folder, and then relocateOutput is called with
                    // the target file, the folder and the listener.
                    Exporter2.export(read, file3);
                    SourceExporter.relocateOutput(file, "", file3, listener);
                    listener.accept(Float.valueOf(1.0f), "");
                } catch (IOException e) {
                    Log.logger.error(strings[27] + e.getMessage());
                    e.printStackTrace();
                }
                return true;
            }
            return false;
        }
        Log.logger.info(strings[28]);
        return false;
    }

    public static void setMode(int enter) {
        mode = enter;
    }

    public static int getMode() {
        return mode;
    }

    /**
     * Returns 53 while mode is 0 and 0 for every other mode.
     */
    public static int getDefaultCode() {
        return getMode() == 0 ? 53 : 0;
    }
}
