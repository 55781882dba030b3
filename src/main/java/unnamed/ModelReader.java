package unnamed;

import annotations.Nullable;

import cadex.Base_Reader;
import cadex.Base_UTF16String;
import cadex.ModelData_Assembly;
import cadex.ModelData_Instance;
import cadex.ModelData_Model;
import cadex.ModelData_Part;

import java.awt.Color;
import java.io.File;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import javafx.util.Pair;

import org.apache.commons.io.FilenameUtils;

/**
 * Reads a CAD file through the CAD Exchanger reader registered for its extension into the SDK's
 * model, and keeps what the import needs afterwards: the native model file written, the files the
 * model refers to, and its progress.
 */
public class ModelReader {
    private static final Map<String, Class<? extends Base_Reader>> READERS = new ConcurrentHashMap<>();

    private final String path;
    private final LoadRequest request;
    private final ModelData_Model model;
    @Nullable
    private final DirectoryOptions options;
    private final Map<Path, Path> pathMap = new HashMap<>();
    private final File outputFile;
    /** Takes the read's progress (a fraction of the whole import). */
    final Consumer<Float> progress;
    private float done;

    public ModelReader(String path, LoadRequest request, ModelData_Model model, @Nullable DirectoryOptions options) {
        this.path = path;
        this.request = request;
        this.model = model;
        this.options = options;
        this.outputFile = new File(FilenameUtils.removeExtension(path) + ExportFormat.MSZ.getExtension());
        this.progress = value -> done = value;
    }

    /** Registers the reader class of the files with that extension (without its dot). */
    public static void registerReader(String extension, Class<? extends Base_Reader> reader) {
        READERS.put(extension.toLowerCase(Locale.ROOT), reader);
    }

    /**
     * Reads the file into the model with the reader registered for its extension.
     *
     * @return whether the model was read; a file no reader takes, or that its reader cannot read, is
     *         logged and answers false
     */
    public boolean read(String name, ModelData_Model into, boolean licensed, boolean licensed2, LoadRequest request) {
        Class<? extends Base_Reader> kind = READERS.get(FilenameUtils.getExtension(name).toLowerCase(Locale.ROOT));
        if (kind == null) {
            Log.logger.error(name);
            return false;
        }
        try {
            Base_Reader reader = kind.getDeclaredConstructor().newInstance();
            if (!reader.ReadFile(new Base_UTF16String(path)) || !reader.Transfer(into) || into.IsEmpty()) {
                Log.logger.error(path);
                return false;
            }
            progress.accept(1f);
            return true;
        } catch (ReflectiveOperationException e) {
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
    }

    /**
     * For an export into the file: the archive of the request's node that is written, or null
     * when the request names none.
     */
    @Nullable
    public Archive read(File file, ModelData_Model into, boolean licensed, boolean licensed2, LoadRequest request,
                        Listener4 listener) {
        Directory directory = request.getDirectory();
        return directory != null ? directory.getArchive() : null;
    }

    /** The native model file the read model is written to. */
    public File getOutputFile() {
        return outputFile;
    }

    /** The files the model refers to, and where they go beside the model. */
    public Map<Path, Path> getPathMap() {
        return pathMap;
    }

    /** A file to open once the import is done, and whether to; null for none. */
    @Nullable
    public Pair<Path, Boolean> getPendingOpen() {
        return null;
    }

    /** The model's first and second sections (its tree and its geometry) as read; null before a read. */
    @Nullable
    public Object getSectionA() {
        return into();
    }

    @Nullable
    public Object getSectionB() {
        return null;
    }

    private ModelData_Model into() {
        return model;
    }

    /** Whether the file's content goes with the model (the request asks for it). */
    public boolean hasEmbedded() {
        return request.isEmbedded();
    }

    /** The colour of an assembly, instance or part: its appearance's, or null. */
    @Nullable
    public static Color colorOf(ModelData_Assembly node) {
        return AppearanceConverter.toAwtColor(node.Appearance());
    }

    @Nullable
    public static Color colorOf(ModelData_Instance node) {
        return AppearanceConverter.toAwtColor(node.Appearance());
    }

    @Nullable
    public static Color colorOf(ModelData_Part node) {
        return AppearanceConverter.toAwtColor(node.Appearance());
    }
}
