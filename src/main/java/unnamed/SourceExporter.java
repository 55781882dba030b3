package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import geometry.Matrix2;
import lombok.Getter;
import lombok.Setter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class SourceExporter {
    public static final Path stampPath;
    public String sessionId;
    public AppContext settings;
    @Setter
    @NonNull
    public MessageSink listener;
    @NonNull
    public File sourceFile;
    @Nullable
    public File outputDir;
    public Event2 source;
    public AppContext5 profile;
    @Deprecated
    public BiConsumer<Float, String> progressListener;
    public boolean strict;
    public String domain;
    public String fallbackName;
    public Date date;
    public String agentName;
    public boolean dryRun = false;
    @Getter
    @Setter
    private boolean allowFallback;
    @Nullable
    public String label;
    @Nullable
    public Matrix2 extras;
    @Getter
    private String resultPath;
    @Getter
    @Setter
    private byte[] content;
    private Map<Path, Path> pathMap = new HashMap<>();
    private boolean shouldCopy = true;
    private boolean keepOriginal = true;
    private static final String[] stringTable;

    // Decodes the string table: two XOR-masked blocks of length-prefixed segments
    static {
        String[] table = new String[39];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '\u000e';
        int key = 106;
        boolean lastBlock = false;
        int pos = -1;
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(table, count, table.length, ""); break; }
            pos++;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            for (int n = 0; n < chars.length; n++) {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 56;
                        break;
                    case 1:
                        mask = 110;
                        break;
                    case 2:
                        mask = 122;
                        break;
                    case 3:
                        mask = 41;
                        break;
                    case 4:
                        mask = 5;
                        break;
                    case 5:
                        mask = 88;
                        break;
                    default:
                        mask = 40;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
            }
            table[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < dataLength) {
                segmentLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = '\u000f';
            key = 40;
            lastBlock = true;
            pos = -1;
        }
        stringTable = table;
        stampPath = Paths.get(stringTable[27]);
    }

    public SourceExporter(Event2 file, byte[] input, AppContext context, File toFile, File folder, AppContext5 options, BiConsumer<Float, String> callback, boolean formatEnabled2,
                                String passwd, String docId, String tag, Date formatEnabled, String disposition, Matrix2 listener) {
        this();
        this.source = file;
        this.content = input;
        this.settings = context;
        this.sourceFile = Objects.requireNonNull(toFile);
        this.outputDir = folder;
        this.profile = options;
        this.progressListener = callback;
        this.strict = formatEnabled2;
        this.label = passwd;
        this.sessionId = docId;
        this.fallbackName = tag;
        this.date = formatEnabled;
        this.agentName = disposition;
        this.extras = listener;
    }

    public SourceExporter() {
        this.sessionId = Config3.getKeyThree();
        this.listener = ActionHandler.create(null, stringTable[11], -1.0f);
    }

    public SourceExporter(Event2 file, AppContext context, File toFile,
                                File folder, AppContext5 options,
                                BiConsumer<Float, String> callback,
                                boolean formatEnabled2,
                                String passwd, String docId,
                                String tag, String disposition, Date archiveName, String ak, boolean tailEnabled, Matrix2 machine) {
        this();
        this.source = file;
        this.settings = context;
        this.sourceFile = Objects.requireNonNull(toFile);
        this.outputDir = folder;
        this.profile = options;
        this.progressListener = callback;
        this.strict = formatEnabled2;
        this.label = passwd;
        this.sessionId = docId;
        this.domain = tag;
        this.fallbackName = disposition;
        this.date = archiveName;
        this.agentName = ak;
        setAllowFallback(tailEnabled);
        this.extras = machine;
    }

    public static String annotate(@NonNull String entries, Event2 events) {
        Flag flag = new Flag(false);
        if (events instanceof Archive) {
            ((Archive) events).forEachEntry(shape -> {
                if (flag.get()) return;

                if (shape instanceof BaseShape) {
                    flag.set(true);
                }
            });
        } else if (events instanceof BaseShape) {
            flag.set(true);
        }

        entries = upsertEntry(entries, stringTable[26],
                (flag.get()) ? "" : "");
        return entries;
    }

    public static String upsertEntry(String text, @NonNull String key, @NonNull String value) {
        String delimiter = stringTable[9];
        String newString = key + stringTable[34] + value + delimiter;
        if (CollectionUtil.isEmpty(text)) return newString;

        String[] entries = text.split(delimiter);
        if (entries == null || entries.length == 0) {
            return text + newString;
        }

        String replacedString = "";
        boolean added = true;
        for (String entry : entries) {
            String[] values = entry.split(stringTable[38]);
            if (key.equals(values != null && values.length == 2 ? values[0].trim() : null)) {
                replacedString += newString;
                added = false;
            } else {
                replacedString += entry + delimiter;
            }
        }
        if (added) replacedString += newString;

        return replacedString;
    }

    public static String findValue(String source, String key) {
        if (source == null || key == null) {
            return null;
        }

        String[] lines = source.split(stringTable[13]);
        if (CollectionUtil.isEmptyArray(lines)) {
            return null;
        }

        for (String line : lines) {
            String[] vals = line.split(stringTable[30]);
            if (CollectionUtil.isEmptyArray(vals) || !key.equals(vals[0].trim())) {
                continue;
            }

            String value = vals[1].trim();
            for (int i = 2; i < vals.length; i++) {
                String val = vals[i];
                value += stringTable[38] + val;
            }
            return value;
        }
        return null;
    }

    public static Path copyFileWithParent(@NonNull Path pathref, @NonNull Path outputRoot, Path parent) {
        Path path = null;
        var file = pathref.toFile();
        if (file.exists()) {
            var fileName = file.getName();
            path = (parent != null) ? parent.resolve(fileName) : Paths.get(fileName);
            var parentDir = (parent != null) ? outputRoot.resolve(parent) : outputRoot;
            var targetPath = outputRoot.resolve(path);

            try {
                FileUtil.createDirectories(parentDir);
                FileUtils.copyFile(file, targetPath.toFile());
            } catch (Exception e) {
                Log.logger.error(stringTable[33] + pathref + stringTable[32] + targetPath);
            }
        }

        return path;
    }

    private static Map<Path, Path> collectMappings(@NonNull Event2 file, @NonNull File path, @NonNull File output,
                                                   boolean removePath) {
        Map<Path, Path> map = new HashMap<>();
        if (file instanceof Entry) {
            ((Entry) file).collectPaths(map, path, output.toPath(), SourceExporter.stampPath, removePath);
        } else if (file instanceof Archive) {
            ((Archive) file).forEachEntry(modelFile ->
                    modelFile.collectPaths(map, path, output.toPath(), SourceExporter.stampPath, removePath));
        }
        return map;
    }

    public static boolean relocateOutput(@NonNull File pathRef, String rootName, @NonNull File targetFile,
                                         MessageSink listener) {
        boolean accessible = true;
        PathResolver exportFormat = new PathResolver(FilenameUtils.getExtension(pathRef.getName()));
        if (CollectionUtil.isUndefined(exportFormat)) {
            exportFormat = ReportExporter2.sectionFormatP;
        }

        var modelFile = pathRef.getParentFile();
        var converted = Converter.convert(targetFile.toPath().toAbsolutePath(), rootName, exportFormat, listener != null);
        if (targetFile.exists()) {
            FileUtil.delete(targetFile.toPath(), true);
        }
        if (!converted) {
            if (listener != null) {
                String s = stringTable[7] + targetFile;
                listener.error(s);
            }
            return false;
        } else {
            File plainPath = new File(targetFile.getAbsolutePath() + exportFormat);
            if (plainPath.exists()) {
                File check = new File(modelFile, plainPath.getName());
                try {
                    Files.move(plainPath.toPath(), check.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    accessible = false;
                    if (listener != null) {
                        String s = stringTable[6] + check.toPath();
                        listener.error(s);
                    }

                    Log.logger.error(Log.stackTraceOf(e));
                }
            }

            return accessible;
        }
    }

    public boolean execute() {
        if (source instanceof Archive) {
            ((Archive) source).initProgress(new AtomicLong(), 1);
        }

        this.resolveResultPath();
        CompletableFuture<Boolean> result = this.runAsync();
        boolean success = false;
        try {
            success = result.get();
            if (this.listener != null) {
                if (success) this.listener.info(stringTable[15]);
                else this.listener.info(stringTable[3]);
            }
            return success;
        } catch (InterruptedException e) {
            String error = Arrays.toString(e.getStackTrace());
            if (this.listener != null) {
                this.listener.error(error);
            }
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            if (this.listener != null) {
                this.listener.error(Log.stackTraceOf(e));
            }
        }
        return success;
    }

    private void resolveResultPath() {
        if (this.resultPath == null) {
            this.resultPath = buildAnnotatedHeader();
            appendSourceInfo();
        } else {
            this.resultPath = annotate(resultPath, source);
        }
    }

    public void appendSourceInfo() {
        var machine = (profile != null) ? profile.getMatrix(false) : null;
        if (machine != null) {
            String machineInfo = Angles.format(machine);
            String sourceInfo = stringTable[17] + machineInfo + stringTable[9];
            appendResultPath(sourceInfo);
        }
        if (extras != null) {
            String machineInfo = Angles.format(extras);
            String sourceInfo = stringTable[37] + machineInfo + stringTable[9];
            appendResultPath(sourceInfo);
        }
    }

    public void setResultPath(String resultPath) {
        this.resultPath = resultPath;
        if (source != null) {
            this.resultPath = annotate(this.resultPath, source);
        }
    }

    public void appendResultPath(String pathRef) {
        setResultPath(getResultPath() + pathRef);
    }

    public void addPathMapping(@NonNull Path from, Path to) {
        pathMap.put(from, to);
    }

    private CompletableFuture<Boolean> runAsync() {
        return CompletableFuture.supplyAsync(this::processSource);
    }

    @NonNull
    private String buildAnnotatedHeader() {
        if (settings == null) settings = AppContext.getInstance();
        return SourceExporter.annotate(buildHeader(), source);
    }

    private boolean processSource() {
        if (source == null) {
            return false;
        }
        Workspace workspace = Workspace.getCurrent();
        if (progressListener == null) {
            progressListener = this.listener;
        }

        var entryFormat = ReportExporter2.sectionFormatS;
        var outputName = FilenameUtils.getBaseName(sourceFile.getName());
        if (CollectionUtil.isEmpty(FilenameUtils.getExtension(sourceFile.getName()))) {
            ReportExporter2.sectionFormatP.resolve();
        }

        File outputFolder = sourceFile.getParentFile();
        if (outputDir != null && !outputDir.getAbsolutePath().equals("")) {
            outputFolder = outputDir;
        }
        var pathref = new File(outputFolder, outputName);
        FileUtil.prepareDirectory(pathref.toPath(), false);

        if (content == null) {
            var isEntry = source instanceof Entry;
            var localPath = (workspace != null) ? workspace.getPath() : "";
            content = Exporter2.export(source, true, isEntry, localPath,
                    pathref.toPath(), outputName, entryFormat, sessionId, domain, workspace, strict, progressListener, dryRun, isAllowFallback(), false);

            if (content == null) {
                if (listener != null) {
                    this.listener.error(stringTable[19]);
                }
                Log.logger.error(stringTable[21]);
                return false;
            }
        } else {
            // Content supplied up front is written out directly
            var targetPath = new File(pathref, entryFormat.fileName(outputName, false));
            try (var output = new FileOutputStream(targetPath)) {
                output.write(content);
            } catch (FileNotFoundException e) {
                if (this.listener != null) {
                    this.listener.error(stringTable[16]);
                }

                Log.logger.error(Log.stackTraceOf(e));
            } catch (IOException e) {
                if (this.listener != null) {
                    this.listener.error(stringTable[24]);
                }

                Log.logger.error(Log.stackTraceOf(e));
            }
        }

        try {
            if (this.shouldCopy) {
                if (pathMap.size() > 0) {
                    for (var entry : pathMap.entrySet()) {
                        var key = entry.getKey();
                        var parentDir = entry.getValue().getParent();
                        SourceExporter.copyFileWithParent(key, pathref.toPath(), parentDir);
                    }
                } else {
                    SourceExporter.collectMappings(source, sourceFile, pathref, keepOriginal);
                }
            }
            Exporter2.exportResources(source, pathref);
        } catch (Exception e) {
            if (this.listener != null) {
                this.listener.error(stringTable[35]);
            }

            Log.logger.error(Log.stackTraceOf(e));
            return false;
        }

        return SourceExporter.relocateOutput(sourceFile, getResultPath(), pathref, this.listener);
    }

    protected String buildHeader() {
        var version = settings.getVersion();
        var buildDate = Debug.isEnabled() ? version : settings.getBuildDate();

        var datestamp = date == null ? new Date() : date;
        var timestamp = DateTimeUtil.formatDateWith(datestamp, stringTable[20]);

        var builder = new StringBuilder();
        builder.append(stringTable[28]).append(Debug.isEnabled() ?
                buildAgent() : agentName).append(stringTable[38]).append(Config3.getIdentifier()).append(stringTable[9]);
        builder.append(stringTable[8]).append(LicenseEvents.getInstance().getName()).append(stringTable[9]);
        builder.append(stringTable[18]).append(version).append(stringTable[9]);
        builder.append(stringTable[36]).append(Debug.isEnabled() ? version : fallbackName).append(stringTable[9]);
        builder.append(stringTable[5]).append(buildDate).append(stringTable[9]);
        builder.append(stringTable[22]).append(timestamp).append(stringTable[9]);
        if (profile != null) {
            builder.append(stringTable[0]).append(profile.getName()).append(stringTable[9]);
            builder.append(stringTable[4]).append(profile.getDescription(true)).append(stringTable[9]);
        }

        builder.append(stringTable[10]).append(source.getName()).append(stringTable[9]);
        builder.append(stringTable[29]).append(source.getType()).append(stringTable[9]);
        Date start = new Date();
        var endDate = source.getEndDate();
        var end = (endDate != null) ? endDate : start;
        builder.append(stringTable[25]).append(end.getTime()).append(stringTable[9]);
        start = (source.getStartDate() != null) ? source.getStartDate() : start;
        builder.append(stringTable[23]).append(start.getTime()).append(stringTable[9]);
        builder.append(stringTable[14]).append(Feature.Sharing2All.isEnabled()).append(stringTable[9]);
        String displayName = (this.label != null) ? this.label : stringTable[12];
        builder.append(stringTable[31]).append(displayName).append(stringTable[9]);
        builder.append(stringTable[2]).append(sessionId).append(stringTable[9]);
        String header = builder.toString();

        return header;
    }

    private String buildAgent() {
        return stringTable[1].concat(Debug.getAgent());
    }
}
